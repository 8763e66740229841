/*
 * Serializable holder of thirteen string fields. Each is reached through a plain getter and
 * setter, with no conversion, defaulting or checks.
 */
package com.elvetix.app.ui.model;

import java.io.Serializable;

public class WbhPostVo implements Serializable {
    /**
     * The fixed version id lets fields be added without breaking the reading of earlier serialized
     * forms; added fields come back null.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String bpTitle;
    private String bpContent;
    /**
     * bpImg is stored as given; the class neither loads it nor checks it.
     */
    private String bpImg;
    /**
     * bpClickNumber is a String, so adding one to it needs parsing first: in Java, "5" + 1 yields
     * "51", not 6.
     */
    private String bpClickNumber;
    /**
     * clickNumberSum and wbClickNumSend are Strings, not booleans, so the class fixes no encoding
     * for yes or no; callers must agree on the text values.
     */
    private String clickNumberSum; //是否点击
    private String wbClickNumSend; //是否发送点赞
    /**
     * vip is text like the rest, so null and an empty string are distinct states here.
     */
    private String vip;
    private String nickname;
    /**
     * createTime and createTimeStr are stored independently; setting one does not update the
     * other.
     */
    private String createTime;
    private String wbUrl; //用户头像
    private String createTimeStr;
    private String collect; //关注个数

    public String getClickNumberSum() {
        return clickNumberSum;
    }

    public void setClickNumberSum(String clickNumberSum) {
        this.clickNumberSum = clickNumberSum;
    }

    public String getWbClickNumSend() {
        return wbClickNumSend;
    }

    public void setWbClickNumSend(String wbClickNumSend) {
        this.wbClickNumSend = wbClickNumSend;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getWbUrl() {
        return wbUrl;
    }

    public void setWbUrl(String wbUrl) {
        this.wbUrl = wbUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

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

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
