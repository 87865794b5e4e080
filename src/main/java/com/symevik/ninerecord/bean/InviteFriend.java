/*
 * Bmob row for invitations: it links the inviting User and stores a count of friends that user
 * invited, with plain getters and setters.
 */
package com.symevik.ninerecord.bean;

import cn.bmob.v3.BmobObject;

/**
 * 邀请好友 bmob 表
 */
public class InviteFriend extends BmobObject {
    public User inviter; //邀请人关联 用户表
    public int inviteFriendNum; //一个人邀请的好友数量

    public int getInviteFriendNum() {
        return inviteFriendNum;
    }

    public User getInviter() {
        return inviter;
    }

    public void setInviteFriendNum(int inviteFriendNum) {
        this.inviteFriendNum = inviteFriendNum;
    }

    public void setInviter(User inviter) {
        this.inviter = inviter;
    }
}
