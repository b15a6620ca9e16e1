package com.fenvedex.thehome.ui.controller;

import android.view.View;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.FragmentLiveStreaming;

/**
 * This class handles clicks on the live streaming settings like image flip,
 * bit rate, resolution, frame rate and adaptive bit rate
 *
 */
public class LiveStreamingController implements View.OnClickListener {

    private FragmentLiveStreaming _liveStreaming;

	public LiveStreamingController(
            FragmentLiveStreaming fragmentLiveStreaming) {
        _liveStreaming = fragmentLiveStreaming;
	}
	
	@Override
	public void onClick(View v) {
		// _liveStreaming is cleared after every click, so from the second click on, back included,
		// this controller does nothing.
		if (_liveStreaming == null)
			return;
		
		// Ids not listed fall through, but they still disable the controller below.
		switch (v.getId()) {
		case R.id.iv_back:
            _liveStreaming.gotoPreviousScreen();
			break;
		case R.id.rl_image_flip:
            _liveStreaming.startLiveStreamingImageFlip();
			break;
		case R.id.rl_bit_rate:
            _liveStreaming.startLiveStreamingBitRate();
			break;
		case R.id.rl_frame_rate:
            _liveStreaming.startLiveStreamingFrameRate();
			break;
		case R.id.rl_resolution:
            _liveStreaming.startLiveStreamingResolution();
			break;
        case R.id.rl_abr:
            _liveStreaming.startAdaptiveBitRate();
            break;
		}

        // Only the first click is handled
        _liveStreaming = null;
	}
}
