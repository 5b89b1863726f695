/*
 * Wraps one BottomMenuDataResponse.DatasBean.RbFloatBean in a Serializable holder with a
 * constructor, a getter and a setter. Java serialization of the holder needs the wrapped bean to
 * be Serializable as well.
 */
package com.galvitro.zxread.bean;

import com.galvitro.zxread.net.response.BottomMenuDataResponse;

import java.io.Serializable;

public class RbFloatHolder implements Serializable {
    private BottomMenuDataResponse.DatasBean.RbFloatBean mBean;

    public RbFloatHolder(BottomMenuDataResponse.DatasBean.RbFloatBean rbFloatBean) {
        mBean = rbFloatBean;
    }

    public BottomMenuDataResponse.DatasBean.RbFloatBean getmBean() {
        return mBean;
    }

    public void setmBean(BottomMenuDataResponse.DatasBean.RbFloatBean mBean) {
        this.mBean = mBean;
    }
}
