package net.pl.zp_cloud.bean;

/**
 * The reply wrapper most endpoints use: code 0 means success, msg explains a failure and data
 * holds the payload.
 */
public class BaseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
