package com.galvitro.zxread.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvitro.zxread.activity.login.LoginActivity;
import com.galvitro.zxread.activity.main.MainActivity;
import com.galvitro.zxread.utils.AccountPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;

import zxread.device.Device;

@RunWith(Device.Phone.class)
public class AppStartTest {

    @Test
    public void freshStartGoesToLoginAndAfterAPhoneLoginTheNextStartGoesToMain() throws Exception {
        Device phone = new Device();
        assertTrue(phone.step("launch") instanceof LoginActivity);
        assertTrue(phone.events().contains("allows WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_PHONE_STATE, ACCESS_WIFI_STATE, ACCESS_FINE_LOCATION"));

        phone.step("launch");
        phone.step("tap:login_check_user_agreement");
        phone.step("tap:login_sj_btn");
        phone.step("type:mb_login_input_uname=13800000000");
        phone.step("type:mb_login_input_pwd=123456");
        phone.step("tap:mb_login_btn");
        assertEquals("zx0000000000000000000000000000seed", AccountPrefs.instance.getOpenId());

        phone.events().clear();
        phone.step("launch");
        assertTrue(phone.events().contains("opens MainActivity"));
        assertFalse(phone.events().contains("opens LoginActivity"));
    }
}
