/*
 * Serializable holder of four strings, woOrderId, woType, woPrice and createTimeStr, with plain
 * getters and setters and no validation.
 */
package com.elvetix.app.ui.model;

import java.io.Serializable;

public class WbhOrderVo implements Serializable {
    /**
     * The fixed version id keeps older serialized forms readable after fields are added; new
     * fields then read as null.
     */
    private static final long serialVersionUID = 1L;
    private String woOrderId;
    private String woType;
    /**
     * woPrice is text, so the caller must parse it before any arithmetic.
     */
    private String woPrice;
    private String createTimeStr;

    public String getWoOrderId() {
        return woOrderId;
    }

    public void setWoOrderId(String woOrderId) {
        this.woOrderId = woOrderId;
    }

    public String getWoType() {
        return woType;
    }

    public void setWoType(String woType) {
        this.woType = woType;
    }

    public String getWoPrice() {
        return woPrice;
    }

    public void setWoPrice(String woPrice) {
        this.woPrice = woPrice;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }
}
