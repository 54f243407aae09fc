/*
 * Holds the database name, version and list of entity classes to create or upgrade, plus the login
 * table's name; the static block registers LoginInfoDBModel as the only table.
 */
package com.dramevik.chat.db;

import com.dramevik.chat.db.model.LoginInfoDBModel;

import java.util.ArrayList;
import java.util.List;

/**
 * DB_CONFIG
 * 数据库配置文件类
 */
public class DBConfig {
    public static final String LoginInfo = "LoginInfo";
    /**
     * 要创建或升级的表
     */
    private static final List<Class<?>> DB_CLASSES = new ArrayList<>();

    /**
     * 数据库名称
     */
    public static final String DB_NAME = "kding.db";

    /**
     * 数据库版本号
     */
    public static int DB_VERSION = 1;


    static {
        DB_CLASSES.add(LoginInfoDBModel.class);
    }

    /**
     * Returns the same list the static block filled, so whatever the caller adds to it is seen by
     * every later caller.
     */
    public static List<Class<?>> getDbClasses() {
        return DB_CLASSES;
    }
}
