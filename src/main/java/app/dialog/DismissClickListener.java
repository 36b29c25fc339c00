/*
 * Click handler for dialog buttons: whichever button is pressed, it dismisses the dialog stored in
 * its ModuleDialogHolder, not the dialog passed in.
 */
package app.dialog;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final ModuleDialogHolder parent;

    DismissClickListener(ModuleDialogHolder holder) {
        this.parent = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parent.dialog.dismiss();
    }
}
