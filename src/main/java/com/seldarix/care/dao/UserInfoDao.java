/*
 * Persists UserInfoBean rows through an ORMLite Dao bound in initRecord from the inherited helper.
 * insert saves with createOrUpdate, queryById reads all rows for a docId, and the update and
 * delete methods build ORMLite statements and pass them to the DataDao wrapper. Each method prints
 * and swallows SQLException, so callers get null or no change instead of an exception.
 */
package com.seldarix.care.dao;

import com.seldarix.care.bean.UserInfoBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import framework.dao.DataDao;
import framework.dao.DataDaoImpl;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("unused")
public class UserInfoDao extends BaseDao {
    private DataDao<UserInfoBean, Integer> dao;
    private Dao<UserInfoBean, Integer> record;

    @Override
    protected void initRecord() {
        dao = new DataDaoImpl<>();
        record = dao.getDao(helper, UserInfoBean.class);
    }

    /**
     * Saves through createOrUpdate; close() runs after the catch even when the save fails.
     */
    public synchronized void insert(final UserInfoBean bean) {
        open();
        try {
            dao.createOrUpdate(record, bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        close();
    }
    public synchronized void insertOrUpdate(final UserInfoBean bean) {

    }

    /**
     * 按docId查询用户信息
     *
     * @param docId
     * @return
     */
    public List<UserInfoBean> queryById(String docId) {
        // Returns every row with this docId, which may be more than one; null signals a failed
        // query.
        List<UserInfoBean> list = null;

        try {
            QueryBuilder<UserInfoBean, Integer> qb = record.queryBuilder();
            qb.where().eq("docId", docId);
            list = dao.queryForFieldByBuilder(record, qb);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return list;
    }

    /**
     * 将未上传的记录标记为上传中，并写入记录id
     *
     * @param memId
     * @param picType
     * @param recordId
     */
    public void updatePicSyncId(String memId, String picType, String recordDay, String recordId) {
        // Switches rows from "NO" to "ING" and stores recordId, but only for the given member,
        // picType and recordDay.
        try {
            open();
            UpdateBuilder<UserInfoBean, Integer> ub = record.updateBuilder();
            ub.updateColumnValue("status", "ING");
            ub.updateColumnValue("recordId", recordId);
            ub.where().eq("memId", memId).and().eq("picType", picType).and().eq("recordDay", recordDay).and().eq("status", "NO");
            dao.updateByBuilder(record, ub);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }

    }

    /**
     * Deletes by local _id; no match deletes nothing.
     */
    public synchronized void deleteOne(final long _id) {
        open();
        try {
            DeleteBuilder<UserInfoBean, Integer> db = record.deleteBuilder();
            Where<UserInfoBean, Integer> where = db.where();
            where.eq("_id", _id);
            dao.deleteByBuilder(record, db);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Deletes every row whose flag equals the argument, with no other condition.
     */
    public synchronized void deleteAll(String flag) {
        open();
        try {
            DeleteBuilder<UserInfoBean, Integer> db = record.deleteBuilder();
            db.where().eq("flag", flag);
            dao.deleteByBuilder(record, db);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }
}
