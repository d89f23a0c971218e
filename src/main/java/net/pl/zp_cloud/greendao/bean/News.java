/*
 * Plain, non-entity model of a queued manuscript. The whole object, with its nested PhotoInfo,
 * VideoInfo and Progress objects, is kept as one JSON text, so every field is a type a JSON mapper
 * can write and read back. Which of list, photoInfo and videoInfo matters depends on mediaType, as
 * the class comment describes. The byte counts in PhotoInfo and Progress travel inside the same
 * JSON, so saving this object again keeps the upload progress with the text.
 */
package net.pl.zp_cloud.greendao.bean;

import java.util.List;

import net.pl.zp_cloud.bean.PhotoInfo;
import net.pl.zp_cloud.bean.VideoInfo;

/**
 * A manuscript waiting in the upload queue, stored as JSON in Upload.news (not a table).
 * list holds the local files of a general manuscript's body, photoInfo the pictures of an image
 * manuscript, videoInfo the video of a video manuscript.
 */
public class News {
    private String id;
    private String title;
    private String author;
    private String content;
    private String mediaType;
    private String priority;
    private String publishType;
    private String selectedSystem;
    private String submitType;
    private String location;
    /**
     * An int, so a manuscript read back without this field gets 0.
     */
    private int flowStatus;
    /**
     * PhotoInfo carries its own curSize and totalSize, so each picture's progress sits in the same
     * object.
     */
    private List<PhotoInfo> photoInfo;
    /**
     * A single object: a video manuscript holds one video.
     */
    private VideoInfo videoInfo;
    /**
     * Each entry is one local body file with its own type and byte counts.
     */
    private List<Progress> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getPublishType() {
        return publishType;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }

    public String getSelectedSystem() {
        return selectedSystem;
    }

    public void setSelectedSystem(String selectedSystem) {
        this.selectedSystem = selectedSystem;
    }

    public String getSubmitType() {
        return submitType;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(int flowStatus) {
        this.flowStatus = flowStatus;
    }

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

    public List<Progress> getList() {
        return list;
    }

    public void setList(List<Progress> list) {
        this.list = list;
    }
}
