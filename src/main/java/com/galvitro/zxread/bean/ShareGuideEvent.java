package com.galvitro.zxread.bean;

/**
 * 新手分享引导
 */
public class ShareGuideEvent {
    private final String type;

    public ShareGuideEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
