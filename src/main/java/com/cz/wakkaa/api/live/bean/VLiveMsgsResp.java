/*
 * Carries one page of VLiveMsg entries on top of the fields that ListInfo supplies.
 */
package com.cz.wakkaa.api.live.bean;

import java.util.List;

public class VLiveMsgsResp extends ListInfo {
    public List<VLiveMsg> list;
}
