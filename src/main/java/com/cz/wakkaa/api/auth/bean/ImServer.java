package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

/**
 * IM聊天服务器; no field of it is read.
 */
public class ImServer implements Serializable {
}
