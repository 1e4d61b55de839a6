/*
 * Opens the app's SQLite file through one shared SQLiteOpenHelper and creates the notification
 * table the first time the file is made. On any version upgrade it discards that table and
 * rebuilds it empty. It also opens two other databases by name and drops a table in each.
 */
package com.draledor.londoncab.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
     * the stored notifications.
     */
    private static final int DATABASE_VERSION = 10;
    private static DatabaseManager databaseManager;
    private Context context;

    private DatabaseManager(
            Context context, String name,
            SQLiteDatabase.CursorFactory factory
    ) {
        super(
                context, name, factory, DATABASE_VERSION
        );
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The context from the
     * first call is kept, and contexts passed in later calls are ignored.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (databaseManager == null) {
            databaseManager = new DatabaseManager(
                    context, "londoncab.db", null
            );
        }
        return databaseManager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE TBL_NOTIFICATION_LIST( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ticketId TEXT, " +
                "strType TEXT, " +
                "strText TEXT, " +
                "strTime TEXT, " +
                "isSeen INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS TBL_NOTIFICATION_LIST");
        onCreate(db);

        // newVersion is DATABASE_VERSION, currently 10, so this branch runs on every upgrade.
        // openOrCreateDatabase creates either file if it is absent, only so the table can be
        // dropped.
        if (newVersion > 4) {
            SQLiteDatabase tripsDB = context.openOrCreateDatabase("Trips", Context.MODE_PRIVATE, null);
            tripsDB.execSQL("DROP TABLE IF EXISTS ['CurrentUser'];");
            tripsDB.close();

            SQLiteDatabase addressesDB = context.openOrCreateDatabase("Addresses", Context.MODE_PRIVATE, null);
            addressesDB.execSQL("DROP TABLE IF EXISTS ['SavedAddresses'];");
            addressesDB.close();
        }
    }

}
