/*
 * Wraps the drug list read from the medicines asset; ItemType marks Drug as the element class.
 */
package com.seldarix.care.bean;

import framework.util.xml.ItemType;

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
}
