package com.galvitro.zxread.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginMBResponse extends BaseResponse {
    @SerializedName("datas")
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean implements Serializable {
        @SerializedName("openid")
        private String openid;
        @SerializedName("usercode")
        private String usercode;
        @SerializedName("umengShareId")
        private String umengShareId;
        @SerializedName("gotoBindMobile")
        private int gotoBindMobile;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getUsercode() {
            return usercode;
        }

        public void setUsercode(String usercode) {
            this.usercode = usercode;
        }

        public String getUmengShareId() {
            return umengShareId;
        }

        public void setUmengShareId(String umengShareId) {
            this.umengShareId = umengShareId;
        }

        public int getGotoBindMobile() {
            return gotoBindMobile;
        }

        public void setGotoBindMobile(int gotoBindMobile) {
            this.gotoBindMobile = gotoBindMobile;
        }
    }
}
