/*
 * Implements DataDao by handing each call straight to the given ORMLite Dao, preparing builders
 * first; SQLExceptions propagate to the caller except in getDao.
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
 * 数据访问实现（ORMLite）
 *
 */
public class DataDaoImpl<T, ID> implements DataDao<T, ID> {

	/**
	 * The DAOs call this from their constructors without a try, so a failure is rethrown unchecked.
	 */
	@Override
	public Dao<T, ID> getDao(BaseDataHelper helper, Class<T> clazz) {
		try {
			return helper.getDao(clazz);
		} catch (SQLException e) {
			throw new IllegalStateException("no dao for " + clazz.getName(), e);
		}
	}

	@Override
	public int add(Dao<T, ID> dao, T t) throws SQLException {
		return dao.create(t);
	}

	@Override
	public int createOrUpdate(Dao<T, ID> dao, T t) throws SQLException {
		// Only the changed-line count of the CreateOrUpdateStatus is returned, so callers cannot
		// see whether a row was inserted or updated.
		return dao.createOrUpdate(t).getNumLinesChanged();
	}

	@Override
	public List<T> queryForFieldByBuilder(Dao<T, ID> dao,
			QueryBuilder<T, ID> builder) throws SQLException {
		// prepare() turns the builder into a PreparedQuery; an invalid builder fails there with
		// SQLException.
		return dao.query(builder.prepare());
	}

	@Override
	public int updateByBuilder(Dao<T, ID> dao, UpdateBuilder<T, ID> builder)
			throws SQLException {
		return dao.update(builder.prepare());
	}

	@Override
	public int deleteByBuilder(Dao<T, ID> dao, DeleteBuilder<T, ID> builder)
			throws SQLException {
		return dao.delete(builder.prepare());
	}
}
