/*
 * Serializable holder for a name, title and avatar string, all set together through its single
 * constructor.
 */
package com.cz.wakkaa.api.my.bean;

import java.io.Serializable;

public class ProfileInfo implements Serializable {

    public String name;
    public String title;
    public String  avatar;

    public ProfileInfo(String name, String title,String avatar){
        this.name=name;
        this.title=title;
        this.avatar=avatar;
    }
}
