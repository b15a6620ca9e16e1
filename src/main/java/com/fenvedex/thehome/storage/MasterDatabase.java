/*
 * Owns the app's single SQLite database file, opened once through a lazily created singleton. On
 * first construction it resolves the database path and copies a prebuilt database from the app
 * assets if no file exists there. Only after that does it open one writable handle through an
 * SQLiteOpenHelper. The public record methods wrap SQLiteDatabase insert, delete, query, update
 * and replace, logging any exception and returning -1 or null instead of throwing, so callers such
 * as CamerasDb must check those results.
 */
package com.fenvedex.thehome.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.VCApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MasterDatabase {

    /**
     * Passed to the helper; because onUpgrade is empty, raising this value runs no migration.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ion.sql";

    private SQLiteDatabase _sqliteDatabase;
    private DatabaseHelper _databaseHelper;

    private static MasterDatabase _masterDb;
    private Context _context;
    /**
     * Built by hand from the data directory and the package name; the constructor uses it as a
     * fallback when getDatabasePath throws.
     */
    private String _basePath=Environment.getDataDirectory()
            .getPath()+ File.separator+"data"+File.separator+ VCApplication.getAppContext().getPackageName()+File.separator;
    private String _databasePath=_basePath+"databases"+File.separator;

    /**
     * onCreate and onUpgrade do nothing, so the tables come from the copied asset file rather than
     * from SQL run here.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    public static MasterDatabase getInstance() {
        // A class-level lock ensures that concurrent first calls construct only one instance.
        synchronized (MasterDatabase.class) {
            if (_masterDb == null) {
                _masterDb = new MasterDatabase();
            }
        }
        return _masterDb;
    }

    private MasterDatabase() {
        VCLog.info("DATABASE", "MasterDatabase constructor");

        try {
            // The full path of the ion.sql file, which _checkDataBase and _copyDataBase treat as
            // the database file itself.
            _databasePath = VCApplication.getAppContext().getDatabasePath(DATABASE_NAME).getAbsolutePath();
        }catch (Exception e){
            e.printStackTrace();
            _databasePath = _basePath+"databases"+File.separator;
        }
        _initialize(VCApplication.getAppContext());
    }

    private void _initialize(Context context) {
        VCLog.info("DATABASE", "MasterDatabase Initialize ");
        _context = context;
        try {
            _createDataBaseIfNeeded();
            // Checked again because a failed copy deletes the file. In that case no writable
            // handle is opened, and the record methods fall into their catch blocks and return -1
            // or null.
            if (!_checkDataBase())
                return;
            _databaseHelper = new DatabaseHelper(context, DATABASE_NAME);//master db
            _open();
        } catch (SQLException e) {
            VCLog.error("DATABASE", "MasterDatabase-Initialize-SQLException Exception while opening database");
        } catch (Exception e) {
            VCLog.error("DATABASE", "MasterDatabase-Initialize-IOException Exception while checking database existance");
        }
    }

    private void _open() throws SQLException {
        // The single handle shared by all the record methods below.
        _sqliteDatabase = _databaseHelper.getWritableDatabase();
    }

    private void _createDataBaseIfNeeded() {

        boolean dbExist = _checkDataBase();
        if (dbExist) {
            VCLog.info("DATABASE", "MasterDatabase createDataBaseIfNeeded db present");
        } else {
            VCLog.info("DATABASE", "MasterDatabase createDataBaseIfNeeded copy db");
            DatabaseHelper databaseHelper = new DatabaseHelper(_context, DATABASE_NAME);//master db
            // Opening through the helper creates an empty database file at the path, which the
            // asset copy then overwrites. The handle is closed first so the copy does not write
            // under an open connection.
            _sqliteDatabase = databaseHelper.getReadableDatabase();
            _sqliteDatabase.close();
            try {
                 _copyDataBase();
            } catch (Exception e) {
                VCLog.error("DATABASE", "MasterDatabase-createDataBaseIfNeeded-Exception-" + e.getMessage());
            } finally{
                _sqliteDatabase.close();
            }
        }
    }

    /**
     * Only tests whether something exists at the path, so an empty or partly written file still
     * counts as present.
     */
    private boolean _checkDataBase() {
        try{
            String myPath=_databasePath;//for master db
            File dbFile = new File(myPath);
            if (dbFile.exists())
                return true;
            return false;
        }
        catch (Exception e){
            VCLog.error("DATABASE", "MasterDatabase-checkDataBase-Exception-" + e.getMessage());
        }
        return false;
    }

    private  void _copyDataBase() {
        InputStream assestDatabase = null;
        OutputStream appDatabase = null;
        try{
            VCLog.info("DATABASE", "MASTER DB copyDataBase-->");
            // The asset must have the same name as the database file.
            assestDatabase = _context.getAssets().open(DATABASE_NAME);
            String databaseFilename = _databasePath;
            File databaseFile=new File(databaseFilename);
            if(!databaseFile.exists())
                databaseFile.createNewFile();
            appDatabase = new FileOutputStream(databaseFile);
            // Copies in 1 KB chunks and stops as soon as read returns zero or less.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = assestDatabase.read(buffer)) > 0) {
                appDatabase.write(buffer, 0, length);
            }
            appDatabase.flush();
            appDatabase.close();
            assestDatabase.close();

        }catch(Exception e){
            VCLog.error("DATABASE", "MasterDatabase-copyDataBase-Exception-"+e.toString());
            _closeQuietly(appDatabase);
            _closeQuietly(assestDatabase);
            // Deletes a partial copy so that the later existence check fails instead of letting a
            // truncated file be opened.
            new File(_databasePath).delete();
        }
    }

    /**
     * Logs close errors instead of throwing them, so cleanup inside a catch block cannot raise a
     * second exception.
     */
    private static void _closeQuietly(Closeable stream) {
        if (stream == null)
            return;
        try {
            stream.close();
        } catch (Exception e) {
            VCLog.error("DATABASE", "MasterDatabase-closeQuietly-Exception-" + e.getMessage());
        }
    }

    public long insertRecord(String tableName, String nullColumnHack, ContentValues initialValues){
        long rowID=-1;
        try{
            // insert itself returns -1 on failure, and a thrown exception also leaves -1, so
            // callers see the same value either way.
            rowID = _sqliteDatabase.insert(tableName, nullColumnHack, initialValues);
        }catch (Exception e){
            VCLog.error("DATABASE", "MasterDatabase: insertRecord: Exception->" +e.getMessage());
            e.printStackTrace();
        }
        return rowID;
    }

    public long deleteRecords(String tableName, String whereClause, String[] whereArgs){
        long rowID= -1;
        try {
            // Returns the number of rows removed. A null whereClause removes every row, which
            // CamerasDb.delete relies on. -1 means the call threw.
            rowID = _sqliteDatabase.delete(tableName, whereClause, whereArgs);
        }catch (Exception e){
            VCLog.error("DATABASE", "MasterDatabase: deleteRecords: Exception->" +e.getMessage());
            e.printStackTrace();
        }
        return rowID;
    }

    public Cursor getRecords(boolean distinct, String tableName, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit){
        Cursor _cursor=null;
        try {
            // The caller owns the returned cursor and must close it; null means the query threw.
            _cursor = _sqliteDatabase.query(distinct,tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }catch (Exception e){
            VCLog.error("DATABASE", "MasterDatabase: gettRecords: Exception->" +e.getMessage());
            e.printStackTrace();
        }
        return _cursor;
    }

    public long updateRecords(String tableName, ContentValues values, String whereClause,
            String[] whereArgs){
        long rowID= -1;
        try{
            // Returns the number of rows changed, or -1 if the call threw.
            rowID = _sqliteDatabase.update(tableName, values, whereClause, whereArgs);
        }catch (Exception e){
            VCLog.error("DATABASE", "MasterDatabase: updateRecord: Exception->" +e.getMessage());
            e.printStackTrace();
        }
        return rowID;
    }

    public long replaceRecords(String tableName, String nullColumnHack, ContentValues initialValues){
        long rowID= -1;
        try {
            // Runs INSERT OR REPLACE; the result is the new row id, or -1 on failure.
            rowID=_sqliteDatabase.replace(tableName, nullColumnHack, initialValues);
        }catch (Exception e){
            VCLog.error("DATABASE", "MasterDatabase-replaceRecords: Exception->" +e.getMessage());
            e.printStackTrace();
        }
        return rowID;
    }
}
