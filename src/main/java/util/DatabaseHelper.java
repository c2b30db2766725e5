/*
 * On first open it creates two tables, Statistics with three star columns per topic and Trophy
 * with a complete flag, and seeds both with zeros. onUpgrade drops both tables and recreates them,
 * so any version change resets all stars and trophies.
 */
package util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltano.learnspanish.TopicData;

/**
 * The app's database: the stars of each learnable topic and the trophies.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Statistics (topic TEXT PRIMARY KEY, star1 INTEGER, star2 INTEGER, star3 INTEGER)");
        db.execSQL("CREATE TABLE Trophy (trophy TEXT PRIMARY KEY, complete INTEGER)");
        // Only topics whose word count isn't "0" get a row, which means numero, daysweek and
        // month; the trophy and link tiles are skipped.
        for (int i = 0; i < TopicData.topicNames.length; i++) {
            if (!TopicData.topicNums[i].equals("0")) {
                ContentValues row = new ContentValues();
                row.put("topic", TopicData.topicNames[i]);
                row.put("star1", 0);
                row.put("star2", 0);
                row.put("star3", 0);
                db.insert("Statistics", null, row);
            }
        }
        // Trophies are seeded from their own list, not from TopicData.
        for (String trophy : new String[]{"bronze", "silver", "gold"}) {
            ContentValues row = new ContentValues();
            row.put("trophy", trophy);
            row.put("complete", 0);
            db.insert("Trophy", null, row);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Statistics");
        db.execSQL("DROP TABLE IF EXISTS Trophy");
        onCreate(db);
    }
}
