/*
 * Shows the user's billing transaction list and moves to the card details screen or back to the
 * More screen. onCreateView builds a BillingHistoryController and a TransactionListAdapter,
 * inflates the layout, asks SubscriptionManagementFacade for the transaction history, then hooks
 * the views to the controller. onStart shows a loading dialog while the shared TransactionHistory
 * list is null or empty. The controller's listener is registered in onResume and unregistered in
 * onPause, so it is attached only while the fragment is resumed.
 */
package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.TransactionHistory;
import com.fenvedex.thehome.ui.controller.BillingHistoryController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

/**
 * This class represents payment history page.
 *
 */
public class FragmentBillingHistory extends BaseFragment{

	BillingHistoryController controller;
	TransactionListAdapter adapter;
	View view;
	ListView listView;
	RelativeLayout rlCardsDetalisText;
    ImageView ivBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// The controller and adapter must exist before initUI runs, because initUI passes the
		// controller to the views as their click and scroll listener and sets the adapter on the
		// list.
		this.controller = new BillingHistoryController(this);
		this.adapter=new TransactionListAdapter(getActivity());
		view=inflater.inflate(R.layout.fragment_billing_history, container,false);
		// The history request is sent again each time the view is created, not only when no data
		// is cached.
		SubscriptionManagementFacade.getInstance().getTransactionHistory();
		this.initUI();
		return this.view;	
	}


	@Override
	public void onResume() {		
		super.onResume();
		controller.registerListener();
	}

	@Override
	public void onStart() {
		// A null list and an empty list are treated alike. When earlier transactions are already
		// held by the TransactionHistory singleton, the screen opens without the loading dialog.
		if(TransactionHistory.getInstance().getTransactionList()==null||TransactionHistory.getInstance().getTransactionList().isEmpty())
			CustomProgressDialog.showProgressDialog(getActivity(),getString(R.string.msg_loading));
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		controller.unregisterListener();
	}
	
	@Override
	public void onStop() {

		super.onStop();
	}	
	
	/**
	 * Initializes all UI elements on view.
	 */
	private void initUI(){
		this.rlCardsDetalisText = (RelativeLayout) view.findViewById(R.id.rl_card_details);
		this.rlCardsDetalisText.setOnClickListener(controller);
		this.listView=(ListView)view.findViewById(R.id.lv_transaction_list);
		this.listView.setAdapter(this.adapter);
		listView.setOnScrollListener(controller);
		this.initTitleBar();		
	}
	
	/**
	 * Navigates to Card details screen.
	 */
	public void gotoCardsListScreen(){
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		FragmentCardDetails fragCard = new FragmentCardDetails();
		// Removing this fragment and adding the card details fragment in one commit swaps the two
		// screens in the shared container.
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.ll_fragments_container,fragCard,"Fragment_Card_Details");	
		fragmentTransaction.commit();
	}
	
	/**
	 * Navigates to More screen.
	 */
	public void gotoPreviousScreen(){
		FragmentMore fragMore = new FragmentMore();
		FragmentTransaction fragmentTransaction = getFragmentManager()
		.beginTransaction();	
		fragmentTransaction.remove(this);
		// Unlike the card details fragment, the More fragment is added without a tag.
		fragmentTransaction.add(R.id.ll_fragments_container,fragMore);
		fragmentTransaction.commit();
	}
	
	/**
	 * Returns the adapter which manages the list of transactions.
	 */
	public BaseAdapter getTransactionListAdapter(){
		return this.adapter;
	}
	
	/**
	 * Creates and sets the Title bar.
	 */
	private void initTitleBar(){
		View titleBar=view.findViewById(R.id.title_bar);
		TextView tvTitle=(TextView)titleBar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.lbl_billing);
		this.ivBack=(ImageView)titleBar.findViewById(R.id.iv_back);
		this.ivBack.setVisibility(View.VISIBLE);
		this.ivBack.setOnClickListener(this.controller);
	}
	
	/**
	 * Called when user presses back button.It navigate to More screen.
	 */
	@Override
	public void onBackPress() {
		// There is no check for unsaved changes, so pressing back always goes straight to the More
		// screen.
		gotoPreviousScreen();	
	}
}
