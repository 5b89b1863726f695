package com.galvitro.zxread.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentListOneResponse extends BaseResponse {
    @SerializedName("datas")
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean implements Serializable {
        @SerializedName("uname")
        private String uname;
        @SerializedName("upic")
        private String upic;
        @SerializedName("content")
        private String content;
        @SerializedName("intime")
        private String intime;
        @SerializedName("isCommentUp")
        private String isCommentUp;
        @SerializedName("allcomment")
        private int allcomment;
        @SerializedName("allup")
        private int allup;
        @SerializedName("cid")
        private int cid;

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getUpic() {
            return upic;
        }

        public void setUpic(String upic) {
            this.upic = upic;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIntime() {
            return intime;
        }

        public void setIntime(String intime) {
            this.intime = intime;
        }

        public String getIsCommentUp() {
            return isCommentUp;
        }

        public void setIsCommentUp(String isCommentUp) {
            this.isCommentUp = isCommentUp;
        }

        public int getAllcomment() {
            return allcomment;
        }

        public void setAllcomment(int allcomment) {
            this.allcomment = allcomment;
        }

        public int getAllup() {
            return allup;
        }

        public void setAllup(int allup) {
            this.allup = allup;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }
    }
}
