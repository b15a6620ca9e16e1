/*
 * Stores camera id-to-name pairs in the Cameras table through the shared MasterDatabase. It also
 * keeps a static in-memory map so that repeated name lookups skip the query. Each add or delete
 * updates the table and the map together, so the map holds the names this process has written or
 * read.
 */
package com.fenvedex.thehome.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.HashMap;

public class CamerasDb {

    /**
     * Static, so every CamerasDb instance reads and writes the same cache.
     */
    private static HashMap<String,String> _cameraNames= new HashMap<>();
    private final String TABLE_CAMERAS="Cameras";

    private final String COLUMN_CAMERA_ID="cameraId";
    private final String COLUMN_CAMERA_NAME="cameraName";

    public int add(String cameraID,String cameraName)
    {
        MasterDatabase db=MasterDatabase.getInstance();
        int rowId;
        ContentValues values=new ContentValues();
        values.put(COLUMN_CAMERA_ID,cameraID);

        // A null or empty name falls back to the id, so add("cam7", "") stores "cam7" as the name.
        if(TextUtils.isEmpty(cameraName))
            cameraName=cameraID;

        values.put(COLUMN_CAMERA_NAME,cameraName);
        _cameraNames.put(cameraID,cameraName);
        // Runs SQLite INSERT OR REPLACE and returns the row id, or -1 if the call fails or throws;
        // the long is narrowed to int.
        rowId=(int)db.replaceRecords(TABLE_CAMERAS,null,values);
        return rowId;
    }

    public String getCameraNameById(String camId)
    {
        if(_cameraNames.containsKey(camId))
            return _cameraNames.get(camId);

        // This placeholder is cached before the query, so an id that is not found stays mapped to
        // "" and later calls for it return "" without touching the database.
        _cameraNames.put(camId,"");

        MasterDatabase db=MasterDatabase.getInstance();
        String cameraName=null;
        Cursor cursor = db.getRecords(true,TABLE_CAMERAS,
                new String[]{COLUMN_CAMERA_NAME},
                COLUMN_CAMERA_ID+"=?",
                new String[]{camId},
                null,
                null,
                null,
                null);

        if (cursor==null)
            return null;

        if (cursor.getCount()==0)
        {
            cursor.close();
            return null;
        }

        // Only the first row of the distinct name query is read.
        cursor.moveToFirst();
        cameraName=cursor.getString(0);
        _cameraNames.put(camId,cameraName);
        cursor.close();
        return cameraName;
    }

    public void deleteCamerabyId(String cameraID)
    {
        MasterDatabase.getInstance().deleteRecords(TABLE_CAMERAS,COLUMN_CAMERA_ID+"=?",new String[]{cameraID});
        _cameraNames.remove(cameraID);
    }

    public void delete()
    {
        MasterDatabase.getInstance().deleteRecords(TABLE_CAMERAS,null,null);
        _cameraNames.clear();
    }
}
