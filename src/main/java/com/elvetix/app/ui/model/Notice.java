/*
 * A serializable holder for one notice, with id, title, content and a ready-made creation-time
 * string, read by NoticeAdatper.
 */
package com.elvetix.app.ui.model;

import java.io.Serializable;

public class Notice implements Serializable {
    /**
     * A fixed version id keeps serialized Notices readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String notTitle;
    private String notContent;
    /**
     * Already text for display; NoticeAdatper shows it without parsing.
     */
    private String createTimeStr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotTitle() {
        return notTitle;
    }

    public void setNotTitle(String notTitle) {
        this.notTitle = notTitle;
    }

    public String getNotContent() {
        return notContent;
    }

    public void setNotContent(String notContent) {
        this.notContent = notContent;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }
}
