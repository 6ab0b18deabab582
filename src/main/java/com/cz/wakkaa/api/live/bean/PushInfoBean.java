/*
 * Holds push settings: a vendor, an optional txAppId, a licenseId and an appId, read and written
 * through plain accessors.
 */
package com.cz.wakkaa.api.live.bean;

public class PushInfoBean {


    private String txAppId;

    private String vendor;

    private int licenseId;

    private String appId;


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Neither constructor sets licenseId or appId, so they stay 0 and null until their setters
     * run.
     */
    public PushInfoBean(String txAppId, String vendor) {
        this.txAppId = txAppId;
        this.vendor = vendor;
    }

    /**
     * Leaves txAppId null, so getTxAppId returns null until setTxAppId is called.
     */
    public PushInfoBean(String vendor) {
        this.vendor = vendor;
    }

    public String getTxAppId() {
        return txAppId;
    }

    public void setTxAppId(String txAppId) {
        this.txAppId = txAppId;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public int getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(int licenseId) {
        this.licenseId = licenseId;
    }
}
