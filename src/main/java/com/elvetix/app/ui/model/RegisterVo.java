/*
 * A serializable holder for phone, password, code and type as plain strings, with no checks or
 * defaults; every field is null until set.
 */
package com.elvetix.app.ui.model;

import java.io.Serializable;

public class RegisterVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String phone;
    private String password;
    private String code;
    /**
     * type is free text here; no allowed values are checked in this class.
     */
    private String type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
