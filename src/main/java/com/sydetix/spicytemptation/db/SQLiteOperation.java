/*
 * Opens a writable SQLite database from MySQLiteOpeanHelper's shared instance each time the class
 * is constructed.
 */
package com.sydetix.spicytemptation.db;

import android.database.sqlite.SQLiteDatabase;

public class SQLiteOperation {
    //创建购物车数据库实例
    SQLiteDatabase shopCar = MySQLiteOpeanHelper.getInstance().getWritableDatabase();
}
