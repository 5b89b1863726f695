package com.galvitro.zxread.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.galvitro.zxread.base.BaseRequest
import com.galvitro.zxread.base.MyApplication
import com.galvitro.zxread.bean.LoginDataHolder
import com.galvitro.zxread.net.client.ApiHttpClient
import com.galvitro.zxread.net.client.ApiResponse
import com.galvitro.zxread.net.client.NetworkScheduler
import com.galvitro.zxread.net.request.LoginWXRequest
import com.galvitro.zxread.net.response.LoginMBResponse
import com.galvitro.zxread.utils.AppConfig
import com.galvitro.zxread.utils.DeviceUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * 微信回调: 授权登录的code交给服务器, 登录结果发给登录页
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * WeChat SDK callback screen. It has no layout and finishes on every path.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.mWXApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent first, so later getIntent calls see the new callback instead of the first one.
        setIntent(intent)
        MyApplication.mWXApi.handleIntent(intent, this)
    }

    /**
     * Requests from WeChat are not handled; the screen just closes.
     */
    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // Only a successful auth response logs in. Share results, cancels and denials all get the
        // auth failure toast.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            loginByWX(resp.code)
        } else {
            DeviceUtils.showToast("微信授权失败")
            finish()
        }
    }

    private fun loginByWX(code: String) {
        val json = Gson().toJson(BaseRequest(LoginWXRequest(code, "")))
        ApiHttpClient.getInstance().apiService.loginByWX(AppConfig.instance.getLoginWxPath(), json)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<LoginMBResponse>() {
                override fun onReqSuccess(result: LoginMBResponse) {
                    // Both ret "ok" and non-null datas are needed. The login data reaches the
                    // login page only through LoginDataHolder.
                    if ("ok" == result.ret && result.datas != null) {
                        EventBus.getDefault().post(LoginDataHolder(result.datas))
                    } else {
                        DeviceUtils.showToast("微信登录失败:" + result.return_msg)
                    }
                }

                override fun onReqFailed(errMsg: String?) {
                    DeviceUtils.showToast("微信登录失败:$errMsg")
                }

                // The screen closes here, not in the success or failure handlers.
                override fun onReqComplete() {
                    finish()
                }
            })
    }
}
