/*
 * Loads every preset run mode and every bundled Lottie animation and fails on the first one that
 * is missing or malformed. For modes 17 to 26 it checks that the duration fits one byte in
 * 5-minute units. It also checks that there are four device entries in type order 1 to 4, each
 * ending within the mode, and that the first entry has a non-zero duration. It then parses each
 * animation's main.json from the assets and requires a positive duration.
 */
package com.torvolin.f4u.device.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.airbnb.lottie.LottieCompositionFactory;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PresetModeAssetsTest {

    @Test
    public void everyPresetModeAndAnimationLoads() {
        // ResourceUtils reads assets through Utils' application, so it is initialised first.
        Utils.init(RuntimeEnvironment.getApplication());
        // ModeActivity's cards post modes 17..26; startRun packs each time in 5-minute units into one byte
        for (int mode = 17; mode <= 26; mode++) {
            RunModeBean bean = RunModeBean.getRunModeBean((byte) mode);
            assertNotNull("mode " + mode, bean);
            assertEquals(mode, bean.getModeType());
            // In 5-minute units a 60-minute mode packs to 12, and the longest that fits a byte is
            // 1275 minutes (255 units).
            assertTrue(bean.getDuration() > 0 && bean.getDuration() / 5 <= 255);
            for (int i = 0; i < 4; i++) {
                ModeDevBean dev = bean.getModeDevBeans().get(i);
                // order ziwai, chouyang, fengshan, gaowen
                assertEquals(i + 1, dev.getType());
                assertTrue(dev.getEndTime() <= bean.getDuration() && dev.getDuration() >= 0);
            }
            // the ziwai duration divides MainActivity's progress
            assertTrue(bean.getModeDevBeans().get(0).getDuration() > 0);
        }
        for (String dir : new String[]{"lottie_stanby", "lottie_xiaodu", "lottie_honggan"}) {
            String json = ResourceUtils.readAssets2String(dir + "/main.json");
            // Parsed synchronously, with the directory name as the cache key; a composition
            // without frames fails the duration check.
            assertTrue(LottieCompositionFactory.fromJsonStringSync(json, dir).getValue().getDuration() > 0);
        }
    }
}
