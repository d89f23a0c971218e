/*
 * User summary holding an id, a display name and a thumb string, all read-only.
 */
package net.pl.zp_cloud.bean;

public class UserInforBean {
    private String id;
    private String name;
    private String thumb;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
