/*
 * Bmob row for one bookkeeping entry: currency name and id, income or expense type, amount, day
 * and month strings, purpose, memo and a creation timestamp. Nothing here checks or derives any
 * value; each setter stores what it is given.
 */
package com.symevik.ninerecord.bean;

import cn.bmob.v3.BmobObject;

/**
 * 记账
 */
public class KAccount extends BmobObject {

    public String kcName;//币种名称 人民币 等
    public String kcObjectId;//币种的id
    public int type;//收入 支出
    /**
     * The amount is whole fen, so 12.34 yuan is stored as 1234; as an int it tops out at
     * 2147483647 fen, about 21.47 million yuan.
     */
    public int kaAmount;//记账金额（分）
    public String date;//记账日期
    /**
     * The month is held apart from date and no setter derives one from the other, so both must be
     * set for month-based lookups to match the day.
     */
    public String dateMonth;//记账月份
    public String kaUse;//用途
    public String kaMemoDesc;//备注
    public long createTime;//创建时间

    public long getCreateTime() {
        return createTime;
    }

    public String getDate() {
        return date;
    }

    public String getDateMonth() {
        return dateMonth;
    }

    public int getKaAmount() {
        return kaAmount;
    }

    public String getKaMemoDesc() {
        return kaMemoDesc;
    }

    public String getKaUse() {
        return kaUse;
    }

    public String getKcName() {
        return kcName;
    }

    public String getKcObjectId() {
        return kcObjectId;
    }

    public int getType() {
        return type;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateMonth(String dateMonth) {
        this.dateMonth = dateMonth;
    }

    public void setKaAmount(int kaAmount) {
        this.kaAmount = kaAmount;
    }

    public void setKaMemoDesc(String kaMemoDesc) {
        this.kaMemoDesc = kaMemoDesc;
    }

    public void setKaUse(String kaUse) {
        this.kaUse = kaUse;
    }

    public void setKcName(String kcName) {
        this.kcName = kcName;
    }

    public void setKcObjectId(String kcObjectId) {
        this.kcObjectId = kcObjectId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
