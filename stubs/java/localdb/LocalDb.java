/*
 * Stand-in for the small ORM the login library stores its account list with (as SQLUtil uses it): entities
 * annotated with orm.Table/Id/Transient kept in an android SQLite database, one column a field (int, long,
 * boolean, String, Date as milliseconds). Tables are made on first use; values go in as parameters.
 */
package localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import orm.Id;
import orm.Table;
import orm.Transient;

public class LocalDb {

    private static final String TAG = "LocalDb";
    private static final Map<Context, Map<String, LocalDb>> OPEN = new WeakHashMap<>();
    private final SQLiteDatabase db;
    private final boolean debug;

    private LocalDb(final Config config) {
        debug = config.debug;
        db = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // Without an upgrade listener, a new dbVersion keeps the old tables, unlike the
            // library, which drops every table in that case.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (config.upgradeListener != null) {
                    config.upgradeListener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        }.getWritableDatabase();
    }

    /** One open database per application and name, as callers create it for each screen. */
    public static synchronized LocalDb create(Config config) {
        // The library keys open databases by name alone, while this stub also keys them by
        // application context.
        Map<String, LocalDb> byName = OPEN.get(config.context.getApplicationContext());
        if (byName == null) {
            byName = new HashMap<>();
            OPEN.put(config.context.getApplicationContext(), byName);
        }
        LocalDb db = byName.get(config.dbName);
        if (db == null) {
            db = new LocalDb(config);
            byName.put(config.dbName, db);
        }
        return db;
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, null, orderBy);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, strWhere, null);
    }

    /** Inserts the entity and gives its key field the new row id. */
    public void save(Object entity) {
        // Unlike the library, whose save leaves the key field alone and whose saveBindId sets it,
        // this save writes the new row id into the key field.
        try {
            long rowId = db.insert(table(entity.getClass()), null, values(entity));
            Field id = idField(entity.getClass());
            if (id.getType() == int.class) {
                id.setInt(entity, (int) rowId);
            } else {
                id.setLong(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(Object entity) {
        try {
            Field id = idField(entity.getClass());
            db.update(table(entity.getClass()), values(entity), id.getName() + "=?", new String[]{String.valueOf(id.get(entity))});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T> List<T> query(Class<T> clazz, String where, String orderBy) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db.query(table(clazz), null, where, null, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                T entity = clazz.getDeclaredConstructor().newInstance();
                for (Field field : columns(clazz)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == int.class || type == Integer.class) {
                        field.set(entity, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(entity, cursor.getLong(index));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(entity, cursor.getInt(index) != 0);
                    } else if (type == Date.class) {
                        field.set(entity, new Date(cursor.getLong(index)));
                    } else {
                        field.set(entity, cursor.getString(index));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (debug) {
            Log.d(TAG, table(clazz) + " where " + where + " order by " + orderBy + ": " + list.size());
        }
        return list;
    }

    private ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = field.get(entity);
            if (field.isAnnotationPresent(Id.class) || value == null) {
                continue;
            }
            if (value instanceof Date) {
                values.put(field.getName(), ((Date) value).getTime());
            } else if (value instanceof Boolean) {
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                values.put(field.getName(), ((Number) value).longValue());
            } else {
                values.put(field.getName(), value.toString());
            }
        }
        return values;
    }

    /** The entity's table, made now if the database doesn't have it yet. */
    private String table(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        String name = table == null ? clazz.getName().replace('.', '_') : table.name();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        for (Field field : columns(clazz)) {
            Class<?> type = field.getType();
            sql.append(field.getName());
            if (field.isAnnotationPresent(Id.class)) {
                sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            } else if (type == String.class) {
                sql.append(" TEXT");
            } else {
                sql.append(" INTEGER");
            }
            sql.append(',');
        }
        sql.setCharAt(sql.length() - 1, ')');
        db.execSQL(sql.toString());
        return name;
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Transient.class) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> clazz) {
        for (Field field : columns(clazz)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz + " has no @Id field");
    }

    public interface UpgradeListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    public static class Config {
        private Context context;
        private String dbName = "afinal.db";
        private boolean debug;
        private int dbVersion = 1;
        private UpgradeListener upgradeListener;

        public void setContext(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setUpgradeListener(UpgradeListener upgradeListener) {
            this.upgradeListener = upgradeListener;
        }
    }
}
