/*
 * Bmob row for one quiz question: a sequence number, author, title, correct answer, the player's
 * choice, an option list and some counters. Equality depends only on the title.
 */
package com.symevik.ninerecord.bean;

import cn.bmob.v3.BmobObject;

import java.util.ArrayList;

/**
 * 答题
 */
public class question extends BmobObject {

    /**
     * sequence is read and written through getAqid and setAqid; no accessor is named after the
     * field itself.
     */
    public Long sequence;//序号Id
    public User author;//作者User
    public String title;//创建的问题名称
    public String acorrect;//正确答案
    public String mychoice;//自己的选择
    /**
     * options holds plain strings, while the nested Option type wraps one string; this class does
     * not convert between them.
     */
    public ArrayList<String> options;//选项n
    public int aanswernum;//答题中间；没做完；
    public int userid;//问题提供者
    public int earning;//奖金池


    /**
     * Requires a non-null title on this instance, since it calls title.equals. The other title may
     * be null and then compares unequal. Same titles are equal even if answers, options or authors
     * differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        question question = (question) obj;
        if (!title.equals(question.title)) {
            return false;
        }
        return true;
    }

    public int getAanswernum() {
        return aanswernum;
    }

    public String getAcorrect() {
        return acorrect;
    }

    public Long getAqid() {
        return sequence;
    }

    public User getAuthor() {
        return author;
    }

    public int getEarning() {
        return earning;
    }

    public String getMychoice() {
        return mychoice;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    public int getUserid() {
        return userid;
    }

    public void setAanswernum(int aanswernum) {
        this.aanswernum = aanswernum;
    }

    public void setAcorrect(String acorrect) {
        this.acorrect = acorrect;
    }

    public void setAqid(Long sequence) {
        this.sequence = sequence;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public void setEarning(int earning) {
        this.earning = earning;
    }

    public void setMychoice(String mychoice) {
        this.mychoice = mychoice;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    /**
     * Static nested holder of one option string, with a getter and setter; it has no link to an
     * outer question instance.
     */
    public static class Option {
        public String option;

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }
    }
}
