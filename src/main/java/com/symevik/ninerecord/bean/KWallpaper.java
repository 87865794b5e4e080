/*
 * Bmob row for one wallpaper image: its address and a tag string, where the field comment lists
 * cover, sideslip and calendar as the values.
 */
package com.symevik.ninerecord.bean;

import cn.bmob.v3.BmobObject;

/**
 * 壁纸
 */
public class KWallpaper extends BmobObject {
    public String contUrl;//图片地址
    public String contTag;//图片类型 'cover/网络封面壁纸  sideslip/侧滑栏壁纸  calendar/日历欣赏 '

    public String getContTag() {
        return contTag;
    }

    public String getContUrl() {
        return contUrl;
    }

    public void setContTag(String contTag) {
        this.contTag = contTag;
    }

    public void setContUrl(String contUrl) {
        this.contUrl = contUrl;
    }
}
