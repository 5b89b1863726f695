/*
 * Serializable holder for one BottomMenuDataResponse.DatasBean.LtFloatBean, set in the constructor
 * and replaceable through the setter. Serializing it works only if the wrapped bean is
 * Serializable too.
 */
package com.galvitro.zxread.bean;

import com.galvitro.zxread.net.response.BottomMenuDataResponse;

import java.io.Serializable;

public class LtFloatHolder implements Serializable {
    private BottomMenuDataResponse.DatasBean.LtFloatBean mBean;

    public LtFloatHolder(BottomMenuDataResponse.DatasBean.LtFloatBean bean) {
        mBean = bean;
    }

    public BottomMenuDataResponse.DatasBean.LtFloatBean getmBean() {
        return mBean;
    }

    public void setmBean(BottomMenuDataResponse.DatasBean.LtFloatBean mBean) {
        this.mBean = mBean;
    }
}
