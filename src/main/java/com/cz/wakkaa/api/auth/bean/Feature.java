/*
 * Holds one feature switch from the login response, identified by key.
 */
package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

public class Feature implements Serializable {
    public String key;
}
