/*
 * Holds one wheel's option texts and its unit label; the setters store the list and string as
 * given, with no copying or checks.
 */
package com.torvolin.custom_common.bean;

import java.util.List;

/**
 * DataPickDialog 一个滚轮的数据：选项文字与单位
 */
public class DataPickChooseBean {
    private List<String> itemText;
    private String unit;

    public List<String> getItemText() {
        return itemText;
    }

    public void setItemText(List<String> itemText) {
        this.itemText = itemText;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
