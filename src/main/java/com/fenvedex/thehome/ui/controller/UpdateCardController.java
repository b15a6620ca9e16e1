/*
 * Handles the update-card screen. A back click returns to camera selection. A submit click takes
 * the token stored as the button's tag and passes it to the fragment's updateCard. Events 523 and
 * 524 arrive on notifier 7, which registerListener subscribes to. Each dismisses the progress
 * dialog and shows a success or failure toast.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;

import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.CustomProgressDialog;
import com.fenvedex.thehome.ui.FragmentUpdateCard;
import com.fenvedex.thehome.utilities.CustomToast;

public class UpdateCardController implements View.OnClickListener, IEventListener {

	private FragmentUpdateCard fragment;

	public UpdateCardController(FragmentUpdateCard fragment) {
		this.fragment = fragment;
	}

	public void registerListener() {
		NotifierFactory.getInstance()
				.getNotifier(7)
				.registerListener(this, 500);
	}

	public void unregisterListener() {
		NotifierFactory.getInstance()
				.getNotifier(7)
				.unRegisterListener(this);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.iv_back:
			fragment.backToSelectCamera();
			break;

		case R.id.btn_submit:
			// The submit button carries the token in its view tag. A null tag passes null to
			// updateCard, and a non-String tag throws ClassCastException.
			String token = (String) view.getTag();
			fragment.updateCard(token);
			break;

		default:
			break;
		}
	}

	@Override
	public int eventNotify(int eventId, Object eventObj) {
		switch (eventId) {
		case 523:
			// Both result events dismiss the progress dialog first, so it closes whether the
			// update succeeded or failed.
			CustomProgressDialog
					.dismissProgressDialog(fragment.getActivity());
			CustomToast.showToast(fragment.getActivity(),
					"Credit card updated");
			break;
		case 524:
			CustomProgressDialog
					.dismissProgressDialog(fragment.getActivity());
			CustomToast.showToast(fragment.getActivity(),
					"Failed to update credit card");
			break;
		default:
			break;
		}
		// Returns 3 for every event, including 523 and 524.
		return 3;
	}
}
