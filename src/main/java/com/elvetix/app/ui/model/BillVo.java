/*
 * Serializable holder of seven string fields with plain getters and setters and no validation;
 * each stays null until set.
 */
package com.elvetix.app.ui.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and stored or sent instances of the old shape then fail to
 * deserialize.
 */
public class BillVo implements Serializable {

    private String bbId;
    private String bbName;
    private String bbPhone;
    private String bbType;
    private String bbState;
    /**
     * The price is kept as a String, so any sum or comparison needs the caller to parse it first.
     */
    private String bbPrice;
    private String createTimeStr;

    public String getBbId() {
        return bbId;
    }

    public void setBbId(String bbId) {
        this.bbId = bbId;
    }

    public String getBbPhone() {
        return bbPhone;
    }

    public void setBbPhone(String bbPhone) {
        this.bbPhone = bbPhone;
    }

    public String getBbType() {
        return bbType;
    }

    public void setBbType(String bbType) {
        this.bbType = bbType;
    }

    public String getBbState() {
        return bbState;
    }

    public void setBbState(String bbState) {
        this.bbState = bbState;
    }

    public String getBbName() {
        return bbName;
    }

    public void setBbName(String bbName) {
        this.bbName = bbName;
    }

    public String getBbPrice() {
        return bbPrice;
    }

    public void setBbPrice(String bbPrice) {
        this.bbPrice = bbPrice;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }
}
