/*
 * Keeps TreeFlagBean rows, the timeline entries that RecordTreatDao.queryTreeList also builds in
 * memory, in their own ORMLite table. initRecord binds the wrapper and the Dao from the inherited
 * helper; insert adds rows, queryTreeDataByTime reads them all newest first, and the update and
 * delete methods act on every matching row at once. Failures are printed and swallowed, leaving
 * null or no change.
 */
package com.seldarix.care.dao;

import com.seldarix.care.bean.TreeFlagBean;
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
public class TreeDataDao extends BaseDao {
    private DataDao<TreeFlagBean, Integer> dao;
    private Dao<TreeFlagBean, Integer> record;

    @Override
    protected void initRecord() {
        dao = new DataDaoImpl<>();
        record = dao.getDao(helper, TreeFlagBean.class);
    }

    /**
     * Uses add rather than createOrUpdate, so each call asks the wrapper to create a new row even
     * for a bean already stored.
     */
    public synchronized void insert(final TreeFlagBean bean) {
        open();
        try {
            dao.add(record, bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        close();
    }

    /**
     * 查询所有按照时间,降序排
     *
     * @return
     */
    public List<TreeFlagBean> queryTreeDataByTime() {
        // Reads every row with no member filter, sorted on the time column in descending order;
        // null is returned when the query throws.
        List<TreeFlagBean> list = null;
        try {
            QueryBuilder<TreeFlagBean, Integer> qb = record.queryBuilder();
            qb.orderBy("time", false);
            list = dao.queryForFieldByBuilder(record, qb);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return list;
    }

    /**
     * 更新图片状态，上传成功失败
     *
     * @param picId
     */
    public void updatePicSyncStatus(String picId, String status, String syncNum) {
        // Writes status and syncNum to all rows with this picId, in the same way as for treatment
        // records.
        try {
            open();
            UpdateBuilder<TreeFlagBean, Integer> ub = record.updateBuilder();
            ub.updateColumnValue("status", status);
            ub.updateColumnValue("syncNum", syncNum);
            ub.where().eq("picId", picId);
            dao.updateByBuilder(record, ub);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * 将未上传的记录标记为上传中，并写入记录id
     *
     * @param memId
     * @param picType
     * @param recordId
     */
    public void updatePicSyncId(String memId, String picType, String recordDay, String recordId) {
        // Moves matching "NO" rows to "ING" and stores recordId; rows in any other status are left
        // untouched.
        try {
            open();
            UpdateBuilder<TreeFlagBean, Integer> ub = record.updateBuilder();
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
     * Deletes the row with this local _id; no match deletes nothing.
     */
    public synchronized void deleteOne(final long _id) {
        open();
        try {
            DeleteBuilder<TreeFlagBean, Integer> db = record.deleteBuilder();
            Where<TreeFlagBean, Integer> where = db.where();
            where.eq("_id", _id);
            dao.deleteByBuilder(record, db);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * The delete has no where clause, so it empties the whole table for all users.
     */
    public synchronized void deleteAll() {
        open();
        try {
            DeleteBuilder<TreeFlagBean, Integer> db = record.deleteBuilder();
            dao.deleteByBuilder(record, db);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }
}
