/*
 * Bmob row for one dictionary entry: the word, its explanation and pinyin, plus nested lists of
 * related words and alternate readings. Each element of those lists is another instance of this
 * class.
 */
package com.symevik.ninerecord.bean;

import cn.bmob.v3.BmobObject;

import java.util.ArrayList;

/**
 * Bmob 字词 表
 */
public class WordSerch extends BmobObject {
    public String words; //字词
    public String texts; //解释说明
    public String pyyb; //拼音

    public ArrayList<WordSerch> list; // 相关词列表
    public ArrayList<WordSerch> pyybs; //多音字

    public ArrayList<WordSerch> getList() {
        return list;
    }

    public String getPyyb() {
        return pyyb;
    }

    public ArrayList<WordSerch> getPyybs() {
        // pyybs is created on first read so callers can iterate it without a null check; list has
        // no such guard and may return null.
        if (pyybs == null) {
            pyybs = new ArrayList<>();
        }
        return pyybs;
    }

    public String getTexts() {
        return texts;
    }

    public String getWords() {
        return words;
    }

    public void setList(ArrayList<WordSerch> list) {
        this.list = list;
    }

    public void setPyyb(String pyyb) {
        this.pyyb = pyyb;
    }

    public void setPyybs(ArrayList<WordSerch> pyybs) {
        this.pyybs = pyybs;
    }

    public void setTexts(String texts) {
        this.texts = texts;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
