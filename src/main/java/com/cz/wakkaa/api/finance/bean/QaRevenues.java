/*
 * Pairs one question with its read and ask revenue strings.
 */
package com.cz.wakkaa.api.finance.bean;

import com.cz.wakkaa.api.live.bean.LeanAskListBean;

import java.io.Serializable;

public class QaRevenues implements Serializable {
    public String readRevenue;//阅读收益
    public String askRevenue;//提问收益
    public LeanAskListBean question; //问题

}
