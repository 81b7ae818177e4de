/*
 * Event subclasses that carry either nothing or one payload, a scroll tag or a member bean, for
 * posting through the Event type's channel.
 */
package com.torvolin.custom_common.common;

import com.torvolin.core.Event;
import com.torvolin.custom_common.usermanage.bean.MembersBean;

public class Events {
    public static class EventRefreshAllData extends Event {
    }

    public static class EventRefreshAllDataAppDead extends Event {
    }

    public static class EventScrollToTopEvent extends Event {
        /**
         * Starts at 0, but the only constructor always overwrites it with the caller's tag.
         */
        public int tag = 0;

        public EventScrollToTopEvent(int tag) {
            this.tag = tag;
        }
    }

    public static class EventUpdateMember extends Event {
        public MembersBean membersBean;

        public EventUpdateMember(MembersBean membersBean) {
            this.membersBean = membersBean;
        }
    }

    public static class EventFinishAddDevice extends Event {
    }

}
