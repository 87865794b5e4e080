/*
 * Bmob row for one budget: amount, month string, int type and a creation timestamp, held as plain
 * fields with getters and setters.
 */
package com.symevik.ninerecord.bean;

import cn.bmob.v3.BmobObject;

/**
 * 账单预算
 */
public class Kbudget extends BmobObject {

    public int budgetValue;//预算金额
    public String month;//月份多选，一个月份一个月份点开储存
    public long createTime;//创建时间
    /**
     * The type is not checked, so any int other than 1, 2 or 10 is stored as given.
     */
    public int type;//1/收入 2/支出 10/全部

    public int getBudgetValue() {
        return budgetValue;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getMonth() {
        return month;
    }

    public int getType() {
        return type;
    }

    public void setBudgetValue(int budgetValue) {
        this.budgetValue = budgetValue;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setType(int type) {
        this.type = type;
    }
}
