package com.cz.wakkaa.api.live.bean;

import java.util.List;

/**
 * Paged list of ranks. The paging fields come from ListInfo.
 */
public class LiveRewardRankResp extends ListInfo {
    public List<LiveRank> list;
}
