/*
 * Loads a parsed all-data response into the UserAllData singleton, then checks device lookup by
 * type and by MAC, and the current member id.
 */
package com.torvolin.custom_common.usermanage.data;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.torvolin.custom_common.usermanage.response.UserAllDataResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserAllDataTest {
    @Test
    public void devicesFoundByTypeAndMac() {
        // The sn values are MAC bytes read back to front in lowercase hex: AB:89:67:45:23:01
        // reversed is 01 23 45 67 89 ab, which matches d1's sn.
        String json = "{\"code\":0,\"data\":{\"members\":[{\"id\":\"m1\"}],\"devs\":["
                + "{\"id\":\"d1\",\"sn\":\"0123456789ab\",\"type\":\"f4u\"},{\"id\":\"d2\",\"sn\":\"aabbccddeeff\",\"type\":\"p38\"}]}}";
        UserAllData data = UserAllData.instance;
        data.setAllData(new Gson().fromJson(json, UserAllDataResponse.class).data);
        // A null type returns every device, here both d1 and d2.
        assertEquals(2, data.getAllDevices(null).size());
        assertEquals("d2", data.getAllDevices("p38").get(0).getId());
        assertEquals("d1", data.getDeviceByMac("AB:89:67:45:23:01").getId());
        // An address whose bytes match no sn gives null from getDeviceByMac and false from
        // hasThisDevice.
        assertNull(data.getDeviceByMac("11:22:33:44:55:66"));
        assertTrue(data.hasThisDevice("AB:89:67:45:23:01"));
        assertFalse(data.hasThisDevice("11:22:33:44:55:66"));
        // m1 is the only member in the data.
        assertEquals("m1", data.getCurMemberId());
    }
}
