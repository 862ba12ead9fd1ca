/*
 * Saves, reads and deletes notice message rows through ORMLite, with the queries scoped to the
 * current user by App.userId. initRecord, called from the BaseDao constructor, creates the
 * framework DataDao wrapper and the ORMLite Dao that every query, update and delete builder here
 * is made from. A SQLException is printed and swallowed, so a failed query returns null and a
 * failed write has no other effect.
 */
package com.seldarix.care.dao;

import com.seldarix.care.App;
import com.seldarix.care.bean.NoticeMessageBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import framework.dao.DataDao;
import framework.dao.DataDaoImpl;

import java.sql.SQLException;
import java.util.List;

/**
 * 消息
 *
 */
public class NoticeMessageDao extends BaseDao{
    
    /**
     * Framework wrapper that executes each operation, always given record as its first argument.
     */
    private DataDao<NoticeMessageBean, Integer> dao;
    /**
     * ORMLite Dao for NoticeMessageBean; the builders are created from it.
     */
    private Dao<NoticeMessageBean,Integer> record;
    
    @Override
    protected void initRecord() {
        dao = new DataDaoImpl<NoticeMessageBean, Integer>();
        record = dao.getDao(helper, NoticeMessageBean.class);
        
    }
    /**
     * 保存
     * @param bean
     */
    public synchronized void insert(NoticeMessageBean bean){
        open();
        try {
            dao.createOrUpdate(record, bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        close();
    }

    public synchronized void insertOrUpdate(NoticeMessageBean bean){
    }
    /*查询该日期消息列表*/
    public List<NoticeMessageBean> queryById(String recordDay,String type){
        List<NoticeMessageBean> list = null;
        try {
            QueryBuilder<NoticeMessageBean,Integer> qb = record.queryBuilder();
            Where<NoticeMessageBean, Integer> where = qb.where();
            where.eq("memId", App.userId).and().eq("type", type).and().eq("recordDay", recordDay);
            // list stays null if the query throws.
            list = dao.queryForFieldByBuilder(record, qb);
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close();          
        }
        return list;
    }
    
    /*查询
     * 提醒
     * 未读消息*/
    public List<NoticeMessageBean> queryIsRead(){
        List<NoticeMessageBean> list = null;
        try {
            QueryBuilder<NoticeMessageBean,Integer> qb = record.queryBuilder();
            Where<NoticeMessageBean, Integer> where = qb.where();
            where.eq("memId", App.userId).and().eq("readFlag", "0");
            list = dao.queryForFieldByBuilder(record, qb);
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close();          
        }
        return list;
    }
    
    /*修改为已读*/
    public void updateReadFlag(long _id){
        try {
            open();
            UpdateBuilder<NoticeMessageBean, Integer> ub = record.updateBuilder();
            ub.updateColumnValue("readFlag", "1");
            Where<NoticeMessageBean, Integer> where = ub.where();
            where.eq("_id", _id);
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
            DeleteBuilder<NoticeMessageBean, Integer> db = record.deleteBuilder();
            Where<NoticeMessageBean, Integer> where = db.where();
            where.eq("_id", _id);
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
            DeleteBuilder<NoticeMessageBean, Integer> db = record.deleteBuilder();
            // Deletes every row whose flag column equals the argument, across all users since
            // memId is not checked.
            db.where().eq("flag", flag);
            dao.deleteByBuilder(record, db);
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close();
        }
    }
    
}
