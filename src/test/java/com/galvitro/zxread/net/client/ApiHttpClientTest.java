package com.galvitro.zxread.net.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvitro.zxread.TestAccounts;
import com.galvitro.zxread.base.BaseRequest;
import com.galvitro.zxread.net.request.MineInfoRequest;
import com.galvitro.zxread.net.request.ShareInfoRequest;
import com.galvitro.zxread.net.response.MineInfoResponse;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.CipherUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import zxread.device.Device;

@RunWith(Device.Phone.class)
public class ApiHttpClientTest {

    @Test
    public void formCallCarriesTheEnvelopeThatTheServerReads() {
        TestAccounts.signInSeedUser();
        // The form call wraps the request in BaseRequest and passes the operation type apart; the
        // raw call below sends the bare request JSON.
        String json = new Gson().toJson(new BaseRequest<>(new MineInfoRequest(TestAccounts.SEED_OPENID, "android")));
        MineInfoResponse reply = ApiHttpClient.getInstance().getApiService()
                .getMineInfoData(AppConfig.mineInfoOptType, json).blockingFirst();

        assertEquals("ok", reply.getRet());
        assertEquals("阅读达人", reply.getDatas().getUserInfo().getInfo().getUsername());
    }

    @Test
    public void rawJsonCallIsReadByItsCode() {
        String json = new Gson().toJson(new ShareInfoRequest(TestAccounts.SEED_OPENID, "Google,Pixel"));
        String ids = ApiHttpClient.getInstance().getApiService().getShareInfoData(json).blockingFirst().getUmengShareId();

        // Share ids come as a comma-separated list. Only the first is checked, and it must decode
        // through CipherUtils to one of these package names.
        String first = ids.split(",")[0];
        assertTrue(Arrays.asList("com.example.readhost", "com.galvitro.zxread").contains(CipherUtils.getDecoder("").decode(first)));
    }
}
