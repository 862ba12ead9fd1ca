/*
 * Stores and reads treatment records through an ORMLite Dao for TreatmentEntity, and most lookups
 * are limited to the member in App.userId. initRecord binds the DataDao wrapper and the Dao from
 * the inherited helper, and every other method builds a query, update or delete on that Dao and
 * hands it to the wrapper. Image sync rows move through status values: updatePicSyncId turns "NO"
 * rows into "ING" with a record id, queryIsSyncPic lists a member's "ING" rows, and
 * updatePicSyncStatus writes the next status by picId. Every method prints and swallows
 * SQLException, so callers see null, an empty list or no change rather than an error.
 */
package com.seldarix.care.dao;

import com.seldarix.care.App;
import com.seldarix.care.bean.TreatmentEntity;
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

@SuppressWarnings("unused")
public class RecordTreatDao extends BaseDao {
    /**
     * Wrapper that runs every builder below; it is set in initRecord together with record.
     */
    private DataDao<TreatmentEntity, Integer> dao;
    /**
     * ORMLite Dao for TreatmentEntity that every builder in this class comes from, so initRecord
     * must have run before any other method.
     */
    private Dao<TreatmentEntity, Integer> record;

    @Override
    protected void initRecord() {
        dao = new DataDaoImpl<>();
        record = dao.getDao(helper, TreatmentEntity.class);
    }

    /**
     * Saves the bean through the wrapper's createOrUpdate; a SQLException is printed, and close()
     * still runs after the catch.
     */
    public synchronized void insert(final TreatmentEntity bean) {
        open();
        try {
            dao.createOrUpdate(record, bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        close();
    }

    /**
     * 当前用户已有同id记录时沿用其本地主键，再保存
     */
    public synchronized void insertOrUpdate(final TreatmentEntity bean) {
        // Looks for a stored row with the same server id that belongs to App.userId. The bean is
        // stamped with App.userId either way, and when a match exists its local _id is copied onto
        // the bean so that the save is keyed to that row instead of adding a second copy; both
        // branches then save through insert.
        try {
            QueryBuilder<TreatmentEntity, Integer> qb = record.queryBuilder();
            Where<TreatmentEntity, Integer> where = qb.where();
            where.eq("id", bean.getId()).and().eq("memId", App.userId);
            List<TreatmentEntity> treatmentEntities = dao.queryForFieldByBuilder(record, qb);
            bean.setMemId(App.userId);
            if (!CheckUtil.IsEmpty(treatmentEntities)) {
                bean.set_id(treatmentEntities.get(0).get_id());
                insert(bean);
            } else {
                insert(bean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }
    /**
     * Builds one TreeFlagBean per TreatmentEntity of App.userId, copying recordDate into time and
     * treType into type. It returns an empty list, not null, when there are no rows or the query
     * fails, and it does not save the beans it builds.
     */
    public List<TreeFlagBean> queryTreeList() {
        List<TreeFlagBean> list = new ArrayList<>();
        try {
            QueryBuilder<TreatmentEntity, Integer> qb = record.queryBuilder();
            Where<TreatmentEntity, Integer> where = qb.where();
            where.eq("memId", App.userId);
            List<TreatmentEntity> treatmentEntities = dao.queryForFieldByBuilder(record, qb);
            if (!CheckUtil.IsEmpty(treatmentEntities)) {
                for (TreatmentEntity treatmentEntity : treatmentEntities) {
                    TreeFlagBean flagBean = new TreeFlagBean();
                    flagBean.setTime(treatmentEntity.getRecordDate());
                    flagBean.setType(treatmentEntity.getTreType());
                    // treType is parsed as an int, so "4" becomes 4 and selects the case 4 title;
                    // a number outside 1 to 8 matches no case and leaves the title unset while the
                    // bean is still added.
                    switch (Integer.valueOf(treatmentEntity.getTreType())) {
                        case 1:
                            flagBean.setTitle("药物促排");
                            break;
                        case 2:
                            flagBean.setTitle("试管促排取卵");
                            break;
                        case 3:
                            flagBean.setTitle("人工授精");
                            break;
                        case 4:
                            flagBean.setTitle("胚胎移植");
                            break;
                        case 5:
                            flagBean.setTitle("刮宫");
                            break;
                        case 6:
                            flagBean.setTitle("输卵管检测");
                            break;
                        case 7:
                            flagBean.setTitle("宫腔腹镜");
                            break;
                        case 8:
                            flagBean.setTitle("其他手术及报告");
                            break;
                    }
                    list.add(flagBean);
                }
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return list;
    }

    /**
     * 查询一条同一天，同一类别的记录
     *
     * @param date
     * @return
     */

    public TreatmentEntity queryEntityByTime(String date, String type) {
        // The date, the member in App.userId and treType must all match. When several rows match,
        // the first in the returned list is used; null means no match or a failed query.
        TreatmentEntity entity = null;
        try {
            QueryBuilder<TreatmentEntity, Integer> qb = record.queryBuilder();
            qb.where().eq("recordDate", date).and().eq("memId", App.userId)
                    .and().eq("treType", type);
            List<TreatmentEntity> list = dao.queryForFieldByBuilder(record, qb);
            if (!CheckUtil.IsEmpty(list) && !CheckUtil.IsEmpty(list.get(0))) {
                entity = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return entity;
    }
    /**
     * 查询正在上传的图片文件
     *
     * @param memId
     * @return
     */
    public List<TreatmentEntity> queryIsSyncPic(String memId) {
        // Filters on the memId argument rather than App.userId; it returns null if the query
        // throws, otherwise the wrapper's result list.
        List<TreatmentEntity> list = null;

        try {
            QueryBuilder<TreatmentEntity, Integer> qb = record.queryBuilder();
            qb.where().eq("status", "ING").and().eq("memId", memId);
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
        // Writes status and syncNum to every row whose picId matches, so rows that share a picId
        // change together; no match updates nothing.
        try {
            open();
            UpdateBuilder<TreatmentEntity, Integer> ub = record.updateBuilder();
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
        // Only rows still in "NO" for this member, picType and recordDay move to "ING" and receive
        // recordId. Rows already in "ING" keep their earlier recordId, so a second call with a new
        // id leaves them as they are.
        try {
            open();
            UpdateBuilder<TreatmentEntity, Integer> ub = record.updateBuilder();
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
     * Deletes by the local _id, the same key that insertOrUpdate copies from stored rows; no match
     * deletes nothing.
     */
    public synchronized void deleteOne(final long _id) {
        open();
        try {
            DeleteBuilder<TreatmentEntity, Integer> db = record.deleteBuilder();
            Where<TreatmentEntity, Integer> where = db.where();
            where.eq("_id", _id);
            dao.deleteByBuilder(record, db);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Removes every row whose flag equals the argument, for all members, since there is no memId
     * condition.
     */
    public synchronized void deleteAll(String flag) {
        open();
        try {
            DeleteBuilder<TreatmentEntity, Integer> db = record.deleteBuilder();
            db.where().eq("flag", flag);
            dao.deleteByBuilder(record, db);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }
}
