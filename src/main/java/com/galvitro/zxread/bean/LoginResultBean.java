package com.galvitro.zxread.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginResultBean implements Serializable {
    @SerializedName("openId")
    private String openId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
