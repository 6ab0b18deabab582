/*
 * Holds one key and value pair of a withdrawal form entry.
 */
package com.cz.wakkaa.api.finance.bean;

import java.io.Serializable;

public class FormInfo implements Serializable {

    public String key;
    public String value;

    public FormInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
