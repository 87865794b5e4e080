/*
 * Currency category row whose identity is classifyId. The objectId getter and setter are
 * redirected to that field, and equals and hashCode compare only it, so two instances with the
 * same id but different names or flags are equal.
 */
package com.symevik.ninerecord.bean;

import cn.bmob.v3.BmobObject;

import java.util.Objects;

/**
 * 记账 币种分类
 */
public class KClassify extends BmobObject {
    public String classifyId;
    public String kcName;
    public boolean isSelected;//是否选中
    public boolean isMine;//是否是用户自己的;后台加

    public String getClassifyId() {
        return classifyId;
    }

    public String getKcName() {
        return kcName;
    }

    public boolean isMine() {
        return isMine;
    }

    /**
     * Returns classifyId instead of the inherited objectId, so setClassifyId and setObjectId
     * change the same value.
     */
    @Override
    public String getObjectId() {
        return classifyId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public void setKcName(String kcName) {
        this.kcName = kcName;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    @Override
    public void setObjectId(String objectId) {
        this.classifyId = objectId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean equals(Object obj) {
        // Null and any other class, subclasses included, are unequal; two null classifyIds compare
        // equal through Objects.equals.
        if(obj == null ){
            return  false;
        }
        if (getClass() != obj.getClass()){
            return false;
        }
        KClassify kClassify = (KClassify)obj;
        if (!Objects.equals(classifyId, kClassify.classifyId)){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(classifyId);
    }
}
