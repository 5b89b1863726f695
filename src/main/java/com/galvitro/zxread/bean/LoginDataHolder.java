/*
 * Serializable holder for one LoginMBResponse.DatasBean, set by the constructor and replaceable
 * later through the setter. Java serialization of the holder succeeds only if that bean is
 * Serializable too.
 */
package com.galvitro.zxread.bean;

import com.galvitro.zxread.net.response.LoginMBResponse;

import java.io.Serializable;

public class LoginDataHolder implements Serializable {
    private LoginMBResponse.DatasBean mDatas = null;

    public LoginDataHolder(LoginMBResponse.DatasBean datas) {
        mDatas = datas;
    }

    public LoginMBResponse.DatasBean getmDatas() {
        return mDatas;
    }

    public void setmDatas(LoginMBResponse.DatasBean mDatas) {
        this.mDatas = mDatas;
    }
}
