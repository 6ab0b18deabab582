package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * No field of it is read.
 */
public class Resource implements Serializable {
}
