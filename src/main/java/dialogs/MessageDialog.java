/*
 * newInstance keeps the string resource id in the fragment arguments under "message", and
 * onCreateDialog reads it back to build an AlertDialog whose OK button only dismisses it.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows one string resource with an OK button.
 */
public class MessageDialog extends DialogFragment {

	public static MessageDialog newInstance(int message) {
		MessageDialog dialog = new MessageDialog();
		Bundle args = new Bundle();
		args.putInt("message", message);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(getArguments().getInt("message"))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
