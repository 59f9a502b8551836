/*
 * Wraps the SQLite file "sami" and its "main" table. It names each column as a constant and keeps
 * one projection array used by the queries. Callers construct it, call open() to fill database,
 * run queries, and close through dbHelper. toFlowerList and findById map cursor rows to Sh_Flower
 * by column name, and updateFavorite writes back only the fav column of one row.
 */
package app.obbefen.shaerane.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBAdapter {


    /**
     * These names must match the columns created in DatabaseHelper.onCreate.
     */
    public final static String TABLE_NAME = "main";
    public final static String TITLE_TEXT = "title";
    public final static String SUBJECT_TEXT = "subject";
    public final static String IMG_PATH = "img_adrs";
    public final static String CONTENT_TEXT = "content";
    public final static String MORE_TEXT = "more";
    public final static String MORE_TEXT2 = "more2";
    public final static String MORE_TEXT3 = "more3";
    public final static String FAV_NUMBER = "fav";
    public final static String PAY_NUMBER = "pay";
    public final static String ID_NUMBER = "id";

    /**
     * Projection shared by the shown queries. Its order does not matter, because every read looks
     * columns up by name.
     */
    public String[] columns = new String[]{
            DBAdapter.ID_NUMBER,
            DBAdapter.TITLE_TEXT,
            DBAdapter.SUBJECT_TEXT,
            DBAdapter.IMG_PATH,
            DBAdapter.CONTENT_TEXT,
            DBAdapter.MORE_TEXT,
            DBAdapter.MORE_TEXT2,
            DBAdapter.MORE_TEXT3,
            DBAdapter.FAV_NUMBER,
            DBAdapter.PAY_NUMBER};

    public DatabaseHelper dbHelper;
    /**
     * Null until open() is called. Every query method dereferences it.
     */
    public SQLiteDatabase database;
    public final Context context;


    public static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Raising DATABASE_VERSION makes onUpgrade run on existing installs.
         */
        private static final String DATABASE_NAME = "sami";
        private static final int DATABASE_VERSION = 1;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // Creates the schema with fav and pay defaulting to 0 and id as the integer
                // primary key. A failure is only logged, so no table is created.
                db.execSQL("CREATE TABLE \"main\" (\"title\" TEXT, \"content\" TEXT, \"more\" TEXT, \"more2\" TEXT, \"more3\" TEXT, " +
                        "\"fav\" INTEGER NOT NULL  DEFAULT 0, \"pay\" INTEGER NOT NULL  DEFAULT 0, \"subject\" TEXT, " +
                        "\"img_adrs\" TEXT, \"id\" INTEGER PRIMARY KEY  NOT NULL )");

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("app.example", "Upgrading database from version "
                    + oldVersion + " to " + newVersion +
                    ", which will destroy all old data");
            // Drops the table and recreates it empty, so every stored row is lost on an upgrade.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }

    public DBAdapter(Context ctx) {
        this.context = ctx;
        dbHelper = new DatabaseHelper(context);
    }

    public DBAdapter open() throws SQLException {
        // Creates or opens the file, running onCreate when the file is new. This throws if the
        // database cannot be opened.
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Walks the cursor with moveToNext, so a fresh cursor (at position -1) is read from its first
     * row. An empty cursor gives an empty list. The cursor is left open, and closing it is up to
     * the caller.
     */
    public final List<Sh_Flower> toFlowerList(Cursor c) {
        List<Sh_Flower> result = new ArrayList();
        if (c.getCount() > 0)
            while (c.moveToNext()) {
                Sh_Flower flower = new Sh_Flower();
                flower.setId(c.getInt(c.getColumnIndex(ID_NUMBER)));
                flower.setTitle(c.getString(c.getColumnIndex(TITLE_TEXT)));
                flower.setSubject(c.getString(c.getColumnIndex(SUBJECT_TEXT)));
                flower.setImagePath(c.getString(c.getColumnIndex(IMG_PATH)));
                flower.setContent(c.getString(c.getColumnIndex(CONTENT_TEXT)));
                flower.setMore(c.getString(c.getColumnIndex(MORE_TEXT)));
                flower.setMore2(c.getString(c.getColumnIndex(MORE_TEXT2)));
                flower.setMore3(c.getString(c.getColumnIndex(MORE_TEXT3)));
                flower.setFav(c.getInt(c.getColumnIndex(FAV_NUMBER)));
                flower.setPay(c.getInt(c.getColumnIndex(PAY_NUMBER)));
                result.add(flower);
            }
        return result;
    }

    public Sh_Flower findById(int id) throws SQLException {
        // The id is compared as a quoted string, and SQLite's type affinity on the INTEGER column
        // makes '5' equal 5.
        Cursor cursor =
                database.query(true, TABLE_NAME, columns, ID_NUMBER + " == '" + id + "' ", null,
                        null, null, null, null);

        Sh_Flower result = new Sh_Flower();
        if (cursor != null) {
            // If no row has this id, moveToFirst returns false and the next getInt throws.
            cursor.moveToFirst();
            result.setId(cursor.getInt(cursor.getColumnIndex(ID_NUMBER)));
            result.setTitle(cursor.getString(cursor.getColumnIndex(TITLE_TEXT)));
            result.setSubject(cursor.getString(cursor.getColumnIndex(SUBJECT_TEXT)));
            result.setImagePath(cursor.getString(cursor.getColumnIndex(IMG_PATH)));
            result.setContent(cursor.getString(cursor.getColumnIndex(CONTENT_TEXT)));
            result.setMore(cursor.getString(cursor.getColumnIndex(MORE_TEXT)));
            result.setMore2(cursor.getString(cursor.getColumnIndex(MORE_TEXT2)));
            result.setMore3(cursor.getString(cursor.getColumnIndex(MORE_TEXT3)));
            result.setFav(cursor.getInt(cursor.getColumnIndex(FAV_NUMBER)));
            result.setPay(cursor.getInt(cursor.getColumnIndex(PAY_NUMBER)));
        }
        cursor.close();
        return result;
    }

    //---updates a fave ---
    public boolean updateFavorite(Sh_Flower flower) {
        // Only fav is written, for the row whose id matches. For example, id 12 with fav 1 sets
        // fav to 1 where id=12. The method returns true when at least one row changed.
        ContentValues newValues = new ContentValues();
        newValues.put(DBAdapter.FAV_NUMBER, flower.getFav());
        return database.update(TABLE_NAME, newValues, ID_NUMBER + "=" + flower.getId(), null) > 0;
    }

}
