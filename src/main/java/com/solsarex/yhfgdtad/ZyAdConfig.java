/*
 * Mutable holder for one ad configuration: two id and owner pairs, a landing-page percentage, a
 * retry flag and one show count per ad format. Only the two owners can be read back through
 * getters; every other value is written through a setter, and nothing in this class reads it.
 */
package com.solsarex.yhfgdtad;

public class ZyAdConfig {
    private String id1;
    private String id2;
    private String owner1;
    private String owner2;
    /**
     * Stored as given; no range such as 0 to 100 is enforced here.
     */
    private int landingPagePercent;
    /**
     * An int flag, not a boolean; the setter accepts any value.
     */
    private int isNeedRetry;
    private int showLandingPageNum;
    private int showRewardNum;
    private int showSplashNum;
    private int showDrawNum;
    private int showNativeNum;
    private int showDialogNum;
    private int showBannerNum;

    public void setId1(String id1) {
        this.id1 = id1;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public String getOwner1() {
        return owner1;
    }

    public void setOwner1(String owner1) {
        this.owner1 = owner1;
    }

    public String getOwner2() {
        return owner2;
    }

    public void setOwner2(String owner2) {
        this.owner2 = owner2;
    }

    public void setLandingPagePercent(int landingPagePercent) {
        this.landingPagePercent = landingPagePercent;
    }

    public void setIsNeedRetry(int isNeedRetry) {
        this.isNeedRetry = isNeedRetry;
    }

    public void setShowLandingPageNum(int showLandingPageNum) {
        this.showLandingPageNum = showLandingPageNum;
    }

    public void setShowRewardNum(int showRewardNum) {
        this.showRewardNum = showRewardNum;
    }

    public void setShowSplashNum(int showSplashNum) {
        this.showSplashNum = showSplashNum;
    }

    public void setShowDrawNum(int showDrawNum) {
        this.showDrawNum = showDrawNum;
    }

    public void setShowNativeNum(int showNativeNum) {
        this.showNativeNum = showNativeNum;
    }

    public void setShowDialogNum(int showDialogNum) {
        this.showDialogNum = showDialogNum;
    }

    public void setShowBannerNum(int showBannerNum) {
        this.showBannerNum = showBannerNum;
    }
}
