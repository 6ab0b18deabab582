/*
 * Holds one list row, and isIndex tells the two kinds apart by whether countryInfo is null; the
 * one-argument constructor leaves it null, making a heading row.
 */
package com.cz.wakkaa.api.auth.bean;

/**
 * 国家列表的一行：只有索引时是分组标题行，带 countryInfo 时是国家行
 */
public class CountryData {
    public String index;
    public CountryInfo countryInfo;

    public CountryData(String index) {
        this.index = index;
    }

    public CountryData(String index, CountryInfo countryInfo) {
        this.index = index;
        this.countryInfo = countryInfo;
    }

    public boolean isIndex() {
        return countryInfo == null;
    }
}
