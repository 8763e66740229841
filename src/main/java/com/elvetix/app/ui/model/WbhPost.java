package com.elvetix.app.ui.model;

import java.io.Serializable;

public class WbhPost implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String bpTitle;
    private String bpContent;
    private String bpImg;
    private String bpClickNumber;
    private String type;
    private String token;
    private String createTimeStr;
    private String bpOrderId;
    private String bpOrderState;
    private String price;
    private String bpFee;
    private String vip;
    private String sgin;
    private String time;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBpTitle() {
        return bpTitle;
    }

    public void setBpTitle(String bpTitle) {
        this.bpTitle = bpTitle;
    }

    public String getBpContent() {
        return bpContent;
    }

    public void setBpContent(String bpContent) {
        this.bpContent = bpContent;
    }

    public String getBpImg() {
        return bpImg;
    }

    public void setBpImg(String bpImg) {
        this.bpImg = bpImg;
    }

    public String getBpClickNumber() {
        return bpClickNumber;
    }

    public void setBpClickNumber(String bpClickNumber) {
        this.bpClickNumber = bpClickNumber;
    }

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

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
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

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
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
