/*
 * Holds one string read by Gson from the JSON key umengShareId, with a plain getter and setter and
 * no checks.
 */
package com.galvitro.zxread.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareInfoResponse implements Serializable {

    @SerializedName("umengShareId")
    private String umengShareId;

    public String getUmengShareId() {
        return umengShareId;
    }

    public void setUmengShareId(String umengShareId) {
        this.umengShareId = umengShareId;
    }
}
