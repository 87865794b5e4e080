/*
 * Bmob row of per-user share and ad-view counters: a lifetime total and a daily count for each,
 * plus creation and update timestamps. The class only holds values; no daily reset and no limit
 * check happens here.
 */
package com.symevik.ninerecord.bean;

import cn.bmob.v3.BmobObject;

public class MineSign extends BmobObject {
    public int totalShareTimes; //总邀请次数 不会重置 设置大门槛
    public int currentShareTimes; //每日分享数量 硬性限制
    public int totalAdTimes; //总看广告次数 不会重置 设置大门槛
    /**
     * The daily counters are plain ints that the setters overwrite; they neither increment
     * themselves nor clamp to a cap.
     */
    public int currentAdTimes;//每日看广告次数 硬性限制
    public long createTime; //创建时间
    /**
     * updateTime is a long timestamp whose unit is not fixed in this class.
     */
    public long updateTime; //更新的时间 为一天 重置限制次数

    public long getCreateTime() {
        return createTime;
    }

    public int getCurrentAdTimes() {
        return currentAdTimes;
    }

    public int getCurrentShareTimes() {
        return currentShareTimes;
    }

    public int getTotalAdTimes() {
        return totalAdTimes;
    }

    public int getTotalShareTimes() {
        return totalShareTimes;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurrentAdTimes(int currentAdTimes) {
        this.currentAdTimes = currentAdTimes;
    }

    public void setCurrentShareTimes(int currentShareTimes) {
        this.currentShareTimes = currentShareTimes;
    }

    public void setTotalAdTimes(int totalAdTimes) {
        this.totalAdTimes = totalAdTimes;
    }

    public void setTotalShareTimes(int totalShareTimes) {
        this.totalShareTimes = totalShareTimes;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
