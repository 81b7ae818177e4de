/*
 * Event classes that each carry one public payload field. F4UDeviceController posts
 * EventReadSystemInfo to the default EventBus, and subscribers read the field directly.
 */
package com.torvolin.f4u.device;

import com.torvolin.core.Event;
import com.torvolin.f4u.device.bean.DeviceSysInfoBean;

public class Events {

    /** 开始运行事件 */
    public static class EventStartRun extends Event {
        public byte mode;
        public EventStartRun(byte mode) {
            super();
            this.mode = mode;
        }
    }

    /** 选择模式事件 */
    public static class EventChooseMode extends Event {
        public byte mode;
        public EventChooseMode(byte mode) {
            super();
            this.mode = mode;
        }
    }

    /** 读取系统信息事件 */
    public static class EventReadSystemInfo extends Event {
        /**
         * Never empty when posted by readSystemInfo, which counts an empty parse as a failed read
         * instead of posting.
         */
        public DeviceSysInfoBean bean;
        public EventReadSystemInfo(DeviceSysInfoBean bean) {
            super();
            this.bean = bean;
        }
    }

}
