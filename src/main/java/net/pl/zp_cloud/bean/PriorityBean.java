/*
 * Holds one selectable priority option: an image resource id, a label, an id and a selected flag,
 * all given to the single constructor and changeable afterwards through setters.
 */
package net.pl.zp_cloud.bean;

public class PriorityBean {
    /**
     * imgResource, priority and priorityId have no access modifier, so classes in the same package
     * can change them directly, bypassing the setters.
     */
    int imgResource;

    public boolean isSeclected() {
        return isSeclected;
    }

    public void setSeclected(boolean seclected) {
        isSeclected = seclected;
    }

    String priority;
    String priorityId;
    /**
     * The false initializer is always overwritten, because the only constructor assigns this field
     * from its argument.
     */
    private boolean isSeclected = false;

    public PriorityBean(int imgResource, String priority, String priorityId,boolean isSeclected) {
        this.imgResource = imgResource;
        this.priority = priority;
        this.priorityId = priorityId;
        this.isSeclected = isSeclected;
    }

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getPriorityId() {
        return priorityId;
    }

    public void setPriorityId(String priorityId) {
        this.priorityId = priorityId;
    }
}
