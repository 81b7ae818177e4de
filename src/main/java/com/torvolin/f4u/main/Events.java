/*
 * Groups event classes; WorkingServiceDestoried is a field-less marker event for the working
 * process shutting down.
 */
package com.torvolin.f4u.main;

import com.torvolin.core.Event;

public class Events {

    /**
     * 工作进程关闭事件
     */
    public static class WorkingServiceDestoried extends Event {
    }
}
