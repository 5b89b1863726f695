package com.galvitro.zxread.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 接口返回的公共字段: ret (ok / fail) 和 return_msg
 */
public class BaseResponse implements Serializable {
    @SerializedName("ret")
    private String ret;
    @SerializedName("return_msg")
    private String return_msg;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }
}
