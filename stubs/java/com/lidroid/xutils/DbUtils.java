/*
 * Replacement of xUtils 2's DbUtils: a small ORM over android.database.sqlite. One table per model class
 * (named after the class, dots as underscores), one column per non-static, non-transient field of a simple
 * type (String, int/Integer, long/Long, short/Short, byte/Byte, boolean/Boolean, double/Double,
 * float/Float; other fields are not stored). The key is the field named "id" (or "_id"); an int/long key is
 * an auto-increment INTEGER PRIMARY KEY. Values always go to SQLite as bound parameters.
 *
 * As in xUtils 2: save() inserts a new row (an auto-increment key is left to SQLite, and the new key is set
 * back into the object) and creates the table first when needed; update() and delete() work by key;
 * findFirst() returns null when there is no row. findAll() returns a list, empty when there is no row or no
 * table (the callers test its size, never null). Every failure is a DbException.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps a record of known tables for each instance and a cache of class-to-table mappings shared
 * by all instances; every public method locks on the instance, so calls on one DbUtils run one at
 * a time.
 */
public class DbUtils {

    private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

    private final SQLiteDatabase database;
    /** tables known to exist in this database */
    private final Set<String> existingTables = new HashSet<String>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens (or creates) the database file dbName in the app's database folder. */
    public static DbUtils create(Context context, String dbName) {
        // A new DbUtils is opened on every call, whereas xUtils 2 hands back one shared instance
        // for each database name; here two calls give separate objects, each with its own lock and
        // its own record of known tables.
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
        Table table = table(entityType);
        if (tableExists(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(quote(table.name)).append(" (").append(quote(table.id.getName()));
        if (table.autoIncrement) {
            sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        } else {
            sql.append(' ').append(sqlType(table.id.getType())).append(" PRIMARY KEY");
        }
        for (Field column : table.columns) {
            sql.append(", ").append(quote(column.getName())).append(' ').append(sqlType(column.getType()));
        }
        sql.append(')');
        try {
            database.execSQL(sql.toString());
        } catch (SQLException e) {
            throw new DbException(e);
        }
        existingTables.add(table.name);
    }

    public synchronized void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        insert(table(entity.getClass()), entity);
    }

    public synchronized void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                createTableIfNotExist(entity.getClass());
                insert(table(entity.getClass()), entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Writes the given columns (all columns when none are given) of the row with the entity's key. */
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        Table table = table(entity.getClass());
        if (!tableExists(table)) {
            return;
        }
        Object idValue = keyValue(table, entity);
        List<Field> columns = new ArrayList<Field>();
        for (Field column : table.columns) {
            if (updateColumnNames == null || updateColumnNames.length == 0
                    || contains(updateColumnNames, column.getName())) {
                columns.add(column);
            }
        }
        if (columns.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
        Object[] args = new Object[columns.size() + 1];
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(columns.get(i).getName())).append("=?");
            args[i] = get(columns.get(i), entity);
        }
        sql.append(" WHERE ").append(quote(table.id.getName())).append("=?");
        args[columns.size()] = idValue;
        execute(sql.toString(), args);
    }

    public synchronized void delete(Object entity) throws DbException {
        Table table = table(entity.getClass());
        if (!tableExists(table)) {
            return;
        }
        deleteByKey(table, keyValue(table, entity));
    }

    public synchronized void deleteById(Class<?> entityType, Object idValue) throws DbException {
        Table table = table(entityType);
        if (!tableExists(table)) {
            return;
        }
        deleteByKey(table, idValue);
    }

    /** Deletes every row of the class's table; the table stays. */
    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        Table table = table(entityType);
        if (!tableExists(table)) {
            return;
        }
        execute("DELETE FROM " + quote(table.name), new Object[0]);
    }

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, "");
    }

    public synchronized <T> T findFirst(Class<T> entityType) throws DbException {
        List<T> rows = query(entityType, " LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    // ---- rows <-> objects ----

    private <T> List<T> query(Class<T> entityType, String limit) throws DbException {
        Table table = table(entityType);
        List<T> result = new ArrayList<T>();
        if (!tableExists(table)) {
            return result;
        }
        Cursor cursor = null;
        try {
            // Orders by rowid, so rows come back in insertion order; xUtils 2's findAll puts no
            // ORDER BY in its query and leaves the order to SQLite.
            cursor = database.rawQuery("SELECT * FROM " + quote(table.name) + " ORDER BY rowid" + limit, null);
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                read(cursor, table.id, entity);
                for (Field column : table.columns) {
                    read(cursor, column, entity);
                }
                result.add(entity);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private void read(Cursor cursor, Field field, Object entity) throws IllegalAccessException {
        int index = cursor.getColumnIndex(field.getName());
        if (index < 0) {
            return;
        }
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
            return;
        }
        Object value;
        if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            value = cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            value = (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else {
            value = cursor.getFloat(index);
        }
        field.set(entity, value);
    }

    private void insert(Table table, Object entity) throws DbException {
        List<Field> fields = new ArrayList<Field>();
        if (!table.autoIncrement) {
            fields.add(table.id);
        }
        fields.addAll(table.columns);
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(table.name));
        Object[] args = new Object[fields.size()];
        if (fields.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            StringBuilder marks = new StringBuilder();
            sql.append(" (");
            for (int i = 0; i < fields.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                    marks.append(", ");
                }
                sql.append(quote(fields.get(i).getName()));
                marks.append('?');
                args[i] = get(fields.get(i), entity);
            }
            sql.append(") VALUES (").append(marks).append(')');
        }
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql.toString());
            bind(statement, args);
            long rowId = statement.executeInsert();
            if (rowId == -1) {
                throw new DbException("insert into " + table.name + " failed");
            }
            if (table.autoIncrement) {
                Class<?> type = table.id.getType();
                table.id.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private void deleteByKey(Table table, Object idValue) throws DbException {
        execute("DELETE FROM " + quote(table.name) + " WHERE " + quote(table.id.getName()) + "=?",
                new Object[]{idValue});
    }

    private void execute(String sql, Object[] args) throws DbException {
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql);
            bind(statement, args);
            statement.executeUpdateDelete();
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private static void bind(SQLiteStatement statement, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object value = args[i];
            int index = i + 1;
            if (value == null) {
                statement.bindNull(index);
            } else if (value instanceof Boolean) {
                statement.bindLong(index, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                statement.bindDouble(index, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                statement.bindLong(index, ((Number) value).longValue());
            } else {
                statement.bindString(index, value.toString());
            }
        }
    }

    /** The entity's key value; an auto-increment key of 0 or null means the entity was never saved. */
    private static Object keyValue(Table table, Object entity) throws DbException {
        Object idValue = get(table.id, entity);
        if (idValue == null || (table.autoIncrement && ((Number) idValue).longValue() == 0)) {
            throw new DbException("this entity[" + entity.getClass().getName() + "]'s id value is null");
        }
        return idValue;
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private boolean tableExists(Table table) throws DbException {
        if (existingTables.contains(table.name)) {
            return true;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{table.name});
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                existingTables.add(table.name);
                return true;
            }
            return false;
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // ---- class -> table ----

    private static class Table {
        String name;
        Field id;
        boolean autoIncrement;
        List<Field> columns = new ArrayList<Field>();
    }

    private static Table table(Class<?> entityType) throws DbException {
        synchronized (TABLES) {
            Table table = TABLES.get(entityType);
            if (table != null) {
                return table;
            }
            table = new Table();
            table.name = entityType.getName().replace('.', '_');
            for (Class<?> clazz = entityType; clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
                for (Field field : clazz.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isSynthetic() || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    String name = field.getName();
                    if (name.equals("id") || (name.equals("_id") && table.id == null)) {
                        if (table.id != null) {
                            table.columns.add(table.id);
                        }
                        table.id = field;
                    } else {
                        table.columns.add(field);
                    }
                }
            }
            if (table.id == null) {
                throw new DbException("the class[" + entityType.getName() + "]'s id field is not defined");
            }
            Class<?> idType = table.id.getType();
            table.autoIncrement = idType == int.class || idType == Integer.class
                    || idType == long.class || idType == Long.class;
            TABLES.put(entityType, table);
            return table;
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static boolean contains(String[] names, String name) {
        for (String each : names) {
            if (name.equals(each)) {
                return true;
            }
        }
        return false;
    }
}
