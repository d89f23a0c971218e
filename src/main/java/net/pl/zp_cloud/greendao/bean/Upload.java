package net.pl.zp_cloud.greendao.bean;

import java.io.Serializable;

import net.pl.zp_cloud.common.AppPreference;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity
public class Upload implements Serializable{
    static final long serialVersionUID = 1L;

    @Id(autoincrement = true)
    public Long id;        //id

    @Property(nameInDb = "TAG")
    public String tag;      //上传任务tag

    @Property(nameInDb = "NEWS")
    public String news;     //上传结果消息

    @Property(nameInDb = "UPLOAD_STATE")
    public int uploadState = 0;      //上传状态

    @Property(nameInDb = "TOTAL_SIZE")
    public long totalSize;   //文件总大小

    @Property(nameInDb = "CURRENT_SIZE")
    public long currentSize; //当前上传文件的大小

    @Property(nameInDb = "FINISHED_SIZE")
    public long finishedSize = 0;    //已经上传完成的文件的大小

    @Property(nameInDb = "IS_OVER_UPLOAD_FILES")
    public boolean isOverUploadFiles = false;    //是否上传完成

    @Property(nameInDb = "USER_ID")
    private String userId = AppPreference.getUserPreference().getUserId(); //对应登录用户id

    @Property(nameInDb = "UPLOAD_EDIT_SOURCE_TYPE")
    private int uploadEditSourceType = 0; //对应于编辑照片资源的类型

    @Generated(hash = 2011529183)
    public Upload(Long id, String tag, String news, int uploadState, long totalSize, long currentSize, long finishedSize, boolean isOverUploadFiles,
            String userId, int uploadEditSourceType) {
        this.id = id;
        this.tag = tag;
        this.news = news;
        this.uploadState = uploadState;
        this.totalSize = totalSize;
        this.currentSize = currentSize;
        this.finishedSize = finishedSize;
        this.isOverUploadFiles = isOverUploadFiles;
        this.userId = userId;
        this.uploadEditSourceType = uploadEditSourceType;
    }

    @Generated(hash = 47597461)
    public Upload() {
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    public void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

    public boolean getIsOverUploadFiles() {
        return isOverUploadFiles;
    }

    public void setIsOverUploadFiles(boolean isOverUploadFiles) {
        this.isOverUploadFiles = isOverUploadFiles;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUploadEditSourceType() {
        return this.uploadEditSourceType;
    }

    public void setUploadEditSourceType(int uploadEditSourceType) {
        this.uploadEditSourceType = uploadEditSourceType;
    }
}
