/*
 * Holds a parsed JSON reply with status strings and a datas object. The datas object carries two
 * text values, each followed by two int positions, plus an opttype string. Gson fills every field
 * through its @SerializedName key, and the accessors only get and set the fields.
 */
package com.galvitro.zxread.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExitDialogResponse implements Serializable {

    /**
     * Status values are Strings, so they are compared as text, and a numeric JSON value is stored
     * in its text form.
     */
    @SerializedName("ret")
    private String ret;
    @SerializedName("err_code")
    private String err_code;
    @SerializedName("return_msg")
    private String return_msg;
    /**
     * Null when the reply omits datas, so callers must check it before reading the nested fields.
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

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * The int fields default to 0 when their keys are absent or null, so a missing pair reads as 0
     * and 0. Nothing here checks them against each other or against the length of done or predict.
     * Code that cuts those strings at these positions must range-check first, or a pair such as 4
     * and 2 would throw StringIndexOutOfBoundsException.
     */
    public static class DatasBean implements Serializable {
        @SerializedName("done")
        private String done;
        @SerializedName("doneNumStIdx")
        private int doneNumStIdx;
        @SerializedName("doneNumEndIdx")
        private int doneNumEndIdx;

        @SerializedName("predict")
        private String predict;
        @SerializedName("predictNumStIdx")
        private int predictNumStIdx;
        @SerializedName("predictNumEndIdx")
        private int predictNumEndIdx;

        /**
         * opttype is raw text with no set of allowed values enforced, and it is null when absent.
         */
        @SerializedName("opttype")
        private String opttype;


        public String getDone() {
            return done;
        }

        public void setDone(String done) {
            this.done = done;
        }

        public int getDoneNumStIdx() {
            return doneNumStIdx;
        }

        public void setDoneNumStIdx(int doneNumStIdx) {
            this.doneNumStIdx = doneNumStIdx;
        }

        public int getDoneNumEndIdx() {
            return doneNumEndIdx;
        }

        public void setDoneNumEndIdx(int doneNumEndIdx) {
            this.doneNumEndIdx = doneNumEndIdx;
        }

        public String getPredict() {
            return predict;
        }

        public void setPredict(String predict) {
            this.predict = predict;
        }

        public int getPredictNumStIdx() {
            return predictNumStIdx;
        }

        public void setPredictNumStIdx(int predictNumStIdx) {
            this.predictNumStIdx = predictNumStIdx;
        }

        public int getPredictNumEndIdx() {
            return predictNumEndIdx;
        }

        public void setPredictNumEndIdx(int predictNumEndIdx) {
            this.predictNumEndIdx = predictNumEndIdx;
        }

        public String getOpttype() {
            return opttype;
        }

        public void setOpttype(String opttype) {
            this.opttype = opttype;
        }
    }
}
