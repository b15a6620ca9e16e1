/*
 * Routes taps on the image-quality list to FragmentImageQuality. Each row passes its own code
 * (101–105) to startImageQualitySettings, and the back icon returns to the previous screen.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.FragmentImageQuality;

public class ImageQualityController implements View.OnClickListener {

    private FragmentImageQuality _imageQuality;

    public ImageQualityController(FragmentImageQuality imageQuality) {
        this._imageQuality = imageQuality;
    }

    @Override
    public void onClick(View v) {
        if (_imageQuality == null)
            return;

        switch (v.getId()) {
            case R.id.rl_brightness:
                _imageQuality.startImageQualitySettings(101);
                break;
            case R.id.rl_contrast:
                _imageQuality.startImageQualitySettings(102);
                break;
            case R.id.rl_sharpness:
                _imageQuality.startImageQualitySettings(103);
                break;
            case R.id.rl_noise_filter:
                _imageQuality.startImageQualitySettings(104);
                break;
            case R.id.rl_saturation:
                _imageQuality.startImageQualitySettings(105);
                break;
            case R.id.iv_back:
                _imageQuality.gotoPreviousScreen();
                break;
        }
        // The reference is cleared after the first click, whichever view it came from, so every
        // later click returns at the null check.
        _imageQuality = null;
    }
}
