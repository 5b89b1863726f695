/*
 * Serializable pair of int counters, sucNum and turnNum, set together by the constructor and
 * changeable one at a time through setters. Neither value is checked, so negative numbers are
 * accepted.
 */
package com.galvitro.zxread.bean;

import java.io.Serializable;

public class TaskProgressEvent implements Serializable {
    private int sucNum = 0;
    private int turnNum = 0;

    public TaskProgressEvent(int sucNum, int turnNum) {
        this.sucNum = sucNum;
        this.turnNum = turnNum;
    }

    public int getSucNum() {
        return sucNum;
    }

    public int getTurnNum() {
        return turnNum;
    }

    public void setSucNum(int sucNum) {
        this.sucNum = sucNum;
    }

    public void setTurnNum(int turnNum) {
        this.turnNum = turnNum;
    }
}
