/*
 * Data access contract over ORMLite. One method gets a Dao for an entity class from
 * BaseDataHelper, and the others take that Dao to insert an entity, insert or update it, or run a
 * query, update or delete assembled with the matching ORMLite builder.
 */
package framework.dao;

import com.seldarix.care.db.BaseDataHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 数据访问接口
 *
 */
public interface DataDao<T, ID> {

	Dao<T, ID> getDao(BaseDataHelper helper, Class<T> clazz);

	int add(Dao<T, ID> dao, T t) throws SQLException;

	int createOrUpdate(Dao<T, ID> dao, T t) throws SQLException;

	List<T> queryForFieldByBuilder(Dao<T, ID> dao, QueryBuilder<T, ID> builder)
			throws SQLException;

	int updateByBuilder(Dao<T, ID> dao, UpdateBuilder<T, ID> builder)
			throws SQLException;

	int deleteByBuilder(Dao<T, ID> dao, DeleteBuilder<T, ID> builder)
			throws SQLException;
}
