/*
 * A serializable bag of request parameters, all held as strings: the token, the paging values
 * current and size, and filters such as likeName, id, type, index, email, wbActivationCode and
 * wtoType. Unset fields stay null, except current.
 */
package com.elvetix.app.ui.model;

import java.io.Serializable;

public class PageVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String token;
    /**
     * Starts at page 1, so a new screen that skips its first request can still page on.
     */
    private String current = "1";
    /**
     * No default, unlike current, so the page size stays null until set.
     */
    private String size;
    /**
     * likeName and the fields after it have no default and stay null until set.
     */
    private String likeName;
    private String id;
    private String type;
    /**
     * index is text like the rest; any numeric use needs parsing.
     */
    private String index;
    private String createTimeStr;
    private String email;
    private String wbActivationCode;
    private String wtoType;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCurrent() {
        return current;
    }

    /**
     * Takes text, so the next page is stored as a string, e.g. "1" becomes "2".
     */
    public void setCurrent(String current) {
        this.current = current;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getLikeName() {
        return likeName;
    }

    public void setLikeName(String likeName) {
        this.likeName = likeName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWbActivationCode() {
        return wbActivationCode;
    }

    public void setWbActivationCode(String wbActivationCode) {
        this.wbActivationCode = wbActivationCode;
    }

    public String getWtoType() {
        return wtoType;
    }

    public void setWtoType(String wtoType) {
        this.wtoType = wtoType;
    }
}
