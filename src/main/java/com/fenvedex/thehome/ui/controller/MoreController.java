/*
 * Drives the "More" screen: button clicks are routed to the fragment or turned into phone and
 * email actions, and SDK events from notifiers 1, 2 and 4 are handled in eventNotify. Event 107
 * clears state and sends the user to login. Event 108 shows an error. Events 651 and 652 flag a
 * logout and end the session. Holding a touch for five seconds swaps this fragment for the
 * advanced settings fragment. registerListeners and unregisterListeners act on the same three
 * notifiers, so the fragment should call them as a pair.
 */
package com.fenvedex.thehome.ui.controller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.deviceinterface.DeviceInfo;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.fenvedex.thehome.ui.FragmentAdvancedSettings;
import com.fenvedex.thehome.ui.FragmentMore;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.IVDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class MoreController implements IEventListener,View.OnClickListener,View.OnTouchListener
{
	/**
	 * Screen that receives every forwarded click and event result; set once in the constructor.
	 */
	private final FragmentMore _fragment;
	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so the delayed longPress
	 * runs on that thread; the controller must be built on a thread with a Looper.
	 */
	private Handler mHandler = new Handler();
	/**
	 * True from ACTION_DOWN until the next ACTION_UP or ACTION_CANCEL; longPress acts only while
	 * it is still true.
	 */
	private boolean mIsLongPress = false;
	/**
	 * Delay in milliseconds, so the touch must be held for 5 seconds.
	 */
	private final int LONG_PRESS_TIMEOUT = 5000;
	
	public MoreController(FragmentMore fragment)
	{
		_fragment = fragment;
	}
	
	public void registerListeners()
	{
		// Registration order differs from unregisterListeners, but both cover notifiers 1, 2 and
		// 4.
		NotifierFactory.getInstance().getNotifier(1).registerListener(this, 1000);
		NotifierFactory.getInstance().getNotifier(4).registerListener(this, 1000);
		NotifierFactory.getInstance().getNotifier(2).registerListener(this, 1000);
	}
	public void unregisterListeners()
	{
		NotifierFactory.getInstance().getNotifier(1).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(2).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
	}
	
	private void _openHelpDocument() 
	{
		AssetManager assetManager = VCApplication.getAppContext().getAssets();
		File outFile = new File(DeviceInfo.getSdCardPath(), "intelli_vision_video_cloud_user_guide_v_1.6.pdf");
	    try 
	    {
	    	outFile.createNewFile();
	    	InputStream in = assetManager.open("intelli_vision_video_cloud_user_guide_v_1.6.pdf");
		    OutputStream out = new FileOutputStream(outFile);
		    _copyFile(in, out);
		    in.close();
		    out.flush();
		    out.close();
	    }
	    catch (Exception e) 
	    {
	    	VCLog.error("CONTROLLER", "MainMenuController: _openHelpDocument: Exception->" + e.getMessage());	
	    } 
	    
	    Uri uri = Uri.fromFile(new File(DeviceInfo.getSdCardPath(), "intelli_vision_video_cloud_user_guide_v_1.6.pdf"));

		 
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(uri,"application/pdf");
		
		try 
		{
			_fragment.getActivity().startActivity(intent);
		}
		catch (ActivityNotFoundException se) 
		{
			CustomToast.showToast(_fragment.getActivity(), "No application found to perform this action.");
		}
		
	}
	
	private void _copyFile(InputStream in, OutputStream out) throws IOException 
	{
	    byte[] buffer = new byte[1024];
	    int read;
	    while((read = in.read(buffer)) != -1)
	    {
	      out.write(buffer, 0, read);
	    }
	}
	
	/**
	 * A SIM check comes first; only with a SIM present does the fragment handle the permission
	 * check and the call, otherwise a toast explains why nothing happens.
	 */
	public void handlePhoneBtnClick() 
	{
		
		//check for sim card in the device
		if(DeviceUtils.isSimPresent())
		{
			_fragment.checkPermAndCall();
		}	
		else
		{
			CustomToast.showToast(_fragment.getActivity(), R.string.msg_no_sim_card);
		}
	}
	
	/**
	 * The message/rfc822 type limits the chooser to mail-capable apps, and wrapping the intent in
	 * a chooser asks the user to pick a client instead of using a default.
	 */
	private void handleEmailBtnClick() 
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@support.example"});
		intent.putExtra(Intent.EXTRA_SUBJECT, _fragment.getString(R.string.msg_email_subject));	
		_fragment.startActivity(Intent.createChooser(intent, _fragment.getString(R.string.msg_select_email_client)));
	}

	@Override
	public void onClick(View view) 
	{
		// Ids not listed here fall through with no action.
		switch(view.getId())
		{
			case R.id.btn_help:
			{
				_fragment.startHelp();
				break;
			}
			case R.id.btn_logout:
			{
				_fragment.displayConfirmLogoutDialog();
				break;
			}
			case R.id.btn_profile:
			{
				_fragment.displayProfile();
				break;
			}
			case R.id.btn_phone:
			{
				handlePhoneBtnClick();
				break;
			}
			case R.id.btn_email:
			{
				handleEmailBtnClick();
				break;
			}
			case R.id.btn_billing:
			{
				_fragment.startBilling();
				break;
			}
			case R.id.btn_service_plan:
			{
				_fragment.startSubscription();
				break;
			}
		}
	}
	
	
	@Override
	public int eventNotify(int moduleId, Object eventObject)
	{
		VCLog.debug("CONTROLLER", "MoreController: eventNotify: eventType->" + moduleId);
		switch(moduleId)
		{
			case 107:
			{
				// Shared state is cleaned up before the dialog is dismissed and the login screen
				// starts.
				PerimeterSecurityController._cleanUpOnLogout();
				_fragment.dismissProgressDlgAndStartLogin();
				return 3;
			}
			case 108:
			{
				_fragment.dismissProgressDialog();
				@SuppressWarnings("unchecked")
				Vector<Object> data = (Vector<Object>) eventObject;
				int errorType = (int) data.get(0);
				// Only errors that handleCommonError does not claim reach the generic dialog, e.g.
				// server text "timeout" gives "Unable to logout timeout".
				if(!IVDialog.handleCommonError(_fragment.getActivity(), errorType))
				{
					String msg = "Unable to logout";
					String vcErrorMessage = (String) data.get(1);
					if(TextUtils.isEmpty(vcErrorMessage) == false)
					{
						msg = msg +" " + vcErrorMessage;
					}

					
					IVDialog.showErrorDialog(_fragment.getActivity(), msg);
				}
				
				return 3;
			}
			case 651:
			case 652:
			{
				// Auto logout: mark the logout and end the session
				ApplicationSettings.getInstance().setIsLogoutPreformed(true);
				SessionManagementFacade.getInstance().logout();
				return 1;
			}
		}
		
		return 3;
	}

	/**
	 * Posted on each ACTION_DOWN and removed on ACTION_UP or ACTION_CANCEL. It rechecks the flag
	 * and then clears it, so one held press opens advanced settings at most once.
	 */
	private Runnable longPress = new Runnable() 
	{
		@Override
		public void run()
		{
			if(mIsLongPress)
			{
				_showAdvancedSettings();
				mIsLongPress = false;
			}
			
		}
	};

	private void _showAdvancedSettings() 
	{

		// Removing this fragment and adding the new one in a single transaction makes the advanced
		// settings fragment take its place in the container under its tag.
		FragmentTransaction fragmentTransaction = _fragment.getFragmentManager().beginTransaction();

		fragmentTransaction.remove(_fragment);

		fragmentTransaction.add(R.id.ll_fragments_container, new FragmentAdvancedSettings(), "Fragment_Advanced_Settings_Hidden");

		fragmentTransaction.commit();
	
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Other actions such as ACTION_MOVE leave the timer running, so the finger may move during
		// the hold.
		switch(event.getAction()){
		
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			mIsLongPress = false;
			mHandler.removeCallbacks(longPress);
			break;
		}
		case MotionEvent.ACTION_DOWN: {
			mIsLongPress = true;
			mHandler.postDelayed(longPress, LONG_PRESS_TIMEOUT);
			break;
		}
		}
		// Returning false leaves the touch unconsumed, so the view's normal handling still runs.
		return false;
	}
	
	
}
