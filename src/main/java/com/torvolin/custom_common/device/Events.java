/*
 * Event posted on the bus after a device is deleted, carrying that device's bean.
 */
package com.torvolin.custom_common.device;

import com.torvolin.core.Event;
import com.torvolin.custom_common.common.bean.DevsBean;

/**
 * 关于设备相关的EventBus
 */

public class Events {
    public static class EventDeleteDevice extends Event {
        public DevsBean device;

        public EventDeleteDevice(DevsBean device) {
            this.device = device;
        }
    }
}
