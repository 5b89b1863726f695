package com.galvitro.zxread.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserFuliTaskListResponse implements Serializable {
    @SerializedName("top")
    private TopBean top;
    @SerializedName("taskList")
    private List<TaskListBean> taskList;

    public TopBean getTop() {
        return top;
    }

    public void setTop(TopBean top) {
        this.top = top;
    }

    public List<TaskListBean> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<TaskListBean> taskList) {
        this.taskList = taskList;
    }

    public static class TopBean implements Serializable {
        @SerializedName("todayAcount")
        private String todayAcount;
        @SerializedName("topDesc")
        private String topDesc;
        @SerializedName("listtime")
        private String listtime;

        public String getTodayAcount() {
            return todayAcount;
        }

        public void setTodayAcount(String todayAcount) {
            this.todayAcount = todayAcount;
        }

        public String getTopDesc() {
            return topDesc;
        }

        public void setTopDesc(String topDesc) {
            this.topDesc = topDesc;
        }

        public String getListtime() {
            return listtime;
        }

        public void setListtime(String listtime) {
            this.listtime = listtime;
        }
    }

    public static class TaskListBean implements Serializable {
        @SerializedName("pid")
        private int pid;
        @SerializedName("taskurl")
        private String taskurl;
        @SerializedName("name")
        private String name;
        @SerializedName("reward")
        private int reward;
        @SerializedName("rewardtype")
        private int rewardtype;
        @SerializedName("successnum")
        private int successnum;
        @SerializedName("turnindex")
        private int turnindex;

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getTaskurl() {
            return taskurl;
        }

        public void setTaskurl(String taskurl) {
            this.taskurl = taskurl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public int getSuccessnum() {
            return successnum;
        }

        public void setSuccessnum(int successnum) {
            this.successnum = successnum;
        }

        public int getTurnindex() {
            return turnindex;
        }

        public void setTurnindex(int turnindex) {
            this.turnindex = turnindex;
        }
    }
}
