/*
 * Plain holder for one reward-list entry, an id string and a display-name string, with getters and
 * setters and no Bmob base class.
 */
package com.symevik.ninerecord.bean;

/**
 * 打赏列表
 */
public class RewardTipBean {
    public String rewardTipsId;//打赏金额列表项
    public String rewardTipsName;//打赏金额列表项

    public String getRewardTipsId() {
        return rewardTipsId;
    }

    public String getRewardTipsName() {
        return rewardTipsName;
    }

    public void setRewardTipsId(String rewardTipsId) {
        this.rewardTipsId = rewardTipsId;
    }

    public void setRewardTipsName(String rewardTipsName) {
        this.rewardTipsName = rewardTipsName;
    }
}
