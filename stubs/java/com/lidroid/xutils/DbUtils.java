// Stand-in for xUtils 2 DbUtils (library not served): keeps entities in Android's SQLite (database xUtils.db),
// one table per entity class (its name with '.' as '_'), one column per field of a simple type (numbers,
// boolean, String, Date, byte[]); the field "id" (or "_id") is the primary key, auto-incremented when it is
// an int or long. Values are always bound as parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static synchronized DbUtils create(Context context) {
        String path = context.getDatabasePath("xUtils.db").getAbsolutePath();
        DbUtils db = INSTANCES.get(path);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(context.getApplicationContext().openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
            INSTANCES.put(path, db);
        }
        return db;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        Table table = Table.of(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
        for (int i = 0; i < table.columns.size(); i++) {
            Field field = table.columns.get(i);
            sql.append(i > 0 ? ", \"" : "\"").append(field.getName()).append("\" ").append(columnType(field.getType()));
            if (field == table.id) {
                sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        exec(sql.append(")").toString(), new Object[0]);
    }

    public void save(Object entity) throws DbException {
        insert(entity, false);
    }

    public void saveAll(List<?> entities) throws DbException {
        // Always runs in one transaction, so one failing entity rolls back the whole list. The
        // real DbUtils opens a transaction only after configAllowTransaction(true); the same holds
        // for saveOrUpdateAll and deleteAll(List).
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                insert(entity, false);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Inserts an entity without an id yet; replaces the row with the entity's id otherwise. */
    public void saveOrUpdate(Object entity) throws DbException {
        insert(entity, true);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                insert(entity, true);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void delete(Object entity) throws DbException {
        Table table = Table.of(entity.getClass());
        if (tableExists(table)) {
            exec("DELETE FROM \"" + table.name + "\" WHERE \"" + table.id.getName() + "\" = ?",
                    new Object[]{table.get(table.id, entity)});
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        Table table = Table.of(entityType);
        if (tableExists(table)) {
            exec("DELETE FROM \"" + table.name + "\"", new Object[0]);
        }
    }

    public void deleteAll(List<?> entities) throws DbException {
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                delete(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** The matching entities, or null when nothing of that type was ever stored (no table). */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Table table = Table.of(selector.getEntityType());
        if (!tableExists(table)) {
            return null;
        }
        Object[] args = selector.getArgs();
        String[] textArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object value = toColumnValue(args[i]);
            textArgs[i] = value != null ? String.valueOf(value) : null;
        }
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selector.toSql(table.name), textArgs);
            while (cursor.moveToNext()) {
                Object entity = selector.getEntityType().getDeclaredConstructor().newInstance();
                for (Field field : table.columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, readColumn(cursor, index, field.getType()));
                    }
                }
                result.add((T) entity);
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private void insert(Object entity, boolean replace) throws DbException {
        Table table = Table.of(entity.getClass());
        createTableIfNotExist(entity.getClass());
        Object idValue = table.get(table.id, entity);
        boolean newRow = table.autoIncrement && (idValue == null || ((Number) idValue).longValue() == 0);
        List<Object> values = new ArrayList<Object>();
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field field : table.columns) {
            if (field == table.id && newRow) {
                continue;
            }
            names.append(names.length() > 0 ? ", \"" : "\"").append(field.getName()).append("\"");
            marks.append(marks.length() > 0 ? ", ?" : "?");
            values.add(table.get(field, entity));
        }
        String sql = (replace ? "INSERT OR REPLACE INTO \"" : "INSERT INTO \"") + table.name + "\" (" + names
                + ") VALUES (" + marks + ")";
        long rowId = exec(sql, values.toArray());
        if (newRow) {
            try {
                if (table.id.getType() == int.class || table.id.getType() == Integer.class) {
                    table.id.set(entity, (int) rowId);
                } else {
                    table.id.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e.getMessage(), e);
            }
        }
    }

    /** Runs one statement with its values bound; returns the row id of an insert (0 otherwise). */
    private long exec(String sql, Object[] values) throws DbException {
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql);
            for (int i = 0; i < values.length; i++) {
                Object value = toColumnValue(values[i]);
                if (value == null) {
                    statement.bindNull(i + 1);
                } else if (value instanceof Long) {
                    statement.bindLong(i + 1, (Long) value);
                } else if (value instanceof Double) {
                    statement.bindDouble(i + 1, (Double) value);
                } else if (value instanceof byte[]) {
                    statement.bindBlob(i + 1, (byte[]) value);
                } else {
                    statement.bindString(i + 1, value.toString());
                }
            }
            if (sql.startsWith("INSERT")) {
                return statement.executeInsert();
            }
            statement.execute();
            return 0;
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private boolean tableExists(Table table) throws DbException {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table.name});
            return cursor.moveToFirst();
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** A field value as stored: whole numbers and booleans as Long, fractions as Double, dates as millis. */
    private static Object toColumnValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value;
    }

    private static Object readColumn(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getLong(index) != 0;
        }
        if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        return cursor.getInt(index);
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static boolean isColumnType(Class<?> type) {
        return type.isPrimitive() && type != char.class && type != void.class || type == String.class
                || type == byte[].class || type == Date.class || type == Boolean.class
                || Number.class.isAssignableFrom(type) && type.getName().startsWith("java.lang.");
    }

    /** An entity class as a table: its name, its stored fields and its id field. */
    private static class Table {

        private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

        final String name;
        final List<Field> columns = new ArrayList<Field>();
        Field id;
        boolean autoIncrement;

        private Table(Class<?> entityType) {
            name = entityType.getName().replace('.', '_');
            for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || !isColumnType(field.getType())) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.add(field);
                    if (id == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
                        id = field;
                    }
                }
            }
            if (id != null) {
                Class<?> idType = id.getType();
                autoIncrement = idType == int.class || idType == Integer.class || idType == long.class
                        || idType == Long.class;
            }
        }

        static synchronized Table of(Class<?> entityType) throws DbException {
            Table table = TABLES.get(entityType);
            if (table == null) {
                table = new Table(entityType);
                if (table.id == null) {
                    throw new DbException(entityType.getName() + " has no id field", null);
                }
                TABLES.put(entityType, table);
            }
            return table;
        }

        Object get(Field field, Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e.getMessage(), e);
            }
        }
    }
}
