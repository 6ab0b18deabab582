/*
 * Holds a round number and its list of Users, each with an id, avatar, nick and mobile. Users is
 * static, so PayLoad can use it without a Winners instance.
 */
package com.cz.wakkaa.api.live.bean;

import java.util.List;

public class Winners {

    public int round;
    public List<Users> users;

    public static class Users {
        public int id;
        public String avatar;
        public String nick;
        public String mobile;

    }
}
