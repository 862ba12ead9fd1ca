/*
 * Stores one entity per recorded day for the current user and turns those days into calendar flag
 * entries. insertOrUpdate looks up an existing row by id and memId so a re-save reuses its local
 * _id, queryTreeList maps every stored day to a TreeFlagBean, and queryEntityByTime finds the
 * entity for one day. Statements are built from the ORMLite record Dao and run through the dao
 * wrapper; a SQLException is printed and swallowed.
 */
package com.seldarix.care.dao;

import com.seldarix.care.App;
import com.seldarix.care.bean.DayRecordEntity;
import com.seldarix.care.bean.TreeFlagBean;
import com.seldarix.care.utils.CheckUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import framework.dao.DataDao;
import framework.dao.DataDaoImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 日历Dao
 *
 */
public class RecordDayDao extends BaseDao{
    
    /**
     * dao runs the statements; record is the ORMLite Dao for DayRecordEntity that every builder
     * comes from.
     */
    private DataDao<DayRecordEntity, Integer> dao;
    private Dao<DayRecordEntity,Integer> record;
    
    @Override
    protected void initRecord() {
        dao = new DataDaoImpl<DayRecordEntity, Integer>();
        record = dao.getDao(helper, DayRecordEntity.class);
    }
    /**
     * 保存
     * @param bean
     */
    public synchronized void insert(DayRecordEntity bean){
        open();
        try {
            dao.createOrUpdate(record, bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        close();
    }
    /**
     * 保存
     * @param bean
     */
    public synchronized void insertOrUpdate(DayRecordEntity bean){
        try {
            QueryBuilder<DayRecordEntity,Integer> qb = record.queryBuilder();
            Where<DayRecordEntity, Integer> where = qb.where();
            where.eq("id", bean.getId()).and().eq("memId", App.userId);
            List<DayRecordEntity> dayRecordEntitys = dao.queryForFieldByBuilder(record, qb);
            // memId is forced to the current user before either save path.
            bean.setMemId(App.userId);
            
            if ( !CheckUtil.IsEmpty(dayRecordEntitys) ) {
                // Copying the stored _id into the bean gives insert's createOrUpdate call the
                // existing row's key; without a match the bean keeps its own _id. insert is
                // synchronized on this object too, and the lock is reentrant.
                bean.set_id(dayRecordEntitys.get(0).get_id());
                insert(bean);
            }else{
                insert(bean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close();            
        }
    }
    /*查询所有flag节点时间*/
    public List<TreeFlagBean> queryTreeList(){
        // Starts as an empty list, so on no rows or a failed query the caller gets an empty list
        // rather than null.
        List<TreeFlagBean> list = new ArrayList<TreeFlagBean>();
        try {
            QueryBuilder<DayRecordEntity,Integer> qb = record.queryBuilder();
            Where<DayRecordEntity, Integer> where = qb.where();
            where.eq("memId", App.userId);
            List<DayRecordEntity> dayRecordEntitys = dao.queryForFieldByBuilder(record, qb);
            if (!CheckUtil.IsEmpty(dayRecordEntitys)) {
                for (DayRecordEntity dayRecordEntity : dayRecordEntitys) {
                    TreeFlagBean flagBean = new TreeFlagBean();
                    // Each day gives one flag: time from the entity's today value, type "0" and a
                    // fixed title.
                    flagBean.setTime(dayRecordEntity.getToday());
                    flagBean.setType("0");
                    flagBean.setTitle("当日记录");
                    list.add(flagBean);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close();          
        }
        return list;
    }
    /*根据当前日期 查询实体*/
    public DayRecordEntity queryEntityByTime(String today){
        DayRecordEntity dayRecordEntity = null;
        try {
            QueryBuilder<DayRecordEntity,Integer> qb = record.queryBuilder();
            qb.where().eq("today", today).and().eq("memId", App.userId);
            List<DayRecordEntity> list = dao.queryForFieldByBuilder(record, qb);
            // Only the first entity for the day is returned; null when none matches or the query
            // fails.
            if (!CheckUtil.IsEmpty(list)&&!CheckUtil.IsEmpty(list.get(0))) {
                dayRecordEntity = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close();          
        }
        return dayRecordEntity;
    }
    
    /*根据picId更新同步状态和同步次数*/
    public void updatePicSyncStatus(String picId,String status,String syncNum){
        try {
            open();
            UpdateBuilder<DayRecordEntity, Integer> ub = record.updateBuilder();
            ub.updateColumnValue("status", status);
            ub.updateColumnValue("syncNum", syncNum);
            // Filter is picId only, with no memId condition.
            ub.where().eq("picId", picId);
            dao.updateByBuilder(record, ub);
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close();
        }
    }
    /*根据recordDay 和picType 将未同步(NO)的同步状态更新为 ING*/
    public void updatePicSyncId(String memId,String picType,String recordDay,String recordId){
        try {
            open();
            UpdateBuilder<DayRecordEntity, Integer> ub = record.updateBuilder();
            ub.updateColumnValue("status", "ING");
            ub.updateColumnValue("recordId", recordId);
            // Only rows whose status is still "NO" for the given user, type and day get "ING" and
            // the recordId.
            ub.where().eq("memId",memId ).and().eq("picType", picType).and().eq("recordDay", recordDay).and().eq("status", "NO");
            dao.updateByBuilder(record, ub);
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close();
        }
    }
    /**
     * 删除一条
     * @param _id
     */
    public synchronized void deleteOne(long _id){
        open();
        try {
            DeleteBuilder<DayRecordEntity, Integer> db = record.deleteBuilder();
            Where<DayRecordEntity, Integer> where = db.where();
            where.eq("_id", _id);
            // Deletes by local primary key _id; no match deletes nothing.
            dao.deleteByBuilder(record, db);
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close();
        }
    }
    
    /**
     * 删除全部
     * @param flag
     */
    public synchronized void deleteAll(String flag){
        open();
        try {
            DeleteBuilder<DayRecordEntity, Integer> db = record.deleteBuilder();
            // Removes every row whose flag equals the argument, for all users.
            db.where().eq("flag", flag);
            dao.deleteByBuilder(record, db);
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close();
        }
    }
    
}
