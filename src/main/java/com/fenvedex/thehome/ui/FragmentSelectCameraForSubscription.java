/*
 * Lists the cameras for choosing a subscription plan and shows, changes, adds or deletes the
 * stored payment card. onCreateView inflates the layout, builds the controller (it is both the
 * list adapter and the click listener), reads the caller code into the static `from`, and requests
 * each camera's subscription details. onStart then wires the title bar and list through getView().
 * onResume shows a progress dialog and asks for the card details. The card-related public methods
 * wrap their widget changes in runOnUiThread, so they work from any thread. Navigation swaps this
 * fragment inside ll_fragments_container.
 */
package com.fenvedex.thehome.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.IVCreditCardList;
import com.fenvedex.thehome.model.StripeSettings;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.SelectCameraForSubscriptionController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.PlanConstants;
import com.stripe.android.model.Card;
import com.stripe.android.view.CardInputWidget;
import com.stripe.android.view.StripeEditText;

import java.util.ArrayList;

public class FragmentSelectCameraForSubscription extends BaseFragment 
{
    private ListView _listView = null;
    private SelectCameraForSubscriptionController _controller = null;
    private View view = null;
    private Button btnChange;
    private Button btnDelete;

    public boolean isFragmentActive; 
    private Dialog dialog = null;
    private TextView tvCardNo;
    private TextView tvExprDate;
    /**
     * Static, so one value is shared by every instance and outlives this one; the latest
     * constructor call or argument bundle wins, and gotoPreviousScreen reads it.
     */
    public static int from;
    
	public FragmentSelectCameraForSubscription(){
		
	}
    /**
     * Stores the caller code only in the static field, not in the arguments; onCreateView
     * overwrites it whenever an argument bundle exists.
     */
    public FragmentSelectCameraForSubscription(int from) {
    	FragmentSelectCameraForSubscription.from = from;
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
    {
        int orientation = getResources().getConfiguration().orientation;

        view = inflater.inflate(R.layout.select_camera_for_subscription, container, false);

        // Built with the orientation at inflate time; onConfigurationChanged updates it later on
        // tablets only.
        _controller = new SelectCameraForSubscriptionController(this, orientation);
       
        FontUtils.setRobotoFont(getActivity(), view);
        
        Bundle bun = getArguments();
        
        // With arguments present, a missing KEY_FROM yields Bundle.getInt's default of 0, which
        // replaces any value set by the constructor.
        if(bun !=null){
        	FragmentSelectCameraForSubscription.from = bun.getInt(AppConstants.KEY_FROM);
        }
        
        this.setHasOptionsMenu(false);

        // Sends one portal request per camera in the list each time the view is created.
        callSubscriptionDetails();
        
        return view;
    }

	@Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        // Only tablets forward the new orientation, matching onResume, which lets only tablets
        // rotate with the sensor.
        if (DeviceUtils.isTabletDevice()) {
            _controller.setOrientationMode(newConfig.orientation);
        }        
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onStart()
    {
        VCLog.info("GUI", "FragmentSelectCameraForSubscription: onStart");
        // initialize title bar.
        this._initTitleBar();
        
        // initialize UI
        this._initUI();
        
        isFragmentActive  = true;
        
        super.onStart();
    }
    
    private void _initTitleBar()
    {
        View rootView = getView();
        
        // Set Title Text.
        View titleBar = rootView.findViewById(R.id.title_bar);
        TextView tvtitle = (TextView)titleBar.findViewById(R.id.tv_title);
        tvtitle.setText (R.string.title_subscription_plans);
        
        // Configure Back arrow button and attach click handler.
        LinearLayout back = (LinearLayout)rootView.findViewById(R.id.ll_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(_controller);
    }
    
	 /**
     * Initialize User Interface in this screen.
     */
    private void _initUI(){
        // Prepare list item view.
        _listView = (ListView)getView().findViewById(R.id.lv_contentsList);
        _listView.setAdapter(_controller);
        _listView.setVisibility(View.VISIBLE);

        // `view` is the same inflated root that getView() returns, so either lookup finds these
        // widgets.
        tvCardNo =(TextView)view.findViewById(R.id.tv_card_no);
        tvExprDate =(TextView)view.findViewById(R.id.tv_expr_date);

        btnChange =(Button)view.findViewById(R.id.btn_change);
        btnChange.setOnClickListener(_controller);
        
        btnDelete =(Button)view.findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(_controller);
        
    }
    
@Override
	public void onResume() {
		
		isFragmentActive  = true;
		// The progress dialog appears on every resume, before the card lookup starts.
		CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_getting_subscription_details));
		
		SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();
		
        if (DeviceUtils.isTabletDevice()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
		super.onResume();
	}
@Override
public void onPause() {
	VCLog.info("GUI", "FragmentSelectCameraForSubscription: onPause");
	isFragmentActive = false;
	super.onPause();
}
    /**
     * Rebinds one row in place without resetting the adapter; rows outside the visible range are
     * skipped and get bound normally when scrolled into view.
     */
    public void updateList(int index) {
        if (_listView != null) {
            int firstVisibleIdx = _listView.getFirstVisiblePosition();
            int lastVisibleIdx = _listView.getLastVisiblePosition();
            
            // If the item is visible in the list view, refresh its view.
            if(index >= firstVisibleIdx && index <= lastVisibleIdx) {
                // Child views are numbered from the first visible row: with first visible 5, index
                // 7 maps to child 2, while index 3 does nothing.
                View itemView = _listView.getChildAt(index - firstVisibleIdx);
                if(itemView != null){
                _controller.updateView(itemView, index);
                }
            }
        }
    }

    public void gotoSubscriptionScreen(String camId)
    	{
    	VCLog.debug("GUI","FragmentSelectCameraForSubscription gotoSubscriptionScreen ");
    	VCCameraList.getInstance().setSelectedCameraId(camId);
    	FragmentSubscription    fragSubscription = new FragmentSubscription();
        FragmentTransaction     transaction = getFragmentManager().beginTransaction();
        // Uses replace with a tag, unlike the other exits here, which remove this fragment and add
        // the next one.
        transaction.replace(R.id.ll_fragments_container, fragSubscription, "Fragment_Subscription");
        transaction.commit();
    	}
    	
    public void onBackPress() 
    {
    	VCLog.debug("GUI","FragmentSelectCameraForSubscription onBackPress ");
   	 gotoPreviousScreen();
    }

    @Override
    public void onDestroy() 
    {
        _controller.unregisterListener();
        super.onDestroy();
    }
    
	public void gotoPreviousScreen()
	{
		FragmentTransaction     transaction = getFragmentManager().beginTransaction();
		BaseFragment prevFragment = null;
    	
	    // Only FROM_EVENT_LIST_SCREEN leads back to the alerts list; any other value, including
	    // the default 0, opens the More screen.
	    if(from == AppConstants.FROM_EVENT_LIST_SCREEN)
	    prevFragment = new FragmentAlertsList();
	    else
	        prevFragment = new FragmentMore();
	    	
	    
		// Remove and add share one transaction, so both screens change together; nothing goes on
		// the back stack.
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, prevFragment);
		transaction.commit();
	}
	
	public void setCardDetails() {
		// The list is read on the calling thread and the captured reference is used later on the
		// UI thread.
		final ArrayList cardDetails = IVCreditCardList.getInstance().getCreditCardList();
		getActivity().runOnUiThread(new Runnable() {
			
			public void run() {
				// Only the first card in the list is shown.
				if(cardDetails != null && cardDetails.size()>0){
							// Delete stays enabled only while canDeleteCreditCard finds every
							// camera on the basic plan.
							if(canDeleteCreditCard()){
								btnDelete.setEnabled(true);
							}else{
								btnDelete.setEnabled(false);
							}
							// Month and year are joined unpadded, so month 3 gives "3/" followed
							// by the year exactly as stored.
							String month = String.valueOf(((IVCreditCard)cardDetails.get(0)).getExpiryMonth()) + "/" + String.valueOf(((IVCreditCard)cardDetails.get(0)).getExpiryYear());
							tvExprDate.setText(month);
							// Last four digits "4242" display as "xxxx4242".
							String cardNo = "xxxx" + ((IVCreditCard)cardDetails.get(0)).getLastFour();
							tvCardNo.setText(cardNo);
					
					btnChange.setEnabled(true);
				}else{
					// With no card, Change is disabled and the Delete button is enabled and
					// relabelled "Add".
					btnChange.setEnabled(false);
					btnDelete.setEnabled(true);
					btnDelete.setText("Add");
				}
			}
		});
	}

	/**
	 * Returns false at the first camera whose lowercased plan name lacks PLAN_BASIC; an empty
	 * camera list returns true.
	 */
	private boolean canDeleteCreditCard() {
		
		boolean canDelete = true;
		java.util.List<VCCamera> cameraList = VCCameraList.getInstance().getCameraList();
		for (VCCamera vcCamera : cameraList) {
			IVDeviceSubscription deviceSubscription = vcCamera.getCameraSubscription();
			String currentSubscription = deviceSubscription !=null ? deviceSubscription.getSubscriptionPlan().toLowerCase(): "";
			if(!currentSubscription.contains(PlanConstants.PLAN_BASIC)){
				canDelete = false;
				return canDelete;
			}
		}
		
		
		return canDelete;
	}

	/**
	 * Shows a Yes/No dialog whose Yes deletes the card with cardId and then shows a progress
	 * dialog; No only dismisses.
	 */
	public void displayCardAlertDialog(String msg, final String cardId) {

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Yes button clicked
					
						SubscriptionManagementFacade.getInstance().deleteCardEntry(cardId);
						CustomProgressDialog.showProgressDialog(getActivity(), "Please wait...");
						
					dialog.dismiss();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					// No button clicked
					dialog.dismiss();
					break;
				}
			}
		};
		DialogCreator dialogCreator = new DialogCreator();
		dialogCreator.showDialog(getActivity(), "", msg, getString(R.string.btn_yes), getString(R.string.btn_no),
				dialogClickListener);
	}

	public void showCreditCardDialog() {
		// Each call creates a new Dialog and overwrites the field, so earlier dialogs are no
		// longer referenced here.
		dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.stripe_credit_card_new);
		dialog.setTitle("Credit Card!");
		
		final CardInputWidget widget = (CardInputWidget)dialog.findViewById(R.id.card_input_widget);
		final StripeEditText etZip = (StripeEditText)dialog.findViewById(R.id.et_zip_code);

		final View mainLayout = dialog.findViewById(R.id.title_bar);
		// Hides the title bar included in the card layout, because the dialog supplies its own
		// title.
		mainLayout.setVisibility(View.GONE);
		ImageView submit = (ImageView)dialog.findViewById(R.id.btn_submit);
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// CardInputWidget.getCard returns null when the entered card data is incomplete or
				// invalid, which leads to the toast below.
				Card cardToSave = widget.getCard();

				if (cardToSave != null) 
				{
				    String number = cardToSave.getNumber();
				    String cvc = cardToSave.getCVC();
				    int expMonth = cardToSave.getExpMonth();
				    int expYear = cardToSave.getExpYear();
				    String postalCode = etZip.getText().toString();
				    // The dialog is left open after submitting; only a progress dialog is added on
				    // top.
				    StripeSettings.getInstance().createOrUpdateCreditCard(false,number, cvc, expMonth, expYear, postalCode, null);
					CustomProgressDialog.showProgressDialog(getActivity(), "Please wait...");
				} 
				else 
				{
					CustomToast.showToast(getActivity(), getString(R.string.msg_enter_proper_details));
				}
			}
		});
		
		dialog.show();
	}
	
	
	public void startUpdateCard(){
		FragmentUpdateCard updateCardFragment = new FragmentUpdateCard();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, updateCardFragment, "Fragment_Update_Card");
        transaction.commit();
	}
	
	public void clearCardDetails(){
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Disables both buttons and blanks the number and expiry labels, unlike
				// setCardDetails' no-card branch, which keeps Delete enabled as "Add".
				btnChange.setEnabled(false);
				btnDelete.setEnabled(false);
				tvExprDate.setText("");
				tvCardNo.setText("");
			}
		});
	}


	public void changeDeleteButtonState(final boolean cardAdded) {
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A true flag only relabels the button to "Delete" and leaves its enabled state as
				// it was.
				if(cardAdded){
					btnDelete.setText("Delete");
				}else{
					btnDelete.setEnabled(true);
					btnDelete.setText("Add");
				}
			}
		});
	}
	
	public void callSubscriptionDetails(){
		
		// Reads the camera list at call time, so cameras added later get no request until this
		// runs again.
		java.util.List<VCCamera> cameraList = VCCameraList.getInstance().getCameraList();
		for (VCCamera vcCamera : cameraList) {
			SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDeviceFromPortal(vcCamera.getCameraId());
		}
		
	}
}
