/*
 * Amount to pay plus the traded products, each wrapped in a TradeProduct whose only field is the
 * live Product.
 */
package com.cz.wakkaa.api.my.bean;

import com.cz.wakkaa.api.live.bean.Product;

import java.io.Serializable;
import java.util.List;

/**
 * 交易信息: payAmount in hundredths.
 */
public class TradeInfo implements Serializable {
    /**
     * In hundredths, so 1990 stands for 19.90.
     */
    public int payAmount;
    public List<TradeProduct> products;

    public static class TradeProduct implements Serializable {
        public Product product;
    }
}
