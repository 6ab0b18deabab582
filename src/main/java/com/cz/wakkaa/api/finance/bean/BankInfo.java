/*
 * Describes one bank account used for withdrawals, as sent to or returned by the bank account
 * calls.
 */
package com.cz.wakkaa.api.finance.bean;

import java.io.Serializable;

/**
 * @Description: API 银行账户信息 bean对象
 */

public class BankInfo implements Serializable {
    public String id; //帐号Id
    public String cardNo; //银行卡号
    public String cardHolder;//银行卡持卡人
    public String bankName;//开户行
    public String bankBranch;//开户支行

    /**
     * Leaves id null, which suits an account being entered that has no server id yet.
     */
    public BankInfo(String cardNo, String cardHolder, String bankName, String bankBranch) {
        this.cardNo = cardNo;
        this.cardHolder = cardHolder;
        this.bankName = bankName;
        this.bankBranch = bankBranch;
    }
}
