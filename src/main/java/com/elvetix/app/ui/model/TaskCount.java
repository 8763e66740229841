/*
 * A serializable record of seven string fields (price, remark, num, two click counts, clickFlag
 * and dateLong), each with a plain getter and setter and no defaults.
 */
package com.elvetix.app.ui.model;

import java.io.Serializable;

public class TaskCount implements Serializable {
    private static final long serialVersionUID = 1L;

    private String price;
    private String remark;
    private String num;
    private String clickNum;
    /**
     * clickNum1 is a separate value from clickNum; nothing here links the two.
     */
    private String clickNum1;
    /**
     * clickFlag is text, so a check has to compare strings, not booleans.
     */
    private String clickFlag;
    /**
     * dateLong is held as text despite its name; arithmetic needs parsing, e.g. with
     * Long.parseLong.
     */
    private String dateLong;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getClickNum() {
        return clickNum;
    }

    public void setClickNum(String clickNum) {
        this.clickNum = clickNum;
    }

    public String getClickNum1() {
        return clickNum1;
    }

    public void setClickNum1(String clickNum1) {
        this.clickNum1 = clickNum1;
    }

    public String getClickFlag() {
        return clickFlag;
    }

    public void setClickFlag(String clickFlag) {
        this.clickFlag = clickFlag;
    }

    public String getDateLong() {
        return dateLong;
    }

    public void setDateLong(String dateLong) {
        this.dateLong = dateLong;
    }
}
