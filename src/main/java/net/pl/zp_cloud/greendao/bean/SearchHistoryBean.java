/*
 * greenDAO entity holding one search history. A row is picked by type and userId, and its words
 * live in history as one JSON list. Reading or adding a word therefore means parsing that string,
 * changing the list and writing the whole string back. No unique index is declared, so keeping one
 * row per pair is up to the saving code.
 */
package net.pl.zp_cloud.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * The search history of one search type and user; history is the JSON list of the words.
 */
@Entity
public class SearchHistoryBean {

    /**
     * A null id on insert lets the database assign a fresh key.
     */
    @Id(autoincrement = true)
    private Long id;

    /**
     * An int column; each search type uses its own number.
     */
    @Property(nameInDb = "TYPE")
    private int type;

    @Property(nameInDb = "USER_ID")
    private String userId;

    @Property(nameInDb = "HISTORY")
    private String history;

    /**
     * Takes every column in field order, including the key, so a row can be built straight from
     * the database.
     */
    public SearchHistoryBean(Long id, int type, String userId, String history) {
        this.id = id;
        this.type = type;
        this.userId = userId;
        this.history = history;
    }

    public SearchHistoryBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }
}
