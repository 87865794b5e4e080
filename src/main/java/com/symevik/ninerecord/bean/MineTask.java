/*
 * Bmob row describing one user task: reward coins, prompt and button text, a jump tag and its
 * detail, total and current attempt counts, a daily or growth type, and timestamps. The only
 * constructor takes every field, so each instance is built with all values at once. Any setter can
 * change a field afterward.
 */
package com.symevik.ninerecord.bean;

import cn.bmob.v3.BmobObject;

/**
 * 个人任务Bmob
 */
public class MineTask extends BmobObject {
    public int coin;//任务完成可获得的积分
    public String toast; //任务 文案
    public String btn; //按钮文案 分享=去确认分享、游戏=去抽奖、阅读=去阅读/提现: 去体现
    /**
     * tag is an int routing code; its values are not defined in this class.
     */
    public int tag; //每个按钮的跳转
    public String tagV; // 跳转详情
    public int totalTimes;//该项任务任务总共可做次数
    /**
     * currentTimes is never compared with totalTimes in this class, so a count above the total is
     * stored as is.
     */
    public int currentTimes; //该项任务当前次数 硬性限制次数
    /**
     * The type is not validated; values other than 0 and 1 are kept.
     */
    public int type;//类型 0/日常  1/成长
    public long createTime; //创建时间
    public long updateTime; //更新的时间 次日累加 ；成长任务不累加;

    /**
     * Arguments map one to one onto fields in declared order; swapping totalTimes and
     * currentTimes, both ints, still compiles.
     */
    public MineTask(int coin, String toast, String btn, int tag, String tagV, int totalTimes, int currentTimes, int type, long createTime, long updateTime) {
        this.coin = coin;
        this.toast = toast;
        this.btn = btn;
        this.tag = tag;
        this.tagV = tagV;
        this.totalTimes = totalTimes;
        this.currentTimes = currentTimes;
        this.type = type;
        //时间
        this.createTime = createTime;
        this.updateTime = updateTime;

    }

    public String getBtn() {
        return btn;
    }

    public int getCoin() {
        return coin;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCurrentTimes() {
        return currentTimes;
    }

    public int getTag() {
        return tag;
    }

    public String getTagV() {
        return tagV;
    }

    public String getToast() {
        return toast;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurrentTimes(int currentTimes) {
        this.currentTimes = currentTimes;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTagV(String tagV) {
        this.tagV = tagV;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
