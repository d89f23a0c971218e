/*
 * greenDAO entity for a draft. The generated DAO maps each field to the column named in its
 * @Property and can build a row back through the all-argument constructor. id is a Long, so a null
 * id on insert lets the database assign the key. Pictures are stored not as rows but as one JSON
 * string in imgArray, so readers parse it back into PhotoInfo objects and writers must rewrite the
 * whole string.
 */
package net.pl.zp_cloud.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * The draft of a new manuscript, one row per media type and user. imgArray is the JSON of the
 * picture list (List<PhotoInfo>), videoUrl the local path of the video.
 */
@Entity
public class CacheNews {

    /**
     * autoincrement gives the key column AUTOINCREMENT, so a null id on insert takes a fresh key
     * and keys of deleted rows are not reused.
     */
    @Id(autoincrement = true)
    private Long id;

    @Property(nameInDb = "TITLE")
    private String title;

    @Property(nameInDb = "CONTENT")
    private String content;

    /**
     * A single text column; changing one picture means writing the whole list's JSON again.
     */
    @Property(nameInDb = "IMG_ARRAY")
    private String imgArray;

    @Property(nameInDb = "VIDEO_URL")
    private String videoUrl;

    /**
     * No unique index is declared on mediaType and userId, so keeping one row per media type and
     * user is up to the code that saves drafts.
     */
    @Property(nameInDb = "MEDIA_TYPE")
    private String mediaType;

    @Property(nameInDb = "USER_ID")
    private String userId;

    /**
     * Takes every column in field order, including the key, for building a row from the database.
     */
    public CacheNews(Long id, String title, String content, String imgArray, String videoUrl, String mediaType, String userId) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.imgArray = imgArray;
        this.videoUrl = videoUrl;
        this.mediaType = mediaType;
        this.userId = userId;
    }

    /**
     * Used when a draft is filled field by field through the setters.
     */
    public CacheNews() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgArray() {
        return imgArray;
    }

    public void setImgArray(String imgArray) {
        this.imgArray = imgArray;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
