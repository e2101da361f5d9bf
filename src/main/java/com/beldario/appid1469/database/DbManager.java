/*
 * Wraps SQLiteOpenHelper so that each subclass only names one table and its CREATE statement. The
 * constructor opens the file at once and keeps the writable handle in db, and every select,
 * insert, update, delete and transaction helper runs against that one table through it.
 * closeDatabase clears the handle and initDatabase reopens it; select, delete and the version
 * accessors use db without a null check, so they need it open. Table creation goes through
 * onCreate, which executes the subclass SQL only for the file named user_db.sqlite.
 * copyDatabaseFromAsset writes a language-specific main.sqlite from the assets into the app's
 * database folder.
 */
package com.beldario.appid1469.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

abstract public class DbManager extends SQLiteOpenHelper {

    /**
     * Package-private so subclasses such as RouteTable log under the same tag.
     */
    String LOG_TAG = "DbManager";
    /**
     * Version used by the two-argument constructor, so every subclass built that way opens its
     * file at version 1.
     */
    static final int MY_DB_VER = 1;
    /**
     * Shared writable handle, null after closeDatabase until initDatabase runs; package-private so
     * subclasses such as MarkersVirtualTable can run raw SQL on it.
     */
    SQLiteDatabase db = null;
    String dbName = "";

    Context context;
    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    private final Lock readLock = rwl.readLock();
    private final Lock writeLock = rwl.writeLock();

    /**
     * Вызываем из наследуемого класса, передавая туда имя БД. Потом версия по умолчанию.
     * @param context
     * @param dbName    Имя БД
     */
    public DbManager(Context context, String dbName) {
        this(context, dbName, MY_DB_VER);
    }

    /**
     * Вызываем из наследуемого класса, передавая туда имя БД и версию БД.
     * @param context
     * @param dbName    Имя БД
     * @param dbVersion Желаем версию.
     */
    public DbManager(Context context, String dbName, int dbVersion) {
        // A null CursorFactory makes SQLiteOpenHelper use its default cursor class.
        super(context, dbName, null, dbVersion);
        this.dbName = dbName;
        Log.d(LOG_TAG, "constructor called");
        this.context = context;
        // Opening here makes SQLiteOpenHelper run onCreate or onUpgrade during construction, which
        // is why dbName and context are assigned first: onCreate reads dbName to decide whether to
        // create the table.
        this.db = this.getWritableDatabase();
    }

    /**
     * Table that every helper below targets; it is also spliced into the sqlite_master existence
     * queries.
     */
    public abstract String getTableName();

    /**
     * SQL executed by onCreate and createTable; subclasses for files delivered from elsewhere
     * return null or an empty string.
     */
    public abstract String getCreateTable();

    public String getDropTable(){
        // Only builds the statement; for CouponTable it yields DROP TABLE IF EXISTS coupons.
        return "DROP TABLE IF EXISTS " + getTableName();
    }

    /**
     * Uses a separate in-memory database, so the result is the SQLite library version and does not
     * depend on this file.
     */
    public String getSqliteVersion(){
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(":memory:", null);
        Cursor version = db.rawQuery("select sqlite_version() AS sqlite_version", null);
        String info = "";
        // sqlite_version() yields one row, so the loop appends a single string; with no rows the
        // result stays empty.
        while (version.moveToNext()) {
            info += version.getString(0);
        }
        version.close();
        db.close();
        return info;
    }

    public void initDatabase() {
        // Reopens the database after closeDatabase().
        if (db == null) {
            db = this.getWritableDatabase();
        }
    }

    public boolean inTransaction() {
        // Returns false instead of throwing while the database is closed.
        return db == null ? false : db.inTransaction();
    }

    public void endTransaction() {
        if (db != null) {
            db.endTransaction();
        }
    }

    public void setTransactionSuccessful() {
        if (db != null) {
            db.setTransactionSuccessful();
        }
    }

    /**
     * Like the other transaction helpers, this does nothing while closed; changes are committed
     * only if setTransactionSuccessful runs before endTransaction.
     */
    public void beginTransaction() {
        if (db != null) {
            db.beginTransaction();
        }
    }

    /**
     * Nulling the field lets initDatabase detect the closed state and turns the transaction
     * helpers into no-ops.
     */
    public void closeDatabase() {
        if (db != null) {
            Log.d(LOG_TAG, "Закрыли DB");
            db.close();
            db = null;
        }
    }

    /**
     * Writes SQLite's user_version, the number SQLiteOpenHelper compares with the requested
     * version on the next open.
     */
    public void setVersion(int version) {
        db.setVersion(version);
    }

    public int getVersion() {
        return db.getVersion();
    }

    /**
     * Runs the CREATE unconditionally, without the dbName check that onCreate makes; returns false
     * only when the database is closed.
     */
    public boolean createTable() {
        if (db == null) {
            Log.d(LOG_TAG, "DB IS NULL!!!!");
            return false;
        }
        db.execSQL(getCreateTable());
        return true;
    }

    public void createTableIfNotExists() {
        // Any row in sqlite_master with this name means the table exists; only when none does is
        // onCreate called, and that creates the table only in user_db.sqlite.
        Cursor tableExist = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + getTableName() + "'", null);
        if (tableExist != null) {
            if (tableExist.getCount() > 0) {
                tableExist.close();
                return;
            }
            tableExist.close();
        }
        this.onCreate(db);
    }

    /**
     * A missing table also triggers onCreate here, so on user_db.sqlite the table gets created
     * while this call still returns false.
     */
    public boolean isTableExists() {
        Cursor tableExist = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + getTableName() + "'", null);
        if (tableExist != null) {
            if (tableExist.getCount() > 0) {
                tableExist.close();
                return true;
            }
            tableExist.close();
        }
        this.onCreate(db);
        return false;
    }

    /**
     * Side-effect-free check; a closed database reports false.
     */
    public boolean isTableExistsWithoutCreating() {
        return isTableExistsWithoutCreating(db);
    }

    private boolean isTableExistsWithoutCreating(SQLiteDatabase db) {
        if (db == null) {
            return false;
        }
        Cursor tableExist = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + getTableName() + "'", null);
        if (tableExist != null) {
            if (tableExist.getCount() > 0) {
                tableExist.close();
                return true;
            }
            tableExist.close();
        }
        return false;
    }

    
    /**
     * The shorter overloads pass null for the unused query parts, and SQLiteDatabase.query leaves
     * those clauses out of the SQL.
     */
    public SparseArray<HashMap<String, String>> select(String[] columns) {
         return select(columns, null, null, null, null, null, null);
    }

    public SparseArray<HashMap<String, String>> select(String[] columns, String orderBy) {
        return select(columns, null, null, null, null, orderBy, null);
    }

    public SparseArray<HashMap<String, String>> select(String[] columns, String whereClause,
                                                       String[] whereArgs) {
        return select(columns, whereClause, whereArgs, null, null, null, null);
    }

    public SparseArray<HashMap<String, String>> select(String[] columns, String whereClause,
                                                       String[] whereArgs, String orderBy) {
        return select(columns, whereClause, whereArgs, null, null, orderBy, null);
    }

    /**
     * Loads every matching row into memory, keyed by position from 0 upward, each row a map from
     * requested column name to text value. columns must be non-null, because the loop iterates it.
     * Example: columns {"_id","name"} over two rows gives keys 0 and 1, each mapping _id and name
     * to strings.
     */
    public SparseArray<HashMap<String, String>> select(String[] columns, String whereClause,
                                                       String[] whereArgs, String groupBy, String having,
                                                       String orderBy, String limit) {
        int i = 0;
        HashMap<String, String> map;
        SparseArray<HashMap<String, String>> out = new SparseArray<HashMap<String, String>>();
        Cursor c = db.query(getTableName(), columns, whereClause, whereArgs, groupBy, having, orderBy, limit);
        if (c != null && c.moveToFirst()) {
            do {
                map = new HashMap<String, String>();
                for (int j = 0; j < columns.length; j++) {
                    // getString converts numeric values to text and returns null for SQL NULL, so
                    // callers always receive strings or null.
                    map.put(columns[j], c.getString(c.getColumnIndex(columns[j])));
                }
                out.put(i++, map);
            } while (c.moveToNext());
        }
        // The cursor is closed even when nothing matched, in which case an empty SparseArray is
        // returned.
        if (c != null) {
            c.close();
        }
        return out;
    }

    /**
     * Returns the live cursor itself; the caller owns it and must close it.
     */
    public Cursor selectCursor(String[] columns) {
        return selectCursor(columns, null);
    }

    public Cursor selectCursor(String[] columns, String orderBy) {
        return db.query(getTableName(), columns, null, null, null, null, orderBy, null);
    }

    public long insert(ContentValues values) {
        return insert(values, null);
    }

    public long insert(ContentValues values, String nullColumnHack) {
        // -1 is also SQLiteDatabase.insert's own failure value, so callers see -1 both when SQLite
        // rejects the row and when an exception is caught below.
        long i = -1;
        // Released in finally so an exception from insert cannot leave the lock held.
        readLock.lock();
        try {
            i = db.insert(getTableName(), nullColumnHack, values);
        } catch (SQLiteException e) {
            Log.d(LOG_TAG, "SQLiteException= " + e);
        } catch (Exception e) {
            Log.d(LOG_TAG, "1 Exception= " + e);
        } finally {
            readLock.unlock();
        }
        return i;
    }

    public int delete() {
        return delete(null, null);
    }

    /**
     * delete() passes null for both arguments, which removes every row of the table.
     */
    public int delete(String whereClause, String[] whereArgs) {
        return db.delete(getTableName(), whereClause, whereArgs);
    }

    /**
     * Any exception, including one from a closed database, is only logged, and the affected-row
     * count is discarded, so callers cannot tell whether a row changed.
     */
    public void update(ContentValues values, String whereClause, String[]  whereArgs) {
        try {
            db.update(getTableName(), values, whereClause, whereArgs);
        } catch (Exception e) {
            Log.d(LOG_TAG, "2 Exception= " + e);
        }
    }

    /**
     * SQLiteOpenHelper calls this for a newly created file; createTableIfNotExists and
     * isTableExists also call it directly.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created only in the user database
        if (dbName.equals("user_db.sqlite")) {
            db.execSQL(getCreateTable());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(LOG_TAG, "onUpgrade() called. Old version = " + oldVersion + ", new version = " + newVersion);
        Log.d(LOG_TAG, "Удалим старую таблицу с купонами");
        // Several subclasses open user_db.sqlite, so the first one constructed after a version
        // bump runs its own onUpgrade; this version only drops coupons for files older than 4 and
        // does not recreate the table.
        if (oldVersion < 4) {
            db.execSQL("DROP TABLE IF EXISTS coupons");
        }
    }

    public void copyDatabaseFromAsset() {
        try {
            // getParent yields the databases directory; the fixed name main.sqlite is appended
            // below, so every call writes the same target file.
            String outputFileName = context.getDatabasePath("user_db.sqlite").getParent();
            String currentLanguage = Locale.getDefault().getLanguage();
            String assetDatabase = "en/";
            
            // Nine languages have their own asset folder; any other, for example "nl", falls back
            // to en/main.sqlite.
            if (currentLanguage.equals("ru") || currentLanguage.equals("de") || currentLanguage.equals("fr")
                    || currentLanguage.equals("es") || currentLanguage.equals("pt") || currentLanguage.equals("it")
                    || currentLanguage.equals("ja") || currentLanguage.equals("zh") || currentLanguage.equals("ko")) {
                assetDatabase = Locale.getDefault().getLanguage() + "/";
            }
            
            InputStream myInput = context.getAssets().open(assetDatabase + "main.sqlite");
            outputFileName += "/main.sqlite";

            Log.d(LOG_TAG, "outputFileName= " + outputFileName);

            OutputStream myOutput = new FileOutputStream(outputFileName);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; each chunk is at most 1024
            // bytes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException e) {
            // The failure is only logged, so callers get no signal that the copy did not complete.
            Log.d(LOG_TAG, "IOException");
        }

    }

}
