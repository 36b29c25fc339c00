/*
 * Content provider over the suggestions table: onCreate builds the database helper, which empties
 * the table, then bulkInsert or insert fill it and query returns up to 40 rows whose _search text
 * contains the first selection argument. Delete and update return 0 and getType returns null.
 */
package init.guide.london.adapter;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SuggestionProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://init.guide.london.adapter/SuggestionProvider/suggestions");

	private static String queryLimit = "40";
	private SuggestionDatabaseHelper dbHelper = null;

	@Override
	public int bulkInsert(Uri srcUri, ContentValues[] values) {
		int count = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// All inserts run in one transaction; if an SQLException escapes, the transaction is
			// not marked successful and endTransaction rolls every row back.
			db.beginTransaction();
			for (ContentValues cv : values) {
				long rowIdReference = db.insert("suggestions", null, cv);
				// insert returns -1 on failure, so only stored rows are counted.
				if (rowIdReference > 0L) {
					count++;
                }
            }
			db.setTransactionSuccessful();
		} catch (SQLException ex) {
		} finally {
			db.endTransaction();
        }
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri srcUri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowIdReference = db.insert("suggestions", null, values);
		if (rowIdReference > 0L) {
			// Returns CONTENT_URI with the row id appended, e.g. id 5 gives .../suggestions/5.
			return ContentUris.withAppendedId(CONTENT_URI, rowIdReference);
        }
		return null;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new SuggestionDatabaseHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri srcUri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Projection, selection and sort order are ignored; selectionArgs[0] is wrapped in % for a
		// substring LIKE on _search, e.g. tower becomes %tower%, so selectionArgs must hold at
		// least one element.
		return db.query(
				"suggestions",
				new String[] {"_id", "suggest_icon_1", "suggest_text_1", "suggest_text_2", "suggest_intent_data"},
				"_search LIKE ?",
				new String[] {'%' + selectionArgs[0] + '%'},
				null, null, null, queryLimit
		);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
