/*
 * Holds one row's values, all set once through the constructor; no method here changes them
 * afterwards, and only the nickname and follow time are read back.
 */
package com.jallevio.hshz;

/**
 * One fan row: picture url, nickname, follow time and type.
 */
public class FansItem {

    private String pic;
    private String nickName;
    private String flowTime;
    private int type;

    public FansItem(String pic, String nickName, String flowTime, int type) {
        this.pic = pic;
        this.nickName = nickName;
        this.flowTime = flowTime;
        this.type = type;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFlowTime() {
        return flowTime;
    }
}
