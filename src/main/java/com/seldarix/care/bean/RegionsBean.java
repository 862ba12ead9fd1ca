/*
 * Wraps a list of Region items for the XML layer, with @ItemType naming the element class; the
 * list is null until setRow or addRow runs.
 */
package com.seldarix.care.bean;

import framework.util.xml.ItemType;

import java.util.ArrayList;

/**
 * ***********************************************************************
 * @描述 : 地区列表
 * ***********************************************************************
 */
public class RegionsBean {

    @ItemType(Region.class)
    private ArrayList<Region> row;

    public ArrayList<Region> getRow() {
        return row;
    }

    public void setRow(ArrayList<Region> row) {
        this.row = row;
    }

    public void addRow(Region region) {
        if (row == null) {
            row = new ArrayList<>();
        }
        row.add(region);
    }
}
