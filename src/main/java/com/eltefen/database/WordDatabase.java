/*
 * Reads and writes a prepackaged SQLite database through one shared handle. It looks up words and
 * meanings in the enwords/enmeaning and bdowords/bdomeaning tables, and it inserts, queries and
 * deletes rows in the favourite and history tables. The write methods and isFavourite open the
 * handle themselves. The list and lookup methods query whatever handle is already open, so callers
 * must open it first, for example with openWritable, and release it afterwards with close. Each
 * list method walks its cursor from the first row, builds one Entry per row and closes the cursor
 * before returning, giving an empty list when nothing matches.
 */
package com.eltefen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltefen.entry.Entry;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Access to the word, meaning, favourite and history tables.
 */
public class WordDatabase extends SQLiteAssetHelper{
    /**
     * Shared handle. It is reassigned by the write methods, by isFavourite and by openWritable,
     * and it is read without checks by every query that returns a list.
     */
    private SQLiteDatabase database;

    public WordDatabase(Context context) {
        // The asset helper supplies the packaged file softcopy.db at schema version 1.
        super(context, "softcopy.db", null, 1);
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert.
     */
    public long insertFavourite(int id, String word, int dictionaryCode) {
        database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("word", word);
        contentValues.put("dictype", dictionaryCode);
        return database.insert("favourite", null, contentValues);
    }

    /**
     * Requires an already opened handle. The only fields set on each Entry are id and meaning.
     */
    public ArrayList<Entry> loadMeanings(int id){
        // Returns every meaning row for this _id.
        String query = "Select * FROM enmeaning WHERE _id = \"" + id + "\"";
        ArrayList<Entry> entries = new ArrayList<>();
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Entry entry = new Entry();
                entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                entry.setMeaning(cursor.getString(cursor.getColumnIndex("meaning")));
                entries.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    /**
     * Prefix match. For example, "ca" is bound as "ca%" and matches cat and Cable, since SQLite
     * LIKE ignores ASCII case.
     */
    public List<Entry> searchWords(String searchWord) {
        String query = "Select * FROM enwords WHERE word LIKE ?";
        ArrayList<Entry> entries = new ArrayList<>();
        Cursor cursor = database.rawQuery(query, new String[]{searchWord + "%"});
        if (cursor.moveToFirst()) {
            do {
                Entry entry = new Entry();
                entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                // Every occurrence of one character in the stored word is replaced with another
                // before display; the same replacement is applied in each word-returning query.
                entry.setWord(cursor.getString(cursor.getColumnIndex("word")).replace("€","ن"));
                entries.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    /**
     * Deletes every row of history; nothing is returned.
     */
    public void clearHistory() {
        database = this.getWritableDatabase();
        database.execSQL("delete from history");
    }

    /**
     * True when at least one favourite row has this _id and exactly this word; the word is bound
     * as an argument.
     */
    public boolean isFavourite(int id, String word){
        database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM favourite WHERE _id=" + id + " AND word=?", new String[]{word});
        int cursorCount = cursor.getCount();
        cursor.close();
        if(cursorCount > 0){
            return true;
        }else {
            return false;
        }

    }

    /**
     * Rows are matched by _id and dictype. The result is the number of rows deleted, which is 0
     * when none matched.
     */
    public long removeFavourite(int id, String word, int dictionaryCode){
        database = this.getWritableDatabase();
        return database.delete("favourite", "_id=? and dictype=?", new String[]{id+"", dictionaryCode+""});
    }

    public ArrayList<Entry> getFavourites() {
        ArrayList<Entry> entries = new ArrayList<>();
        Cursor cursor = database.rawQuery("Select * FROM favourite", null);
        if (cursor.moveToFirst()) {
            do {
                Entry entry = new Entry();
                entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                entry.setWord(cursor.getString(cursor.getColumnIndex("word")).replace("€","ن"));
                entry.setDictionaryCode(cursor.getInt(cursor.getColumnIndex("dictype")));
                entries.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    /**
     * Returns at most 40 rows. Unlike searchWords, it lowercases the input with the default locale
     * before appending the % wildcard.
     */
    public ArrayList<Entry> suggestWords(String searchWord) {
        String query = "Select * FROM enwords WHERE word LIKE ?" +" limit 40";
        ArrayList<Entry> entries = new ArrayList<>();
        Cursor cursor = database.rawQuery(query, new String[]{searchWord.toLowerCase(Locale.getDefault()) + "%"});
        if (cursor.moveToFirst()) {
            do {
                Entry entry = new Entry();
                entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                entry.setWord(cursor.getString(cursor.getColumnIndex("word")).replace("€","ن"));
                entries.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    public List<Entry> searchWordsByCode(int code) {
        // With no wildcard, LIKE acts as a case-insensitive equality test, so code 12 matches only
        // a word stored as 12.
        String query = "Select * FROM enwords WHERE word LIKE " + "\"" + code + "\"";
        ArrayList<Entry> entries = new ArrayList<>();
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Entry entry = new Entry();
                entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                entry.setWord(cursor.getString(cursor.getColumnIndex("word")).replace("€","ن"));
                entries.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    /**
     * Same row shape as insertFavourite, written to history. The result is -1 if the insert fails.
     */
    public long insertHistory(int id, String word, int dictionaryCode) {
        database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("word", word);
        contentValues.put("dictype", dictionaryCode);
        return database.insert("history", null, contentValues);
    }

    public ArrayList<Entry> getHistory() {
        ArrayList<Entry> entries = new ArrayList<>();
        // Rows come back in whatever order SQLite returns them, since there is no ORDER BY.
        Cursor cursor = database.rawQuery("Select * FROM history", null);
        if (cursor.moveToFirst()) {
            do {
                Entry entry = new Entry();
                entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                entry.setWord(cursor.getString(cursor.getColumnIndex("word")).replace("€","ن"));
                entry.setDictionaryCode(cursor.getInt(cursor.getColumnIndex("dictype")));
                entries.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    /**
     * Same shape as loadMeanings, but it reads bdomeaning.
     */
    public ArrayList<Entry> loadBdoMeanings(int code) {
        String query = "Select * FROM bdomeaning WHERE _id = \"" + code + "\"";
        ArrayList<Entry> entries = new ArrayList<>();
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Entry entry = new Entry();
                entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                entry.setMeaning(cursor.getString(cursor.getColumnIndex("meaning")));
                entries.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    public ArrayList<Entry> suggestBdoWords(String searchWord) {
        // At most 40 prefix matches from bdowords. The input is used as given, without
        // lowercasing.
        String query = "Select * FROM bdowords WHERE word LIKE ?" +"  limit 40";
        ArrayList<Entry> entries = new ArrayList<>();
        Cursor cursor = database.rawQuery(query, new String[]{searchWord + "%"});
        if (cursor.moveToFirst()) {
            do {
                Entry entry = new Entry();
                entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                entry.setWord(cursor.getString(cursor.getColumnIndex("word")).replace("€","ن"));
                entries.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    /**
     * Only closes a handle that has been opened at least once. The field keeps its reference
     * afterwards, so each later use must reopen it first.
     */
    @Override
    public void close(){
        if(database != null){
            database.close();
        }
    }

    /**
     * Use this before the list methods, which query the handle without opening it.
     */
    public void openWritable(){
        database = this.getWritableDatabase();
    }
}
