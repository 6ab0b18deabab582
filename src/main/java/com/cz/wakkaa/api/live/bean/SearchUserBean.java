/*
 * Pairs a found UserInfo with an int flag named in.
 */
package com.cz.wakkaa.api.live.bean;

import com.cz.wakkaa.api.auth.bean.UserInfo;

import java.io.Serializable;

public class SearchUserBean implements Serializable {

    public UserInfo user;
    public int in;

}
