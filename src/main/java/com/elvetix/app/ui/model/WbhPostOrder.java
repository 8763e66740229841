/*
 * Serializable holder of eight string fields with plain getters and setters and no logic beyond
 * get and set.
 */
package com.elvetix.app.ui.model;

import java.io.Serializable;

public class WbhPostOrder implements Serializable {
    /**
     * Keeping this id at 1L across field changes lets old serialized forms load, with fields
     * absent from the stream left null.
     */
    private static final long serialVersionUID = 1L;

    private String wpoName;
    private String wpoId;
    /**
     * wpoPrice and wpoState are plain text; no parsing or allowed set of values is enforced here.
     */
    private String wpoPrice;
    private String wpoState;
    private String createTimeStr;
    private String buName; //用户名
    /**
     * id and wpoId are two independent fields; nothing here ties them together or checks that
     * either is set.
     */
    private String id;
    private String wpoRemark;

    public String getWpoRemark() {
        return wpoRemark;
    }

    public void setWpoRemark(String wpoRemark) {
        this.wpoRemark = wpoRemark;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuName() {
        return buName;
    }

    public void setBuName(String buName) {
        this.buName = buName;
    }

    public String getWpoName() {
        return wpoName;
    }

    public void setWpoName(String wpoName) {
        this.wpoName = wpoName;
    }

    public String getWpoId() {
        return wpoId;
    }

    public void setWpoId(String wpoId) {
        this.wpoId = wpoId;
    }

    public String getWpoPrice() {
        return wpoPrice;
    }

    public void setWpoPrice(String wpoPrice) {
        this.wpoPrice = wpoPrice;
    }

    public String getWpoState() {
        return wpoState;
    }

    public void setWpoState(String wpoState) {
        this.wpoState = wpoState;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }
}
