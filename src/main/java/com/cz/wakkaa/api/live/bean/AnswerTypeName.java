/*
 * Maps QuestionType state values to display labels through two static maps, each filled lazily.
 * Each getter fills its map on first use, while the map is still empty, and then looks the value
 * up. Values not put in the map return null.
 */
package com.cz.wakkaa.api.live.bean;

import com.cz.wakkaa.base.QuestionType;

import java.util.HashMap;
import java.util.Map;

public class AnswerTypeName {

    private static final Map<Integer,String> mapQnswerName = new HashMap<>();
    private static final Map<Integer,String> mapQnswerType = new HashMap<>();


    public static String getAnswerName(Integer type) {
        // An empty map means it has not been filled yet. The four puts run on the first call, and
        // later calls skip them.
        if (mapQnswerName.size() == 0) {
            initAnswerNames();
        }
        return mapQnswerName.get(type);
    }

    private static void initAnswerNames() {
        mapQnswerName.put(QuestionType.WAITEANSWER.getTypeValue(), "待回答");
        mapQnswerName.put(QuestionType.HASANSWERED.getTypeValue(), "已回答");
        mapQnswerName.put(QuestionType.OUTOFFTIME.getTypeValue(), "已逾期");
        mapQnswerName.put(QuestionType.REFUSEANSWER.getTypeValue(), "已拒绝");
    }


    /**
     * Uses a second table whose labels differ from getAnswerName only for WAITEANSWER.
     */
    public static String getAnswerType(Integer type) {
        if (mapQnswerType.size() == 0) {
            initAnswerType();
        }
        return mapQnswerType.get(type);
    }

    private static void initAnswerType() {
        mapQnswerType.put(QuestionType.WAITEANSWER.getTypeValue(), "拒绝回答");
        mapQnswerType.put(QuestionType.HASANSWERED.getTypeValue(), "已回答");
        mapQnswerType.put(QuestionType.OUTOFFTIME.getTypeValue(), "已逾期");
        mapQnswerType.put(QuestionType.REFUSEANSWER.getTypeValue(), "已拒绝");
    }

}
