package com.cz.wakkaa.api.finance.bean;

import com.cz.wakkaa.api.live.bean.Trainer;

import java.io.Serializable;
import java.util.List;

public class WithdrawInfo implements Serializable {

    /**
     * Holder for the account object; payload itself may be null, so check before reading account.
     */
    public static class Payload implements Serializable {
        public BankInfo account;
    }


    public String id;//字符串                                唯一ID
    public String shopId;//字符串                                商户id
    public Trainer trainer;//对象                                 申请提现教师
    public String amount;//字符串                                提现金额
    public String fee;//字符串                                手续费
    public String tax;//字符串                                个人所得税
    public String paymentAmount;//字符串                                付款金额
    /**
     * Only 1 and 2 are listed; any other value has no stated meaning here.
     */
    public int accountType;//数字     1 银行账户 2微信零钱
    public Payload payload;
    public List<FormInfo> form;
    /**
     * State codes run 0 to 4; 0 is also the int default, so an unset state reads as unreviewed.
     */
    public int state;    //数字     0未审核 1通过 2驳回 3已打款 4打款失败
    public String notes;//字符串                                备注
    public String createdAt;//字符串                                发起申请时间
    public String reviewTime;//字符串                                审核时间
    public String paymentTime;//字符串                                付款时间
    public String updatedAt;//字符串                                状态更新的时间
    public List<String> invoices;//字符串数组                                票据图片




}
