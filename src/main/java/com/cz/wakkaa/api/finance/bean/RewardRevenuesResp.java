/*
 * A paged response from ListInfo listing reward revenue rows per live session.
 */
package com.cz.wakkaa.api.finance.bean;

import com.cz.wakkaa.api.live.bean.ListInfo;

import java.util.List;

/**
 * @Description: 接口:   /tr/finance/reward_revenues
 */
public class RewardRevenuesResp extends ListInfo {


    public List<RewardRevenues> list;

}
