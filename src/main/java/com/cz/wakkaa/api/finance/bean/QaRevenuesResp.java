/*
 * A paged response from ListInfo listing question and answer revenue rows.
 */
package com.cz.wakkaa.api.finance.bean;

import com.cz.wakkaa.api.live.bean.ListInfo;

import java.util.List;

/**
 * @Description: 接口:   /tr/finance/qa_revenues
 */
public class QaRevenuesResp extends ListInfo {


    public List<QaRevenues> list;
}
