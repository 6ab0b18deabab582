/*
 * Holds the single url returned for a live invitation.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class LiveInviteResp implements Serializable {
    public String url;
}
