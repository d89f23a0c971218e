/*
 * Holds the fields of one content item: ids, title and subtitle, content and its URLs, media type,
 * priority, workflow node and status, publishing and selected systems, lock holder, creator and
 * modifier, location and source. A nested Attrs holds photo and video info. Every accessor stores
 * or returns the value as is, with no checks or conversion. It implements Serializable, so an
 * instance can be placed in a Bundle or Intent with putSerializable. Field declarations are
 * interleaved with the accessors, which has no effect on behaviour.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;
import java.util.List;

public class GrgjBean implements Serializable {
    private String flowId;
    /**
     * The only field given an initial value: a new instance returns an empty string from getId
     * rather than null, until setId stores something else, null included.
     */
    private String id = "";
    private String thumbUrl;
    //标题
    private String title;
    /**
     * Dates are kept as raw strings; nothing here parses or checks their format, so createDate,
     * modifyDate and flowTime must be parsed by whoever reads them.
     */
    private String createDate;
    /**
     * Code and label pairs such as mediaType and mediaTypeName, priority and priorityName, or
     * flowStatus and flowStatusName are separate fields with separate setters, so setting one
     * never updates its partner.
     */
    private String mediaTypeName;
    private String flowNodeId;
    //子标题
    private String subTitle;
    private String modifyDate;
    private String author;
    private String publishedSystem;
    private String content;
    private String mediaType;
    private String priority;
    private String priorityName;
    private String createUserId;
    private String contentUrl;
    private String lockedUserName;
    private String flowStatusName;
    /**
     * flowStatus and dataType are primitives, so an unset value reads as 0 rather than null, and 0
     * cannot be told apart from an explicit zero.
     */
    private int flowStatus;
    private String publishType;
    private int dataType;
    private String flowTime;

    public boolean isHasSimilarContent() {
        return hasSimilarContent;
    }

    public void setHasSimilarContent(boolean hasSimilarContent) {
        this.hasSimilarContent = hasSimilarContent;
    }

    private boolean hasSimilarContent;

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    private String previewUrl;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getFlowTime() {
        return flowTime;
    }

    public void setFlowTime(String flowTime) {
        this.flowTime = flowTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
    //位置
    private String location;
    /**
     * Null until set; getExtAttrs returns the held object itself, so changes made to it or to its
     * lists show through this bean.
     */
    private Attrs extAttrs;
    /**
     * Stored and returned by reference with no copy, so the caller and the bean share the same
     * list; null until set.
     */
    private List<FlowLogList> flowLogList;

    public Attrs getExtAttrs() {
        return extAttrs;
    }

    public void setExtAttrs(Attrs extAttrs) {
        this.extAttrs = extAttrs;
    }

    public List<FlowLogList> getFlowLogList() {
        return flowLogList;
    }

    public void setFlowLogList(List<FlowLogList> flowLogList) {
        this.flowLogList = flowLogList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPriorityName() {
        return priorityName;
    }

    public void setPriorityName(String priorityName) {
        this.priorityName = priorityName;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }


    public String getLockedUserId() {
        return lockedUserId;
    }

    public void setLockedUserId(String lockedUserId) {
        this.lockedUserId = lockedUserId;
    }

    /**
     * lockedUserId and lockedUserName are independent of locked and are not cleared when locked is
     * set to false.
     */
    private String lockedUserId;
    private String selectedSystem;
    private String departmentId;
    private String publishedSystemName;

    public String getSelectedSystem() {
        return selectedSystem;
    }

    public void setSelectedSystem(String selectedSystem) {
        this.selectedSystem = selectedSystem;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getPublishedSystemName() {
        return publishedSystemName;
    }

    public void setPublishedSystemName(String publishedSystemName) {
        this.publishedSystemName = publishedSystemName;
    }


    public String getModifyUserId() {
        return modifyUserId;
    }

    public void setModifyUserId(String modifyUserId) {
        this.modifyUserId = modifyUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    private String modifyUserId;
    private String createUserName;
    // 出处
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSelectedSystemName() {
        return selectedSystemName;
    }

    public void setSelectedSystemName(String selectedSystemName) {
        this.selectedSystemName = selectedSystemName;
    }

    public String getModifyUserName() {
        return modifyUserName;
    }

    public void setModifyUserName(String modifyUserName) {
        this.modifyUserName = modifyUserName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    private String modifyUserName;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    private String selectedSystemName;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getMediaTypeName() {
        return mediaTypeName;
    }

    public void setMediaTypeName(String mediaTypeName) {
        this.mediaTypeName = mediaTypeName;
    }

    public String getFlowNodeId() {
        return flowNodeId;
    }

    public void setFlowNodeId(String flowNodeId) {
        this.flowNodeId = flowNodeId;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublishedSystem() {
        return publishedSystem;
    }

    public void setPublishedSystem(String publishedSystem) {
        this.publishedSystem = publishedSystem;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getLockedUserName() {
        return lockedUserName;
    }

    public void setLockedUserName(String lockedUserName) {
        this.lockedUserName = lockedUserName;
    }

    public String getPublishType() {
        return publishType;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }

    /**
     * Defaults to false, as does hasSimilarContent, until the setter is called.
     */
    private boolean locked;

    public String getFlowStatusName() {
        return flowStatusName;
    }

    public void setFlowStatusName(String flowStatusName) {
        this.flowStatusName = flowStatusName;
    }

    public int getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(int flowStatus) {
        this.flowStatus = flowStatus;
    }

    /**
     * Non-static inner class: each Attrs instance holds a reference to the GrgjBean that created
     * it, so Java serialization of an Attrs also writes that enclosing bean, and creating one
     * needs an outer instance, as in bean.new Attrs().
     */
    public class Attrs implements Serializable {
        public List<PhotoInfo> getPhotoInfo() {
            return photoInfo;
        }
        public void setPhotoInfo(List<PhotoInfo> photoInfo) {
            this.photoInfo = photoInfo;
        }
        public VideoInfo getVideoInfo() {
            return videoInfo;
        }
        public void setVideoInfo(VideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }
        /**
         * These have no access modifier, so other classes in the same package can read or write
         * them without the accessors.
         */
        List<PhotoInfo> photoInfo;
        VideoInfo videoInfo;
    }
}
