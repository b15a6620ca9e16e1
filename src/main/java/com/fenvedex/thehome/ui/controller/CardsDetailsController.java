/*
 * Drives the saved-cards screen. Clicks on the fragment's views either move the fragment to
 * another screen, open a dialog, or call SubscriptionManagementFacade, and the results come back
 * later through eventNotify once the controller is registered on notifiers 7 and 10007. A
 * card-details event rebuilds the shared IVCreditCardList singleton from the response and then
 * refreshes the fragment's adapter on the UI thread. Add, update, delete and primary-change
 * results show a dialog and, on success, request card details again, so the list reloads through
 * that same path. isPrimarCard reads the same singleton, so it reflects the last list received.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.GetCustomerCardDetailsFromStripeResponse;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.IVCreditCardList;
import com.fenvedex.thehome.ui.CardsListAdapter;
import com.fenvedex.thehome.ui.CustomProgressDialog;
import com.fenvedex.thehome.ui.FragmentCardDetails;
import com.fenvedex.thehome.utilities.IVDialog;

import java.util.ArrayList;
import java.util.List;

public class CardsDetailsController implements View.OnClickListener, AbsListView.OnScrollListener, IEventListener {
	/**
	 * Screen this controller acts on; every click and event handler below reads its activity,
	 * strings and dialogs through it.
	 */
	private FragmentCardDetails fragment;
	public CardsDetailsController(FragmentCardDetails fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Registers on both notifiers with 500 as the second argument; unregisterListener removes both
	 * registrations.
	 */
	public void registerListener() {
		NotifierFactory.getInstance().getNotifier(7).registerListener(this, 500);
		NotifierFactory.getInstance().getNotifier(10007).registerListener(this, 500);
	}

	public void unregisterListener() {
		NotifierFactory.getInstance().getNotifier(7).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(10007).unRegisterListener(this);
		
	}
	
	/**
	 * Both scroll callbacks are empty and exist only to satisfy AbsListView.OnScrollListener.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onClick(View v) {
		// The edit, delete and primary icons carry the card id as their view tag, which is cast to
		// String before use.
		switch (v.getId()) {
		case R.id.iv_back:
			fragment.gotoPreviousScreen();
			break;
		case R.id.btn_add_new_card:
			// false with a null id opens the dialog in add mode, with no existing card.
			fragment.showCreditCardDialog(false,null);
			break;
		case R.id.iv_edit_card:
			fragment.showCreditCardDialog(true,(String)v.getTag());
			VCLog.debug("CONTROLLER","CardsDetailsController onClick editCard "+v.getTag());
			break;
		case R.id.iv_delete_card:
			fragment.checkDeleteCard((String)v.getTag());
			VCLog.debug("CONTROLLER","CardsDetailsController onClick deleteCard "+v.getTag());
			break;
		case R.id.iv_primary:
			// Checked against the cached card list: when the tapped card is already primary, only
			// a toast is shown and no request is sent.
			if(!isPrimarCard((String)v.getTag())){
				SubscriptionManagementFacade.getInstance().changePrimaryCard((String)v.getTag());
				// The progress dialog stays up until the next event of any type, because
				// eventNotify dismisses it first.
				CustomProgressDialog.showProgressDialog(fragment.getActivity(), fragment.getString(R.string.msg_loading));
				VCLog.debug("CONTROLLER","CardsDetailsController onClick primaryCard"+v.getTag());
			}else{
				Toast.makeText(fragment.getActivity(),"Please select another card", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_billing_history:
			fragment.gotoBillingHistoryScreen();
			break;

		default:
			break;
		}
		
	}

	/**
	 * Posts the refresh through runOnUiThread so the adapter is updated on the UI thread whichever
	 * thread calls this. If the fragment has no activity, the resulting exception is caught and
	 * logged instead of thrown.
	 */
	public void notifyToAdapter() {
		try {
			fragment.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CardsListAdapter cardsListAdapter = (CardsListAdapter) fragment.getCardsListAdapter();
					// Nothing is refreshed when the fragment has not created its adapter.
					if(cardsListAdapter != null) {
						cardsListAdapter.setCardsListAndNofify();
					}
				}
			});
		} catch (Exception e) {
			VCLog.error("CONTROLLER", "PersonListController: notifyToAdapter: Exception->"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	@Override
	public int eventNotify(int eventType, Object output) {
		// Every event dismisses the progress dialog, including events that no case below handles.
		CustomProgressDialog.dismissProgressDialog(fragment.getActivity());
		// Returns 3 by default; only the card-details event returns 2.
		int consumed = 3;
		switch(eventType) {
		case 517:
			// card details received
			consumed = 2;
			List<GetCustomerCardDetailsFromStripeResponse> cardDetails = (List<GetCustomerCardDetailsFromStripeResponse>) output;
			// The list is parsed into the singleton before the adapter refresh, so the adapter
			// reads the new cards.
			parseGetCardDetailsResponse(cardDetails);
			notifyToAdapter();
			break;	
		case 518:
			IVDialog.showErrorDialog(fragment.getActivity(), fragment.getString(R.string.msg_card_details_failed));
			break;
		case 521:
			// card added
			IVCreditCard creditCard = (IVCreditCard) output;
			this.fragment.closeCreditCardDialog();
			// A duplicate card shows an error and triggers no reload. Any other added card shows
			// success and requests the list again.
			if(creditCard.isSameCard()){
				IVDialog.showErrorDialog(fragment.getActivity(), fragment.getString(R.string.msg_card_already_exists));
			}else{
				IVDialog.showSuccessDialog(fragment.getActivity(), fragment.getString(R.string.msg_add_card_success));
				SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();
			}
			break;
		case 522:
			this.fragment.closeCreditCardDialog();
			IVDialog.showErrorDialog(fragment.getActivity(), fragment.getString(R.string.msg_add_card_failed));
			break;
		case 523:
			// card updated
			this.fragment.closeCreditCardDialog();
			IVDialog.showSuccessDialog(fragment.getActivity(), fragment.getString(R.string.msg_update_card_success));
			SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();
			break;
		case 524:
			this.fragment.closeCreditCardDialog();
			IVDialog.showErrorDialog(fragment.getActivity(), fragment.getString(R.string.msg_update_card_failed));
			break;
		case 525:
			// card deleted
			IVDialog.showSuccessDialog(fragment.getActivity(), fragment.getString(R.string.msg_delete_card_success));
			SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();
			// This refresh uses the list already cached; the reloaded list arrives later as event
			// 517, which refreshes the adapter again.
			notifyToAdapter();
			break;
		case 526:
			IVDialog.showErrorDialog(fragment.getActivity(), fragment.getString(R.string.msg_delete_card_failed));
			break;
		case 533:
			// primary card changed
			IVDialog.showSuccessDialog(fragment.getActivity(), fragment.getString(R.string.msg_set_primary_card_succesful));
			SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();
			notifyToAdapter();
			break;
		case 534:
			IVDialog.showErrorDialog(fragment.getActivity(), fragment.getString(R.string.msg_set_primary_card_failed));
			break;
		case 10039:
			// The output of this event is the message text itself and is shown directly.
			IVDialog.showErrorDialog(fragment.getActivity(), (String)output);
			break;	
		default:
			break;
		}
		return consumed;
	}

	/**
	 * A null response leaves the singleton untouched, while an empty one replaces it with an empty
	 * list. Each response entry maps field by field to one IVCreditCard, keeping the response
	 * order.
	 */
	private void parseGetCardDetailsResponse(List<GetCustomerCardDetailsFromStripeResponse> cardDetails) {
		ArrayList<IVCreditCard> cardList = new ArrayList<IVCreditCard>();
		
		if(cardDetails != null) {
			
			if(cardDetails != null) {
				for(GetCustomerCardDetailsFromStripeResponse card : cardDetails) {
					IVCreditCard creditCard = new IVCreditCard(card.getExpiryYear(), card.getExpiryMonth(),
							card.getStripe_customer_id(), card.isDefault_card(), card.getLast_four(), card.getCard_id());
					cardList.add(creditCard);
				}
			}
			IVCreditCardList.getInstance().setCreditCardList(cardList);
			
		}
	}
	/**
	 * Linear search of the cached list. Returns false when no card has this id, or when the
	 * matching card is not primary.
	 */
	private boolean isPrimarCard(String cardID){
		List<IVCreditCard> creditCardList = IVCreditCardList.getInstance().getCreditCardList();
		for (IVCreditCard card : creditCardList) {
			if (card.getCardId().equals(cardID) && card.isPrimary()) {
				return true;
			}
		}
		return false;
	}
	

}
