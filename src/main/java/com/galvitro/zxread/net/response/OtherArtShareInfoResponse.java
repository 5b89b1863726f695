package com.galvitro.zxread.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OtherArtShareInfoResponse extends BaseResponse {
    @SerializedName("datas")
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("text")
        private String text;
        @SerializedName("image")
        private String image;
        @SerializedName("url")
        private String url;
        @SerializedName("wxurl")
        private String wxurl;
        @SerializedName("artTypID")
        private String artTypID;
        @SerializedName("shareTimeLineDomain")
        private String shareTimeLineDomain;
        @SerializedName("shareGroupmessageDomain")
        private String shareGroupmessageDomain;
        @SerializedName("sharekey")
        private String sharekey;
        @SerializedName("artID")
        private String artID;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getWxurl() {
            return wxurl;
        }

        public void setWxurl(String wxurl) {
            this.wxurl = wxurl;
        }

        public String getArtTypID() {
            return artTypID;
        }

        public void setArtTypID(String artTypID) {
            this.artTypID = artTypID;
        }

        public String getShareTimeLineDomain() {
            return shareTimeLineDomain;
        }

        public void setShareTimeLineDomain(String shareTimeLineDomain) {
            this.shareTimeLineDomain = shareTimeLineDomain;
        }

        public String getShareGroupmessageDomain() {
            return shareGroupmessageDomain;
        }

        public void setShareGroupmessageDomain(String shareGroupmessageDomain) {
            this.shareGroupmessageDomain = shareGroupmessageDomain;
        }

        public String getSharekey() {
            return sharekey;
        }

        public void setSharekey(String sharekey) {
            this.sharekey = sharekey;
        }

        public String getArtID() {
            return artID;
        }

        public void setArtID(String artID) {
            this.artID = artID;
        }
    }
}
