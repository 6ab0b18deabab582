/*
 * Pairs one course with the revenue it earned, as a string.
 */
package com.cz.wakkaa.api.finance.bean;

import com.cz.wakkaa.api.live.bean.Course;

import java.io.Serializable;

/**
 * @Description: 课程收益项
 */
public class CourseRevenues implements Serializable {
    public String revenue; //收益
    public Course course;//课程
}
