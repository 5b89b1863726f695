/*
 * Holds one decoded page of an article or video list. Gson fills the top-level status strings, a
 * paging cursor, the item list, a list of last_req entries and a list of ad slot descriptors,
 * binding each JSON key to a field through @SerializedName. The nested classes are plain value
 * holders with no logic, so each getter returns exactly what was decoded or last set. Every class
 * here implements Serializable, so a filled response can be Java-serialized as long as its lists
 * are serializable, as the ArrayList instances Gson creates are. Keys absent from the JSON leave
 * fields at their Java defaults.
 */
package com.galvitro.zxread.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArtVideoListResponse implements Serializable {

	/**
	 * ret, err_code and return_msg stay raw strings; nothing in this class interprets them, so any
	 * success test has to be made on the text itself.
	 */
	@SerializedName("ret")
	private String ret;
	@SerializedName("err_code")
	private String err_code;
	@SerializedName("return_msg")
	private String return_msg;
	/**
	 * The cursor is null when the response has no "next" key or sends it as null.
	 */
	@SerializedName("next")
	private NextBean next;
	/**
	 * datas, last_req and ads are null, not empty, when their keys are missing, so check them for
	 * null before iterating.
	 */
	@SerializedName("datas")
	private List<DatasBean> datas;
	@SerializedName("last_req")
	private List<LastReqBean> last_req;
	@SerializedName("ads")
	private List<ADBean> ads;
	/**
	 * Gson builds this object through the implicit no-arg constructor, so this initializer runs. A
	 * missing "tip" key therefore leaves "", but an explicit JSON null overwrites it with null.
	 */
	@SerializedName("tip")
	private String tip = "";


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

	public NextBean getNext() {
		return next;
	}

	public void setNext(NextBean next) {
		this.next = next;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through it show up in this
	 * response.
	 */
	public List<ADBean> getAds() {
		return ads;
	}

	public void setAds(List<ADBean> ads) {
		this.ads = ads;
	}

	public List<DatasBean> getDatas() {
		return datas;
	}

	public void setDatas(List<DatasBean> datas) {
		this.datas = datas;
	}

	public List<LastReqBean> getLast_req() {
		return last_req;
	}

	public void setLast_req(List<LastReqBean> last_req) {
		this.last_req = last_req;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * Paging cursor. start_id and last_time are kept as strings exactly as sent. page is an int
	 * that stays 0 when absent, and a non-numeric value there makes the whole decode fail.
	 */
	public static class NextBean implements Serializable {

		@SerializedName("start_id")
		private String start_id;
		@SerializedName("last_time")
		private String last_time;
		@SerializedName("page")
		private int page;

		public String getStart_id() {
			return start_id;
		}

		public void setStart_id(String start_id) {
			this.start_id = start_id;
		}

		public String getLast_time() {
			return last_time;
		}

		public void setLast_time(String last_time) {
			this.last_time = last_time;
		}

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}
	}

	/**
	 * One list item. Every field is text except read_cnt, the picture list and the local readOver
	 * flag, so any flag- or id-like value such as allow_comment or art_typeid must be parsed
	 * before numeric or boolean use.
	 */
	public static class DatasBean implements Serializable {


		@SerializedName("art_id")
		private String art_id;
		@SerializedName("read_desc")
		private String read_desc;
		@SerializedName("read_bold")
		private String read_bold;
		@SerializedName("read_hot")
		private String read_hot;

		@SerializedName("art_typename")
		private String art_typename;
		@SerializedName("art_classify")
		private String art_classify;
		@SerializedName("art_typeid")
		private String art_typeid;

		/**
		 * Stays 0 when the key is missing, so an absent count cannot be told apart from a real
		 * zero.
		 */
		@SerializedName("read_cnt")
		private int read_cnt;
		@SerializedName("allow_comment")
		private String allow_comment;
		/**
		 * The JSON key is "source", but the accessors are getArt_source and setArt_source. Only
		 * this annotation and the field decide the mapping, so renaming the accessors does not
		 * change decoding.
		 */
		@SerializedName("source")
		private String source;
		@SerializedName("art_url")
		private String art_url;
		@SerializedName("art_title")
		private String art_title;
		@SerializedName("show_read_or_time")
		private String show_read_or_time;
		@SerializedName("art_timestr")
		private String art_timestr;
		@SerializedName("art_timeago")
		private String art_timeago;

		public String getRead_desc() {
			return read_desc;
		}

		public void setRead_desc(String read_desc) {
			this.read_desc = read_desc;
		}

		public String getRead_bold() {
			return read_bold;
		}

		public void setRead_bold(String read_bold) {
			this.read_bold = read_bold;
		}

		public String getRead_hot() {
			return read_hot;
		}

		public void setRead_hot(String read_hot) {
			this.read_hot = read_hot;
		}

		public String getArt_typename() {
			return art_typename;
		}

		public void setArt_typename(String art_typename) {
			this.art_typename = art_typename;
		}

		/**
		 * Declared here among the methods. Gson matches by key, so this placement has no effect on
		 * decoding.
		 */
		@SerializedName("art_picmode")
		private String art_picmode;

		/**
		 * Null when the key is missing. Otherwise it holds one string per element of the JSON
		 * array, in the same order.
		 */
		@SerializedName("art_pic")
		private List<String> art_pic;

		/**
		 * It has no annotation and is not transient, so Gson still binds it to a "readOver" key
		 * and writes it back out on serialization. It is false on each decoded item unless the
		 * JSON carries that key.
		 */
		private boolean readOver = false;//是否已经读过了判断


		public boolean isReadOver() {
			return readOver;
		}

		public void setReadOver(boolean readOver) {
			this.readOver = readOver;
		}


		public String getArt_picmode() {
			return art_picmode;
		}

		public void setArt_picmode(String art_picmode) {
			this.art_picmode = art_picmode;
		}


		public int getRead_cnt() {
			return read_cnt;
		}

		public void setRead_cnt(int read_cnt) {
			this.read_cnt = read_cnt;
		}

		public String getArt_typeid() {
			return art_typeid;
		}

		public void setArt_typeid(String art_typeid) {
			this.art_typeid = art_typeid;
		}

		public String getArt_id() {
			return art_id;
		}

		public void setArt_id(String art_id) {
			this.art_id = art_id;
		}



		public String getArt_classify() {
			return art_classify;
		}

		public void setArt_classify(String art_classify) {
			this.art_classify = art_classify;
		}


		public String getAllow_comment() {
			return allow_comment;
		}

		public void setAllow_comment(String allow_comment) {
			this.allow_comment = allow_comment;
		}

		public String getArt_url() {
			return art_url;
		}

		public void setArt_url(String art_url) {
			this.art_url = art_url;
		}

		public String getShow_read_or_time() {
			return show_read_or_time;
		}

		public void setShow_read_or_time(String show_read_or_time) {
			this.show_read_or_time = show_read_or_time;
		}

		public String getArt_title() {
			return art_title;
		}

		public void setArt_title(String art_title) {
			this.art_title = art_title;
		}

		public String getArt_timeago() {
			return art_timeago;
		}

		public void setArt_timeago(String art_timeago) {
			this.art_timeago = art_timeago;
		}

		public String getArt_timestr() {
			return art_timestr;
		}

		public void setArt_timestr(String art_timestr) {
			this.art_timestr = art_timestr;
		}


		/**
		 * Returns the stored list, not a copy.
		 */
		public List<String> getArt_pic() {
			return art_pic;
		}

		public void setArt_pic(List<String> art_pic) {
			this.art_pic = art_pic;
		}



		/**
		 * Reads the field mapped from the "source" key.
		 */
		public String getArt_source() {
			return source;
		}

		public void setArt_source(String source) {
			this.source = source;
		}
	}

	/**
	 * One ad slot descriptor, every value held as a string. ad_row and similar position-like
	 * values must be parsed before they can be compared as numbers.
	 */
	public static class ADBean implements Serializable {
		@SerializedName("ad_group")
		private String ad_group;
		@SerializedName("ad_row")
		private String ad_row;
		@SerializedName("sdk_type")
		private String sdk_type;

		@SerializedName("open_type")
		private String open_type;
		@SerializedName("ad_appid")
		private String ad_appid;
		@SerializedName("ad_codeid")
		private String ad_codeid;
		@SerializedName("image_model")
		private String image_model;


		public String getAd_group() {
			return ad_group;
		}

		public void setAd_group(String ad_group) {
			this.ad_group = ad_group;
		}

		public String getAd_row() {
			return ad_row;
		}

		public void setAd_row(String ad_row) {
			this.ad_row = ad_row;
		}

		public String getSdk_type() {
			return sdk_type;
		}

		public void setSdk_type(String sdk_type) {
			this.sdk_type = sdk_type;
		}

		public String getOpen_type() {
			return open_type;
		}

		public void setOpen_type(String open_type) {
			this.open_type = open_type;
		}

		public String getAd_appid() {
			return ad_appid;
		}

		public void setAd_appid(String ad_appid) {
			this.ad_appid = ad_appid;
		}

		public String getAd_codeid() {
			return ad_codeid;
		}

		public void setAd_codeid(String ad_codeid) {
			this.ad_codeid = ad_codeid;
		}

		public String getImage_model() {
			return image_model;
		}

		public void setImage_model(String image_model) {
			this.image_model = image_model;
		}
	}

	/**
	 * One last_req entry of three strings. req_time is kept as text, not converted to a number or
	 * a date.
	 */
	public static class LastReqBean implements Serializable {

		@SerializedName("art_type")
		private String art_type;
		@SerializedName("filter_id")
		private String filter_id;
		@SerializedName("req_time")
		private String req_time;

		public String getArt_type() {
			return art_type;
		}

		public void setArt_type(String art_type) {
			this.art_type = art_type;
		}

		public String getFilter_id() {
			return filter_id;
		}

		public void setFilter_id(String filter_id) {
			this.filter_id = filter_id;
		}

		public String getReq_time() {
			return req_time;
		}

		public void setReq_time(String req_time) {
			this.req_time = req_time;
		}

	}

}
