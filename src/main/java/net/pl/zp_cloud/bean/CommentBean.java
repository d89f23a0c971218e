/*
 * Holds one comment as the server lists it, with its author, titles, dates and both the comment
 * text and its parent comment text. All server fields are read-only Strings.
 */
package net.pl.zp_cloud.bean;

/**
 * check is the local selection state of the review list; the server does not send it.
 */
public class CommentBean {
    private String id;
    private String mode_type;
    private String nickname;
    private String title;
    private String create_date;
    private String create_time;
    private String gmt_create;
    private String pcomment;
    private String comment;
    private String data;
    private String bbstitle;
    private String content;
    /**
     * Starts false on every new bean, so nothing is selected until setCheck marks it; the value
     * lives only as long as this object does.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public String getMode_type() {
        return mode_type;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getGmt_create() {
        return gmt_create;
    }

    public String getPcomment() {
        return pcomment;
    }

    public String getComment() {
        return comment;
    }

    public String getData() {
        return data;
    }

    public String getBbstitle() {
        return bbstitle;
    }

    public String getContent() {
        return content;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
