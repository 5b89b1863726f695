package com.galvitro.zxread.net.response;

import com.galvitro.zxread.bean.ColorValueItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MineInfoResponse extends BaseResponse {
    @SerializedName("datas")
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean implements Serializable {
        @SerializedName("userInfo")
        private UserInfoBean userInfo;
        @SerializedName("menu")
        private MenuBean menu;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public MenuBean getMenu() {
            return menu;
        }

        public void setMenu(MenuBean menu) {
            this.menu = menu;
        }

        public static class UserInfoBean implements Serializable {
            @SerializedName("msg")
            private MsgBean msg;
            @SerializedName("info")
            private InfoBean info;
            @SerializedName("score")
            private ScoreBean score;
            @SerializedName("account")
            private AccountBean account;

            public MsgBean getMsg() {
                return msg;
            }

            public void setMsg(MsgBean msg) {
                this.msg = msg;
            }

            public InfoBean getInfo() {
                return info;
            }

            public void setInfo(InfoBean info) {
                this.info = info;
            }

            public ScoreBean getScore() {
                return score;
            }

            public void setScore(ScoreBean score) {
                this.score = score;
            }

            public AccountBean getAccount() {
                return account;
            }

            public void setAccount(AccountBean account) {
                this.account = account;
            }

            public static class MsgBean implements Serializable {
                @SerializedName("picUrl")
                private String picUrl;
                @SerializedName("redDotSign")
                private String redDotSign;
                @SerializedName("linkUrl")
                private String linkUrl;

                public String getPicUrl() {
                    return picUrl;
                }

                public void setPicUrl(String picUrl) {
                    this.picUrl = picUrl;
                }

                public String getRedDotSign() {
                    return redDotSign;
                }

                public void setRedDotSign(String redDotSign) {
                    this.redDotSign = redDotSign;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }

                public void setLinkUrl(String linkUrl) {
                    this.linkUrl = linkUrl;
                }
            }

            public static class InfoBean implements Serializable {
                @SerializedName("username")
                private String username;
                @SerializedName("headurl")
                private String headurl;
                @SerializedName("usercode")
                private String usercode;
                @SerializedName("stLevelPicUrl")
                private String stLevelPicUrl;
                @SerializedName("shareLevelPicUrl")
                private String shareLevelPicUrl;
                @SerializedName("userLinkUrl")
                private String userLinkUrl;

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getHeadurl() {
                    return headurl;
                }

                public void setHeadurl(String headurl) {
                    this.headurl = headurl;
                }

                public String getUsercode() {
                    return usercode;
                }

                public void setUsercode(String usercode) {
                    this.usercode = usercode;
                }

                public String getStLevelPicUrl() {
                    return stLevelPicUrl;
                }

                public void setStLevelPicUrl(String stLevelPicUrl) {
                    this.stLevelPicUrl = stLevelPicUrl;
                }

                public String getShareLevelPicUrl() {
                    return shareLevelPicUrl;
                }

                public void setShareLevelPicUrl(String shareLevelPicUrl) {
                    this.shareLevelPicUrl = shareLevelPicUrl;
                }

                public String getUserLinkUrl() {
                    return userLinkUrl;
                }

                public void setUserLinkUrl(String userLinkUrl) {
                    this.userLinkUrl = userLinkUrl;
                }
            }

            public static class ScoreBean implements Serializable {
                @SerializedName("picUrl")
                private String picUrl;
                @SerializedName("content")
                private String content;
                @SerializedName("value")
                private String value;
                @SerializedName("linkUrl")
                private String linkUrl;

                public String getPicUrl() {
                    return picUrl;
                }

                public void setPicUrl(String picUrl) {
                    this.picUrl = picUrl;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }

                public void setLinkUrl(String linkUrl) {
                    this.linkUrl = linkUrl;
                }
            }

            public static class AccountBean implements Serializable {
                @SerializedName("account")
                private String account;
                @SerializedName("income")
                private String income;
                @SerializedName("todayAccount")
                private String todayAccount;
                @SerializedName("accountUrl")
                private String accountUrl;
                @SerializedName("incomeUrl")
                private String incomeUrl;
                @SerializedName("todayAccountUrl")
                private String todayAccountUrl;

                public String getAccount() {
                    return account;
                }

                public void setAccount(String account) {
                    this.account = account;
                }

                public String getIncome() {
                    return income;
                }

                public void setIncome(String income) {
                    this.income = income;
                }

                public String getTodayAccount() {
                    return todayAccount;
                }

                public void setTodayAccount(String todayAccount) {
                    this.todayAccount = todayAccount;
                }

                public String getAccountUrl() {
                    return accountUrl;
                }

                public void setAccountUrl(String accountUrl) {
                    this.accountUrl = accountUrl;
                }

                public String getIncomeUrl() {
                    return incomeUrl;
                }

                public void setIncomeUrl(String incomeUrl) {
                    this.incomeUrl = incomeUrl;
                }

                public String getTodayAccountUrl() {
                    return todayAccountUrl;
                }

                public void setTodayAccountUrl(String todayAccountUrl) {
                    this.todayAccountUrl = todayAccountUrl;
                }
            }
        }

        public static class MenuBean implements Serializable {
            @SerializedName("center")
            private List<CenterBean> center;
            @SerializedName("invt")
            private InvtBean invt;
            @SerializedName("share")
            private List<ShareBean> share;
            @SerializedName("banner")
            private List<BannerBean> banner;
            @SerializedName("bottom")
            private List<BottomBean> bottom;

            public List<CenterBean> getCenter() {
                return center;
            }

            public void setCenter(List<CenterBean> center) {
                this.center = center;
            }

            public InvtBean getInvt() {
                return invt;
            }

            public void setInvt(InvtBean invt) {
                this.invt = invt;
            }

            public List<ShareBean> getShare() {
                return share;
            }

            public void setShare(List<ShareBean> share) {
                this.share = share;
            }

            public List<BannerBean> getBanner() {
                return banner;
            }

            public void setBanner(List<BannerBean> banner) {
                this.banner = banner;
            }

            public List<BottomBean> getBottom() {
                return bottom;
            }

            public void setBottom(List<BottomBean> bottom) {
                this.bottom = bottom;
            }

            public static class CenterBean implements Serializable {
                @SerializedName("picUrl")
                private String picUrl;
                @SerializedName("title")
                private String title;
                @SerializedName("linkUrl")
                private String linkUrl;

                public String getPicUrl() {
                    return picUrl;
                }

                public void setPicUrl(String picUrl) {
                    this.picUrl = picUrl;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }

                public void setLinkUrl(String linkUrl) {
                    this.linkUrl = linkUrl;
                }
            }

            public static class InvtBean implements Serializable {
                @SerializedName("picUrl")
                private String picUrl;
                @SerializedName("title")
                private String title;
                @SerializedName("redDotSign")
                private String redDotSign;
                @SerializedName("linkUrl")
                private String linkUrl;
                @SerializedName("titleTip")
                private ColorValueItem titleTip;

                public String getPicUrl() {
                    return picUrl;
                }

                public void setPicUrl(String picUrl) {
                    this.picUrl = picUrl;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getRedDotSign() {
                    return redDotSign;
                }

                public void setRedDotSign(String redDotSign) {
                    this.redDotSign = redDotSign;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }

                public void setLinkUrl(String linkUrl) {
                    this.linkUrl = linkUrl;
                }

                public ColorValueItem getTitleTip() {
                    return titleTip;
                }

                public void setTitleTip(ColorValueItem titleTip) {
                    this.titleTip = titleTip;
                }
            }

            public static class ShareBean implements Serializable {
                @SerializedName("title")
                private String title;
                @SerializedName("picUrl")
                private String picUrl;
                @SerializedName("linkUrl")
                private String linkUrl;
                @SerializedName("shareType")
                private String shareType;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getPicUrl() {
                    return picUrl;
                }

                public void setPicUrl(String picUrl) {
                    this.picUrl = picUrl;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }

                public void setLinkUrl(String linkUrl) {
                    this.linkUrl = linkUrl;
                }

                public String getShareType() {
                    return shareType;
                }

                public void setShareType(String shareType) {
                    this.shareType = shareType;
                }
            }

            public static class BannerBean implements Serializable {
                @SerializedName("picUrl")
                private String picUrl;
                @SerializedName("linkUrl")
                private String linkUrl;
                @SerializedName("opttype")
                private String opttype;

                public String getPicUrl() {
                    return picUrl;
                }

                public void setPicUrl(String picUrl) {
                    this.picUrl = picUrl;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }

                public void setLinkUrl(String linkUrl) {
                    this.linkUrl = linkUrl;
                }

                public String getOpttype() {
                    return opttype;
                }

                public void setOpttype(String opttype) {
                    this.opttype = opttype;
                }
            }

            public static class BottomBean implements Serializable {
                @SerializedName("picUrl")
                private String picUrl;
                @SerializedName("title")
                private String title;
                @SerializedName("redDotSign")
                private String redDotSign;
                @SerializedName("linkUrl")
                private String linkUrl;
                @SerializedName("opentype")
                private String opentype;

                public String getPicUrl() {
                    return picUrl;
                }

                public void setPicUrl(String picUrl) {
                    this.picUrl = picUrl;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getRedDotSign() {
                    return redDotSign;
                }

                public void setRedDotSign(String redDotSign) {
                    this.redDotSign = redDotSign;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }

                public void setLinkUrl(String linkUrl) {
                    this.linkUrl = linkUrl;
                }

                public String getOpentype() {
                    return opentype;
                }

                public void setOpentype(String opentype) {
                    this.opentype = opentype;
                }
            }
        }
    }
}
