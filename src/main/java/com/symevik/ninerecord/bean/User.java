/*
 * Bmob user row extended with profile fields (avatar, nickname, sign-in ids), currency balances,
 * activity counters and flags. Two getters turn null into an empty string; every other accessor
 * reads or writes its field unchanged.
 */
package com.symevik.ninerecord.bean;

import cn.bmob.v3.BmobUser;

/**
 * 用户表
 */

public class User extends BmobUser {
    public String uavatar;

    public String openId;//openId
    public String snsType;//授权方式

    public String uname;//昵称

    public int coin; //金币
    /**
     * rmb holds an int score, not a yuan amount; no conversion is done in this class.
     */
    public int rmb; //卡路里分数 *100=人民币
    public String wxOpenId;//用于转账

    /**
     * isNewUser defaults to 0, the new-user value per the field comment, when a User is built in
     * code without setting it.
     */
    public int isNewUser;  //0是新用户 1是老用户

    public int addIction; //添加瘾 成就值
    public int activeNew;//活跃天分
    public int videoAdNum;//视频次数

    public int retentionThree;//次日留存天分

    public int inviteFriendNum; //每个人邀请的不同好友数量 是硬性约约定
    /**
     * isdelete is a bare int; its values are not defined in this class.
     */
    public int isdelete;

    public long createTime; //创建时间

    public int getActiveNew() {
        return activeNew;
    }

    public int getAddIction() {
        return addIction;
    }

    public int getCoin() {
        return coin;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getInviteFriendNum() {
        return inviteFriendNum;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public int getIsdelete() {
        return isdelete;
    }

    public String getOpenId() {
        return openId;
    }

    public int getRetentionThree() {
        return retentionThree;
    }

    public int getRmb() {
        return rmb;
    }

    public String getSnsType() {
        return snsType;
    }

    public String getUavatar() {
        // Null is replaced in the field itself, not just in the returned value, so the first call
        // changes the object's state.
        if (uavatar == null) {
            uavatar = "";
        }
        return uavatar;
    }

    public String getUname() {
        return uname;
    }

    public int getVideoAdNum() {
        return videoAdNum;
    }

    public String getWxOpenId() {
        // Unlike getUavatar, this puts an empty string only in the returned value and leaves a
        // null field as it is.
        return wxOpenId == null ? "" : wxOpenId;
    }

    public void setActiveNew(int activeNew) {
        this.activeNew = activeNew;
    }

    public void setAddIction(int addIction) {
        this.addIction = addIction;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setInviteFriendNum(int inviteFriendNum) {
        this.inviteFriendNum = inviteFriendNum;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRetentionThree(int retentionThree) {
        this.retentionThree = retentionThree;
    }

    public void setRmb(int rmb) {
        this.rmb = rmb;
    }

    public void setSnsType(String snsType) {
        this.snsType = snsType;
    }

    public void setUavatar(String uavatar) {
        this.uavatar = uavatar;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setVideoAdNum(int videoAdNum) {
        this.videoAdNum = videoAdNum;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }
}
