/*
 * Carries one page of LiveAdminBean entries on top of the fields that ListInfo supplies.
 */
package com.cz.wakkaa.api.live.bean;

import java.util.List;

public class LiveAdminResp extends ListInfo {
    public List<LiveAdminBean> list;
}
