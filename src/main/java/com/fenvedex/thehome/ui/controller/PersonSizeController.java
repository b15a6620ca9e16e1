package com.fenvedex.thehome.ui.controller;

import android.view.View;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.FragmentPersonSize;

/**
 * Controller class of FragmentPersonSize  class
 * 
 * <p>FragmentPersonSize is used to handle event for Settings Module -> Person Size.</p>
 *
 */
public class PersonSizeController implements View.OnClickListener {
    
    private FragmentPersonSize _personSize;
    
    /**
     * PersonSizeController class constructor 
     */
    public PersonSizeController(FragmentPersonSize perimeterSettings) { 
        this._personSize = perimeterSettings;
    }
    
    /**
     * Click event implemented method
     * @param view  view object
     */
    @Override
    public void onClick(View view) 
    {
        // The reference is cleared after any click, including unmatched ids, so only the first
        // click is handled and later clicks return here.
        if(_personSize == null)
        {
            return;
        }
        switch (view.getId()) 
        {
            case R.id.iv_back: 
                _personSize.backToVideoAnalytics();
                break;
            case R.id.rl_min_size:
                _personSize.startMinimumSize();
                break;
            case R.id.rl_max_size:
                _personSize.startMaximuSize();
                break;
            default:       
                break;
        }
        _personSize = null;
    }
}
