/*
 * Wraps a generic DAO over the login-info table and exposes it as a single shared instance for
 * inserting, looking up, updating one field at a time and deleting user rows. loadUser() with no
 * argument keeps the first row it reads in loginUser and returns that cached object until update,
 * deleteAll or deleteTable clears it. SQLExceptions are printed and swallowed, so callers see null
 * or an unchanged table rather than an exception.
 */
package com.dramevik.chat.db;

import com.dramevik.chat.application.App;
import com.dramevik.chat.db.dao.CommonDao;
import com.dramevik.chat.db.model.LoginInfoDBModel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：缓存管理类
 */

public class CacheDataManager {

    /**
     * Cached result of the no-argument loadUser(); null means the next call must query again.
     */
    private LoginInfoDBModel loginUser = null;
    private CommonDao<LoginInfoDBModel> mDao = null;

    public CacheDataManager() {
        mDao = new CommonDao<>(App.sDatabaseHelper, LoginInfoDBModel.class);
    }


    public static CacheDataManager getInstance() {
        return CacheDataManagerHolder.instance;
    }

    /**
     * The holder class is initialized only on the first getInstance() call, so the DAO, and the
     * App.sDatabaseHelper it reads, are created at that moment and not at class load.
     */
    private static class CacheDataManagerHolder {
        private static CacheDataManager instance = new CacheDataManager();
    }

    public int save(LoginInfoDBModel userInfo) {
        return mDao.add(userInfo);
    }

    public LoginInfoDBModel loadUser() {
        // The cache is filled from the first row in the table, whatever its uid, and a failed or
        // empty query leaves it null so the next call retries.
        if (null == loginUser) {
            try {
                loginUser = mDao.queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return loginUser;
    }

    public LoginInfoDBModel loadUser(String uid) {
        Map<String, Object> condition = new HashMap<>();
        condition.put(BaseKey.USER_USERID, uid);
        LoginInfoDBModel model = null;
        try {
            // Matches on the uid column; if the query fails, model stays null and null is
            // returned.
            model = mDao.queryByConditionSingle(BaseKey.USER_USERID, true, condition);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }

    public void update(String valuesName, Object value, String uid) {
        Map<String, Object> condition = new HashMap<>();
        condition.put(BaseKey.USER_USERID, uid);
        // The cache is dropped before the write, so the next loadUser() re-reads the row even when
        // the update below throws.
        loginUser = null;
        Map<String, Object> map = new HashMap<>();
        map.put(valuesName, value);
        try {
            mDao.update(condition, map);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every login row whose uid column equals userId; it removes nothing else.
     */
    public void deleteMessageRecord(String userId) {
        Map<String, Object> condition = new HashMap<>();
        condition.put(BaseKey.USER_USERID, userId);
        try {
            mDao.delete(condition);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<LoginInfoDBModel> loadAll() {
        return mDao.queryAll();
    }

    /**
     * Removes rows by first loading them all and deleting that list, then clears the cached user
     * so loadUser() cannot return a deleted row.
     */
    public void deleteAll() {
        List<LoginInfoDBModel> userList = loadAll();
        mDao.deleteList(userList);
        loginUser = null;
    }

    public void deleteTable() {
        // Unlike deleteAll, hands the whole model class to the DAO instead of a list of loaded
        // rows.
        mDao.deleteAll(LoginInfoDBModel.class);
        loginUser = null;
    }
}
