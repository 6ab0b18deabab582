/*
 * Holds an amount, a url and a text for a message payload.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class VLivePayload implements Serializable {

    public double amount;
    public String url;
    public String text;
}
