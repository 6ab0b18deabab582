package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * A product sold in a live: its type (1, 2 ... course kinds), the course and the chosen sku.
 */
public class Product implements Serializable {
    public int type;
    public Course resource;
    public String skuName;
}
