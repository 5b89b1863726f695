/*
 * Holds one flat JSON record that Gson maps field by field, mixing int and String fields. The
 * getters and setters only read and write the fields, with no validation or derived values. All
 * fields but listtime carry an explicit @SerializedName key. jifeiurl and closeurl are the only
 * fields with a non-default initial value.
 */
package com.galvitro.zxread.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserFuliTaskClickUpResponse implements Serializable {

    /**
     * Int fields default to 0 when their keys are absent or null, so a sent 0 cannot be told apart
     * from a missing value. A JSON value that is not an integer, such as 1.5, makes Gson throw
     * JsonSyntaxException, and then the whole record fails to parse.
     */
    @SerializedName("advurl")
    private String advurl;
    @SerializedName("billingtype")
    private int billingtype;
    @SerializedName("cashnum")
    private int cashnum;
    @SerializedName("clearcookie")
    private int clearcookie;
    @SerializedName("conditioncode")
    private String conditioncode;
    /**
     * Stored as a 32-bit int, so the largest value it can hold is 2147483647. A larger number in
     * the reply fails parsing with JsonSyntaxException rather than wrapping around.
     */
    @SerializedName("createtime")
    private int createtime;
    @SerializedName("exporttype")
    private int exporttype;
    @SerializedName("exporturl")
    private String exporturl;
    @SerializedName("interceptdomain")
    private String interceptdomain;
    @SerializedName("intercepttip")
    private String intercepttip;
    /**
     * iptasknum, limitnum, successnum and tasktotal are independent ints. No relation among them
     * is enforced here, so successnum can exceed tasktotal without any error.
     */
    @SerializedName("iptasknum")
    private int iptasknum;
    @SerializedName("limitnum")
    private int limitnum;
    @SerializedName("listtype")
    private String listtype;
    @SerializedName("name")
    private String name;
    @SerializedName("noarea")
    private String noarea;
    @SerializedName("pid")
    private int pid;
    @SerializedName("replaceua")
    private int replaceua;
    @SerializedName("reward")
    private int reward;
    @SerializedName("rewardtype")
    private int rewardtype;
    /**
     * Accepts any int unchanged, negative values included, because this class applies no range
     * check.
     */
    @SerializedName("showpercent")
    private int showpercent;
    @SerializedName("sortno")
    private int sortno;
    @SerializedName("status")
    private int status;
    @SerializedName("successnum")
    private int successnum;
    @SerializedName("taskdesc")
    private String taskdesc;
    @SerializedName("tasktotal")
    private int tasktotal;
    @SerializedName("tasktype")
    private int tasktype;
    @SerializedName("tipmsg1")
    private String tipmsg1;
    @SerializedName("tipmsg2")
    private String tipmsg2;
    @SerializedName("uavalue")
    private String uavalue;
    /**
     * waittimemax and waittimemin are separate ints with no check that min does not exceed max.
     * Code that relies on their order, for example min 3 and max 5, must itself handle a reply
     * where they come reversed or are both absent and read 0 and 0.
     */
    @SerializedName("waittimemax")
    private int waittimemax;
    @SerializedName("waittimemin")
    private int waittimemin;
    /**
     * jifeiurl and closeurl start as empty strings, so an absent key gives an empty string instead
     * of null. An explicit JSON null still overwrites them with null, because Gson sets null on
     * object fields.
     */
    @SerializedName("jifeiurl")
    private String jifeiurl = "";
    @SerializedName("closeurl")
    private String closeurl = "";

    private String listtime;


    /**
     * Defaults to 0 when absent, which reads the same as a sent 0.
     */
    @SerializedName("turnindex")
    private int turnindex;


    public String getAdvurl() {
        return advurl;
    }

    public void setAdvurl(String advurl) {
        this.advurl = advurl;
    }

    public int getBillingtype() {
        return billingtype;
    }

    public void setBillingtype(int billingtype) {
        this.billingtype = billingtype;
    }

    public int getCashnum() {
        return cashnum;
    }

    public void setCashnum(int cashnum) {
        this.cashnum = cashnum;
    }

    public int getClearcookie() {
        return clearcookie;
    }

    public void setClearcookie(int clearcookie) {
        this.clearcookie = clearcookie;
    }

    public String getConditioncode() {
        return conditioncode;
    }

    public void setConditioncode(String conditioncode) {
        this.conditioncode = conditioncode;
    }

    public int getCreatetime() {
        return createtime;
    }

    public void setCreatetime(int createtime) {
        this.createtime = createtime;
    }

    public int getExporttype() {
        return exporttype;
    }

    public void setExporttype(int exporttype) {
        this.exporttype = exporttype;
    }

    public String getExporturl() {
        return exporturl;
    }

    public void setExporturl(String exporturl) {
        this.exporturl = exporturl;
    }

    public String getInterceptdomain() {
        return interceptdomain;
    }

    public void setInterceptdomain(String interceptdomain) {
        this.interceptdomain = interceptdomain;
    }

    public String getIntercepttip() {
        return intercepttip;
    }

    public void setIntercepttip(String intercepttip) {
        this.intercepttip = intercepttip;
    }

    public int getIptasknum() {
        return iptasknum;
    }

    public void setIptasknum(int iptasknum) {
        this.iptasknum = iptasknum;
    }

    public int getLimitnum() {
        return limitnum;
    }

    public void setLimitnum(int limitnum) {
        this.limitnum = limitnum;
    }

    public String getListtype() {
        return listtype;
    }

    public void setListtype(String listtype) {
        this.listtype = listtype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNoarea() {
        return noarea;
    }

    public void setNoarea(String noarea) {
        this.noarea = noarea;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getReplaceua() {
        return replaceua;
    }

    public void setReplaceua(int replaceua) {
        this.replaceua = replaceua;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getRewardtype() {
        return rewardtype;
    }

    public void setRewardtype(int rewardtype) {
        this.rewardtype = rewardtype;
    }

    public int getShowpercent() {
        return showpercent;
    }

    public void setShowpercent(int showpercent) {
        this.showpercent = showpercent;
    }

    public int getSortno() {
        return sortno;
    }

    public void setSortno(int sortno) {
        this.sortno = sortno;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSuccessnum() {
        return successnum;
    }

    public void setSuccessnum(int successnum) {
        this.successnum = successnum;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public int getTasktotal() {
        return tasktotal;
    }

    public void setTasktotal(int tasktotal) {
        this.tasktotal = tasktotal;
    }

    public int getTasktype() {
        return tasktype;
    }

    public void setTasktype(int tasktype) {
        this.tasktype = tasktype;
    }

    public String getTipmsg1() {
        return tipmsg1;
    }

    public void setTipmsg1(String tipmsg1) {
        this.tipmsg1 = tipmsg1;
    }

    public String getTipmsg2() {
        return tipmsg2;
    }

    public void setTipmsg2(String tipmsg2) {
        this.tipmsg2 = tipmsg2;
    }

    public String getUavalue() {
        return uavalue;
    }

    public void setUavalue(String uavalue) {
        this.uavalue = uavalue;
    }

    public int getWaittimemax() {
        return waittimemax;
    }

    public void setWaittimemax(int waittimemax) {
        this.waittimemax = waittimemax;
    }

    public int getWaittimemin() {
        return waittimemin;
    }

    public void setWaittimemin(int waittimemin) {
        this.waittimemin = waittimemin;
    }

    public String getJifeiurl() {
        return jifeiurl;
    }

    public void setJifeiurl(String jifeiurl) {
        this.jifeiurl = jifeiurl;
    }

    /**
     * Can return null despite the initializer if the reply sent an explicit null for closeurl.
     */
    public String getCloseurl() {
        return closeurl;
    }

    public void setCloseurl(String closeurl) {
        this.closeurl = closeurl;
    }

    /**
     * Returns null when the reply had no key matching this field.
     */
    public String getListtime() {
        return listtime;
    }

    public void setListtime(String listtime) {
        this.listtime = listtime;
    }

    public int getTurnindex() {
        return turnindex;
    }

    public void setTurnindex(int turnindex) {
        this.turnindex = turnindex;
    }
}
