/*
 * Serializable holder of nine string fields: bb-prefixed and ww-prefixed fields, plus token and
 * id. Each has a plain getter and setter and no checks.
 */
package com.elvetix.app.ui.model;

import java.io.Serializable;

public class WbhWithdrawalVo implements Serializable {

    /**
     * The fixed version id keeps old serialized forms readable across added fields.
     */
    private static final long serialVersionUID = 1L;
    /**
     * This bbName and the one in BillVo share a name but are separate fields in separate classes;
     * nothing converts one type into the other.
     */
    private String bbName;
    private String bbTypeE;
    /**
     * bbPriceE is text, so any arithmetic needs the caller to parse it and handle null.
     */
    private String bbPriceE;
    private String token;
    private String id;
    private String wwName;
    private String wwPhone;
    private String wwAccount;
    /**
     * wwQrcode is stored as a plain string; the class neither decodes nor validates it.
     */
    private String wwQrcode;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBbName() {
        return bbName;
    }

    public void setBbName(String bbName) {
        this.bbName = bbName;
    }

    public String getBbTypeE() {
        return bbTypeE;
    }

    public void setBbTypeE(String bbTypeE) {
        this.bbTypeE = bbTypeE;
    }

    public String getBbPriceE() {
        return bbPriceE;
    }

    public void setBbPriceE(String bbPriceE) {
        this.bbPriceE = bbPriceE;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWwName() {
        return wwName;
    }

    public void setWwName(String wwName) {
        this.wwName = wwName;
    }

    public String getWwPhone() {
        return wwPhone;
    }

    public void setWwPhone(String wwPhone) {
        this.wwPhone = wwPhone;
    }

    public String getWwAccount() {
        return wwAccount;
    }

    public void setWwAccount(String wwAccount) {
        this.wwAccount = wwAccount;
    }

    public String getWwQrcode() {
        return wwQrcode;
    }

    public void setWwQrcode(String wwQrcode) {
        this.wwQrcode = wwQrcode;
    }
}
