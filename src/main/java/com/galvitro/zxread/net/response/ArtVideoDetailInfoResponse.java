package com.galvitro.zxread.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArtVideoDetailInfoResponse extends BaseResponse {
    @SerializedName("datas")
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean implements Serializable {
        @SerializedName("storeStt")
        private String storeStt;
        @SerializedName("commentCount")
        private int commentCount;

        public String getStoreStt() {
            return storeStt;
        }

        public void setStoreStt(String storeStt) {
            this.storeStt = storeStt;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }
    }
}
