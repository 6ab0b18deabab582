/*
 * Holds one page of live messages, with markers and flags for paging backward and forward.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;
import java.util.List;

public class ALiveMsg implements Serializable {

    public String preMarker;
    public String marker;
    public boolean hasPrevious;
    public boolean hasMore;
    public List<ALiveMsgListBean> list;

}
