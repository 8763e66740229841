/*
 * Adds the order and payment fields of a post to WbhPostVo, whose id, title and content
 * ReleaseAdatper reads alongside bpOrderState.
 */
package com.elvetix.app.ui.model;

/**
 * Being a WbhPostVo, an instance can also be passed where the home list's type is expected.
 */
public class WbhPost extends WbhPostVo {
    private static final long serialVersionUID = 1L;

    /**
     * These fields sit beside those inherited from WbhPostVo; all are strings with no defaults.
     */
    private String type;
    private String token;
    private String bpOrderId;
    /**
     * ReleaseAdatper treats only "1" as published and anything else as awaiting payment.
     */
    private String bpOrderState;
    private String price;
    private String bpFee;
    /**
     * sgin is stored and returned unchanged; nothing here computes or checks it.
     */
    private String sgin;
    private String time;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBpOrderId() {
        return bpOrderId;
    }

    public void setBpOrderId(String bpOrderId) {
        this.bpOrderId = bpOrderId;
    }

    public String getBpOrderState() {
        return bpOrderState;
    }

    public void setBpOrderState(String bpOrderState) {
        this.bpOrderState = bpOrderState;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBpFee() {
        return bpFee;
    }

    public void setBpFee(String bpFee) {
        this.bpFee = bpFee;
    }

    public String getSgin() {
        return sgin;
    }

    public void setSgin(String sgin) {
        this.sgin = sgin;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
