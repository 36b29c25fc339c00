/*
 * View click listener whose handler ignores every click.
 */
package app.module;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    NoOpClickListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
