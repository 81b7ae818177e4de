/*
 * Checks DeviceSysInfoBean.parse on one full 10-byte frame and on frames it must reject. The full
 * frame fixes the field layout the parser expects. The three rejects show that a short, an empty
 * and a null frame each give null rather than an exception.
 */
package com.torvolin.f4u.device.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceSysInfoBeanTest {

    @Test
    public void parsesGoodShortAndEmptyFrames() {
        // status 1, mode 3, total 0xFFFF, run 120, switches 0b1010, skipped, 45 degrees, pre-mode 2
        byte[] frame = {1, 3, (byte) 0xFF, (byte) 0xFF, 0x78, 0x00, 0x0A, 0x7F, 45, 2};
        // Two-byte fields are read low byte first: 0x78, 0x00 gives 120, while 0xFF, 0xFF gives
        // 65535 in either byte order.
        DeviceSysInfoBean bean = DeviceSysInfoBean.parse(frame);
        assertEquals(1, bean.getStatus());
        assertEquals(3, bean.getCurrentMode());
        assertEquals(65535, bean.getTotalTime());
        assertEquals(120, bean.getRunedTime());
        // The alternating switch bits 1010 give each flag the opposite expected value from its
        // neighbour, so reading an adjacent bit by mistake fails.
        assertFalse(bean.isJiarebangEnable());
        assertTrue(bean.isZiwaiEnable());
        assertFalse(bean.isChouyangEnable());
        assertTrue(bean.isFengshanEnable());
        assertEquals(45, bean.getTemperature());
        assertEquals(2, bean.getPreMode());

        assertNull(DeviceSysInfoBean.parse(new byte[]{1, 3, 0, 0, 0}));
        assertNull(DeviceSysInfoBean.parse(new byte[0]));
        assertNull(DeviceSysInfoBean.parse(null));
    }
}
