package com.galvitro.zxread.net.response;

import com.google.gson.annotations.SerializedName;

public class UserSignSucResponse extends BaseResponse {
    @SerializedName("datas")
    private String datas;

    public String getDatas() {
        return datas;
    }

    public void setDatas(String datas) {
        this.datas = datas;
    }
}
