/*
 * A DialogFragment built from a MapData's category list. newInstance puts the title resource in
 * the arguments and holds the MapData in a field. onCreateDialog turns the categories into
 * parallel name and tick arrays. Each tick change is written back to the category, and
 * MainActivity then redraws its markers.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import init.guide.london.MainActivity;
import init.guide.london.map.MapData;

/**
 * Lists the map categories with a tick for each visible one. Changing a tick shows or hides that
 * category's markers at once.
 */
public class MapDataDialog extends DialogFragment implements DialogInterface.OnMultiChoiceClickListener {
	private MapData data = null;

	public static MapDataDialog newInstance(int message, MapData data) {
		MapDataDialog dialog = new MapDataDialog();
		Bundle args = new Bundle();
		args.putInt("message", message);
		dialog.setArguments(args);
		dialog.data = data;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Index i of names and checked matches index i of data.categories, and onClick relies on
		// this through which.
		String[] names = new String[data.categories.size()];
		boolean[] checked = new boolean[names.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = data.categories.get(i).displayName;
			checked[i] = data.categories.get(i).visible;
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getInt("message"))
				.setMultiChoiceItems(names, checked, this)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// The cast requires the dialog to be hosted by MainActivity.
		data.categories.get(which).visible = isChecked;
		((MainActivity) getActivity()).reloadMarkers();
	}
}
