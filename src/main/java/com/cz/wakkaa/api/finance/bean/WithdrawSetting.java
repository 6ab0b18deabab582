/*
 * Holds the withdrawal rules from the withdraw setting call: amount limits, allowed frequency,
 * fields to fill, per-channel audit and fee rate, invoice details and tax settings. The nested
 * beans map the JSON objects for each part.
 */
package com.cz.wakkaa.api.finance.bean;

import java.util.List;

/**
 * @Description: 接口:  /tr/finance/withdraw_setting
 */
public class WithdrawSetting {

    /**
     * BankBean and WeixinBean share the same shape, so fee code can treat either channel alike by
     * audit and feeRate.
     */
    public static class BankBean {
        public int audit;
        public double feeRate;
    }

    public static class WeixinBean {
        public int audit;
        public double feeRate;
    }

    public static class InvoiceBean {
        public String name;
        public String code;
        public String notes;
        public String deliveryAddress;
    }

    /**
     * invoiceEnabled and enabled are 0 or 1 ints, not booleans, so checks must compare against 1.
     */
    public static class TaxBean {
        public int invoiceEnabled;//是否需要发票 0、1
        public int enabled;//是否需要缴税 0、1
        public List<RatesBean> rates;

        /**
         * Each rate entry pairs a max amount with a rate as doubles.
         */
        public static class RatesBean {
            public double max;
            public double rate;
        }
    }

    public double min; //最小值
    public double max;//最大值
    public List<Integer> frequency;
    public List<String> fills;
    public String notes;//申请说明
    public BankBean bank; //银行
    public WeixinBean weixin;//微信
    public InvoiceBean invoice;//发票资料 申请提现时选填
    public TaxBean tax; //税收资料 申请提现时选填

}
