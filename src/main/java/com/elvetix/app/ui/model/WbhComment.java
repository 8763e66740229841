/*
 * One comment or reply, serializable, with its replies nested as a list of the same type.
 * CommentExpandAdapter uses top-level objects as groups and their replyList entries as children.
 */
package com.elvetix.app.ui.model;

import java.io.Serializable;
import java.util.List;

public class WbhComment implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Its hash becomes the adapter's group id; a null id falls back to the position.
     */
    private String id;
    private String token;
    private String comentId;
    private String wcContent;
    private String nickName;
    /**
     * An empty avatar URL makes the adapter show the launcher icon.
     */
    private String wbUrl;
    private String createTimeStr;
    private String num;
    /**
     * Null means no replies; the adapter creates the list when the first reply is added.
     */
    private List<WbhComment> replyList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getComentId() {
        return comentId;
    }

    public void setComentId(String comentId) {
        this.comentId = comentId;
    }

    public String getWcContent() {
        return wcContent;
    }

    public void setWcContent(String wcContent) {
        this.wcContent = wcContent;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getWbUrl() {
        return wbUrl;
    }

    public void setWbUrl(String wbUrl) {
        this.wbUrl = wbUrl;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * Returns the live list, so adding to it changes this comment.
     */
    public List<WbhComment> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<WbhComment> replyList) {
        this.replyList = replyList;
    }
}
