/*
 * Keeps local picture rows for the current user and tracks their upload through a status column.
 * updatePicSyncId moves a day's "NO" rows to "ING" with a recordId, queryIsSyncPic lists "ING"
 * rows, updatePicSyncStatus writes a status and syncNum for one picId, and insertByIsExist stores
 * pictures it did not yet have with "YES". Each method builds an ORMLite statement from record and
 * runs it through the dao wrapper, printing and swallowing any SQLException.
 */
package com.seldarix.care.dao;

import com.seldarix.care.App;
import com.seldarix.care.bean.PictureBean;
import com.seldarix.care.utils.CheckUtil;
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
 * 图片Dao
 *
 */
public class PictureDao extends BaseDao{
    
    /**
     * dao runs the statements; record is the ORMLite Dao for PictureBean that every builder comes
     * from.
     */
    private DataDao<PictureBean, Integer> dao;
    private Dao<PictureBean,Integer> record;
    
    @Override
    protected void initRecord() {
        dao = new DataDaoImpl<PictureBean, Integer>();
        record = dao.getDao(helper, PictureBean.class);
    }
    /**
     * 保存
     * @param bean
     */
    public synchronized void insert(PictureBean bean){
        open();
        try {
            dao.add(record, bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        close();
    }
    /**
     * 根据dbID存（不存在时才保存）
     */
    public synchronized void insertByIsExist(String dbId,String picUrl,String picType,String recordDay,String recordId){
        try {
            QueryBuilder<PictureBean,Integer> qb = record.queryBuilder();
            // Existence is judged by dbId alone, without memId, so a dbId already stored for any
            // user prevents the insert.
            qb.where().eq("dbId", dbId);
            List<PictureBean> pictureBeans = dao.queryForFieldByBuilder(record, qb);
            if (CheckUtil.IsEmpty(pictureBeans)) {
                // Only when no row has the dbId is a new one built, for the current user with
                // status "YES".
                PictureBean bean = new PictureBean();
                bean.setMemId(App.userId);
                bean.setRecordDay(recordDay);
                bean.setRecordId(recordId);
                bean.setPicType(picType);
                bean.setPicUrl(picUrl);
                bean.setStatus("YES");
                bean.setDbId(dbId);
                // insert is synchronized on this same object; Java locks are reentrant, so calling
                // it from this synchronized method does not block.
                insert(bean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close();
        }
    }

    /*查询图片是否需要上传同步*/
    public List<PictureBean> queryIsSyncPic(String memId){
        List<PictureBean> list = null;
        try {
            QueryBuilder<PictureBean,Integer> qb = record.queryBuilder();
            // Returns this user's rows marked "ING", the state updatePicSyncId puts pending
            // pictures in.
            qb.where().eq("status", "ING").and().eq("memId",memId);
            list = dao.queryForFieldByBuilder(record, qb);
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close();
        }
        return list;
    }
    /*根据日期 和type 查询图片路径*/
    public List<PictureBean> queryPicList(String recordDay,String picType){
        List<PictureBean> list = null;
        try {
            QueryBuilder<PictureBean,Integer> qb = record.queryBuilder();
            Where<PictureBean, Integer> where = qb.where();
            where.eq("memId", App.userId).and().eq("recordDay", recordDay).and().eq("picType", picType);
            // list stays null if the query throws.
            list = dao.queryForFieldByBuilder(record, qb);
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close();          
        }
        return list;
    }
    /*根据picId查询本地 图片地址*/
    public PictureBean queryByPicId(String picId){
        PictureBean pictureBean = null;
        try {
            QueryBuilder<PictureBean,Integer> qb = record.queryBuilder();
            Where<PictureBean, Integer> where = qb.where();
            where.eq("memId", App.userId).and().eq("picId", picId);
            List<PictureBean> list = dao.queryForFieldByBuilder(record, qb);
            // Only the first match is returned; null when no row matches or the query fails.
            if (!CheckUtil.IsEmpty(list)&&!CheckUtil.IsEmpty(list.get(0))) {
                pictureBean = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close();          
        }
        return pictureBean;
    }
    /*根据picId更新同步状态和同步次数*/
    public void updatePicSyncStatus(String picId,String status,String syncNum){
        try {
            open();
            UpdateBuilder<PictureBean, Integer> ub = record.updateBuilder();
            ub.updateColumnValue("status", status);
            // syncNum is stored as the given string; the filter is picId only, so every row with
            // that picId is updated, whatever its memId.
            ub.updateColumnValue("syncNum", syncNum);
            ub.where().eq("picId", picId);
            dao.updateByBuilder(record, ub);
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close();
        }
    }
    /*根据picId 更新图片地址和dbId*/
    public void updatePicUrl(String picId,String picUrl,String dbId) {
        try {
            open();
            UpdateBuilder<PictureBean, Integer> ub = record.updateBuilder();
            ub.updateColumnValue("picUrl", picUrl);
            ub.updateColumnValue("dbId", dbId);
            // Same picId-only filter as above; the URL and dbId are replaced together.
            ub.where().eq("picId", picId);
            dao.updateByBuilder(record, ub);
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close();
        }
    }
    /*根据recordDay 和picType 将未同步(NO)的图片同步状态更新为 ING*/
    public void updatePicSyncId(String memId,String picType,String recordDay,String recordId){
        try {
            open();
            UpdateBuilder<PictureBean, Integer> ub = record.updateBuilder();
            ub.updateColumnValue("status", "ING");
            ub.updateColumnValue("recordId", recordId);
            // Only rows still "NO" change. Example: of three pictures for a day and type, two "NO"
            // and one "YES", the two become "ING" with recordId and the third keeps its values.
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
            DeleteBuilder<PictureBean, Integer> db = record.deleteBuilder();
            Where<PictureBean, Integer> where = db.where();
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
            DeleteBuilder<PictureBean, Integer> db = record.deleteBuilder();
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
