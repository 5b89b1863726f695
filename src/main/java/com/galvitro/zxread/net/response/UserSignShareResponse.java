package com.galvitro.zxread.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserSignShareResponse extends BaseResponse {
    @SerializedName("datas")
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean implements Serializable {
        @SerializedName("inPicUrl")
        private String inPicUrl;
        @SerializedName("shareContent")
        private String shareContent;
        @SerializedName("tipContent")
        private List<String> tipContent;
        @SerializedName("usercodeFontSize")
        private String usercodeFontSize;
        @SerializedName("usercodeColor")
        private String usercodeColor;
        @SerializedName("usercodePosition")
        private String usercodePosition;
        @SerializedName("outPicUrl")
        private String outPicUrl;
        @SerializedName("picSize")
        private String picSize;
        @SerializedName("qrcodeSize")
        private String qrcodeSize;
        @SerializedName("qrcodePosition")
        private String qrcodePosition;

        public String getInPicUrl() {
            return inPicUrl;
        }

        public void setInPicUrl(String inPicUrl) {
            this.inPicUrl = inPicUrl;
        }

        public String getShareContent() {
            return shareContent;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public List<String> getTipContent() {
            return tipContent;
        }

        public void setTipContent(List<String> tipContent) {
            this.tipContent = tipContent;
        }

        public String getUsercodeFontSize() {
            return usercodeFontSize;
        }

        public void setUsercodeFontSize(String usercodeFontSize) {
            this.usercodeFontSize = usercodeFontSize;
        }

        public String getUsercodeColor() {
            return usercodeColor;
        }

        public void setUsercodeColor(String usercodeColor) {
            this.usercodeColor = usercodeColor;
        }

        public String getUsercodePosition() {
            return usercodePosition;
        }

        public void setUsercodePosition(String usercodePosition) {
            this.usercodePosition = usercodePosition;
        }

        public String getOutPicUrl() {
            return outPicUrl;
        }

        public void setOutPicUrl(String outPicUrl) {
            this.outPicUrl = outPicUrl;
        }

        public String getPicSize() {
            return picSize;
        }

        public void setPicSize(String picSize) {
            this.picSize = picSize;
        }

        public String getQrcodeSize() {
            return qrcodeSize;
        }

        public void setQrcodeSize(String qrcodeSize) {
            this.qrcodeSize = qrcodeSize;
        }

        public String getQrcodePosition() {
            return qrcodePosition;
        }

        public void setQrcodePosition(String qrcodePosition) {
            this.qrcodePosition = qrcodePosition;
        }
    }
}
