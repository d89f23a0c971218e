package net.pl.zp_cloud.bean;

/**
 * A reply without payload; also the shape of an error body (code 11 means the token expired).
 */
public class SimpleBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
