/*
 * A paged response from ListInfo whose list field holds course revenue rows.
 */
package com.cz.wakkaa.api.finance.bean;

import com.cz.wakkaa.api.live.bean.ListInfo;

import java.util.List;

/**
 * @Description: 接口:   /tr/finance/course_revenues
 */
public class CourseRevenuesResp extends ListInfo {

    public List<CourseRevenues> list;

}
