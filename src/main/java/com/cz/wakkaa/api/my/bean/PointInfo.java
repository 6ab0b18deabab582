package com.cz.wakkaa.api.my.bean;

import java.io.Serializable;

/**
 * 积分信息: available points, the deduction they give (in hundredths) and the bonus points.
 */
public class PointInfo implements Serializable {
    public int available;
    public int deduction;
    public double bonus;
}
