/*
 * A serializable record of name, count and vip, all strings with plain accessors.
 */
package com.elvetix.app.ui.model;

import java.io.Serializable;

public class WbhUsersVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String count;
    /**
     * vip is text; HomeAdatper compares such flags to the exact string "1".
     */
    private String vip;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
