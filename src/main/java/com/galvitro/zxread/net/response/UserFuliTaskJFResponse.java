package com.galvitro.zxread.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserFuliTaskJFResponse implements Serializable {
    @SerializedName("successnum")
    private String successnum;
    @SerializedName("turnindex")
    private String turnindex;
    @SerializedName("reward")
    private String reward;

    public String getSuccessnum() {
        return successnum;
    }

    public void setSuccessnum(String successnum) {
        this.successnum = successnum;
    }

    public String getTurnindex() {
        return turnindex;
    }

    public void setTurnindex(String turnindex) {
        this.turnindex = turnindex;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }
}
