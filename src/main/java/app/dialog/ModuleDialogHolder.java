/*
 * Holds a context, a FireworksManager callback and a dialog; the dialog field is package-private
 * so DismissClickListener can dismiss it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import app.module.FireworksManager;

public class ModuleDialogHolder {
    private Context context;
    private FireworksManager callback;
    Dialog dialog;

    public ModuleDialogHolder(Context context, FireworksManager callback) {
        this.context = context;
        this.callback = callback;
    }
}
