/*
 * Opens suggestions.db at version 1 and, each time a helper is constructed, drops and recreates
 * the suggestions table, so earlier rows are lost; the columns use the Android search suggestion
 * names plus _search for matching.
 */
package init.guide.london.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SuggestionDatabaseHelper extends SQLiteOpenHelper {

	SuggestionDatabaseHelper(Context context) {
		super(context, "suggestions.db", null, 1);
		this.getWritableDatabase().execSQL("DROP TABLE IF EXISTS suggestions");
		this.getWritableDatabase().execSQL("CREATE TABLE suggestions (_id INTEGER PRIMARY KEY AUTOINCREMENT, suggest_text_1 VARCHAR(255), suggest_text_2 VARCHAR(255), suggest_icon_1 VARCHAR(255), _search VARCHAR(255), suggest_intent_data VARCHAR(255) );");
	}

	/**
	 * Left empty because the constructor builds the table itself.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
