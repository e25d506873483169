package com.talnovel.turbovpn.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnovel.turbovpn.model.ServerModel;
import com.talnovel.turbovpn.utils.CountryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the VPN servers of the last config the backend sent.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TABLE_SERVERS = "servers";

    public DBHelper(Context context) {
        // Version 1. Raising it runs onUpgrade, which drops every stored server.
        super(context, "servers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SERVERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " country TEXT, host_name TEXT, ip TEXT, quality INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration. The table holds only the last config's servers, and the next saveData
        // fills it again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVERS);
        onCreate(db);
    }

    /**
     * Deletes all rows and inserts the list in one transaction, so readers see either the old set
     * or the new one. An empty list clears the table.
     */
    public void replaceServers(List<ServerModel> servers) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_SERVERS, null, null);
            for (ServerModel server : servers) {
                ContentValues values = new ContentValues();
                values.put("country", server.country);
                values.put("host_name", server.hostName);
                values.put("ip", server.ip);
                values.put("quality", server.quality);
                db.insert(TABLE_SERVERS, null, values);
            }
            // Without this mark, endTransaction rolls back, and the old rows stay if anything
            // throws first.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public ArrayList<CountryModel> getAllCountries() {
        ArrayList<CountryModel> countries = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT DISTINCT country FROM " + TABLE_SERVERS + " ORDER BY country", null)) {
            while (cursor.moveToNext()) {
                countries.add(new CountryModel(cursor.getString(0)));
            }
        }
        return countries;
    }

    /** A random server of quality 1 or more, of the country unless it is null; null if none. */
    public ServerModel getGoodRandomServer(String country) {
        String sql = "SELECT country, host_name, ip, quality FROM " + TABLE_SERVERS + " WHERE quality >= 1";
        String[] args = null;
        if (country != null) {
            // The country is bound as a parameter and never pasted into the SQL text.
            sql += " AND country = ?";
            args = new String[]{country};
        }
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.rawQuery(sql + " ORDER BY RANDOM() LIMIT 1", args)) {
            if (!cursor.moveToFirst()) return null;
            ServerModel server = new ServerModel();
            server.country = cursor.getString(0);
            server.hostName = cursor.getString(1);
            server.ip = cursor.getString(2);
            server.quality = cursor.getInt(3);
            return server;
        }
    }
}
