package net.pl.zp_cloud.bean;

/**
 * One folder of the personal library.
 */
public class PersonScBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
