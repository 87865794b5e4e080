/*
 * Bmob row for one feedback entry: the feedback text plus a link to the submitting User row, with
 * plain getters and setters.
 */
package com.symevik.ninerecord.bean;

import cn.bmob.v3.BmobObject;

/**
 * 意见反馈 bmob 表
 */
public class FeedbackTCommon extends BmobObject {
    public String feedbackCont;//意见反馈内容

    public User user;//用户表关联

    public String getFeedbackCont() {
        return feedbackCont;
    }

    public User getUser() {
        return user;
    }

    public void setFeedbackCont(String feedbackCont) {
        this.feedbackCont = feedbackCont;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
