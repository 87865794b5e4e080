/*
 * Bmob row for one reminder memo: a numeric memo id, title, reminder date and time as separate
 * strings, content, a sound path, a status and a creation timestamp. These are plain fields with
 * getters and setters; nothing ties the date to the time or limits the status.
 */
package com.symevik.ninerecord.bean;

import cn.bmob.v3.BmobObject;

/**
 * 备忘功能
 */
public class KMemo extends BmobObject {

    /**
     * memoID is an int field apart from the inherited objectId; nothing in this class keeps the
     * two in step.
     */
    public int memoID;//备忘录ID
    public String memoTitle;//备忘抬头/名称
    public String date;//提醒日期
    public String time;//提醒时间
    public String cont;//提醒内容
    public String tipMusicPath;//提醒音乐地址
    /**
     * Status is a bare int whose done and pending values are not defined in this class.
     */
    public int status;//已完成 未完成
    public long createTime;//创建时间

    public String getCont() {
        return cont;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDate() {
        return date;
    }

    public int getMemoID() {
        return memoID;
    }

    public String getMemoTitle() {
        return memoTitle;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getTipMusicPath() {
        return tipMusicPath;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMemoID(int memoID) {
        this.memoID = memoID;
    }

    public void setMemoTitle(String memoTitle) {
        this.memoTitle = memoTitle;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTipMusicPath(String tipMusicPath) {
        this.tipMusicPath = tipMusicPath;
    }
}
