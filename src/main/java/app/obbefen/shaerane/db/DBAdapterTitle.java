/*
 * Opens the app's SQLite file through SQLiteOpenHelper and, when the file is first created, builds
 * one table whose name and column names all come from DBAdapter's constants. Creation errors are
 * printed and swallowed. The upgrade path drops a table and then calls onCreate again.
 */
package app.obbefen.shaerane.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Access to table "title" in database "sami", through its own helper.
 */
public class DBAdapterTitle {

/**
 * A second helper for the same "sami" file at version 1. Whichever helper opens a missing file
 * first creates table "main", with the columns that DBAdapter reads.
 */
public static class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "sami";
    /**
     * Kept at 1 because of how SQLiteOpenHelper reacts to the stored version. A file with no
     * version gets onCreate. A file stamped with a higher version gets onDowngrade, which by
     * default throws.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Column names come from the DBAdapter constants, so renaming one changes this table
            // too.
            db.execSQL("CREATE TABLE \"" + DBAdapter.TABLE_NAME + "\" (\"" + DBAdapter.TITLE_TEXT + "\" TEXT, \"" + DBAdapter.FAV_NUMBER
                    + "\" INTEGER NOT NULL  DEFAULT 0, \"" + DBAdapter.PAY_NUMBER + "\" INTEGER NOT NULL  DEFAULT 0, \"" + DBAdapter.SUBJECT_TEXT + "\" TEXT, \"" +
                    DBAdapter.CONTENT_TEXT + "\"TEXT, \"" + DBAdapter.IMG_PATH + "\" TEXT, \"" + DBAdapter.MORE_TEXT
                    + "\" TEXT, \"" + DBAdapter.MORE_TEXT2 + "\" TEXT, \"" + DBAdapter.MORE_TEXT3
                    + "\" TEXT, \"" + DBAdapter.ID_NUMBER + "\" INTEGER PRIMARY KEY  NOT NULL )");

        } catch (
                SQLException e) {
            // Swallowing the error lets onCreate return normally. The helper then still commits
            // and stamps version 1, so onCreate does not run again for this file.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("app.example", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS title");
        onCreate(db);
    }

}
}
