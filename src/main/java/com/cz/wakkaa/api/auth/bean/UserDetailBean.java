package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

/**
 * @Description: 用户详细信息bean
 */
public class UserDetailBean implements Serializable {

    public int birth;//生日时间戳
    public String address;//详细地址
    public String occupation;//职业
    /**
     * Only 0, 1 and 2 are listed; other values have no stated meaning.
     */
    public int gender;//性别：0女、1男、2其他
    public String region;//区域
    public String company;//公司
}
