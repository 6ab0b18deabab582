/*
 * Holds a bank card's number, holder, bank name and branch. The empty constructor leaves every
 * field null, and the four-argument constructor sets the fields in declaration order.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class BankCardBean implements Serializable {

    public String cardNo;
    public String cardHolder;
    public String bankName;
    public String bankBranch;


    public BankCardBean() {
    }

    public BankCardBean(String cardNo, String cardHolder, String bankName, String bankBranch) {
        this.cardNo = cardNo;
        this.cardHolder = cardHolder;
        this.bankName = bankName;
        this.bankBranch = bankBranch;
    }
}
