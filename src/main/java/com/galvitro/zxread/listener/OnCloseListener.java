/*
 * Callback with no arguments, invoked when a dialog closes.
 */
package com.galvitro.zxread.listener;

/**
 * 关闭Dialog的回调
 */
public interface OnCloseListener {
    void onClose();
}
