/*
 * Holds the parsed form of a JSON reply with three top-level status strings (ret, err_code and
 * return_msg) and a nested datas object. Gson fills every field through its @SerializedName key,
 * and the getters and setters only read and write those fields, with no checks or copying.
 * DatasBean groups the nested objects and lists, each one its own static nested class, so the
 * class tree mirrors the JSON nesting level by level. Every class in the tree implements
 * Serializable, so the whole reply can be passed on as one object. A key missing from the JSON
 * leaves its field at the Java default or at the initializer written here.
 */
package com.galvitro.zxread.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * None of the classes in this tree declares serialVersionUID, so the JVM derives one from each
 * class's shape. Adding, removing or retyping a field makes earlier serialized copies fail to read
 * back with InvalidClassException.
 */
public class BottomMenuDataResponse implements Serializable {

    /**
     * ret and err_code are Strings, so callers compare them as text. Gson still accepts a numeric
     * JSON value here and stores its text form, so both 1 and "1" become "1", but 1.0 becomes
     * "1.0".
     */
    @SerializedName("ret")
    private String ret;
    @SerializedName("err_code")
    private String err_code;
    @SerializedName("return_msg")
    private String return_msg;
    /**
     * Stays null when the reply has no datas key, so callers must null-check it before reaching
     * into the nested beans.
     */
    @SerializedName("datas")
    private DatasBean datas;


    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getErr_code() {
        return err_code;
    }

    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }

    /**
     * Returns the stored reference itself, so changes made through the returned bean are seen by
     * every holder of this response.
     */
    public DatasBean getDatas() {
        return datas;
    }

    /**
     * Stores whatever reference is passed, null included, without copying it.
     */
    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * Each reference field here can be null on its own, because a partial reply simply leaves the
     * absent branches unset. Nothing in this class replaces a missing list with an empty one, so
     * every list getter can return null.
     */
    public static class DatasBean implements Serializable  {

        @SerializedName("version")
        private VersionBean version;

        @SerializedName("artVidMenuVersion")
        private String artVidMenuVersion;
        @SerializedName("menu")
        private MenuBean menu;
        @SerializedName("guide")
        private GuideBean guide;
        /**
         * ltFloat, rtFloat and rbFloat use three separate classes with identical fields and keys.
         * A change to that shape has to be repeated by hand in each class, and also in PopupBean,
         * which carries the same four keys.
         */
        @SerializedName("ltFloat")
        private LtFloatBean ltFloat;
        @SerializedName("rtFloat")
        private RtFloatBean rtFloat;
        @SerializedName("rbFloat")
        private RbFloatBean rbFloat;
        /**
         * For List fields Gson builds the JSON array as an ArrayList. The getter hands back that
         * same list, so a caller that edits it changes it for every holder of this object.
         */
        @SerializedName("cacheArtType")
        private List<String> cacheArtType;
        @SerializedName("tx")
        private TxBean tx;
        /**
         * Holds one PopupBean per element of the popup array, in array order. An empty JSON array
         * gives an empty list, while a missing key gives null.
         */
        @SerializedName("popup")
        private List<PopupBean> popup;
        /**
         * Holds one SignsBean per element of the signs array, in array order. Nothing here checks
         * for duplicate day values or sorts the entries.
         */
        @SerializedName("signs")
        private List<SignsBean> signs;
        @SerializedName("scrollHotQuery")
        private List<String> scrollHotQuery;

        public TxBean getTx() {
            return tx;
        }

        public void setTx(TxBean tx) {
            this.tx = tx;
        }

        /**
         * Returns the live list or null, as described for cacheArtType.
         */
        public List<SignsBean> getSigns() {
            return signs;
        }

        public void setSigns(List<SignsBean> signs) {
            this.signs = signs;
        }

        /**
         * Returns the live list or null, so iterating without a null check fails on replies that
         * omit scrollHotQuery.
         */
        public List<String> getScrollHotQuery() {
            return scrollHotQuery;
        }

        public void setScrollHotQuery(List<String> scrollHotQuery) {
            this.scrollHotQuery = scrollHotQuery;
        }

        public String getArtVidMenuVersion() {
            return artVidMenuVersion;
        }

        public void setArtVidMenuVersion(String artVidMenuVersion) {
            this.artVidMenuVersion = artVidMenuVersion;
        }

        public LtFloatBean getLtFloat() {
            return ltFloat;
        }

        public void setLtFloat(LtFloatBean ltFloat) {
            this.ltFloat = ltFloat;
        }

        public RtFloatBean getRtFloat() {
            return rtFloat;
        }

        public void setRtFloat(RtFloatBean rtFloat) {
            this.rtFloat = rtFloat;
        }

        public RbFloatBean getRbFloat() {
            return rbFloat;
        }

        public void setRbFloat(RbFloatBean rbFloat) {
            this.rbFloat = rbFloat;
        }

        /**
         * Returns the live list or null, so callers must handle both an absent key and an empty
         * array.
         */
        public List<PopupBean> getPopup() {
            return popup;
        }

        public void setPopup(List<PopupBean> popup) {
            this.popup = popup;
        }

        public VersionBean getVersion() {
            return version;
        }

        public void setVersion(VersionBean version) {
            this.version = version;
        }

        public MenuBean getMenu() {
            return menu;
        }

        public void setMenu(MenuBean menu) {
            this.menu = menu;
        }

        public GuideBean getGuide() {
            return guide;
        }

        public void setGuide(GuideBean guide) {
            this.guide = guide;
        }

        /**
         * Returns the live list or null, with no copy made.
         */
        public List<String> getCacheArtType() {
            return cacheArtType;
        }

        public void setCacheArtType(List<String> cacheArtType) {
            this.cacheArtType = cacheArtType;
        }

        /**
         * highlight and highlightIndex start at 0 through their initializers. Gson keeps that 0
         * when the keys are absent because it builds the object through the implicit no-arg
         * constructor, and an explicit JSON null also leaves these primitive ints untouched.
         */
        public static class MenuBean implements Serializable  {

            @SerializedName("highlight")
            private int highlight = 0;
            @SerializedName("highlightIndex")
            private int highlightIndex = 0;
            /**
             * Nothing here checks highlightIndex against the size of list. Any code that uses the
             * index on this list must range-check it first, because an out-of-range value, say 5
             * for a three-element list, gets through parsing unchanged.
             */
            @SerializedName("list")
            private List<MenuInfoBean> list;

            public int getHighlight() {
                return highlight;
            }

            public void setHighlight(int highlight) {
                this.highlight = highlight;
            }

            public int getHighlightIndex() {
                return highlightIndex;
            }

            public void setHighlightIndex(int highlightIndex) {
                this.highlightIndex = highlightIndex;
            }

            public List<MenuInfoBean> getList() {
                return list;
            }

            public void setList(List<MenuInfoBean> list) {
                this.list = list;
            }

            /**
             * isnone is kept as a String rather than a boolean, so consumers compare whatever
             * value the server sends as text. bpic and nonebpic are stored side by side with no
             * rule here for choosing between them.
             */
            public static class MenuInfoBean implements Serializable  {
                @SerializedName("btitle")
                private String btitle;
                @SerializedName("bpic")
                private String bpic;
                @SerializedName("nonebpic")
                private String nonebpic;
                @SerializedName("url")
                private String url;
                @SerializedName("isnone")
                private String isnone;

                public String getBtitle() {
                    return btitle;
                }

                public void setBtitle(String btitle) {
                    this.btitle = btitle;
                }

                public String getBpic() {
                    return bpic;
                }

                public void setBpic(String bpic) {
                    this.bpic = bpic;
                }

                public String getNonebpic() {
                    return nonebpic;
                }

                public void setNonebpic(String nonebpic) {
                    this.nonebpic = nonebpic;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getIsnone() {
                    return isnone;
                }

                public void setIsnone(String isnone) {
                    this.isnone = isnone;
                }
            }
        }

        /**
         * All four values, force and version included, stay Strings. Any yes/no reading of force
         * and any ordering of version strings is left to the caller, because this class parses and
         * compares nothing.
         */
        public static class VersionBean implements Serializable  {
            @SerializedName("message")
            private String message;
            @SerializedName("newapkpath")
            private String newapkpath;
            @SerializedName("force")
            private String force;
            @SerializedName("version")
            private String version;


            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }


            public String getForce() {
                return force;
            }

            public void setForce(String force) {
                this.force = force;
            }

            public String getNewapkpath() {
                return newapkpath;
            }

            public void setNewapkpath(String newapkpath) {
                this.newapkpath = newapkpath;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }
        }

        /**
         * Each popup entry is built independently from one array element. display and opttype are
         * kept as raw text with no fixed set of allowed values enforced here.
         */
        public static class PopupBean implements Serializable  {

            @SerializedName("picUrl")
            private String picUrl;
            @SerializedName("linkUrl")
            private String linkUrl;
            @SerializedName("display")
            private String display;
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

            public String getDisplay() {
                return display;
            }

            public void setDisplay(String display) {
                this.display = display;
            }

            public String getOpttype() {
                return opttype;
            }

            public void setOpttype(String opttype) {
                this.opttype = opttype;
            }
        }

        /**
         * Same four string keys as the other float beans and PopupBean; any field whose key is
         * absent stays null.
         */
        public static class RbFloatBean implements Serializable  {

            @SerializedName("display")
            private String display;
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

            public String getDisplay() {
                return display;
            }

            public void setDisplay(String display) {
                this.display = display;
            }

            public String getOpttype() {
                return opttype;
            }

            public void setOpttype(String opttype) {
                this.opttype = opttype;
            }
        }

        /**
         * Same four string keys as the other float beans; parsed independently of ltFloat and
         * rbFloat, so any of the three can be null while the others are set.
         */
        public static class RtFloatBean implements Serializable  {

            @SerializedName("display")
            private String display;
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

            public String getDisplay() {
                return display;
            }

            public void setDisplay(String display) {
                this.display = display;
            }

            public String getOpttype() {
                return opttype;
            }

            public void setOpttype(String opttype) {
                this.opttype = opttype;
            }
        }

        /**
         * Same four string keys as rtFloat and rbFloat, kept as a separate class, so it cannot be
         * assigned to a field of either of the other two types.
         */
        public static class LtFloatBean implements Serializable  {

            @SerializedName("display")
            private String display;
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

            public String getDisplay() {
                return display;
            }

            public void setDisplay(String display) {
                this.display = display;
            }

            public String getOpttype() {
                return opttype;
            }

            public void setOpttype(String opttype) {
                this.opttype = opttype;
            }
        }

        /**
         * The three int fields start at -1 and stUrl starts as an empty string, so a reply that
         * omits them gives -1 and an empty string instead of Java's 0 and null. That lets callers
         * tell an absent value from a sent 0. An explicit JSON null keeps -1 on the ints but sets
         * stUrl to null, because Gson skips null only for primitive fields.
         */
        public static class GuideBean implements Serializable  {
            @SerializedName("xrhb")
            private int xrhb = -1;
            @SerializedName("fxst")
            private int fxst = -1;
            @SerializedName("fxwz")
            private int fxwz = -1;
            @SerializedName("stUrl")
            private String stUrl = "";

            public int getXrhb() {
                return xrhb;
            }

            public void setXrhb(int xrhb) {
                this.xrhb = xrhb;
            }

            public int getFxst() {
                return fxst;
            }

            public void setFxst(int fxst) {
                this.fxst = fxst;
            }

            public int getFxwz() {
                return fxwz;
            }

            public void setFxwz(int fxwz) {
                this.fxwz = fxwz;
            }

            public String getStUrl() {
                return stUrl;
            }

            public void setStUrl(String stUrl) {
                this.stUrl = stUrl;
            }
        }

        /**
         * tipMsg, tipBtn and linkUrl are independent strings. Any one of them can be null while
         * the others are set, so a consumer that shows them together must check each one.
         */
        public static class TxBean implements Serializable  {

            @SerializedName("tipMsg")
            private String tipMsg;
            @SerializedName("tipBtn")
            private String tipBtn;
            @SerializedName("linkUrl")
            private String linkUrl;

            public String getTipMsg() {
                return tipMsg;
            }

            public void setTipMsg(String tipMsg) {
                this.tipMsg = tipMsg;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public String getTipBtn() {
                return tipBtn;
            }

            public void setTipBtn(String tipBtn) {
                this.tipBtn = tipBtn;
            }
        }

        /**
         * day and gold arrive as Strings while check is an int defaulting to 0. An entry without
         * check therefore reads the same as one that sends 0, and a non-integer check value makes
         * the whole reply fail to parse.
         */
        public static class SignsBean implements Serializable  {

            @SerializedName("day")
            private String day;
            @SerializedName("gold")
            private String gold;
            @SerializedName("check")
            private int check = 0;

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public String getGold() {
                return gold;
            }

            public void setGold(String gold) {
                this.gold = gold;
            }

            public int getCheck() {
                return check;
            }

            public void setCheck(int check) {
                this.check = check;
            }
        }
    }
}
