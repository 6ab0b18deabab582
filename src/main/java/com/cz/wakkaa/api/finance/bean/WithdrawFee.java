package com.cz.wakkaa.api.finance.bean;

/**
 * @Description: 接口:  /tr/finance/withdraw_fee
 */
public class WithdrawFee {
    /**
     * All three amounts stay strings; this class is not Serializable.
     */
    public String fee; //手续费
    public String tax;//个人所得税
    public String settlement;//结算金额

}
