/*
 * Routes clicks on the video analytics menu to the fragment method that opens the chosen setting
 * or goes back.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.FragmentVideoAnalytics;

public class VideoAnalyticsController implements View.OnClickListener {
    private FragmentVideoAnalytics _videoAnalytics;

    public VideoAnalyticsController(FragmentVideoAnalytics videoAnalytics) {
        _videoAnalytics = videoAnalytics;
    }

    @Override
    public void onClick(View v) {
        // The fragment reference is cleared at the end of every click, so only the first click
        // after construction reaches the fragment; later clicks return here.
        if (_videoAnalytics == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_person_size: {
                _videoAnalytics.startPersonSize();
                break;
            }

            case R.id.iv_back: {
                _videoAnalytics.gotoPreviousScreen();
                break;
            }
            case R.id.rl_sensitivity: {
                _videoAnalytics.startMotionSensitivity();
                break;
            }
            case R.id.rl_direction: {
                _videoAnalytics.startMotionDirection();
                break;
            }
            case R.id.rl_intrusion_area: {
                _videoAnalytics.startIntrusionArea();
                break;
            }
            case R.id.rl_event_delay: {
                _videoAnalytics.startEventDelay();
                break;
            }
        }
        // The reference is cleared even when the clicked view id matches no case.
        _videoAnalytics = null;
    }
}
