/*
 * Keeps one lazily created DbManager whose field opens an XUtils DbUtils handle on "SPICE.db" with
 * the application context. DbOperate and the fragments reach that handle through getDb.
 */
package com.sydetix.spicytemptation.db;

import com.lidroid.xutils.DbUtils;
import com.sydetix.spicytemptation.base.AppApplication;

/**
 * 获得数据库对象，传递到DbOperate操作数据库
 */
public class DbManager {
    private DbUtils db = DbUtils.create(AppApplication.getAppApplication(), "SPICE.db");//获取数据库实例
    //实现单例模式
    private static DbManager manager = null;

    /**
     * Synchronized, so two threads making the first call still share one manager and one database
     * handle.
     */
    public static synchronized DbManager newInstance(){
        if(manager == null){
            manager = new DbManager();
        }
        return manager;
    }

    public DbUtils getDb(){
        return db;
    }
}
