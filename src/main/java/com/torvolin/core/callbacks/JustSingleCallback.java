package com.torvolin.core.callbacks;

/**
 * <p>描述：纯信号的回调接口</p>
 */
public interface JustSingleCallback {
    /**
     * 通用的交互成功回调
     */
    void success();
}
