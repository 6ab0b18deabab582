/*
 * Wraps a plain list of LiveRank entries, without the paging fields that ListInfo adds.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 打赏排行
 */
public class RewardRank implements Serializable {
    public List<LiveRank> list;
}
