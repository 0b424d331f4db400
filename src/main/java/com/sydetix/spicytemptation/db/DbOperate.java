/*
 * Wraps the shared DbUtils handle from DbManager in table creation, insert, delete and query
 * calls, each keyed by an entity class. Every call catches DbException, prints its stack trace and
 * returns normally, so callers never see the failure.
 */
package com.sydetix.spicytemptation.db;

import com.lidroid.xutils.exception.DbException;
import com.sydetix.spicytemptation.model.Goods;

import java.util.List;

/**
 * 该类对采用XUtils框架的数据库操作进行封装
 */
public class DbOperate {
    //实现单例模式
    private static DbOperate operate = null;

    public static synchronized DbOperate newInstance(){
        if(operate == null){
            operate = new DbOperate();
        }
        return operate;
    }
    /**
     * Every DbOperate takes the DbManager singleton, so all operations go through the same DbUtils
     * handle.
     */
    private DbManager manager = DbManager.newInstance();
    //	1.创建表
//	使用XUtils框架，创建表
    public void createTable(Class clazz){
        try {
            manager.getDb().createTableIfNotExist(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    //	2.插入数据
    public void insertIntoTable(Object object){
        try {
            manager.getDb().save(object);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据传递进来的表名，删除表里的
     * 数据表中是没有删除按扭的，删除数据
     * 要通过抛出数据表中行的方法实现
     * @param clazz
     * @param Id
     */
    public void deleteFromTable(Class clazz,int Id){
        try{
            List<Class> list =  manager.getDb().findAll(clazz);
            manager.getDb().deleteById(clazz,Id);
        }catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * Gives null, not an empty list, when the query throws; the raw list is returned as Goods
     * whatever class is passed.
     */
    public List<Goods> selectFromShopCarTable(Class clazz){
        List list = null;
        try {
            list = manager.getDb().findAll(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 从数据表中查询
     * @param clazz
     * @return
     */
    public List<Class> selectFromTable(Class clazz){
        // Runs the same query as selectFromShopCarTable but is typed as List<Class>, and likewise
        // gives null on DbException.
        List list = null;
        try {
            list = manager.getDb().findAll(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }


}
