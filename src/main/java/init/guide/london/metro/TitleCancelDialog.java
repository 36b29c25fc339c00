/*
 * Shows a dialog in DialogTheme with the title given to the constructor and the dialog_cancel
 * layout as its body. Pressing its cancel button calls cancel(), so any cancel listener the caller
 * has set runs.
 */
package init.guide.london.metro;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

/**
 * TitleCancelDialog
 *
 * TitleCancelDialog shows a title and a cancel button that closes it.
 */
public class TitleCancelDialog extends Dialog
                               implements View.OnClickListener {

	Context context = null;
	String title = null;
	
	public TitleCancelDialog( Context context, String title ) {
		super( context, R.style.DialogTheme );
		this.context = context;
		this.title = title;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		setTitle( title );
		LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View view = inflater.inflate( R.layout.dialog_cancel, null, false );
		((Button)view.findViewById( R.id.dialog_cancel )).setOnClickListener( this );

		setContentView( view );
	}

	public void onClick( View v ) {
		// The id check stops clicks from other views this listener may be attached to from
		// cancelling the dialog.
		if( R.id.dialog_cancel == v.getId() )
			cancel();
	}
	
}
