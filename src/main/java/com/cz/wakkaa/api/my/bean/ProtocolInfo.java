package com.cz.wakkaa.api.my.bean;

import java.io.Serializable;

/**
 * protocol
 */

public class ProtocolInfo implements Serializable {

    /**
     *     String content => 内容
     */

    public String content;

}
