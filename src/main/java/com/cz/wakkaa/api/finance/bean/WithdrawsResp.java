/*
 * A paged response from ListInfo listing withdrawal records.
 */
package com.cz.wakkaa.api.finance.bean;

import com.cz.wakkaa.api.live.bean.ListInfo;

import java.util.List;

/**
 * @Description: 接口:   /tr/finance/withdraws
 */
public class WithdrawsResp extends  ListInfo{

    public List<WithdrawInfo> list;

}
