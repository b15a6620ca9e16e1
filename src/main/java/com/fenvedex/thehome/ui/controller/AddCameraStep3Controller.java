/*
 * Routes taps on the third add-camera step's next and previous controls to the matching fragment
 * methods, and swallows the back key so those controls are the only way to move between steps.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.KeyEvent;
import android.view.View;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.FragmentAddCameraStep3;

public class AddCameraStep3Controller implements View.OnClickListener, View.OnKeyListener
{
    private final FragmentAddCameraStep3 _fragment;

    public AddCameraStep3Controller(final FragmentAddCameraStep3 fragment)
    {
        _fragment = fragment;
    }

    @Override
    public void onClick(final View v)
    {
        switch(v.getId())
        {
            case R.id.ll_next:
                _fragment.gotoNextStep();
                break;
                
            case R.id.ll_prev:
                _fragment.gotoPreviousStep();
                break;
                
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        //Disable back key from this screen
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Returning true marks the back key as handled, so the default back behaviour never
            // runs on this step.
            return true;
        }
        return false;
    }
}
