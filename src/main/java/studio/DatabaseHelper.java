/*
 * Keeps the dream journal in one SQLite table. A single column map is built for both kinds of
 * insert and for update, so every write fills the columns the same way. Reads return every row,
 * newest first, by date in seconds and then by id. A change of schema version drops the table and
 * builds it again.
 */
package studio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local dream journal: one table, read by column position everywhere, so the column order is
 * fixed: 0 id, 1 dream, 2 date/time text, 3 lucid flag (the lucidity text or ""), 4 clarity,
 * 5 awareness, 6 control, 7 technique, 8 tags, 9 title, 10 date in seconds since 1970.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "dreamjournal.db";
    private static final String TABLE_NAME = "dreams_table";
    private static final String COL_ID = "ID";
    private static final String COL_DREAM = "DREAM";
    private static final String COL_DATETIME = "DATETIME";
    private static final String COL_LUCID = "LUCID";
    private static final String COL_CLARITY = "CLARITY";
    private static final String COL_AWARENESS = "AWARENESS";
    private static final String COL_CONTROL = "CONTROL";
    private static final String COL_TECHNIQUE = "TECHNIQUE";
    private static final String COL_TAGS = "TAGS";
    private static final String COL_TITLE = "TITLE";
    private static final String COL_DATEINMILLI = "DATEINMILLI";

    public DatabaseHelper(Context context) {
        // The schema version is 1. Raising it runs onUpgrade, which deletes every stored entry.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT, SQLite never hands out the id of a deleted row again. LUCID cannot
        // be null, which is why entryValues turns a null flag into "".
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_DREAM + " TEXT, " + COL_DATETIME + " TEXT, " + COL_LUCID + " TEXT NOT NULL DEFAULT '', "
                + COL_CLARITY + " INTEGER, " + COL_AWARENESS + " INTEGER, " + COL_CONTROL + " INTEGER, "
                + COL_TECHNIQUE + " INTEGER, " + COL_TAGS + " TEXT, " + COL_TITLE + " TEXT, "
                + COL_DATEINMILLI + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is carried over. The old table and all its rows are dropped before onCreate
        // builds an empty one.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    private ContentValues entryValues(String dream, String dateTime, String lucid, int clarity, int awareness,
                                      int control, int technique, String tags, String title, int dateInMilli) {
        ContentValues values = new ContentValues();
        values.put(COL_DREAM, dream);
        values.put(COL_DATETIME, dateTime);
        // Storing null here would break the NOT NULL rule, and addData would then return -1.
        values.put(COL_LUCID, lucid == null ? "" : lucid);
        values.put(COL_CLARITY, clarity);
        values.put(COL_AWARENESS, awareness);
        values.put(COL_CONTROL, control);
        values.put(COL_TECHNIQUE, technique);
        values.put(COL_TAGS, tags);
        values.put(COL_TITLE, title);
        values.put(COL_DATEINMILLI, dateInMilli);
        return values;
    }

    /**
     * Saves a new entry and returns its id, or -1 when the insert failed.
     */
    public long addData(String dream, String dateTime, String lucid, int clarity, int awareness, int control,
                        int technique, String tags, String title, int dateInMilli) {
        // insert returns the new row id, or -1 on failure. JournalEntry uses this id as the
        // entry's cloud key.
        return getWritableDatabase().insert(TABLE_NAME, null,
                entryValues(dream, dateTime, lucid, clarity, awareness, control, technique, tags, title, dateInMilli));
    }

    /**
     * Restores an entry from the cloud under its own id. Its callers pass control before
     * awareness.
     */
    public boolean addDataFromFirebase(int id, String dream, String dateTime, String lucid, int clarity, int control,
                                       int awareness, int technique, String tags, String title, int dateInMilli) {
        // Each value goes to the column of the same name, so the swapped order of control and
        // awareness in this method's parameters does not change what is stored.
        ContentValues values = entryValues(dream, dateTime, lucid, clarity, awareness, control, technique, tags, title, dateInMilli);
        // The id is given explicitly so the row keeps its cloud key. With REPLACE, restoring id 5
        // twice still leaves a single row 5, holding the second copy.
        values.put(COL_ID, id);
        return getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * Every entry, newest first.
     */
    public Cursor getData() {
        // The id only decides ties. For example, two entries saved in the same second show with
        // the higher id first.
        return getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY "
                + COL_DATEINMILLI + " DESC, " + COL_ID + " DESC", null);
    }

    /**
     * Rewrites the entry with this id; its date and id stay as they were.
     */
    public void updateData(int id, String dream, String lucid, int clarity, int awareness, int control,
                           int technique, String tags, String title) {
        // The date arguments are only there to fill the call. They are removed next, so the update
        // leaves the stored date text and seconds untouched.
        ContentValues values = entryValues(dream, null, lucid, clarity, awareness, control, technique, tags, title, 0);
        values.remove(COL_DATETIME);
        values.remove(COL_DATEINMILLI);
        // If no row has this id, nothing changes and no error is raised.
        getWritableDatabase().update(TABLE_NAME, values, COL_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public void deleteEntry(int id) {
        getWritableDatabase().delete(TABLE_NAME, COL_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAll() {
        // A null where clause removes every row. SQLite's AUTOINCREMENT counter is kept, so new
        // ids carry on past the old ones.
        getWritableDatabase().delete(TABLE_NAME, null, null);
    }
}
