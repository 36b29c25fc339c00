/*
 * Touch listener that returns false, so no touch is consumed and the view handles it itself.
 */
package app.module;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements View.OnTouchListener {
    NoOpTouchListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
