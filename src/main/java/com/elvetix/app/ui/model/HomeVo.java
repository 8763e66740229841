/*
 * Serializable holder of ten string fields with matching getters and setters. It does no parsing,
 * defaulting or validation, so every value is null until a setter runs.
 */
package com.elvetix.app.ui.model;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java computes one from the fields and methods. Any change to
 * them makes earlier serialized forms fail with InvalidClassException.
 */
public class HomeVo implements Serializable {

    private String buName;
    private String buIm;
    private String state;
    /**
     * noSum, yesSum and numCount are Strings even though they are named like counts. A caller
     * comparing them must parse them first, since as text "9" sorts after "10".
     */
    private String noSum;
    private String yesSum;
    private String numCount;
    private String title;
    private String content;
    private String formula;
    private String endTime;

    public String getBuName() {
        return buName;
    }

    public void setBuName(String buName) {
        this.buName = buName;
    }

    public String getBuIm() {
        return buIm;
    }

    public void setBuIm(String buIm) {
        this.buIm = buIm;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getNoSum() {
        return noSum;
    }

    public void setNoSum(String noSum) {
        this.noSum = noSum;
    }

    public String getYesSum() {
        return yesSum;
    }

    public void setYesSum(String yesSum) {
        this.yesSum = yesSum;
    }

    public String getNumCount() {
        return numCount;
    }

    public void setNumCount(String numCount) {
        this.numCount = numCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
