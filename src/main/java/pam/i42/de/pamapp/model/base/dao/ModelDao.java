/*
 * Generic ORMLite DAO base for entities keyed by Integer ids, opened on the connection source of
 * the shared DatabaseManager helper. It adds lookups by column name (equality, IN, LIKE,
 * optionally sorted), pickers that reduce a result list to one row or null, counting, and single
 * or bulk save and delete. Each wrapped call catches the checked SQLException, logs it under tag
 * "HCI" and rethrows it as a RuntimeException. The raw-statement method is the one exception and
 * only logs. Subclasses supply the JSON insert and delete hooks.
 */
package pam.i42.de.pamapp.model.base.dao;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pam.i42.de.pamapp.model.base.DatabaseManager;

/**
 * This is the base class for all ORM Dao classes.
 *
 * @param <T> generic implementation for all extending classes
 */
public abstract class ModelDao<T> extends BaseDaoImpl<T, Integer> implements Dao<T, Integer> {

    /**
     * The DatabaseManager singleton and its helper must already be set up, because every subclass
     * constructor reaches the connection source through them.
     */
    protected ModelDao(Class<T> dataClass) throws SQLException {
        super(DatabaseManager.getInstance().getHelper().getConnectionSource(), dataClass);
    }

    public List<T> findAll() {
        try {
            return queryForAll();
        } catch (SQLException e) {
            Log.e("HCI", "Cannot execute queryForAll().", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Orders all rows by one column with no filter; asc true gives ascending order and false gives
     * descending.
     */
    public List<T> findAllSortedBy(String sortColumn, boolean asc) {
        QueryBuilder<T, Integer> builder = queryBuilder();
        try {
            return builder
                    .orderBy(sortColumn, asc)
                    .query();
        } catch (SQLException e) {
            Log.e("HCI", "Cannot execute findAllSortedByOrderd().", e);
            throw new RuntimeException(e);
        }
    }

    public List<T> findBySortedBy(String findByColumn, Object findByValue, String sortByColumn, boolean asc) {
        QueryBuilder<T, Integer> builder = queryBuilder();
        try {
            // The equality filter and the ordering build up on the same builder, so the query runs
            // with both.
            builder.where().eq(findByColumn, findByValue);
            return builder
                    .orderBy(sortByColumn, asc)
                    .query();
        } catch (SQLException e) {
            Log.e("HCI", "Cannot execute findBySortedBy().", e);
            throw new RuntimeException(e);
        }
    }

    public List<T> findBy(String columnName, Object value) {
        QueryBuilder<T, Integer> builder = queryBuilder();
        try {
            return builder.where().eq(columnName, value).query();
        } catch (SQLException e) {
            Log.e("HCI", "Cannot execute findBy().", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Matches rows whose column value is any of the given integers, built as a SQL IN clause.
     */
    public List<T> findInBy(String columnName, ArrayList<Integer> value) {
        QueryBuilder<T, Integer> builder = queryBuilder();
        try {
            return builder.where().in(columnName, value).query();
        } catch (SQLException e) {
            Log.e("HCI", "Cannot execute findInBy().", e);
            throw new RuntimeException(e);
        }
    }

    public List<T> findLikeBy(String columnName, Object value) {
        QueryBuilder<T, Integer> builder = queryBuilder();
        // A SelectArg placeholder binds the pattern as a query argument rather than splicing the
        // value into the SQL text.
        SelectArg selectArg = new SelectArg();
        try {
            builder.where().like(columnName, selectArg);
            // The value is set after the where clause is built but before query() reads it. For
            // example, "abc" becomes "%abc%" and matches any text containing abc, while a null
            // value becomes "%null%" through string concatenation.
            selectArg.setValue("%" + value + "%"); // concat wildcards to get the matching rows
            return builder.query();
        } catch (SQLException e) {
            Log.e("HCI", "Cannot execute findLikeBy().", e);
            throw new RuntimeException(e);
        }
    }

    public T findOneLikeBy(String columnName, Object value) {
        List<T> list = findLikeBy(columnName, value);
        // No orderBy is applied, so "first" is whatever order the database returns.
        return list.size() > 0 ? list.get(0) : null;
    }

    public T findOneBy(String columnName, Object value) {
        List<T> list = findBy(columnName, value);
        return list.size() > 0 ? list.get(0) : null;
    }

    public T findLastBy(String columnName, Object value) {
        List<T> list = findBy(columnName, value);
        // Takes the last element of the same unordered findBy result, or null when nothing
        // matches.
        return list.size() > 0 ? list.get(list.size() - 1) : null;
    }

    public T findById(Integer id) {
        try {
            // queryForId returns null when no row has this id.
            return queryForId(id);
        } catch (SQLException e) {
            Log.e("HCI", "Cannot execute queryForId().", e);
            throw new RuntimeException(e);
        }
    }

    public long countBy(String columnName, Object value) {
        QueryBuilder<T, Integer> builder = queryBuilder();
        try {
            // countOf lets the database count the matches without loading the rows.
            return builder.where().eq(columnName, value).countOf();
        } catch (SQLException e) {
            Log.e("HCI", "Cannot execute countBy().", e);
            throw new RuntimeException(e);
        }
    }

    public void save(T object) {
        try {
            // createOrUpdate inserts the row if its id is not yet stored and updates it otherwise.
            createOrUpdate(object);
        } catch (SQLException e) {
            Log.e("HCI", "Cannot persist object.", e);
            throw new RuntimeException(e);
        }
    }

    public void saveAll(List<T> list) {
        // Each element is saved in its own statement with no enclosing transaction, so an
        // exception stops the loop and leaves the earlier rows saved.
        for (T object : list) {
            this.save(object);
        }
    }

    /**
     * Deletes a T-Object from the databse
     *
     * @param object delete this T-Object
     */
    public void deleteObject(T object) {
        try {
            delete(object);
        } catch (SQLException e) {
            Log.e("HCI", "Cannot delete T-object", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes all Objects(Rows) of the DB Tab
     */
    public void deleteAll() {
        // Loads every row first and then deletes them one by one, so a failure midway leaves the
        // remaining rows in place.
        List<T> allList = this.findAll();
        for (T object : allList) {
            this.deleteObject(object);
        }
    }

    /**
     * Unlike the other methods, a failed statement is only logged and not rethrown, so the caller
     * cannot tell it failed. The arguments are bound to the statement's ? placeholders in order.
     */
    public void executeRawQueryWithoutFeedback(String query, String... arguments) {
        try {
            executeRaw(query, arguments);
        } catch (SQLException e) {
            Log.e("HCI", "Error executing raw query", e);
        }
    }

    /**
     * insert a JsonObject to the database
     */
    public abstract void insertFromJsonObject(JSONObject jsonObject);

    public abstract void insertFromJsonObjectWithMemberID(JSONObject jsonObject, String parentMemberKey);

    /**
     * deletes the JsonObject from the database
     */
    public abstract void deleteFromJsonObject(JSONObject jsonObject);
}
