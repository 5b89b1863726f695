/*
 * Holds one decoded page of reply comments, built like the first comment response: status strings,
 * a paging cursor and a list of entries, all Serializable and bound by @SerializedName. Its
 * entries carry topId instead of commentCount, which links each reply to the id of a top-level
 * comment. Missing keys leave null for objects and 0 for ints.
 */
package com.galvitro.zxread.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArticalCommentTwoResponse implements Serializable {

	/**
	 * The status fields stay raw strings and are not checked here.
	 */
	@SerializedName("ret")
	private String ret;
	@SerializedName("err_code")
	private String err_code;
	@SerializedName("return_msg")
	private String return_msg;
	@SerializedName("next")
	private NextBean next;
	/**
	 * Null, not empty, when "datas" is missing.
	 */
	@SerializedName("datas")
	private List<DatasBean> datas;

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

	public List<DatasBean> getDatas() {
		return datas;
	}

	public void setDatas(List<DatasBean> datas) {
		this.datas = datas;
	}

	/**
	 * start_id is an Object whose runtime type comes from the JSON value: String for text, Double
	 * for a number, null for null. last_time and page stay 0 when missing, and non-numeric text in
	 * either makes the decode fail.
	 */
	public static class NextBean implements Serializable{

		@SerializedName("start_id")
		private Object start_id;
		@SerializedName("last_time")
		private int last_time;
		@SerializedName("page")
		private int page;

		public Object getStart_id() {
			return start_id;
		}

		public void setStart_id(Object start_id) {
			this.start_id = start_id;
		}

		public int getLast_time() {
			return last_time;
		}

		public void setLast_time(int last_time) {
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
	 * One reply. upCount, pid and topId are ints that default to 0, while artId and artTypId stay
	 * strings.
	 */
	public static class DatasBean implements Serializable{

		@SerializedName("artId")
		private String artId;
		@SerializedName("upCount")
		private int upCount;
		@SerializedName("artTypId")
		private String artTypId;
		@SerializedName("pid")
		private int pid;
		@SerializedName("content")
		private String content;
		/**
		 * A 0 here also results from a missing key, so 0 does not prove the reply has no parent.
		 */
		@SerializedName("topId")
		private int topId;//一级评论id
		@SerializedName("userName")
		private String userName;
		@SerializedName("time")
		private String time;

		@SerializedName("headImg")
		private String headImg;
		/**
		 * It has no annotation, so Gson binds it under the key "isZan". It starts at 0 unless the
		 * JSON sets it, and its setter accepts any int.
		 */
		private int isZan = 0;//0为未点赞，1为已点赞

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getTopId() {
			return topId;
		}

		public void setTopId(int topId) {
			this.topId = topId;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public int getUpCount() {
			return upCount;
		}

		/**
		 * Changing upCount does not touch isZan, and the reverse is also true, so the two must be
		 * updated together when a like changes.
		 */
		public void setUpCount(int upCount) {
			this.upCount = upCount;
		}

		public String getArtTypId() {
			return artTypId;
		}

		public void setArtTypId(String artTypId) {
			this.artTypId = artTypId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getArtId() {
			return artId;
		}

		public void setArtId(String artId) {
			this.artId = artId;
		}

		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		public String getHeadImg() {
			return headImg;
		}

		public void setHeadImg(String headImg) {
			this.headImg = headImg;
		}

		public int getIsZan() {
			return isZan;
		}

		public void setIsZan(int isZan) {
			this.isZan = isZan;
		}
	}
}
