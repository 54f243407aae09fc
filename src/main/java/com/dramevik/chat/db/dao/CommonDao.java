/*
 * Wraps the OrmLite Dao for one entity class, fetched once from the DatabaseHelper. Query, update
 * and delete build their statement and, when a condition map is given, pass it to matchAll, which
 * turns it into equality tests joined by AND. A null or empty condition adds no WHERE clause, so
 * the statement applies to the whole table. The add, queryAll, deleteList and deleteAll methods
 * swallow SQLException after printing it and return a neutral value instead.
 */
package com.dramevik.chat.db.dao;

import com.dramevik.chat.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Generic access to one table. Conditions are column name to value maps, all of which must match.
 * The methods that declare SQLException leave the error to the caller; the others print it.
 */
public class CommonDao<T> {

    private final DatabaseHelper helper;
    private final Dao<T, ?> dao;

    public CommonDao(DatabaseHelper helper, Class<T> clazz) {
        this.helper = helper;
        try {
            // A class the helper cannot map fails here, so a CommonDao never exists without a
            // working Dao.
            dao = helper.getDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Inserts a row; returns the number of rows inserted (0 when it fails, e.g. a duplicate key).
     */
    public int add(T item) {
        try {
            // Returns the inserted row count, normally 1.
            return dao.create(item);
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public T queryForFirst() throws SQLException {
        return dao.queryBuilder().queryForFirst();
    }

    /**
     * The first row matching the condition, ordered by orderColumn.
     */
    public T queryByConditionSingle(String orderColumn, boolean ascending, Map<String, Object> condition) throws SQLException {
        QueryBuilder<T, ?> builder = dao.queryBuilder();
        // Ordering is set first, so queryForFirst returns the lowest or highest orderColumn value
        // among the matching rows.
        builder.orderBy(orderColumn, ascending);
        // With no condition this returns the first row of the whole table in that order.
        if (condition != null && !condition.isEmpty()) {
            matchAll(builder.where(), condition);
        }
        return builder.queryForFirst();
    }

    /**
     * Sets the given column values on every row matching the condition.
     */
    public int update(Map<String, Object> condition, Map<String, Object> values) throws SQLException {
        UpdateBuilder<T, ?> builder = dao.updateBuilder();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            builder.updateColumnValue(entry.getKey(), entry.getValue());
        }
        // With a null or empty condition every row in the table is updated.
        if (condition != null && !condition.isEmpty()) {
            matchAll(builder.where(), condition);
        }
        // Returns the number of rows changed.
        return builder.update();
    }

    public int delete(Map<String, Object> condition) throws SQLException {
        DeleteBuilder<T, ?> builder = dao.deleteBuilder();
        // With a null or empty condition every row in the table is deleted.
        if (condition != null && !condition.isEmpty()) {
            matchAll(builder.where(), condition);
        }
        return builder.delete();
    }

    public List<T> queryAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            // A failure returns an empty list, so callers cannot tell it apart from an empty
            // table.
            return new ArrayList<>();
        }
    }

    public void deleteList(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        try {
            dao.delete(items);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the table of the given class.
     */
    public void deleteAll(Class<T> clazz) {
        try {
            // Clears the table mapped to the class passed in, which is not checked against the
            // class this DAO was built for.
            TableUtils.clearTable(helper.getConnectionSource(), clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void matchAll(Where<T, ?> where, Map<String, Object> condition) throws SQLException {
        // For example {name: "a", uid: 7} becomes name = 'a' AND uid = 7; and() goes only between
        // terms, never before the first, and the clause order follows the map's iteration order.
        boolean first = true;
        for (Map.Entry<String, Object> entry : condition.entrySet()) {
            if (!first) {
                where.and();
            }
            where.eq(entry.getKey(), entry.getValue());
            first = false;
        }
    }
}
