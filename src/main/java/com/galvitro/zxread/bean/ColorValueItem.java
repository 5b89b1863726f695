/*
 * Serializable bean that Gson fills from JSON. It holds five string fields (outvalue, color,
 * value, value_pre, value_next), each with a plain getter and setter and no checks or conversion.
 */
package com.galvitro.zxread.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ColorValueItem implements Serializable {
    /**
     * Gson reads and writes the annotated key, so renaming the Java field does not change the JSON
     * key it maps to.
     */
    @SerializedName("outvalue")
    private String outvalue;

    public String getOutvalue() {
        return outvalue;
    }

    public void setOutvalue(String outvalue) {
        this.outvalue = outvalue;
    }

    @SerializedName("color")
    private String color;

    @SerializedName("value")
    private String value;

    @SerializedName("value_pre")
    private String value_pre;

    @SerializedName("value_next")
    private String value_next;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue_pre() {
        return value_pre;
    }

    public void setValue_pre(String value_pre) {
        this.value_pre = value_pre;
    }

    public String getValue_next() {
        return value_next;
    }

    public void setValue_next(String value_next) {
        this.value_next = value_next;
    }
}
