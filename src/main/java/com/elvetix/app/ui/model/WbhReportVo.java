/*
 * Serializable holder of five strings, wrType, wrReason, token, bpId and postId, with plain
 * getters and setters.
 */
package com.elvetix.app.ui.model;

import java.io.Serializable;

public class WbhReportVo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String wrType;
    private String wrReason;
    /**
     * token is written out with the rest of the object whenever it is serialized.
     */
    private String token;
    /**
     * bpId and postId are separate fields; nothing here copies one into the other, so an unset one
     * stays null.
     */
    private String bpId;
    private String postId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getBpId() {
        return bpId;
    }

    public void setBpId(String bpId) {
        this.bpId = bpId;
    }

    public String getWrType() {
        return wrType;
    }

    public void setWrType(String wrType) {
        this.wrType = wrType;
    }

    public String getWrReason() {
        return wrReason;
    }

    public void setWrReason(String wrReason) {
        this.wrReason = wrReason;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
