/*
 * Serializable holder of four strings, wtoCount, wtoType, wtoState and createTimeStr, with plain
 * getters and setters and no logic.
 */
package com.elvetix.app.ui.model;

import java.io.Serializable;

public class WbhTaskOrder implements Serializable {
    /**
     * A fixed version id keeps earlier serialized forms loadable after fields are added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * wtoCount is text, so comparing counts needs parsing first; as Strings, "9" sorts after "10".
     */
    private String wtoCount;
    private String wtoType;
    private String wtoState;
    private String createTimeStr;

    public String getWtoCount() {
        return wtoCount;
    }

    public void setWtoCount(String wtoCount) {
        this.wtoCount = wtoCount;
    }

    public String getWtoType() {
        return wtoType;
    }

    public void setWtoType(String wtoType) {
        this.wtoType = wtoType;
    }

    public String getWtoState() {
        return wtoState;
    }

    public void setWtoState(String wtoState) {
        this.wtoState = wtoState;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }
}
