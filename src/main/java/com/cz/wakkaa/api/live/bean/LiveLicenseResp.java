/*
 * Holds a live license record: its id, url and key.
 */
package com.cz.wakkaa.api.live.bean;

public class LiveLicenseResp {

    public int id;
    public String url ;
    public String key;

}
