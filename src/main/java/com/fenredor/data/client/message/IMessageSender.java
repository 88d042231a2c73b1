package com.fenredor.data.client.message;

/**
 * Hands one report message (JSON text) to the data collector.
 */
public interface IMessageSender {
    void send(String message);
}
