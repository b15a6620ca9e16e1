/*
 * Routes taps on the fourth add-camera step to its fragment: next and previous move between
 * screens, and the trouble-scanning text and close icon show and dismiss a help dialog. The back
 * key is consumed so it never leaves the screen.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.KeyEvent;
import android.view.View;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.FragmentAddCameraStep4;

public class AddCameraStep4Controller implements View.OnClickListener, View.OnKeyListener
{
    private FragmentAddCameraStep4 _fragment;

    public AddCameraStep4Controller(FragmentAddCameraStep4 fragment)
    {
        _fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_prev:
                _fragment.gotoPreviousScreen();
                break;

            case R.id.ll_next:
                _fragment.gotoNextScreen();
                break;

            case R.id.iv_close:
                // The close icon is expected inside the help dialog that the trouble-scanning text
                // opens.
                _fragment.dismissHelpDialog();
                break;

            case R.id.tv_trouble_scanning:
                _fragment.displayHelpDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        // Disable back key from this screen
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Returning true stops default back handling, so previous is the only way back from
            // this step.
            return true;
        }
        return false;
    }
}
