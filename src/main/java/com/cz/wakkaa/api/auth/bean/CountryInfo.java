/*
 * Serializable holder of one country's name, dial code and index letter, set through the
 * constructor and left in public fields.
 */
package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

/**
 * 国家或地区：名称、区号（带“+”，如 "+86"）和索引字母（名称拼音首字母，如 "Z"）
 */
public class CountryInfo implements Serializable {
    public String name;
    public String code;
    public String index;

    public CountryInfo(String name, String code, String index) {
        this.name = name;
        this.code = code;
        this.index = index;
    }
}
