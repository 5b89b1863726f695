package com.galvitro.zxread.bean;

import java.io.Serializable;

public class TaskProgressEvent implements Serializable {
    private int sunNum = 0;
    private int trunNum = 0;

    public TaskProgressEvent(int sucNum, int trunNum) {
        this.sunNum = sucNum;
        this.trunNum = trunNum;
    }

    public int getSucNum() {
        return sunNum;
    }

    public int getTrunNum() {
        return trunNum;
    }

    public void setSucNum(int sucNum) {
        this.sunNum = sucNum;
    }

    public void setTrunNum(int trunNum) {
        this.trunNum = trunNum;
    }
}
