/*
 * Maps DBResult records to rows of a SQLite table whose name the caller passes in, through the
 * database that DBHelper opens. Writes put the record's fields into ContentValues, and reads go
 * through the private query helper, which turns each cursor row back into a DBResult. Rows come
 * back in ascending keyid order, so the single-record finders return the earliest inserted match,
 * or null when nothing matches. Updates and deletes bind the id as a selection argument and act on
 * every row that matches it. close releases the helper, and calling it is left to the owner.
 */
package com.sollelix.ccra.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the download records in the first, second and third tables of DBHelper.
 * Table names come from the code, never from input; every value is bound as a parameter.
 */
public class SQLiteUtils {
    private static final int VERSION = 1;
    private DBHelper helper;

    public SQLiteUtils(Context context, String name) {
        // name is passed to DBHelper as the database name, so two instances built with the same
        // name share one database.
        helper = new DBHelper(context, name, null, VERSION);
    }

    /**
     * Nothing here checks for an existing myid or vedioid, so saving the same record twice stores
     * two rows; the finders then return the one with the lower keyid. DBResult's id is not put, so
     * keyid is left to the table.
     */
    public void save(DBResult result, String tablename) {
        ContentValues values = new ContentValues();
        values.put("myid", result.getMyid());
        values.put("myparentid", result.getParentid());
        values.put("vedioid", result.getVedioid());
        values.put("name", result.getName());
        values.put("pro", result.getPro());
        values.put("maxcount", result.getMaxcount());
        values.put("imageurl", result.getImageurl());
        values.put("isover", result.getIsover());
        values.put("size", result.getSize());
        helper.getWritableDatabase().insert(tablename, null, values);
    }

    public DBResult findByMyId(String myid, String tablename) {
        List<DBResult> list = query(tablename, "myid=?", myid);
        // The rows are sorted by keyid, so on duplicates this returns the first one saved; with no
        // match it returns null instead of an empty record.
        return list.isEmpty() ? null : list.get(0);
    }

    public DBResult findByVedioId(String vedioid, String tablename) {
        List<DBResult> list = query(tablename, "vedioid=?", vedioid);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Rows whose myparentid is the given id.
     */
    public List<DBResult> findByParentIdCopy(String parentid, String tablename) {
        // The result may be empty but is never null, and it is ordered by keyid.
        return query(tablename, "myparentid=?", parentid);
    }

    /**
     * Every course row (table first).
     */
    public List<DBResult> findAll() {
        // With a null selection, query drops the empty varargs, so every row of the first table is
        // read.
        return query("first", null);
    }

    /**
     * Sets isover on every row of the table with this vedioid; if no row matches, nothing changes
     * and no error is raised.
     */
    public void update(String tablename, String vedioid, String isover) {
        ContentValues values = new ContentValues();
        values.put("isover", isover);
        helper.getWritableDatabase().update(tablename, values, "vedioid=?", new String[]{vedioid});
    }

    public void updatecopy(String tablename, String vedioid, String size) {
        ContentValues values = new ContentValues();
        values.put("size", size);
        helper.getWritableDatabase().update(tablename, values, "vedioid=?", new String[]{vedioid});
    }

    public void delete(String tablename, String myid) {
        // Removes all rows carrying this myid, duplicates included.
        helper.getWritableDatabase().delete(tablename, "myid=?", new String[]{myid});
    }

    public void deletebyvid(String tablename, String vedioid) {
        helper.getWritableDatabase().delete(tablename, "vedioid=?", new String[]{vedioid});
    }

    public void close() {
        helper.close();
    }

    /**
     * columns null reads every column, and the order clause sorts ascending by keyid. The args are
     * passed only when a selection exists, so a call without a where clause binds nothing.
     */
    private List<DBResult> query(String tablename, String where, String... args) {
        ArrayList<DBResult> list = new ArrayList<>();
        Cursor c = helper.getWritableDatabase().query(tablename, null, where, where == null ? null : args, null, null, "keyid");
        try {
            while (c.moveToNext()) {
                DBResult r = new DBResult();
                // getColumnIndex returns -1 for a column the table lacks, so every column listed
                // here must exist in each table this is used on.
                r.setId(c.getInt(c.getColumnIndex("keyid")));
                r.setMyid(c.getString(c.getColumnIndex("myid")));
                r.setParentid(c.getString(c.getColumnIndex("myparentid")));
                r.setVedioid(c.getString(c.getColumnIndex("vedioid")));
                r.setName(c.getString(c.getColumnIndex("name")));
                r.setPro(c.getString(c.getColumnIndex("pro")));
                r.setMaxcount(c.getString(c.getColumnIndex("maxcount")));
                r.setImageurl(c.getString(c.getColumnIndex("imageurl")));
                r.setIsover(c.getString(c.getColumnIndex("isover")));
                r.setSize(c.getString(c.getColumnIndex("size")));
                list.add(r);
            }
        } finally {
            // The finally block closes the cursor even when a getter throws partway through the
            // rows.
            c.close();
        }
        return list;
    }
}
