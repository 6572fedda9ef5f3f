/*
 * SQLite store of per-title reply records in one Titles table, each row holding an autoincrement
 * ID, the title, a long in the Reply column and the reply message. Callers insert whole ReplyEntry
 * rows, then look rows up by title or update single columns by ID. The readers rebuild values from
 * the columns by position. ListAdapter opens it with version 3.
 */
package pure.apps.autoreply;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "data";

    private static final String TABLES_NAME = "Titles";
    private static final String TITLE = "Title";
    private static final String REPLY = "Reply";
    private static final String REPLY_MSG = "ReplyMsg";

    public DB(Context context, int version) {
        super(context, DATABASE_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Column order here defines the indexes 0 to 3 that getAllEntries, getReply, getIdByTitle
        // and getReplyMsg read, so adding or moving a column ahead of ReplyMsg changes what they
        // return.
        sqLiteDatabase.execSQL("create table "
                + TABLES_NAME
                + "(ID integer primary key autoincrement, "
                + TITLE
                + " text, "
                + REPLY
                + " long, "
                + REPLY_MSG + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
                          int newVersion) {
        if (newVersion > oldVersion) {
            sqLiteDatabase.execSQL("Drop table if exists WhatTitle");
            sqLiteDatabase.execSQL("Drop table if exists " + TABLES_NAME);
            onCreate(sqLiteDatabase);
        }
    }

    void insert(ReplyEntry entry) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TITLE, entry.title);
        contentValues.put(REPLY, entry.time);
        contentValues.put(REPLY_MSG, entry.message);
        // Titles are not deduplicated, so inserting the same title twice yields two rows and the
        // title lookups below return data from whichever of them the cursor yields last.
        sqLiteDatabase.insert(TABLES_NAME, null, contentValues);
        // Closing here releases the connection; the next getWritableDatabase or
        // getReadableDatabase call opens it again.
        sqLiteDatabase.close();
    }

    ArrayList<ReplyEntry> getAllEntries() {
        ArrayList<ReplyEntry> replyEntries = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "select * from " + TABLES_NAME;


        Cursor cursor = database.rawQuery(selectQuery, null);

        // When the table is empty moveToFirst is false and an empty list is returned.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                replyEntries.add(new ReplyEntry(
                        cursor.getInt(0), cursor.getString(1),
                        cursor.getLong(2), cursor.getString(3)));
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            cursor.close();
        }

        return replyEntries;
    }


    public ArrayList<String> getStrings() {
        ArrayList<String> arrayList = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String TitlesQuery = String.format("select Title from %s", TABLES_NAME);
        Cursor cursor = database.rawQuery(TitlesQuery, null);

        // Only titles are read, one string per row in query order, duplicates included.
        if (cursor.moveToFirst()) {
            do {
                arrayList.add(cursor.getString(0));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    long getReply(String title) {
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "select * from " + TABLES_NAME
                + " where " + TITLE + "= ?";


        Cursor cursor = database.rawQuery(selectQuery, new String[]{title});
        // Stays 0 when no row matches; with matches each iteration overwrites it, so for rows
        // Mom/100 and Mom/200 returned in that order the result is 200.
        long tmp = 0;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                tmp = cursor.getLong(2);
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            cursor.close();
        }
        return tmp;
    }

    int clearReplyMsgs() {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(REPLY_MSG, "");
        // Blanks the message in every row, since there is no where clause, and returns how many
        // rows changed; ListAdapter shows the saved default reply for a blank message.
        return database.update(TABLES_NAME, contentValues, null, null);
    }

    long updateReply(ReplyEntry replyEntry) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(REPLY, replyEntry.time);
        // Only the Reply column of the row whose ID equals replyEntry.id changes; returns the
        // changed row count, 0 when that ID is absent.
        return database.update(TABLES_NAME, contentValues, "ID = ?", new String[]{String.valueOf(replyEntry.id)});
    }

    public void updateWhatTitleReplyMsg(ReplyEntry replyEntry) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(REPLY_MSG, replyEntry.message);
        // Same ID match as updateReply but writes only the message, and the row count is
        // discarded.
        database.update(TABLES_NAME, contentValues, "ID = ?", new String[]{String.valueOf(replyEntry.id)});
    }

    Integer getIdByTitle(String title) {
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "select * from " + TABLES_NAME
                + " where " + TITLE + "= ?";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{title});
        // Null signals that no row has this title; with duplicates, the last row's ID wins.
        Integer tmp = null;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                tmp = cursor.getInt(0);
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            cursor.close();
        }
        return tmp;
    }

    String getReplyMsg(String title) {
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "select * from " + TABLES_NAME
                + " where " + TITLE + "= ?";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{title});
        // Null when the title is absent, which differs from the empty message that clearReplyMsgs
        // leaves.
        String tmp = null;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                tmp = cursor.getString(3);
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            cursor.close();
        }
        return tmp;
    }
}
