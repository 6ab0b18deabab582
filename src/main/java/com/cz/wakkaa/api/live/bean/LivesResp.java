/*
 * Carries one page of LiveDetail entries on top of the fields that ListInfo supplies.
 */
package com.cz.wakkaa.api.live.bean;

import java.util.List;

public class LivesResp extends ListInfo {
    public   List<LiveDetail> list;
}
