/*
 * The JSON envelope of every HTTP API reply: a result code (0 means success), a message for the
 * user when the code is not 0, and the typed payload. Gson fills the fields by name.
 */
package com.evletra.http.rsp;

public class CommonRsp<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
