/*
 * Reply status with a numeric code and a message, readable only through getters.
 */
package net.pl.zp_cloud.bean;

public class ReviewReview {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
