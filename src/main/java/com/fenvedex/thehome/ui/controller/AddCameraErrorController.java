/*
 * Maps the cancel, retry and wait buttons on the add-camera error screen to actions on
 * FragmentAddCameraError, and blocks the back key there.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.KeyEvent;
import android.view.View;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.FragmentAddCameraError;

/**
 * <code>AddCameraErrorController</code> is MVC controller class for
 * <code>FragmentAddCameraError</code>
 * 
 * @see FragmentAddCameraError
 */
public class AddCameraErrorController implements View.OnClickListener, View.OnKeyListener {

    private final FragmentAddCameraError _fragment;

    /**
     * Class constructor
     */
    public AddCameraErrorController(FragmentAddCameraError fragment) {
        this._fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        // Any other view id falls through with no action.
        switch (view.getId()) {
            case R.id.iv_cancel:
                _fragment.cancelAndGotoCameraListScreen();
                break;
            case R.id.iv_retry:
                _fragment.retryAndGotoFirstStep();
                break;
            case R.id.iv_wait:
                _fragment.waitAndGotoPreviousStep();
                break;

        }
    }

    /**
     * Returning true for back consumes both its key-down and key-up events, so back does nothing
     * on this screen; other keys are passed on.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
