/*
 * Shows the signed-in user's name and email, with toggles for email and push notifications, and
 * sends clicks and toggle changes to an AccountController. onCreateView fills in the cached name
 * and email and asks for fresh customer details. onStart wires the views, asks for both
 * notification subscriptions and opens a loading dialog. The controller's listener is registered
 * in onResume and unregistered in onPause and again in onDestroy. setTextEmail and
 * updateNotificationStates do their work through runOnUiThread, so they can be called off the UI
 * thread.
 */
package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.AccountController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

public class FragmentAccount extends BaseFragment{
	
	/**
	 * Serves as the click listener for the rows and back icon and as the checked-change listener
	 * for both toggles.
	 */
	private AccountController _accountController = null;	
	/**
	 * The root view is kept so setTextEmail and the other helpers can find child views after
	 * onCreateView has returned.
	 */
	private View view;

	/**
	 * Assigned in _initUI; updateNotificationStates needs them set first, so it must not run
	 * before onStart.
	 */
	private ToggleButton tgEmailNotification, tgPushNotification;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){

       _accountController = new AccountController(this);
        view = inflater.inflate(R.layout.update_account_info, container,false);
        
      
        FontUtils.setRobotoFont(getActivity(), view);
        
        TextView tv_title = (TextView) view.findViewById(R.id.title_bar).findViewById(R.id.tv_title);
		tv_title.setText(R.string.lbl_account_info);
		
		// The cached values are shown first, and the request for fresh customer details follows
		// after them.
		setTextName();
		setTextEmail();
		setTextPassword();
		UserManagementFacade.getInstance().getCustomerDetails();
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		_initUI(view);
		
		// Both subscription lists are requested each time the fragment starts, with the app name
		// passed for the email list.
		EventManagementFacade.getInstance().getPushNotificationSubscriptions();
		EventManagementFacade.getInstance().getEmailNotificationSubscriptions(getString(R.string.app_name));
		
		// The loading dialog opens after both requests are sent; this class never calls
		// dismissProgressDialog.
		CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_please_wait_loading));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Unregistering on pause, with onResume registering again, limits listener callbacks to
		// the time the fragment is in the foreground.
		_accountController.unregisterListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		_accountController.registerListener();
	}
	
	
	private void _initUI(View view){

		ImageView back = (ImageView)view.findViewById(R.id.iv_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(_accountController);

			RelativeLayout rl_name = (RelativeLayout) view.findViewById(R.id.rl_name);
			RelativeLayout rl_password = (RelativeLayout) view.findViewById(R.id.rl_password);
			RelativeLayout rl_email = (RelativeLayout) view.findViewById(R.id.rl_email);
			
			rl_name.setOnClickListener(_accountController);
			rl_password.setOnClickListener(_accountController);
			rl_email.setOnClickListener(_accountController);


		tgEmailNotification = (ToggleButton) view.findViewById(R.id.toggle_email_notification);
		tgPushNotification = (ToggleButton) view.findViewById(R.id.toggle_push_notification);
		// Sets the starting toggle states from IVCustomer as soon as both toggles are found.
		updateNotificationStates();



	}

	/**
	 * Detaches the listeners before setChecked and reattaches them after, so the state copied from
	 * IVCustomer does not reach the controller as a checked change.
	 */
	public void updateNotificationStates() {
	    getActivity().runOnUiThread(new Runnable() {
            public void run(){
                tgEmailNotification.setOnCheckedChangeListener(null);
                tgPushNotification.setOnCheckedChangeListener(null);

                tgEmailNotification.setChecked(IVCustomer.getInstance().isEmailNotificationsubscribed());
                tgPushNotification.setChecked(IVCustomer.getInstance().isPushNotificationSubscribed());

                tgEmailNotification.setOnCheckedChangeListener(_accountController);
                tgPushNotification.setOnCheckedChangeListener(_accountController);
            }
        });
    }

    public void startUpdateName(){
        FragmentUpdateName fragment= new FragmentUpdateName();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container,fragment,"Fragment_Update_Name");
        fragmentTransaction.commit();
    }

    public void startUpdatePassword(){
        FragmentUpdatePassword fragment= new FragmentUpdatePassword();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container,fragment,"Fragment_Update_Password");
        fragmentTransaction.commit();
    }

	public void startUpdateEmail(){
		FragmentUpdateEmail fragment= new FragmentUpdateEmail();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.ll_fragments_container,fragment,"Fragment_Update_Email");
		fragmentTransaction.commit();
	}
	
    /**
     * Back leads to FragmentMore, which is added without a tag, unlike the other screens this
     * fragment opens.
     */
    public void gotoPreviousScreen(){
		FragmentMore fragment= new FragmentMore();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(this);
		ft.add(R.id.ll_fragments_container, fragment);
		ft.commit();
    }
 
	private void setTextName() {
        TextView textView = (TextView) view.findViewById(R.id.tv_name_value);
        // Joins first and last name with one space; for example, first name "A" and last name "B"
        // show as "A B".
        textView.setText((UserManagementFacade.getInstance().getFirstName() + " "
                + UserManagementFacade.getInstance().getLastName()));
	}
	
	public void setTextEmail() {
		try{
			
			getActivity().runOnUiThread(new Runnable(){
				public void run(){
					   TextView textView = (TextView) view.findViewById(R.id.tv_email_value);
				        // Prefixing "" turns the value into a String, so a null email appears as
				        // the text null.
				        textView.setText((""+ UserManagementFacade.getInstance().getUserEmail()));
				}
			});
		}catch(Exception e){
			// Catches failures such as getActivity() returning null once the fragment is detached,
			// which would otherwise crash the caller.
			e.printStackTrace();
		}
	}
	
	private void setTextPassword(){
		TextView textView = (TextView) view.findViewById(R.id.tv_password_value);
	}

	@Override
	public void onBackPress() {
		gotoPreviousScreen();
	}
	
	@Override
	public void onDestroy() {
		VCLog.info("GUI", "FragmentAccount: onDestroy");
		// The listener is unregistered again here, after the onPause call, before the base class
		// finishes destroying the fragment.
		_accountController.unregisterListener();
		super.onDestroy();
	}
}
