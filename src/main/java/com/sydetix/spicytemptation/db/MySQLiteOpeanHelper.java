package com.sydetix.spicytemptation.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydetix.spicytemptation.base.AppApplication;

/**
 * 购物车数据库 (SQLiteOperation.shopCar)。It creates no tables: SQLiteOperation only opens the
 * database, and the cart itself is stored through DbManager ("SPICE.db").
 */
public class MySQLiteOpeanHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "shopCar.db";
    private static final int DB_VERSION = 1;
    //实现单例模式
    private static MySQLiteOpeanHelper helper = null;

    private MySQLiteOpeanHelper() {
        super(AppApplication.getAppApplication(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized MySQLiteOpeanHelper getInstance() {
        if (helper == null) {
            helper = new MySQLiteOpeanHelper();
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
