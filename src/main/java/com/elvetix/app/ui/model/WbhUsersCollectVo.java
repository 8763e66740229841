/*
 * A serializable record of id, title, nickname, createTime and url, all strings with plain
 * accessors and no defaults.
 */
package com.elvetix.app.ui.model;

import java.io.Serializable;

public class WbhUsersCollectVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String nickname;
    /**
     * createTime is stored as given text; nothing here parses or formats it.
     */
    private String createTime;
    /**
     * url is kept as one string, not split like the comma-joined bpImg of posts.
     */
    private String url;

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
