/*
 * Holds one image-text live entry both as the payload the live screens show and as a greenDAO row
 * in a local table, so an unsent entry survives until it is sent again. Every stored field maps to
 * a fixed column name, and the full constructor takes them all at once. Each bean also carries a
 * listener map that is not stored; register adds to it, and nothing here removes entries from it.
 */
package net.pl.zp_cloud.bean;

import java.util.HashMap;
import java.util.Map;

import net.pl.zp_cloud.activitys.live.LiveListener;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One entry of an image-text live, as the server sends it; an entry that failed to send is kept
 * in the table (isLoadFail) to be sent again. id is the server's id, known only once sent, so the
 * row key is the local dbId. toAliVideoInfo is the JSON of the VideoInfo of a video entry.
 */
@Entity
public class LiveImageTextBean {

    /**
     * A null dbId on insert lets the database assign the next row id, so a bean built from a
     * server reply has no dbId until it is stored.
     */
    @Id(autoincrement = true)
    private Long dbId;

    /**
     * Stored as a plain column, not a key, so several unsent rows can all hold a null id.
     */
    @Property(nameInDb = "ID")
    private String id;

    @Property(nameInDb = "CONTENT_ID")
    private String contentId;

    @Property(nameInDb = "LIVE_ID")
    private String liveId;

    @Property(nameInDb = "CONTENT")
    private String content;

    @Property(nameInDb = "NICKNAME")
    private String nickname;

    @Property(nameInDb = "AVATAR_URL")
    private String avatarUrl;

    @Property(nameInDb = "USER_ID")
    private String userId;

    @Property(nameInDb = "CREATE_DATE")
    private String createDate;

    @Property(nameInDb = "MODIFY_DATE")
    private String modifyDate;

    /**
     * The long time columns sit beside the string dates; both are stored, and nothing here keeps
     * the two in step.
     */
    @Property(nameInDb = "CREATE_DATE_TIME")
    private long createDateTime;

    @Property(nameInDb = "MODIFY_DATE_TIME")
    private long modifyDateTime;

    @Property(nameInDb = "TO_ALI_VIDEO_INFO")
    private String toAliVideoInfo;

    /**
     * Defaults to false, so a bean built with the empty constructor counts as sent until
     * setIsLoadFail(true) marks it.
     */
    @Property(nameInDb = "IS_LOAD_FAIL")
    private boolean isLoadFail;

    /** The listeners of the rows showing this entry, keyed by tag; not stored, not sent. */
    @Transient
    public transient Map<String, LiveListener> listenerMap = new HashMap<>();

    /**
     * Takes every stored column in one call. The listener map is not a parameter and starts empty
     * through its field initializer.
     */
    public LiveImageTextBean(Long dbId, String id, String contentId, String liveId, String content, String nickname, String avatarUrl, String userId, String createDate, String modifyDate, long createDateTime, long modifyDateTime, String toAliVideoInfo, boolean isLoadFail) {
        this.dbId = dbId;
        this.id = id;
        this.contentId = contentId;
        this.liveId = liveId;
        this.content = content;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.userId = userId;
        this.createDate = createDate;
        this.modifyDate = modifyDate;
        this.createDateTime = createDateTime;
        this.modifyDateTime = modifyDateTime;
        this.toAliVideoInfo = toAliVideoInfo;
        this.isLoadFail = isLoadFail;
    }

    /**
     * This constructor also leaves listenerMap empty rather than null, so register works on beans
     * from either constructor.
     */
    public LiveImageTextBean() {
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public long getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(long createDateTime) {
        this.createDateTime = createDateTime;
    }

    public long getModifyDateTime() {
        return modifyDateTime;
    }

    public void setModifyDateTime(long modifyDateTime) {
        this.modifyDateTime = modifyDateTime;
    }

    public String getToAliVideoInfo() {
        return toAliVideoInfo;
    }

    public void setToAliVideoInfo(String toAliVideoInfo) {
        this.toAliVideoInfo = toAliVideoInfo;
    }

    public boolean getIsLoadFail() {
        return isLoadFail;
    }

    public void setIsLoadFail(boolean isLoadFail) {
        this.isLoadFail = isLoadFail;
    }

    /**
     * Entries are keyed by the listener's tag, so registering two listeners with the same tag
     * leaves only the second. A null listener is ignored.
     */
    public void register(LiveListener listener) {
        if (listener != null) {
            listenerMap.put(listener.tag, listener);
        }
    }
}
