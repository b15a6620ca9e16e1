/*
 * Base for the event-list screens: it holds the list view, its phone or tablet adapter and a top
 * bar whose buttons and sort spinner report to one AlertsListController, as do the controls of the
 * date and event-type dialogs. The adapter, inflater, containers and controller are expected to be
 * set before initTopBarComponents runs. Selection, clearing and lookup calls are passed to
 * whichever adapter type is in use. Filter dates live partly in static fields, so the nested
 * date-picker fragment can write them into the date dialog and VCEventList. UI work is posted
 * through runOnUiThread, and navigation swaps this fragment for a subscription screen in one
 * transaction.
 */
package com.fenvedex.thehome.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEvent;
import com.fenvedex.thehome.model.VCEventList;
import com.fenvedex.thehome.ui.controller.AlertsListController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class FragmentAlertListBase extends BaseFragment {
	
	/**
	 * Option code handed back to the controller after storage permission is granted, so the share
	 * confirmation reopens.
	 */
	private final int OPTION_SHARE = 3;
	protected Button btnAll, btnPlay, btnShare, btnArchive, btnDelete;
	protected BaseAdapter alertsListAdapter = null;
	protected AlertsListController alertsListController = null;
	protected TextView tvTitle, tvLastSync;
	protected CustomSpinner spSort;
	public ListView listView = null;
	protected LayoutInflater viewInflater;
	private Dialog alertTypeDialog = null;
	/**
	 * Static so the static nested CustomDatePickerDialog can reach it; it is shared by every
	 * instance and rebuilt when its owner activity changes.
	 */
	private static Dialog dateDialog; 
	private String _prevDateTo = null;
	private String _prevDateFrom = null;
	private String _prevTimeTo = null;
	private String _prevTimeFrom = null;
	/**
	 * Static for the same reason as dateDialog: onDateSet in the nested picker writes these
	 * M-D-YYYY strings directly.
	 */
	private static String _selectedDateFrom;
	private static String _selectedDateTo;
	private static String _prevSelectedDateFrom;
	private static String _prevSelectedDateTo;
	private boolean _isShowDateDialog = true;
	private boolean _isShowEventTypeDialog = true;
	/**
	 * Static scroll state, so a position saved by one instance of a subclass is restored by
	 * whichever instance calls restoreScrollPosition next.
	 */
	protected static int firstVisiblePosition;
	protected static int top;
	private ProgressDialog _progressDialog = null;
	protected LinearLayout _llProgress = null;
	protected LinearLayout _llTopBarContainer = null;
	
	public FragmentAlertListBase() {
		
	}
	
	public void setShowDateDialog(boolean isShow) {
		
		_isShowDateDialog = isShow;
	}
	
	public boolean isShowDateDialog() {
		
		return _isShowDateDialog;
	}
	
	public boolean isShowEventTypeDialog() {
		return _isShowEventTypeDialog;
	}
	
	public void setShowEventTypeDialog(boolean isShow) {
		_isShowEventTypeDialog = isShow;
	}
	
	public void setTitle(String title) {
		tvTitle.setText(title);
	}
	
	public void dismissProgressDialog() {
		
		// Runs inside the outer try because getActivity() is null once the fragment is detached;
		// that case is caught and logged instead of thrown.
		try {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						if(_progressDialog != null && _progressDialog.isShowing()) {
							
							// Nulling after dismiss lets showProgressDialog always build a new
							// dialog.
							_progressDialog.dismiss();
							_progressDialog = null;
						}
					} catch(Exception ex) {
						VCLog.error("GUI", "FragmentHome: dismissProgressDialog: run: Exception->" + ex.getMessage());
					}
				}
			});
		} catch(Exception e) {
			VCLog.error("GUI", "FragmentHome: dismissProgressDialog: Exception->" + e.getMessage());
		}
	}
	
	public void showProgressDialog() {

		// Both the dismiss and the show go through runOnUiThread in the same order, so an old
		// dialog is dismissed before the new one is created.
		dismissProgressDialog();
		try {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						_progressDialog = new ProgressDialog(getActivity());
						_progressDialog.setMessage(getString(R.string.msg_please_wait_loading));
						// Back can cancel the dialog, but a touch outside it cannot.
						_progressDialog.setCanceledOnTouchOutside(false);
						_progressDialog.setCancelable(true);
						_progressDialog.show();
						// The font is applied after show() because the message view is looked up
						// with findViewById, which finds it only once the dialog content exists.
						Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
						TextView tv = (TextView) _progressDialog.findViewById(android.R.id.message);
						tv.setTypeface(font);
						// Tablets get a larger message size; phones keep the default.
						if(DeviceUtils.isTabletDevice()) {
							
							tv.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
						}
					} catch(Exception ex) {
						VCLog.error("GUI", "FragmentHome: showProgressDialog: run: Exception->" + ex.getMessage());
					}					
				}
			});
		} catch(Exception e) {
			VCLog.error("GUI", "FragmentHome: showProgressDialog: Exception->" + e.getMessage());
		}
	}
	
	public void updateLastSyncTime() {
		
		try {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {

					try {
						// The label may be hidden until the first sync, so it is made visible each
						// time the text is set.
						tvLastSync.setVisibility(View.VISIBLE);
						tvLastSync.setText(VCEventList.getInstance().getLastSyncTime());
					} catch(Exception ex) {
						VCLog.error("GUI", "FragmentAlertsList: updateLastSyncTime: run: Exception->" + ex.getMessage());
					}
				}
			});
		} catch(Exception e) {
			VCLog.error("GUI", "FragmentAlertsList: updateLastSyncTime: Exception->" + e.getMessage());
		}
	}
	
	public void displayArchiveAlertErrorDialog(final String msg) {
		
		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The dialog is dismissed for every button; only the progress dialog cleanup and
				// navigation differ by branch.
				dialog.dismiss();
				switch(which) {
				
					case DialogInterface.BUTTON_POSITIVE:
						
						FragmentAlertListBase.this.dismissProgressDialog();
						break;
						
					case DialogInterface.BUTTON_NEGATIVE:

						FragmentAlertListBase.this.dismissProgressDialog();
						// Leads to camera selection because this error carries no camera id to
						// open a specific plan.
						gotoSelectCameraForSubscriptionScreen();
						break;
				}
			}
		};
		
		try {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {

					try {
						// The server message is shown with a fixed suffix, so msg should come
						// without its own trailing period.
						new DialogCreator().showDialog(getActivity(), getString(R.string.title_error), 
								msg + ".\n\nPlease Upgrade your plan or de-archive older events", 
								getString(R.string.btn_cancel), getString(R.string.btn_service_plan), 
								dialogButtonClickListener);
					} catch(Exception ex) {
						VCLog.error("GUI", "FragmentAlertListBase: displayUnableToMarkDialog: run: Exception->" + ex.getMessage());
						ex.printStackTrace();
					}
				}
			});
		} catch(Exception e) {
			VCLog.error("GUI", "FragmentAlertListBase: displayUnableToMarkDialog: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void displayChangeSubscriptionPlanDialog(final String cameraId, final int strMessageResId) {
		
		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				// Only the negative button has an action; any other button just closes the dialog.
				switch(which) {
				
					case DialogInterface.BUTTON_NEGATIVE:
						
						// With a camera id the plan screen for that camera opens directly; without
						// one the user first picks a camera.
						if(cameraId != null) {
							
							CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_please_wait_loading));
							// The flag is set before the request starts, so it is already set when
							// the subscription details come back to the controller.
							alertsListController.openServicePlanDetailsScreen = true;
							
							SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(cameraId);
							gotoCameraSubsciptionScreen(cameraId);
						} else {
							
							gotoSelectCameraForSubscriptionScreen();
						}
						break;
				}
			}
		};
		
		try {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {

					try {
						new DialogCreator().showDialog(getActivity(), getString(R.string.title_error), 
								getString(strMessageResId), getString(R.string.btn_cancel), 
								getString(R.string.btn_service_plan), 
								dialogButtonClickListener);
					} catch(Exception ex) {
						VCLog.error("GUI", "FragmentAlertListBase: displayUnableToMarkDialog: run: Exception->" + ex.getMessage());
						ex.printStackTrace();
					}
				}
			});
		} catch(Exception e) {
			VCLog.error("GUI", "FragmentAlertListBase: displayUnableToMarkDialog: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void gotoSelectCameraForSubscriptionScreen() {
		
		FragmentSelectCameraForSubscription fragment = new FragmentSelectCameraForSubscription();
		// This fragment is removed and the new one added to the same container in a single commit;
		// nothing is added to the back stack.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		// Tells the selection screen that it was opened from the event list.
		bundle.putInt(AppConstants.KEY_FROM, AppConstants.FROM_EVENT_LIST_SCREEN);
		fragment.setArguments(bundle);
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.ll_fragments_container, fragment, "Select_Camera_For_Subscription_From_AlertsList");
		fragmentTransaction.commit();
	}
	
	public void gotoCameraSubsciptionScreen(String cameraId) {
		
		try {
			// FragmentSubscription gets no arguments; the camera id is stored in the VCCameraList
			// singleton before the swap.
			VCCameraList.getInstance().setSelectedCameraId(cameraId);
			FragmentSubscription fragment = new FragmentSubscription();
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.remove(this);
			fragmentTransaction.add(R.id.ll_fragments_container, fragment, "Fragment_Subscription_From_AlertListByCamera");
			fragmentTransaction.commit();
		} catch(Exception e) {

			VCLog.error("GUI", "FragmentAlertListBase: gotoCameraSubsciptionScreen: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when no adapter is set; any adapter that is not an AlertsListAdapter is treated
	 * as the tablet adapter.
	 */
	public ArrayList<String> getSelectedEventIds() {
		
		if(alertsListAdapter != null) {
			if(alertsListAdapter instanceof AlertsListAdapter) {
				
				return ((AlertsListAdapter) alertsListAdapter).getSelectedEventIds();
			} else {
				
				return ((AlertsListAdapterTablet) alertsListAdapter).getSelectedEventIds();
			}
		}
		return null;
	}
	
	/**
	 * Drops one id from the adapter's selection; does nothing when no adapter is set.
	 */
	public void removeEventIdFromSelectedList(String eventId) {
		
		if(alertsListAdapter != null) {
			if(alertsListAdapter instanceof AlertsListAdapter) {

				((AlertsListAdapter) alertsListAdapter).removeEventIdFromSelectedList(eventId);
			} else {

				((AlertsListAdapterTablet) alertsListAdapter).removeEventIdFromSelectedList(eventId);
			}
		}
	}
	
	/**
	 * Marks every row selected or unselected in whichever adapter is in use.
	 */
	public void selectDeselectAll(boolean isSelected) {
		
		if(alertsListAdapter != null) {
			if(alertsListAdapter instanceof AlertsListAdapter) {

				((AlertsListAdapter) alertsListAdapter).selectDeselectAll(isSelected);
			} else {
				
				((AlertsListAdapterTablet) alertsListAdapter).selectDeselectAll(isSelected);
			}
		}
	}
	
	/**
	 * Returns false when no adapter is set.
	 */
	public boolean isAllEventsSelected() {
		
		if(alertsListAdapter != null) {
			if(alertsListAdapter instanceof AlertsListAdapter) {
				
				return ((AlertsListAdapter) alertsListAdapter).isAllEventsSelected();
			} else {
				
				return ((AlertsListAdapterTablet) alertsListAdapter).isAllEventsSelected();
			}
		}
		return false;
	}
	
	/**
	 * true shows the unselected Archive label; false shows the selected De-archive label.
	 */
	public void toggleArchiveDeArchiveButton(final boolean isArchive) {

		try {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						if(isArchive) {

							btnArchive.setSelected(false);
							btnArchive.setText(R.string.lbl_archive);
						} else {

							btnArchive.setSelected(true);
							btnArchive.setText(R.string.lbl_de_archive);
						}
					} catch(Exception ex) {
						VCLog.error("GUI", "FragmentAlertListBase: toggleArchiveDeArchiveButton: run: Exception->" + ex.getMessage());
					}
				}
			});
		} catch(Exception e) {
			VCLog.error("GUI", "FragmentAlertListBase: toggleArchiveDeArchiveButton: Exception->" + e.getMessage());
		}
	}
	
	/**
	 * Picks the adapter type from the device kind, not from the adapter's class, so the adapter
	 * must match the device.
	 */
	public VCEvent getEventAt(int position) {
		
		if(alertsListAdapter != null) {
			if(DeviceUtils.isTabletDevice()) {
				
				return ((AlertsListAdapterTablet) alertsListAdapter).getEventAt(position);
			} else {
				
				return ((AlertsListAdapter) alertsListAdapter).getEventAt(position);
			}
		}
		return null;
	}
	
	/**
	 * Uses the static values from saveScrollPosition; before any save they are 0 and 0, which
	 * scrolls to the top.
	 */
	public void restoreScrollPosition() {
		
		try {
			listView.setSelectionFromTop(firstVisiblePosition, top);
		} catch(Exception e) {
			VCLog.error("GUI", "FragmentAlertListBase: _restoreScrollPosition: Exception->" + e.getMessage());
		}
	}

	/**
	 * Saves the first visible row and its pixel offset, so a partly scrolled row is restored
	 * exactly: row 12 scrolled up by 40px gives firstVisiblePosition 12 and top -40, and restoring
	 * calls setSelectionFromTop(12, -40).
	 */
	public void saveScrollPosition() {

		try {
			firstVisiblePosition = listView.getFirstVisiblePosition();
			View possition = listView.getChildAt(0);
			// An empty list has no child view, so the offset falls back to 0.
			top = (possition != null) ? possition.getTop() : 0;
		} catch(Exception e) {
			VCLog.error("GUI", "FragmentAlertListBase: _saveScrollPosition: Exception->" + e.getMessage());
		}
	}
	
	/**
	 * Requires the adapter to be set; with no adapter this throws.
	 */
	public int getCurrentEventCount() {
		
		return alertsListAdapter.getCount();
	}
	
	/**
	 * The _prev date and time values are per instance, unlike the static selected dates below, and
	 * are only stored and returned here.
	 */
	public String getPrevDateTo() {
		
		return _prevDateTo;
	}
	
	public String getPrevTimeTo() {
		
		return _prevTimeTo;
	}
	
	public String getPrevDateFrom() {
		
		return _prevDateFrom;
	}
	
	public String getPrevTimeFrom() {
		
		return _prevTimeFrom;
	}
	
	public void setPrevDateTo(String date) {
		
		_prevDateTo = date;
	}
	
	public void setPrevDateFrom(String date) {
		
		_prevDateFrom = date;
	}
	
	public void setPrevTimeTo(String time) {
		
		_prevTimeTo = time;
	}
	
	public void setPrevTimeFrom(String time) {
		
		_prevTimeFrom = time;
	}
	
	public String getPrevSelectedDateTo() {
		
		return _prevSelectedDateTo;
	}
	
	public String getPrevSelectedDateFrom() {
		
		return _prevSelectedDateFrom;
	}
	
	public void setPrevSelectedDateTo(String date) {
		
		_prevSelectedDateTo = date;
	}
	
	public void setPrevSelectedDateFrom(String date) {
		
		_prevSelectedDateFrom = date;
	}
	
	public String getSelectedDateFrom() {
		
		return _selectedDateFrom;
	}
	
	public String getSelectedDateTo() {
		
		return _selectedDateTo;
	}
	
	/**
	 * Static nested fragment, so the framework can recreate it without an outer instance; that is
	 * why it reaches only static state.
	 */
	public static class CustomDatePickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		
		private final int _dialogType;
		
		/**
		 * Required no-arg constructor for recreation; the type then comes from the saved arguments
		 * in onDateSet, and 0 is only a fallback.
		 */
		public CustomDatePickerDialog() {
			_dialogType = 0;
		}
		
		public CustomDatePickerDialog(int type) {
			_dialogType = type;
			Bundle args = new Bundle();
			// Storing the type in arguments keeps it when the framework recreates the fragment,
			// because the field set here is not restored.
			args.putInt("dialog_type", type);
			setArguments(args);
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The dialog made by the superclass is discarded and a DatePickerDialog is returned in
			// its place, with this fragment as its listener.
			super.onCreateDialog(savedInstanceState);
			
			// Use the current date as the default date in the picker
			final Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			
			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			
			// The picker reports months from 0, so a picked month 0 becomes 1 and day 9 of year Y
			// reads "1-9-Y" on the button.
			month = month + 1;
			String dateStr = month + "-" + day + "-" + year; // M-D-YYYY
			// Arguments win over the field because after recreation the field holds 0 while the
			// arguments keep the real type.
			int dialogType = getArguments() != null ? getArguments().getInt("dialog_type", _dialogType) : _dialogType;
			if(dialogType == AlertsListController.DIALOG_TYPE_DATE_FROM) {
				
				_selectedDateFrom = dateStr;
				_prevSelectedDateFrom = _selectedDateFrom;
				// Expects dateDialog to have been built by showDateSelectionDialog, since the
				// chosen date is written onto its From button.
				Button btnFrom = (Button) dateDialog.findViewById(R.id.btnFrom);
				// VCEventList receives year first, so the same choice is sent as "Y-1-9" while the
				// button shows "1-9-Y".
				dateStr = year + "-" + month  + "-" + day;
				VCEventList.getInstance().setDateFrom(dateStr);  // YYYY-M-D
				btnFrom.setText(_selectedDateFrom);
			} else if(dialogType == AlertsListController.DIALOG_TYPE_DATE_TO) {

				_selectedDateTo = dateStr;
				_prevSelectedDateTo = _selectedDateTo;
				Button btnTo = (Button) dateDialog.findViewById(R.id.btnTo);
				dateStr = year + "-" + month  + "-" + day;
				VCEventList.getInstance().setDateTo(dateStr);  // YYYY-M-D
				btnTo.setText(_selectedDateTo);
			}
		}
	}
	
	public void showDatePickerDialog(int type) {

		// A new picker fragment is created on each call; the type decides whether the From or To
		// date is updated.
		CustomDatePickerDialog newFragment = new CustomDatePickerDialog(type);
	    newFragment.show(getFragmentManager(), "date_picker");
	}
	
	public void showDateSelectionDialog() {
		
		// A Dialog is tied to the activity it was made with, so a new one is built when the owner
		// differs, for example after the activity is recreated.
		if(dateDialog == null || dateDialog.getOwnerActivity() != getActivity()) {
			dateDialog = new Dialog(getActivity());
			dateDialog.setOwnerActivity(getActivity());
		}
		// Setting the layout on each call gives fresh buttons, so the listeners and labels below
		// are attached again every time.
		dateDialog.setContentView(R.layout.select_date);
		dateDialog.setTitle("Set date");
        Button btnFrom = (Button)dateDialog.findViewById(R.id.btnFrom);
        Button btnTo = (Button)dateDialog.findViewById(R.id.btnTo);
        btnTo.setOnClickListener(alertsListController);
        btnFrom.setOnClickListener(alertsListController);
        Button btnPositive = (Button)dateDialog.findViewById(R.id.btnOk);
        Button btnNegative = (Button)dateDialog.findViewById(R.id.btnCancel);
        btnPositive.setOnClickListener(alertsListController);
        btnNegative.setOnClickListener(alertsListController);
        // The labels come from the controller's static previous selections, not from this class's
        // static copies.
        btnTo.setText(AlertsListController.prevSelectedDateTo);
		btnFrom.setText(AlertsListController.prevSelectedDateFrom);
        dateDialog.show();	
        // The cancel listener is attached after show(); back or outside-touch cancels go to the
        // controller.
        dateDialog.setOnCancelListener(alertsListController);
	}
	
	public void showEventTypeDialog() {
		
        // Reused until closeEventTypeDialog nulls it, so the next open after a close builds a new
        // dialog.
        if(alertTypeDialog == null) {
			alertTypeDialog = new Dialog(getActivity());
		}
		alertTypeDialog.setContentView(R.layout.select_alert_type);
        alertTypeDialog.setTitle("Select Event Type");
        RadioGroup rg = (RadioGroup)alertTypeDialog
 .findViewById(R.id.rg_alert_type);
        rg.setOnCheckedChangeListener(alertsListController);
        Button btnAlertOk = (Button)alertTypeDialog.findViewById(R.id.btn_alert_ok);
        Button btnAlertCancel = (Button)alertTypeDialog
 .findViewById(R.id.btn_alert_cancel);
        btnAlertOk.setOnClickListener(alertsListController);
        btnAlertCancel.setOnClickListener(alertsListController);
        
        // Preselects the radio button matching the current filter, ignoring case; any other value
        // leaves the choice as the layout defines it.
        String strAlertType = VCEventList.getInstance().getAlertType();
        
        if("Camera Tampered".equalsIgnoreCase(strAlertType)) {
        	((RadioButton)alertTypeDialog.findViewById(R.id.rb_camera_temper)).setChecked(true);
        } else if("Audio Alert".equalsIgnoreCase(strAlertType)){
        	((RadioButton)alertTypeDialog.findViewById(R.id.rb_noise)).setChecked(true);
        } else if("online".equalsIgnoreCase(strAlertType)){
        	((RadioButton)alertTypeDialog.findViewById(R.id.rb_online)).setChecked(true);
        } else if("offline".equalsIgnoreCase(strAlertType)){
        	((RadioButton)alertTypeDialog.findViewById(R.id.rb_offline)).setChecked(true);
        } else if("Motion".equalsIgnoreCase(strAlertType)) {
        	((RadioButton)alertTypeDialog.findViewById(R.id.rb_motion)).setChecked(true);
        }else if("Manual Record".equalsIgnoreCase(strAlertType)) {
        	((RadioButton)alertTypeDialog.findViewById(R.id.rb_manual_record)).setChecked(true);
        }
        alertTypeDialog.show();	
        // Cancelling goes to the controller, the same as the buttons.
        alertTypeDialog.setOnCancelListener(alertsListController);
	}
	
	/**
	 * Returns true when either date label is null or empty, and false when no date dialog exists
	 * yet.
	 */
	public boolean isDateSelectionDialogButtonTextEmpty() {
		
		boolean enableOkBtn = false;
		if(dateDialog != null) { 
	        Button btnFrom = (Button)dateDialog.findViewById(R.id.btnFrom);
	        Button btnTo = (Button)dateDialog.findViewById(R.id.btnTo);
	        
	        String fromDate = (String)btnFrom.getText();
	        String toDate = (String)btnTo.getText();
	        if(fromDate == null || toDate == null || "".equals(fromDate) || "".equals(toDate)) {
				
	        	enableOkBtn = true;
	        }
		}
		return enableOkBtn;
	}
	
	public void closeDialog() {
		
		if(dateDialog != null)
			dateDialog.dismiss();
	}
	
	public void closeEventTypeDialog() {
		
		if(alertTypeDialog != null && alertTypeDialog.isShowing()) {
			alertTypeDialog.dismiss();
			alertTypeDialog = null;
		}
	}
	
	public void updateFilterEventsList() {
		
		// Only when the sort option is 3 are the controller's previous dates copied into this
		// class's static fields.
		if(VCEventList.getInstance().getSortOption() == 3) {
			setPrevSelectedDateFrom(AlertsListController.prevSelectedDateFrom);
			setPrevSelectedDateTo(AlertsListController.prevSelectedDateTo);
		}
		
		// Allow the date filter dialog to be shown again
		setShowDateDialog(true);
	}
	
	public void clearCurrentList() {
		
		// Has no null check, so the adapter must be set; the adapter's list is emptied, then
		// notifyDataSetChanged redraws the empty list.
		if(alertsListAdapter instanceof AlertsListAdapter) {
			
			((AlertsListAdapter) alertsListAdapter).clearCurrentList();
		} else {
			
			((AlertsListAdapterTablet) alertsListAdapter).clearCurrentList();
		}
		alertsListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * _llProgress must be set by the subclass before these progress-view methods are used.
	 */
	public boolean isProgressViewVisible() {
		
		return (_llProgress.getVisibility() == View.VISIBLE);
	}
	
	public void toggleVisibilityOfProgressView(int visibility) {
		
		_llProgress.setVisibility(visibility);
	}
	
	/**
	 * True when the first row of the list is at the top of the view.
	 */
	public boolean isPageZero() {
		
		return (listView.getFirstVisiblePosition() == 0);
	}
	
	public abstract void toggleVisibilityOfListView(boolean isVisible);
	
	public abstract void updateAlertList(int nSortBy);
	
	/**
	 * Rebuilds the top bar from scratch; onConfigurationChanged calls it again so the layout
	 * matches the new orientation.
	 */
	protected void initTopBarComponents() {

		int orientation = getResources().getConfiguration().orientation;
		View view = null;
		// Only tablets in landscape get the wide bar; phones always use the portrait bar.
		if(DeviceUtils.isTabletDevice()) {
			
			if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
				
				view = viewInflater.inflate(R.layout.top_bar_land, null, false);
			} else {
				
				view = viewInflater.inflate(R.layout.top_bar_portrait, null, false);
			}
		} else {
			
			view = viewInflater.inflate(R.layout.top_bar_portrait, null, false);
		}
		// The back arrow is shown only in the per-camera list subclass, and its clicks go to the
		// controller.
		if(this instanceof FragmentAlertsListByCamera) {
			
			ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
			ivBack.setOnClickListener(alertsListController);
			ivBack.setVisibility(View.VISIBLE);
		}
		// Old bar views are removed first, so rebuilding on rotation does not stack two bars.
		_llTopBarContainer.removeAllViews();
		_llTopBarContainer.addView(view);
		// tvTitle is reassigned to the new bar, so setTitle after a rebuild updates the visible
		// title.
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		_attachListener(view);
		_llTopBarContainer.requestLayout();
		FontUtils.setRobotoFont(getActivity(), _llTopBarContainer);
	}
	
	/**
	 * Looks up the action buttons and sort spinner in the new bar and routes every click and
	 * spinner choice to the controller.
	 */
	private void _attachListener(View view) {
		
		btnAll = (Button) view.findViewById(R.id.btn_all);
		btnAll.setOnClickListener(alertsListController);
		btnPlay = (Button) view.findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(alertsListController);
		btnShare = (Button) view.findViewById(R.id.btn_share);
		btnShare.setOnClickListener(alertsListController);
		btnArchive = (Button) view.findViewById(R.id.btn_archive);
		btnArchive.setOnClickListener(alertsListController);
		btnDelete = (Button) view.findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(alertsListController);
		spSort = (CustomSpinner) view.findViewById(R.id.sp_sort);
		spSort.setVisibility(View.VISIBLE);
		spSort.setOnItemSelectedListener(alertsListController);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  
      super.onConfigurationChanged(newConfig);
      // On tablets the adapter learns the new orientation and the list is rebuilt with the current
      // sort option before the bar is replaced.
      if(DeviceUtils.isTabletDevice()) {
    	  
          ((AlertsListAdapterTablet) alertsListAdapter).setOrientation(newConfig.orientation);
          updateAlertList(VCEventList.getInstance().getSortOption());
      }
      // Runs on phones too, because the bar views are inflated again on every configuration
      // change.
      initTopBarComponents();
	}
	
	/**
	 * Returns false while a request is pending. Sharing then continues in
	 * onRequestPermissionsResult under the same code.
	 */
	public boolean checkWriteExternalStoragePermission() {

		VCLog.info("GUI", "test: FragmentAlertVideo: checkPermission:");
		if(getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// The fragment's requestPermissions is used, so the answer arrives at this fragment's
			// onRequestPermissionsResult.
			requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConstants.PERMISSIONS_REQUEST_STORAGE);
			return false;
		} else {

			return true;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
		switch (requestCode) {
		
			case AppConstants.PERMISSIONS_REQUEST_STORAGE: {
				
				// The result array is empty when the request was cancelled
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					
					// On grant, the share confirmation is reopened; on denial nothing happens and
					// sharing stops.
					alertsListController._showConfirmationDialogForSelectedEventsOption(OPTION_SHARE);
				}
				break;
			}
		}		
	}
	
	public void showCRSVideoShareWarning() {
		
		boolean isWarningDisplayed = false;
		// Works on a copy of the selected ids, so the loop does not iterate the adapter's own
		// list.
		ArrayList<String> eventIds = new ArrayList<String>(getSelectedEventIds());
		for(String id : eventIds) {
			
			VCEvent event = VCEventList.getInstance().getEventById(id);
			// The first selected event with record mode "continuous" (ignoring case) shows the
			// warning and stops the scan; ids not found in VCEventList are skipped.
			if(event != null && "continuous".equalsIgnoreCase((event.getEventRecordMode()))) {

				isWarningDisplayed = true;
				showWarning();
				break;
			}
		}
		// With no continuous events selected, sharing starts at once without a prompt.
		if(!isWarningDisplayed) {
			
			dismissProgressDialog();
			alertsListController._shareSelectedEvents();
		}
	}
	
	public void showWarning() {
		
		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				// The positive branch shares and then also runs the negative branch's dismissal;
				// the negative branch only closes the progress dialog.
				switch(which) {
				
					case DialogInterface.BUTTON_POSITIVE:
						
						dismissProgressDialog();
						alertsListController._shareSelectedEvents();
						// falls through
						
					case DialogInterface.BUTTON_NEGATIVE:
						dismissProgressDialog();
						break;
				}
			}
		};
		
		try {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {

					try {
						// The info dialog has OK and Cancel buttons; the listener above decides
						// which choice goes on to share.
						new DialogCreator().showDialog(getActivity(), getString(R.string.title_info), 
								getString(R.string.cannot_share_crs_event_msg), getString(R.string.btn_ok), 
								getString(R.string.btn_cancel), 
								dialogButtonClickListener);
					} catch(Exception ex) {
						VCLog.error("GUI", "FragmentAlertListBase: showCRSVideoShrareWarning: run: Exception->" + ex.getMessage());
						ex.printStackTrace();
					}
				}
			});
		} catch(Exception e) {
			VCLog.error("GUI", "FragmentAlertListBase: showCRSVideoShrareWarning: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}
}
