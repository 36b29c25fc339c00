/*
 * Opens routes.db and, in its constructor, drops and recreates the routes table. Every new helper
 * therefore starts with an empty table that must be refilled before any suggestion can be found.
 * onCreate and onUpgrade do nothing, leaving table creation to the constructor.
 */
package init.guide.london.metro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * RoutingDbHelper
 * 
 * RoutingDbHelper drops and recreates the routes table when it is created.
 */
class RoutingDbHelper extends SQLiteOpenHelper {
	
	static final String DB_NAME = "routes.db";
	static final int    DB_VERSION = 1;
	
	static final String TABLE = "routes";

	RoutingDbHelper( Context context ) {
		super( context, DB_NAME, null, DB_VERSION );
		getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + TABLE );
		// _id autoincrements, giving the ids that insert turns into content URIs.
		getWritableDatabase().execSQL( "CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "suggest_text_1 VARCHAR(255), "
			+ "suggest_text_2 VARCHAR(255), "
			+ "suggest_icon_1 VARCHAR(255), "
			+ "_search VARCHAR(255), "
			+ "suggest_intent_data VARCHAR(255) "
			+ ");"
		);
	}
	
	@Override
	public void onCreate( SQLiteDatabase db ) {
		// None to do here
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
	}

}
