package com.seldarix.care.bean;

import framework.util.xml.ItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品列表(assets/medicines.xml)
 */
public class MedicinesBean {
    @ItemType(Drug.class)
    private List<Drug> drug;

    public List<Drug> getDrug() {
        return drug;
    }

    public void setDrug(List<Drug> drug) {
        this.drug = drug;
    }

    public void addDrug(Drug item) {
        if (drug == null)
            drug = new ArrayList<Drug>();
        drug.add(item);
    }
}
