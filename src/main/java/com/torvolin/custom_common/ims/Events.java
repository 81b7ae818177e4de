/*
 * EventBus event types for image picking: one carries the chosen file's path, the other only
 * signals that a crop has finished.
 */
package com.torvolin.custom_common.ims;

import com.torvolin.core.Event;

/**
 * 图片选择与裁剪结果
 */
public class Events {
    /** 选中一张图片，path 为本地文件路径 */
    public static class EventSinglePictureChoosed extends Event {
        public String path;

        public EventSinglePictureChoosed(String path) {
            this.path = path;
        }
    }

    /** 裁剪完成，结果在 CacheFileUtils.getPortraitCropPath() */
    public static class EventCropPictureSuccess extends Event {
    }
}
