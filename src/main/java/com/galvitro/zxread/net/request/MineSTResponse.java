package com.galvitro.zxread.net.request;

import com.galvitro.zxread.net.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MineSTResponse extends BaseResponse {
    @SerializedName("datas")
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean implements Serializable {
        @SerializedName("url")
        private String url;
        @SerializedName("title")
        private String title;
        @SerializedName("text")
        private String text;
        @SerializedName("pic")
        private String pic;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
