/*
 * Question filter states, each pairing a display label with a numeric type value from 0 to 4 in
 * declaration order.
 */
package com.cz.wakkaa.base;

public enum QuestionType {

    ALLANSWER("全部",0), //全部
    WAITEANSWER("待回答",1), //待回答
    HASANSWERED("已回答",2), //已回答
    OUTOFFTIME("已逾期",3), //已逾期
    REFUSEANSWER("已拒绝",4); //已拒绝

    private int typeValue;
    private String flowContent;

    public int getTypeValue() {
        return typeValue;
    }

    /**
     * Enum constants are shared singletons, so this setter changes the value for every user of the
     * constant.
     */
    public void setTypeValue(int typeValue) {
        this.typeValue = typeValue;
    }

    public String getFlowContent() {
        return flowContent;
    }

    public void setFlowContent(String flowContent) {
        this.flowContent = flowContent;
    }


    QuestionType(String flowContent ,int typeValue){
        this.flowContent=flowContent;
        this.typeValue=typeValue;
    }

}
