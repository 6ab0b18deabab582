package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Paging fields of a list response: the marker of the next page and whether there is one.
 */
public class ListInfo implements Serializable {
    public String marker; //下一页标记
    public boolean hasMore; //是否有更多
}
