/*
 * Carries one page of LeanAskListBean question entries on top of the fields that ListInfo
 * supplies.
 */
package com.cz.wakkaa.api.live.bean;

import java.util.List;

public class AnswerResp extends ListInfo {
    public List<LeanAskListBean> list;
}
