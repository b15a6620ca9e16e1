/*
 * Loads the billing history list and handles its clicks. The fragment calls registerListener to
 * subscribe to notifier 7 and unregisterListener to leave it. On event 531, the response in the
 * event Vector is converted into Transaction objects and stored in the TransactionHistory
 * singleton. The fragment's adapter is then refreshed on the UI thread and the progress dialog is
 * dismissed. Event 532 only shows a failure toast, and the scroll callbacks do nothing.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.GetTransactionHistoryResponse;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.DateTimeUtils;
import com.fenvedex.thehome.model.Transaction;
import com.fenvedex.thehome.model.TransactionHistory;
import com.fenvedex.thehome.ui.CustomProgressDialog;
import com.fenvedex.thehome.ui.FragmentBillingHistory;
import com.fenvedex.thehome.ui.TransactionListAdapter;
import com.fenvedex.thehome.utilities.CustomToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BillingHistoryController implements View.OnClickListener, IEventListener, AbsListView.OnScrollListener {

	/**
	 * The owning fragment, used for navigation, for its activity and for its transaction adapter.
	 */
	FragmentBillingHistory fragment;
	public BillingHistoryController(FragmentBillingHistory frag) {
		fragment = frag;
	}

	public void registerListener() {
		NotifierFactory.getInstance().getNotifier(7)
				.registerListener(this, 500);

	}

	public void unregisterListener() {
		NotifierFactory.getInstance().getNotifier(7).unRegisterListener(this);
	}

	/**
	 * View click implementation
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				fragment.gotoPreviousScreen();
				break;
			case R.id.rl_card_details:
                fragment.gotoCardsListScreen();
            default:
				break;
		}
	}

	/**
	 * Notifier class to get events from Video cloud SDK or change state of variable
	 * related to current screen
	 */
	@Override
	public int eventNotify(int notificationID, Object eventData) {
		// Returns 2 for events 531 and 532 and 3 for any other notification.
		int result = 3;
		switch(notificationID){
			case 531:{
				result = 2;
				Vector<Object> tmp = (Vector<Object>) eventData;
				GetTransactionHistoryResponse transactionResponse
						= (GetTransactionHistoryResponse) tmp.get(0);
				// The parsed list is stored before the adapter is asked to refresh, so the refresh
				// runs after the new list is in TransactionHistory.
				parseGetTransactionHistoryResponse(transactionResponse);
				notifyToAdapter();
				CustomProgressDialog.dismissProgressDialog(fragment.getActivity());
			}
			break;
			case 532:{
				result = 2;
				CustomToast.showToast(fragment.getActivity(),
						R.string.msg_failed_to_get_transaction_details);
			}
			break;
		}
		return result;
	}

	/**
	 * Converts the transaction history response into the stored transaction list.
	 */
	private void parseGetTransactionHistoryResponse(GetTransactionHistoryResponse transactionResponse) {
		// A null response or null list returns before setTransactionList, so the list stored
		// earlier is kept.
		ArrayList<Transaction> transactionListTmp = new ArrayList<Transaction>();
		if(transactionResponse==null||transactionResponse.getList()==null){
			return;
		}
		List<GetTransactionHistoryResponse.Transaction> list = transactionResponse.getList();
		for(GetTransactionHistoryResponse.Transaction transaction:list) {
			Transaction historyObject = new Transaction();
			historyObject.setCameraId(transaction.getCameraId());
			// The date is read as seconds and cast to long before multiplying into milliseconds,
			// so large values don't overflow int: 1,700,000,000 × 1000 is 1.7 × 10^12, far above
			// the int maximum of about 2.1 × 10^9.
			String formattedDate = DateTimeUtils.getFormattedTime ("MM/dd/yyyy hh:mm:ss aa", (long) transaction.getDate() *1000);
			String billingDetail = "";
			// Switching on a String throws NullPointerException when the billing reason is null;
			// any reason not listed keeps billingDetail as the empty string.
			switch (transaction.getBilling_reason()) {
				case "manual":
					billingDetail = "Upgraded to "+transaction.getPlanName();
					break;
				case "subscription_update":
					if(transaction.getPlanName() != null){
						billingDetail = "Purchased for " + transaction.getPlanName();
					} else {
						billingDetail = "Upgraded to "+transaction.getPlanName();
					}
					break;
				case "subscription_cycle":
					billingDetail = "Recurring Payment";
					break;
			}
			historyObject.setDate(formattedDate);
			historyObject.setBillingsDetail(billingDetail);
			historyObject.setTransactionAmount(transaction.getAmount_paid());
			transactionListTmp.add(historyObject);
		}
		// The stored list is replaced as a whole, not appended to, so each response fully defines
		// what the screen shows.
		TransactionHistory.getInstance().setTransactionList(transactionListTmp);
	}

	/**
	 * Scroll view implementation
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Set result to adapter.
	 */
	public void notifyToAdapter() {
		try {
			// getActivity returns null when the fragment is detached; the resulting
			// NullPointerException is caught below and only logged.
			fragment.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					BaseAdapter adapter = fragment.getTransactionListAdapter();
					// A missing adapter just skips the refresh; a non-null one must be a
					// TransactionListAdapter for the cast to succeed.
					if (adapter != null)
						((TransactionListAdapter) adapter).setTransactionListAndNotify();

				}
			});
		} catch (Exception e) {
			VCLog.error("CONTROLLER", "PersonListController: notifyToAdapter: Exception->"
					+ e.getMessage());
			e.printStackTrace();
		}

	}

}
