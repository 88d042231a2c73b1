package com.velberia.fenredor.android.network.base;

import java.io.Serializable;

/**
 * Every answer of the account server: {"code":0,"msg":"...","data":...}; code 0 is success.
 */
public class BaseResponse<T> implements Serializable {
    public int code;
    public String msg;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public T getData() {
        return data;
    }
}
