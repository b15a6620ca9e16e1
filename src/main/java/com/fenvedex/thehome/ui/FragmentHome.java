/*
 * Builds the home dashboard screen: camera and event counts, up to four recent-event tiles, and
 * the arm/disarm controls, inflating a tablet or phone layout. A HomeController created in onStart
 * is set as the click listener on every interactive view; its change listener is registered in
 * onResume and unregistered in onPause. The public update methods wrap their view work in
 * runOnUiThread, so they can be called from any thread. Counts and events come from the
 * VCCameraList and VCEventList singletons. The armed state comes from ApplicationSettings, keyed
 * by the id that IVCustomer.getEmailId returns.
 */
package com.fenvedex.thehome.ui;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.welriro.videocloudsdk.volley.IVImageCache;
import com.welriro.videocloudsdk.volley.IVImageView;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.DateTimeUtils;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEvent;
import com.fenvedex.thehome.model.VCEventList;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.fenvedex.thehome.ui.controller.HomeController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;

public class FragmentHome extends BaseFragment {

	/**
	 * Replaced with a new instance on every onStart and used as the shared OnClickListener, so it
	 * is null until the first onStart.
	 */
	private HomeController		_controller			= null;
	/**
	 * Holds the dialog currently shown, or null; it is only created and cleared inside
	 * runOnUiThread blocks.
	 */
	private	ProgressDialog		_progressDialog		= null;
	/**
	 * Placeholder bitmap decoded once per onCreateView and handed to every event thumbnail view.
	 */
	private Bitmap				_noPreview			= null;
	/**
	 * Pixel sizes read from dimension resources in onCreateView.
	 */
	private int 				imageWidth			= 0;
	private int 				imageHeight			= 0;
	
	/**
	 * Slot indices for the recent-event tiles; _displayRecentEventData maps each one to a tile id
	 * (0 to ll_event_details_row1_1 through 4 to ll_event_details_row2_2).
	 */
	private final int			POSITION_ROW1_LEFT		= 0;
	private final int			POSITION_ROW1_MIDDLE	= 1;
	private final int			POSITION_ROW1_RIGHT		= 2;
	private final int			POSITION_ROW2_LEFT		= 3;
	private final int			POSITION_ROW2_RIGHT		= 4;

	/**
	 * Inflates home_tablet or home, applies the Roboto font to the tree, and clears the
	 * app-exiting flag. It also requests the customer's card details through the subscription
	 * facade and reads the placeholder bitmap and thumbnail dimensions.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = null;
		if (DeviceUtils.isTabletDevice())
		{
			view = inflater.inflate(R.layout.home_tablet, container, false);
		}
		else
		{
			view = inflater.inflate(R.layout.home, container, false);
		}
		
		FontUtils.setRobotoFont(getActivity(), view);
		AppConstants.isAppExiting = false;
		setHasOptionsMenu(false);
		
		SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();
		// Create a Bitmap Object which will be shown as a static image until 
		// event thumbnail is loaded or if it is failed to load.
		_noPreview = BitmapFactory.decodeResource(VCApplication.getAppContext().getResources(), R.drawable.image_nopreview);
		
		imageWidth = getResources().getDimensionPixelSize(R.dimen.iv_camera_surface_width);
		imageHeight = getResources().getDimensionPixelSize(R.dimen.iv_camera_surface_height);
		
		return view;
	}

	/**
	 * Wires listeners and fills in data each time the fragment starts, so counts and tiles are
	 * refreshed after returning from another screen.
	 */
	public void onStart() {

		VCLog.info("GUI", "FragmentHome: onStart");
		super.onStart();
		
		// Get reference of the view for further processing
		View view = getView();
		
		// A new controller is built on every start. Its listener is registered in onResume and
		// unregistered in onPause.
		_controller = new HomeController(this);
		
		// The logo sits inside the included title bar, so it is looked up through that view.
		ImageView iv_image = (ImageView)view.findViewById(R.id.title_bar).findViewById(R.id.iv_logo);
		iv_image.setVisibility(android.view.View.VISIBLE);
		
		ImageView btn_arm_disarm = (ImageView)getView().findViewById(R.id.iv_arm_disarm);
		btn_arm_disarm.setVisibility(android.view.View.VISIBLE);
		btn_arm_disarm.setOnClickListener(_controller);
		// If getEmailId throws, imei stays null and null is still passed to isArmed.
		String imei = null;
		try
		{
			imei = IVCustomer.getInstance().getEmailId();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if(ApplicationSettings.getInstance().isArmed(imei))
		{
			btn_arm_disarm.setBackgroundResource(R.drawable.btn_arm_selector);
		}
		else
		{
			btn_arm_disarm.setBackgroundResource(R.drawable.btn_disarm_selector);
		}
		btn_arm_disarm.setOnClickListener(_controller);
		
		// Phones wire a close button for the arm/disarm panel. Tablets hide the arm button and
		// instead show the state through the panel and the status icon.
		if (!DeviceUtils.isTabletDevice())
		{
			ImageView btn_close = (ImageView)getView().findViewById(R.id.iv_close_arm_disarm);
			btn_close.setOnClickListener(_controller);
		}
		else
		{
			ImageView btn_enable_disable = (ImageView)getView().findViewById(R.id.btn_enable_disable_arm);
			btn_enable_disable.setOnClickListener(_controller);
			
			btn_arm_disarm.setVisibility(View.GONE);
			
			boolean isArmed   = ApplicationSettings.getInstance().isArmed(imei);
			toggleVisibilityOfArmDisarmUi(isArmed);
			toggleVisibilityOfArmDisarmIcon(isArmed);
		}
		
		// Together with the tablet branch above, this means btn_enable_disable gets the controller
		// as listener on both device types.
		if (!DeviceUtils.isTabletDevice())
		{
			ImageView btn_enable_disable = (ImageView)getView().findViewById(R.id.btn_enable_disable_arm);
			btn_enable_disable.setOnClickListener(_controller);
		}
		
		LinearLayout ll_home_status_cameras = (LinearLayout)view.findViewById(R.id.ll_cameras);
		ll_home_status_cameras.setOnClickListener(_controller);
		
		LinearLayout ll_home_status_events = (LinearLayout)view.findViewById(R.id.ll_events);
		ll_home_status_events.setOnClickListener(_controller);
		
		// These three calls only queue runOnUiThread work, so they return before the views are
		// updated.
		setCamerasCount();
		setEventsCount();
		
		displayRecentEvents();
		
		// Load the cameras list after a short delay.
		new Thread(new Runnable()
        {
                public void run()
                {
                        try
                        {
                                Thread.sleep(250);
                        }
                        catch(InterruptedException e)
                        {
                        	e.printStackTrace();
                        }
                        _controller.getCameras();
                }
        }).start();
	}
	
	/**
	 * On tablets the requested orientation follows the sensor, which is why displayRecentEvents
	 * chooses its tile layout by orientation. The listener is registered only after onStart has
	 * built a controller.
	 */
	@Override
	public void onResume() 
	{
		if (DeviceUtils.isTabletDevice())
		{
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		super.onResume();
		if (_controller != null)
		{
			_controller.registerListener();
		}
	}
	
	/**
	 * Any existing dialog is dismissed first. Both steps go through runOnUiThread in the same
	 * order, so the old dialog closes before the new one is created.
	 */
	public void showProgressDialog()
	{
		dismissProgressDialog();
		try 
        {
            getActivity().runOnUiThread(new Runnable()
            {
               @Override
               public void run() 
               {
                      try
                      {   
                    	  _progressDialog = new ProgressDialog(getActivity());
                    	  _progressDialog.setMessage(getString(R.string.msg_please_wait_loading));
                    	  // Back can cancel the dialog, but a touch outside it cannot.
                    	  _progressDialog.setCanceledOnTouchOutside(false);
                    	  _progressDialog.setCancelable(true);
                          _progressDialog.show();
                          // The message font and tablet text size are applied after show(), once
                          // the dialog's message view exists.
                          Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
                          TextView progressDialogMesage =  (TextView)_progressDialog.findViewById(android.R.id.message);
                          progressDialogMesage.setTypeface(typeface); 
                          if(DeviceUtils.isTabletDevice())
                          {
                              progressDialogMesage.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
                          }
                      }
                      catch(Exception e)
                      {
                    	  VCLog.error("GUI", "FragmentHome: showProgressDialog: run: Exception->"+e.getMessage());
                      }
               }
            });
        }
        catch (Exception e)
        {
        	VCLog.error("GUI", "FragmentHome: showProgressDialog: Exception->"+e.getMessage());
        }	
	}
	
	/**
	 * Closes the dialog only if it is showing, and nulls the field so repeated calls do nothing.
	 */
	public void dismissProgressDialog()
	{
		try
		{
			getActivity().runOnUiThread(new Runnable() 
			{
			    @Override
			    public void run() 
			    {
			    	try
			    	{
			    		if (_progressDialog != null && _progressDialog.isShowing())
			      		{
			    			_progressDialog.dismiss();
			    			_progressDialog = null;
			      		}
			    	}
			    	catch(Exception e)
			    	{
			    		VCLog.error("GUI", "FragmentHome: dismissProgressDialog: run: Exception->"+e.getMessage());
			    	}
			    }
			});        	
		}
		catch(Exception e)
		{
			VCLog.error("GUI", "FragmentHome: dismissProgressDialog: Exception->"+e.getMessage());
		}
	}
	
	/**
	 * Shows the total and offline camera counts, capped for display: 42 shows "42", 99 shows "99",
	 * and 120 shows "99+".
	 */
	public void setCamerasCount()
	{
		try
		{
			getActivity().runOnUiThread(new Runnable() 
			{	
				@Override
				public void run()
				{
					try
		        	{
			        	// Get reference of the view for further processing
			        	
		        		TextView tv_cameraCount = (TextView) getView().findViewById(R.id.tv_cameras_count);
			        	int camerasCount = VCCameraList.getInstance().getCamerasCount();
			        	
			        	if(camerasCount < 100)
			        		tv_cameraCount.setText(camerasCount+"");
			        	else
			        		tv_cameraCount.setText("99+");
			        	
			        	TextView tv_offlineCameraCount = (TextView) getView().findViewById(R.id.tv_offline_cameras_count);
			        	int offlineCamerasCount = VCCameraList.getInstance().getOfflineCamerasCount();
			        	
			        	if(offlineCamerasCount < 100)
			        		tv_offlineCameraCount.setText(offlineCamerasCount+"");
			        	else
			        		tv_offlineCameraCount.setText("99+");
			        	
		        	}
		        	catch(Exception e)
		        	{
		        		VCLog.error("GUI", "FragmentHome: setCamerasCount: run: Exception->"+e.getMessage());
		        	}	
				}
			});
		}
		catch(Exception e)
		{
			VCLog.error("GUI", "FragmentHome: setCamerasCount: Exception->"+e.getMessage());
		}
	}
	
	/**
	 * Shows the total and today's event counts with a higher cap than cameras: 999 shows "999",
	 * and 1000 shows "999+".
	 */
	public void setEventsCount()
	{
		try
		{
			getActivity().runOnUiThread(new Runnable() 
			{
				@Override
				public void run()
				{
					try
					{	
						// Get reference of the view for further processing
				    	TextView tv_eventsCount_card = (TextView) getView().findViewById(R.id.tv_events_count);						    	
				    	int totalEventsCount_card = VCEventList.getInstance().getTotalEventCount();
				    	if(totalEventsCount_card < 1000)
				    		tv_eventsCount_card.setText(totalEventsCount_card+"");
				    	else
				    		tv_eventsCount_card.setText("999+");
					    	
				    	// Get reference of the view for further processing
				    	TextView tv_eventsCount_card1 = (TextView) getView().findViewById(R.id.tv_recent_events_count);						    	
				    	int todayEventsCount_card = VCEventList.getInstance().getTodaysEventCount();
				    	if(todayEventsCount_card < 1000)
				    		tv_eventsCount_card1.setText(todayEventsCount_card+"");
				    	else
				    		tv_eventsCount_card1.setText("999+");
					}
					catch(Exception e)
					{
						VCLog.error("GUI", "FragmentHome: setEventsCount: run: Exception->"+e.getMessage());
					}	
				}
			});
		}
		catch(Exception e)
		{
			VCLog.error("GUI", "FragmentHome: setEventsCount: Exception->"+e.getMessage());
		}
	}
	
	/**
	 * Lays out up to four tiles from the first entries of VCEventList, depending on device and
	 * orientation. Phones show at most two tiles in row 1. Tablets in landscape show three in row
	 * 1. Tablets in portrait show two in row 1 and two in row 2. It is also called from
	 * onConfigurationChanged, so every visibility is reset here rather than relying on what was
	 * shown before.
	 */
	public void displayRecentEvents()
	{
		try
		{
			getActivity().runOnUiThread(new Runnable() 
			{
				@Override
				public void run()
				{
					try
					{	
						final View view 	 = getView();
						final boolean isTablet = DeviceUtils.isTabletDevice();
						final int orientation = getResources().getConfiguration().orientation;
						LinearLayout ll_recent_events = (LinearLayout)view.findViewById(R.id.ll_recent_events);
						ImageView iv_no_events = (ImageView)view.findViewById(R.id.iv_no_events);
						LinearLayout ll_event_details_row1 = (LinearLayout)view.findViewById(R.id.ll_event_details_row1);
						// Row 1 starts hidden and is shown only when there is at least one event.
						// With zero events only the no-events image appears.
						ll_event_details_row1.setVisibility (android.view.View.GONE);
						LinearLayout ll_event_details_row2 = (LinearLayout)view.findViewById(R.id.ll_event_details_row2);
						// On phones row 2 is never touched here, so it keeps whatever visibility
						// the layout gives it.
						if (isTablet)
						{
							ll_event_details_row2.setVisibility(View.GONE);
						}
				    	int eventCount = VCEventList.getInstance().getEventList().size();
				    	VCEvent recentEvent = null;
				    	if (eventCount == 0)
				    	{
				    		iv_no_events.setVisibility(View.VISIBLE);
				    	}
				    	else if (eventCount >= 1)
				    	{
				    		iv_no_events.setVisibility(View.GONE);
				    		ll_event_details_row1.setVisibility(View.VISIBLE);
				    		
				    		// Tablet preset for the third slot: portrait moves the third event
				    		// into row 2 and removes row1_3. Landscape keeps row1_3 in place but
				    		// INVISIBLE until a third event fills it.
				    		if (isTablet)
				    		{
				    			LinearLayout ll_event_details_row1_3 = (LinearLayout)ll_recent_events.findViewById(R.id.ll_event_details_row1_3);
    				    		if (orientation == Configuration.ORIENTATION_PORTRAIT)
    				    		{
    				    			ll_event_details_row2.setVisibility(View.VISIBLE);
    				    			ll_event_details_row1_3.setVisibility(View.GONE);
    				    		}
    				    		else
    				    		{
    				    			ll_event_details_row2.setVisibility(View.GONE);
    				    			ll_event_details_row1_3.setVisibility(View.INVISIBLE);
    				    		}
				    		}
				    		
				    		LinearLayout ll_event_details_row1_1 = (LinearLayout)ll_recent_events.findViewById(R.id.ll_event_details_row1_1);
	    					ll_event_details_row1_1.setVisibility(View.VISIBLE);
				    		recentEvent = VCEventList.getInstance().getEventAt(0);
				    		_displayRecentEventData(POSITION_ROW1_LEFT, recentEvent);
				    		
				    		if (eventCount >= 2)
				    		{
				    			recentEvent = VCEventList.getInstance().getEventAt(1);
				    			LinearLayout ll_event_details_row1_2 = (LinearLayout)ll_recent_events.findViewById(R.id.ll_event_details_row1_2);
				    			ll_event_details_row1_2.setVisibility(View.VISIBLE);
				    			_displayRecentEventData(POSITION_ROW1_MIDDLE, recentEvent);
				    		}
				    		else
				    		{
				    			// INVISIBLE rather than GONE keeps the empty tile's space, so the
				    			// first tile keeps its width when there is only one event.
				    			ll_recent_events.findViewById(R.id.ll_event_details_row1_2).setVisibility(View.INVISIBLE);
				    		}
				    	
				    		/* For tablet devices, display 
				    		 * 1. in landscape mode, 3 events in row 1
				    		 * 2. in portrait mode, 2 events in row 1 and 2 events in row 2
				    		 */
				    		if (isTablet)
				    		{
				    			if (eventCount >= 3)
				    			{
				    				recentEvent = VCEventList.getInstance().getEventAt(2);
				    				
				    	    		LinearLayout ll_event_details_row1_3 = (LinearLayout)ll_recent_events.findViewById(R.id.ll_event_details_row1_3);
				    				if (orientation == Configuration.ORIENTATION_LANDSCAPE)
				    				{
				    					ll_event_details_row2.setVisibility(View.GONE);
				    					ll_event_details_row1_3.setVisibility(View.VISIBLE);
				    					_displayRecentEventData(POSITION_ROW1_RIGHT, recentEvent);
				    				}
				    				else
				    				{
				    					ll_event_details_row1_3.setVisibility(View.GONE);
				    					ll_event_details_row2.setVisibility(View.VISIBLE);
				    					LinearLayout ll_event_details_row2_1 = (LinearLayout)ll_recent_events.findViewById(R.id.ll_event_details_row2_1);
						    			ll_event_details_row2_1.setVisibility(View.VISIBLE);
				    					_displayRecentEventData(POSITION_ROW2_LEFT, recentEvent);
				    				}
				    			}
				    			else
				    			{
				    				ll_recent_events.findViewById(R.id.ll_event_details_row2_1).setVisibility(View.INVISIBLE);
				    			}
				    			// A fourth event is drawn only in portrait. In landscape with four
				    			// or more events, row 2 has already been set GONE above.
				    			if (eventCount >= 4)
				    			{
				    				if (orientation == Configuration.ORIENTATION_PORTRAIT)
				    				{
					    			    recentEvent = VCEventList.getInstance().getEventAt(3);								    			   
						    			LinearLayout ll_event_details_row2_2 = (LinearLayout)ll_recent_events.findViewById(R.id.ll_event_details_row2_2);
										ll_event_details_row2_2.setVisibility(View.VISIBLE);
										_displayRecentEventData(POSITION_ROW2_RIGHT, recentEvent);
				    				}
				    			}
				    			else
				    			{
				    				ll_recent_events.findViewById(R.id.ll_event_details_row2_2).setVisibility(View.INVISIBLE);
				    			}
				    		}			    		
				    	}
				    	
					}
					catch(Exception e)
					{
						VCLog.error("GUI", "FragmentHome: setEventsCount: run: Exception->"+e.getMessage());
					}	
				}
			});
		}
		catch(Exception e)
		{
			VCLog.error("GUI", "FragmentHome: setEventsCount: Exception->"+e.getMessage());
		}
	}
	
	/**
	 * Fills one tile with an event's camera name, date, details text, type icon and thumbnail.
	 * eventPosition must be one of the five POSITION_ constants, because any other value leaves
	 * ll_event null.
	 */
	private void _displayRecentEventData(int eventPosition, VCEvent recentEvent)
	{
		final View view = getView();
		LinearLayout ll_event = null;
		if (eventPosition == POSITION_ROW1_LEFT)
		{
			ll_event = (LinearLayout)view.findViewById(R.id.ll_event_details_row1_1);
		}
		else if (eventPosition == POSITION_ROW1_MIDDLE)
		{
			ll_event = (LinearLayout)view.findViewById(R.id.ll_event_details_row1_2);
		}
		else if (eventPosition == POSITION_ROW1_RIGHT)
		{
			ll_event = (LinearLayout)view.findViewById(R.id.ll_event_details_row1_3);
		}
		else if (eventPosition == POSITION_ROW2_LEFT)
		{
			ll_event = (LinearLayout)view.findViewById(R.id.ll_event_details_row2_1);
		}
		else if (eventPosition == POSITION_ROW2_RIGHT)
		{
			ll_event = (LinearLayout)view.findViewById(R.id.ll_event_details_row2_2);
		}
		// The tile's tag is the event id, and the tile shares the controller as click listener.
		ll_event.setTag(recentEvent.getEventId());
		TextView tv_cameraName      = (TextView)ll_event.findViewById(R.id.tv_camera_name);
		TextView tv_eventDate       = (TextView)ll_event.findViewById(R.id.tv_event_date);
		TextView tv_eventDetails 	= (TextView)ll_event.findViewById(R.id.tv_event_details);
		ImageView iv_eventType      = (ImageView)ll_event.findViewById(R.id.iv_event_type);
		IVImageView iv_eventThumb     = (IVImageView)ll_event.findViewById(R.id.iv_event_thumbnail);
		ImageView iv_play 			= (ImageView)ll_event.findViewById(R.id.iv_play);
		
		// Set event handler and event data
		ll_event.setOnClickListener(_controller);
		tv_cameraName.setText(VCCameraList.getInstance().getCameraName(recentEvent.getCameraId()));
		
		// The date string goes to tv_eventDate, and the time string is inserted into the details
		// message.
		String eventDateTime = recentEvent.getEventDateTime();
		String localTime =  DateTimeUtils.getLocalDateString12Format(eventDateTime);
		String localDateTime =  DateTimeUtils.getLocalTimeString12Format(eventDateTime);
		tv_eventDate.setText(localTime);
		
		String eventAction = recentEvent.getEventType();
		String msgEventDetails = "";
		// Online and offline events use a message with only the time. All other types also include
		// the event duration.
		if (recentEvent == null || "online".equalsIgnoreCase(eventAction) || "offline".equalsIgnoreCase(eventAction))
		{
			msgEventDetails = String.format(getString(R.string.msg_event_details_online_offline), localDateTime);
		}
		else
		{
			msgEventDetails = String.format(getString(R.string.msg_event_details), localDateTime, recentEvent.getDuration());
		}
		tv_eventDetails.setText(msgEventDetails);

		// Type names match case-insensitively. "Offline Alert" and "offline" share an icon. An
		// unrecognised type leaves the icon's existing background unchanged.
		if ("Intrusion".equalsIgnoreCase(eventAction))
		{
			iv_eventType.setBackgroundResource(R.drawable.icon_intrusion_events_all);
		}
		else if ("Audio Alert".equalsIgnoreCase(eventAction))
		{
			iv_eventType.setBackgroundResource(R.drawable.icon_noise_events_all);
		}
		else if ("Camera Tampered".equalsIgnoreCase(eventAction))
		{
			iv_eventType.setBackgroundResource(R.drawable.icon_tamper_events_all);
		}
		else if ("Offline Alert".equalsIgnoreCase(eventAction))
		{
			iv_eventType.setBackgroundResource(R.drawable.icon_cameraoffline_all);
		}
		else if ("Manual Record".equalsIgnoreCase(eventAction))
		{
			iv_eventType.setBackgroundResource(R.drawable.icon_manual_record_all);
		}
		else if ("offline".equalsIgnoreCase(eventAction))
		{
			iv_eventType.setBackgroundResource(R.drawable.icon_cameraoffline_all);
		}
		else if ("online".equalsIgnoreCase(eventAction))
		{
			iv_eventType.setBackgroundResource(R.drawable.icon_cameraonline_all);
		}
		else if ("Motion".equalsIgnoreCase(eventAction))
		{
			iv_eventType.setBackgroundResource(R.drawable.icon_motion_events_all);
		}
		else if ("Face Entered".equalsIgnoreCase(eventAction))
		{
			iv_eventType.setBackgroundResource(R.drawable.icon_user_events_all);
		}
		else if ("piralarm".equalsIgnoreCase(eventAction))
		{
			iv_eventType.setBackgroundResource(R.drawable.icon_pir_events_all);
		}
		
		// Pass the event ID and the static 'No Preview' image to the thumbnail view;
		// the 'No Preview' image is used if the thumbnail cannot be loaded.
		iv_eventThumb.setImageParams(recentEvent.getEventId(), _noPreview, true);
		
		// Online and offline events show the bitmap cached under the camera id, with no play
		// overlay. Other events load the thumbnail from its URL and show the play icon.
		if( "online".equalsIgnoreCase(eventAction) || "offline".equalsIgnoreCase(eventAction))
		{
			Bitmap onlineBitmap = IVImageCache.getBitmap(recentEvent.getCameraId());
			iv_play.setVisibility(View.GONE);
			iv_eventThumb.setBitmap(onlineBitmap);
		}
		else
		{
			iv_play.setVisibility(View.VISIBLE);
			iv_eventThumb.setImageUrl(recentEvent.getThumbURL());
		}
	} 
	
	/**
	 * Returns true only for VISIBLE; INVISIBLE and GONE both give false.
	 */
	public boolean isArmDisarmUiVisible()
	{
		View view = getView();
		RelativeLayout ll_arm_disarm    = (RelativeLayout)view.findViewById(R.id.rl_arm_disarm);
		if(ll_arm_disarm.getVisibility()  == View.VISIBLE)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Redraws the arm/disarm icon from the stored armed state. Tablets update the lock/unlock
	 * status icon, and phones update the arm button's selector.
	 */
	public void toggleVisibilityOfArmDisarmIcon(boolean visible)
	{
		String imei = null;
		try
		{
			imei = IVCustomer.getInstance().getEmailId();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if(DeviceUtils.isTabletDevice())
		{
			ImageView iv_arm_disarm_status = (ImageView)getView().findViewById(R.id.btn_arm_status);
			if(ApplicationSettings.getInstance().isArmed(imei))
			{
				iv_arm_disarm_status.setBackgroundResource(R.drawable.ic_lock_disabled);
			}
			else
			{
				iv_arm_disarm_status.setBackgroundResource(R.drawable.ic_unlock_disabled);
			}
		}
		else
		{
			ImageView iv_arm_disarm = (ImageView)getView().findViewById(R.id.iv_arm_disarm);
			if(ApplicationSettings.getInstance().isArmed(imei))
			{
				iv_arm_disarm.setBackgroundResource(R.drawable.btn_arm_selector);
			}
			else
			{
				iv_arm_disarm.setBackgroundResource(R.drawable.btn_disarm_selector);
			}
		}
	}
	
	/**
	 * Shows or hides the phone arm/disarm panel and sets the arm button's selected state to match.
	 * It then sets the heading, message and lock button from the stored armed state. On phones the
	 * panel and the recent-events area are shown in turn, never together.
	 */
	public void toggleVisibilityOfArmDisarmUi(boolean visible)
	{
		View view = getView();
		ImageView iv_arm_disarm = (ImageView)getView().findViewById(R.id.iv_arm_disarm);
		iv_arm_disarm.setSelected(visible);
		String imei = null;
		try
		{
			imei = IVCustomer.getInstance().getEmailId();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
		if (!DeviceUtils.isTabletDevice())
		{		
			RelativeLayout ll_arm_disarm = (RelativeLayout)view.findViewById(R.id.rl_arm_disarm);		
			ll_arm_disarm.setVisibility(visible ? View.VISIBLE : View.GONE);
			if(ApplicationSettings.getInstance().isArmed(imei))
			{
				iv_arm_disarm.setBackgroundResource(R.drawable.btn_arm_selector);
			}
			else
			{
				iv_arm_disarm.setBackgroundResource(R.drawable.btn_disarm_selector);
			}
		}
		
		TextView tv_arm_disarm_heading = (TextView)view.findViewById(R.id.tv_arm_disarm_heading);
		TextView tv_arm_disarm_message = (TextView)view.findViewById(R.id.tv_arm_disarm_message);
		ImageView btn_enable_disable   = (ImageView)getView().findViewById(R.id.btn_enable_disable_arm);
		// When armed, the button and message offer the opposite action (unlock, disarm the
		// system); when disarmed, they offer lock and arm. Tablets use the shorter heading
		// strings.
		if(ApplicationSettings.getInstance().isArmed(imei))
		{
			btn_enable_disable.setBackgroundResource(R.drawable.btn_unlock_selector);
			
			if(DeviceUtils.isTabletDevice())
				tv_arm_disarm_heading.setText(R.string.msg_armed);
			else
				tv_arm_disarm_heading.setText(R.string.msg_system_is_armed);
			tv_arm_disarm_message.setText(R.string.msg_disarm_the_system);
			iv_arm_disarm.setBackgroundResource(R.drawable.btn_arm_selector);
		}
		else
		{
			btn_enable_disable.setBackgroundResource(R.drawable.btn_lock_selector);
			
			if(DeviceUtils.isTabletDevice())
				tv_arm_disarm_heading.setText(R.string.msg_disarmed);
			else
				tv_arm_disarm_heading.setText(R.string.msg_system_is_disarmed);
			tv_arm_disarm_message.setText(R.string.msg_arm_the_system);
			iv_arm_disarm.setBackgroundResource(R.drawable.btn_disarm_selector);
		}

		if (!DeviceUtils.isTabletDevice())
		{
			LinearLayout ll_recent_events = (LinearLayout)view.findViewById(R.id.ll_recent_events);
			ll_recent_events.setVisibility(visible ? View.GONE : View.VISIBLE);
		}
	}
		
	
	/**
	 * The listener is unregistered here and registered again in onResume; the controller itself is
	 * replaced in the next onStart. The dialog is closed so it does not outlive the visible
	 * screen.
	 */
	@Override
	public void onPause() 
	{
		super.onPause();
		VCLog.info("GUI", "FragmentHome: onPause");
		if (_controller != null)
		{
			_controller.unregisterListener();
		}
		dismissProgressDialog();
	}
	
	/**
	 * Replaces a camera id shown in the left or right camera-name view with its name. A null or
	 * blank name is ignored. Only views that exist, are VISIBLE and currently show exactly
	 * cameraId are changed. Every exception, including a detached fragment, is silently ignored.
	 */
	public void setCameraNameForRecentEvents (final String cameraId, final String cameraName)
	{
		try
		{
			getActivity().runOnUiThread(new Runnable() 
			{
				@Override
				public void run()
				{
					try
					{
						if (cameraName == null || cameraName.trim().length() == 0)
						{
							return;
						}
						
						TextView tv_camera_left = (TextView)getView().findViewById(R.id.tv_camera_name_left);
						if (tv_camera_left != null && tv_camera_left.getVisibility() == View.VISIBLE)
						{
							if (cameraId.equals(tv_camera_left.getText()))
							{
								tv_camera_left.setText(cameraName);
							}
						}
						TextView tv_camera_right = (TextView)getView().findViewById(R.id.tv_camera_name_right);
						if (tv_camera_right != null && tv_camera_right.getVisibility() == View.VISIBLE)
						{
							if (cameraId.equals(tv_camera_right.getText()))
							{
								tv_camera_right.setText(cameraName);
							}
						}
					}
					catch(Exception e)
					{
						//No need to handle this exception
					}
				}
			});
		}
		catch(Exception e)
		{
			//No need to handle this exception
		}
	}
	
	/**
	 * Rebuilds the recent-event tiles because their arrangement depends on the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);

		displayRecentEvents();
	}
	
	/**
	 * Back shows the exit dialog only when the host activity is ScrPerimeterSecurityNew; otherwise
	 * the press does nothing here.
	 */
	@Override
	public void onBackPress() 
	{		
		if(getActivity() instanceof ScrPerimeterSecurityNew)
		{
			((ScrPerimeterSecurityNew)getActivity())._displayExitAlertDialog();
		}
	}

	/**
	 * Selects the events tab and replaces this fragment in ll_fragments_container. No
	 * addToBackStack is called, so the home fragment is not kept on the fragment back stack.
	 */
	public void gotoEventListScreen() 
	{
		setSelectedTab(ScrPerimeterSecurityNew.EVENT_ITEM_ID);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		FragmentAlertsList alertsList = new FragmentAlertsList();
		transaction.replace(R.id.ll_fragments_container, alertsList, "Fragment_Alerts_List");
	    transaction.commit();
	}
	
	/**
	 * Same flow as gotoEventListScreen, but selects the devices tab and shows the camera list.
	 */
	public void gotoCameraListScreen() 
	{
		setSelectedTab(ScrPerimeterSecurityNew.DEVICE_ITEM_ID);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		FragmentCamerasList camerasList = new FragmentCamerasList();
		transaction.replace(R.id.ll_fragments_container, camerasList, "Fragment_Cameras_List");
	    transaction.commit();
	}
}
