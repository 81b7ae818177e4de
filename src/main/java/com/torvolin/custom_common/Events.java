/*
 * Holds EventBus event types; EventAppBackFrontSwitch carries an isFront flag for a
 * background/foreground switch.
 */
package com.torvolin.custom_common;

import com.torvolin.core.Event;

public class Events {


    /*
    *
    * *_*_*_*_*_*_*_*_*_* EventBus *_*_*_*_*_*_*_*_*_*_*_*
    */

    public static class EventAppBackFrontSwitch extends Event{
        public boolean isFront;
        public EventAppBackFrontSwitch(boolean isFront) {
            this.isFront = isFront;
        }
    }



}
