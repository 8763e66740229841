/*
 * Serializable wrapper pairing a code string and a timetamp string with a list of WbhComment
 * items.
 */
package com.elvetix.app.ui.model;

import java.io.Serializable;
import java.util.List;

public class WbhCommentVo implements Serializable {

    private String code;
    private String timetamp;
    /**
     * datalist is public as well as reachable through its getter and setter. Serializing this
     * object needs every list element to be Serializable.
     */
    public List<WbhComment> datalist;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTimetamp() {
        return timetamp;
    }

    public void setTimetamp(String timetamp) {
        this.timetamp = timetamp;
    }

    public List<WbhComment> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<WbhComment> datalist) {
        this.datalist = datalist;
    }
}
