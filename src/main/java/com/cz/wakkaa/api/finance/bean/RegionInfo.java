/*
 * Holds a region's display name and its code as strings.
 */
package com.cz.wakkaa.api.finance.bean;

import java.io.Serializable;

public class RegionInfo implements Serializable {

    public String name;
    public String code;

    public RegionInfo(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
