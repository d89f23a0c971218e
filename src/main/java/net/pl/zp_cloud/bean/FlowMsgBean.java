/*
 * Wraps the single message string returned by a flow request.
 */
package net.pl.zp_cloud.bean;

public class FlowMsgBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
