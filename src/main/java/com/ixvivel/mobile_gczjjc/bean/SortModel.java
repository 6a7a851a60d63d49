package com.ixvivel.mobile_gczjjc.bean;

/**
 * A city of the city list with its code, pinyin and the letter it is sorted under.
 */
public class SortModel {
    private String name;
    private String code;
    private String pinyin;
    private String sortLetter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }
}
