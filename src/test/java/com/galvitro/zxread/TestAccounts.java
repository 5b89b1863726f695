package com.galvitro.zxread;

import com.galvitro.zxread.base.BaseRequest;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.net.client.ApiHttpClient;
import com.galvitro.zxread.net.request.LoginMBRequest;
import com.galvitro.zxread.net.response.LoginMBResponse;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.CipherUtils;
import com.galvitro.zxread.utils.SharedPrefsUtil;
import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicLong;

/** Accounts for the app's tests: the state a phone login leaves, without going through the login screens. */
public final class TestAccounts {
    public static final String SEED_OPENID = "zx0000000000000000000000000000seed";
    /**
     * Each call takes the next number, so one run never reuses a mobile. The offset from nanoTime
     * (smaller than 10,000,000 in size) varies the start between runs.
     */
    private static final AtomicLong NEXT_MOBILE = new AtomicLong(13900000000L + System.nanoTime() % 10000000L);

    /** The server's seeded user (13800000000), signed in. */
    public static String signInSeedUser() {
        // Nothing is sent to the server. This only writes the seeded user's openid and usercode
        // "100001".
        store(SEED_OPENID, "100001");
        return SEED_OPENID;
    }

    /** A new server user, made by a phone login through the app's network layer, signed in. */
    public static String signInNewUser() {
        // The password is encoded with CipherUtils' password key before it is sent.
        String pwd = CipherUtils.getEncoder(CipherUtils.PASSWORD_KEY).encode("123456");
        String json = new Gson().toJson(new BaseRequest<>(new LoginMBRequest(String.valueOf(NEXT_MOBILE.incrementAndGet()), pwd)));
        // blockingFirst waits for the login reply on the test thread.
        LoginMBResponse reply = ApiHttpClient.getInstance().getApiService().loginByMB(AppConfig.keys.getLoginMbPath(), json).blockingFirst();
        store(reply.getDatas().getOpenid(), reply.getDatas().getUsercode());
        return reply.getDatas().getOpenid();
    }

    /**
     * All three keys are written for every account, so no value from a previous account remains.
     */
    private static void store(String openId, String userCode) {
        SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.keys.getOpenIdKey(), openId);
        SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.keys.getUserCodeKey(), userCode);
        SharedPrefsUtil.putInt(MyApplication.mappContext, AppConfig.keys.getGotoBindMobileKey(), 0);
    }
}
