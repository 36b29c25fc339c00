/*
 * Serves station search suggestions from the routes table through RoutingDbHelper. bulkInsert
 * loads rows in one transaction. query matches the caller's first selection argument as a
 * substring of _search and returns at most 40 rows of the suggestion columns. Delete and update
 * change nothing and return 0, and getType returns null.
 */
package init.guide.london.metro;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class Routing extends ContentProvider {
	
	public static final Uri CONTENT_URI = Uri.parse( "content://init.guide.london.metro.Routing/routes" );
    
    // Passed as the row limit of the suggestion query
    private static String sortOrder = new String( "40" );
	
	private RoutingDbHelper dbHelper = null;

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		return( 0 );
	}

	@Override
	public String getType(Uri uri) {
		return( null );
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int numInserted = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// If an SQLException reaches the catch, setTransactionSuccessful is skipped, so
		// endTransaction rolls the batch back, yet numInserted still reports the rows counted
		// before the failure.
		try {
		    db.beginTransaction();
		    for( ContentValues cv : values ) {
		        long newID = db.insert( RoutingDbHelper.TABLE, null, cv );
		        if( newID <= 0 ) {
		            continue;
		        } else {
		            ++numInserted;
		        }
		    }
		    db.setTransactionSuccessful();
		} catch( SQLException ex ) {
		} finally {
			db.endTransaction();
		}
	    return( numInserted );
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		long newId = db.insert( RoutingDbHelper.TABLE, null, values );
		Uri result = null;
		if( newId > 0 ) {
		    result = ContentUris.withAppendedId( Routing.CONTENT_URI, newId);
	    }
		return( result );
	}

	@Override
	public boolean onCreate() {
		dbHelper = new RoutingDbHelper( getContext() );
		return( false );
	}

	@Override
	public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder ) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// selectionArgs needs at least one element; wrapping it in % lets LIKE match it anywhere
		// in _search. The class field, not the sortOrder parameter, is passed as the row limit.
		Cursor c = db.query(
				    RoutingDbHelper.TABLE,
			        new String[] { "_id", "suggest_icon_1", "suggest_text_1", "suggest_text_2", "suggest_intent_data" },
				    "_search LIKE ?", new String[] { "%" + selectionArgs[0] + "%" },
				    null, null, null, Routing.sortOrder
				);
		if( null != c )
			c.moveToFirst();
		return( c );
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		return( 0 );
	}

}
