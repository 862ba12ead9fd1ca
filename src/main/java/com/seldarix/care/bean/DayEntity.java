/*
 * Groups a day's DayRecordEntity and TreatmentEntity items into two lists for the XML layer. Each
 * list field carries @ItemType naming its element class, which generic erasure drops from the
 * field's type at runtime. Both lists stay null until a setter or add method runs, so callers
 * reading through the getters must handle null.
 */
package com.seldarix.care.bean;

import framework.util.xml.ItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * *********************************************************************** @ClassName : DayEntity
 * @描述 : TODO(bob 多条天)
 *        ***********************************************************************
 */
public class DayEntity {
    public List<DayRecordEntity> getDayRecordEntity() {
        return dayRecordEntity;
    }

    public void setDayRecordEntity(List<DayRecordEntity> dayRecordEntity) {
        this.dayRecordEntity = dayRecordEntity;
    }

    public List<TreatmentEntity> getTreatmentEntity() {
        return treatmentEntity;
    }

    public void setTreatmentEntity(List<TreatmentEntity> treatmentEntity) {
        this.treatmentEntity = treatmentEntity;
    }

    @ItemType(DayRecordEntity.class)
    private List<DayRecordEntity> dayRecordEntity;

    @ItemType(TreatmentEntity.class)
    private java.util.List<TreatmentEntity> treatmentEntity;

    /**
     * Creates the list on first use, so add works on a fresh object; after setDayRecordEntity,
     * items are appended to the caller's own list object.
     */
    public void addDayRecordEntity(DayRecordEntity dayRecord) {
        if (dayRecordEntity == null)
            dayRecordEntity = new ArrayList<DayRecordEntity>();
        dayRecordEntity.add(dayRecord);
    }

    public void addTreatmentEntity(TreatmentEntity treatment) {
        if (treatmentEntity == null)
            treatmentEntity = new ArrayList<TreatmentEntity>();
        treatmentEntity.add(treatment);
    }
}
