package com.fenredor.data.client.whalesdk;

import com.fenredor.data.client.message.IMessageSender;

public interface IMessageSenderBuilder {
    IMessageSender build();

    /** Stops what build() started; the built sender sends nothing afterwards. */
    void destory();
}
