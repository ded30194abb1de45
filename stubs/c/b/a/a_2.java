/*
 * Stand-in for the database helper that WordDatabase extends. It hands on to the served
 * SQLiteAssetHelper, which copies assets/databases/<name> into the app's databases folder on
 * first open.
 */
package c.b.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class a_2 extends SQLiteAssetHelper {

    public a_2(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public SQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }
}
