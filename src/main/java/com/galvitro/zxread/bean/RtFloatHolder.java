/*
 * Serializable holder for one BottomMenuDataResponse.DatasBean.RtFloatBean that keeps whatever
 * reference it is given. Serializing the holder also serializes that bean, so the bean must be
 * Serializable too.
 */
package com.galvitro.zxread.bean;

import com.galvitro.zxread.net.response.BottomMenuDataResponse;

import java.io.Serializable;

public class RtFloatHolder implements Serializable {
    private BottomMenuDataResponse.DatasBean.RtFloatBean mBean;

    public RtFloatHolder(BottomMenuDataResponse.DatasBean.RtFloatBean rtFloatBean) {
        mBean = rtFloatBean;
    }

    public BottomMenuDataResponse.DatasBean.RtFloatBean getmBean() {
        return mBean;
    }

    public void setmBean(BottomMenuDataResponse.DatasBean.RtFloatBean mBean) {
        this.mBean = mBean;
    }
}
