/*
 * Feeds the search dialog from the Routing provider. Each filter constraint becomes the sole
 * selection argument of a query on this package's routes URI. Rows are bound from the suggestion
 * columns, and the text shown for a chosen row is its suggest_text_1. Clicking a row parses its
 * suggest_intent_data as a station index, stores it in the shared StationSelection and then tells
 * the SelectionListener.
 */
package init.guide.london.metro;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * SuggestionAdapter
 * 
 * SuggestionAdapter is used with the search dialog.  The various
 * CursorAdapter functions are overridden to handle our station
 * model and routing table.
 */
public class SuggestionAdapter extends CursorAdapter
                               implements AdapterView.OnItemClickListener {
	
	private ContentResolver resolver;
	
	private Uri uri;

	private SelectionListener listener;
	private StationSelection selection;

	@Override
	public CharSequence convertToString( Cursor c ) {
		final String value = getSuggestText(c);
		return( value );
	}
	
	SuggestionAdapter( Context context, SelectionListener listener, StationSelection selection ) {
		super( context, null );
		
		resolver = context.getContentResolver();
		
		this.listener = listener;
		this.selection = selection;

		// This is the same URI that RouteState.bulkInsertRoutes writes to, so queries read the
		// rows it inserted.
		uri = Uri.parse( "content://" + context.getPackageName() + ".metro.Routing/routes" );
	}
	
	@Override
    public Cursor runQueryOnBackgroundThread( CharSequence constraint ) {
		Cursor cur;
        // A FilterQueryProvider, if one has been set, takes over the query entirely.
        if( getFilterQueryProvider() != null ) {
        	cur = getFilterQueryProvider().runQuery( constraint );
        } else {
           String[] selected = null;
           // A null constraint becomes an empty string, which the provider turns into %%, matching
           // every row up to its 40-row limit.
           if( constraint != null )
        	   selected = new String[] { constraint.toString() };
           else
        	   selected = new String[] { "" };
           cur = resolver.query( uri, null, null, selected, null );
        }
        return( cur );
	}
	
	public String getSuggestText( Cursor c ) {
		final int index = c.getColumnIndexOrThrow("suggest_text_1");
		return c.getString(index);
	}
	
	@Override
	public void bindView( View view, Context context, Cursor cursor ) {
		// suggest_icon_1 holds the drawable resource id RouteState stores, read back with getInt.
		int iconIndex = cursor.getColumnIndexOrThrow("suggest_icon_1");
		int textIndex = cursor.getColumnIndexOrThrow("suggest_text_1");
		int subtextIndex = cursor.getColumnIndexOrThrow("suggest_text_2");
		
		((ImageView)view.findViewById( R.id.row_icon )).setImageResource( cursor.getInt( iconIndex ) );
		((TextView)view.findViewById( R.id.list_row_title )).setText( cursor.getString( textIndex ) );
		((TextView)view.findViewById( R.id.list_row_subtitle )).setText( cursor.getString( subtextIndex ) );
	}

	public View newView( Context context, Cursor cursor, ViewGroup parent ) {
		return( LayoutInflater.from(context).inflate( R.layout.list_row_search, parent, false ) );
	}

	public void onItemClick( AdapterView parent, View view, int position, long id ) {
		final Cursor cursor = (Cursor)parent.getItemAtPosition( position );
		String station = cursor.getString( cursor.getColumnIndexOrThrow( "suggest_intent_data" ) );
		// suggest_intent_data holds the station's list index as decimal text, so "12" selects
		// station 12; the selection is updated before the listener runs.
		selection.index = Integer.parseInt( station );
		listener.onSelected( selection.index );
	}

}
