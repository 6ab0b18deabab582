/*
 * Pairs one live session with its reward revenue and rewarding user count.
 */
package com.cz.wakkaa.api.finance.bean;

import com.cz.wakkaa.api.live.bean.LiveDetail;

import java.io.Serializable;

public class RewardRevenues implements Serializable {
    public String revenue; //收益
    public int usersNum; //打赏用户数量
    public LiveDetail live;//讲课
}
