/*
 * Fills a grid-like list of cameras and shows each camera's name, last alert time, alert count and
 * a snapshot. Rows hold two cameras, or three on a tablet in landscape. Camera ids are read once
 * from VCCameraList when the adapter is built. getCount and updateView both depend on
 * _noOfCamerasPerRow, which setOrientationMode recomputes before refreshing. Tapping a camera tile
 * or the all-alerts button clears the shared sort and date filters and swaps this fragment for an
 * alert list fragment. Between registerListeners and unregisterListeners, camera event
 * notifications post a row refresh onto the UI thread.
 */
package com.fenvedex.thehome.ui.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.volley.IVImageCache;
import com.welriro.videocloudsdk.volley.IVImageView;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.deviceinterface.DateTimeUtils;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEvent;
import com.fenvedex.thehome.model.VCEventList;
import com.fenvedex.thehome.ui.FragmentAlertsByCamera;
import com.fenvedex.thehome.ui.FragmentAlertsList;
import com.fenvedex.thehome.ui.FragmentAlertsListByCamera;
import com.fenvedex.thehome.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.Vector;

public class AlertsByCameraController extends BaseAdapter implements View.OnClickListener,IEventListener {
	
	private final LayoutInflater mInflater;
	private final FragmentAlertsByCamera _alertsByCameraFragment;
	/**
	 * Fetched once in the constructor and never reassigned; all row and slot index math reads from
	 * this list.
	 */
	private final ArrayList<String> _allCameraIds;
	private int _currentOrientation;
	/**
	 * Two, or three on a tablet in landscape; it sets both the row count and which camera index
	 * each slot shows.
	 */
	private int _noOfCamerasPerRow;
	private int imageWidth;
	private int imageHeight;
	private final String customerId;
	/**
	 * Placeholder bitmap decoded once and handed to every snapshot view before its real image is
	 * known.
	 */
	private Bitmap _noPreview;
	
	public AlertsByCameraController(FragmentAlertsByCamera fragmentAlertsByCamera, int currentOrientation) {
		
		this._alertsByCameraFragment = fragmentAlertsByCamera;
		this._allCameraIds = getAllCameraIds();
		this.mInflater = (LayoutInflater) fragmentAlertsByCamera.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.customerId = IVCustomer.getInstance().getCustomerId();
		this._currentOrientation = currentOrientation;
		this._noOfCamerasPerRow = 2;
		// Same per-row rule as setOrientationMode, so the first layout matches later orientation
		// changes.
		if(DeviceUtils.isTabletDevice() && (this._currentOrientation == Configuration.ORIENTATION_LANDSCAPE)){
			this._noOfCamerasPerRow = 3;
		}
		_noPreview = BitmapFactory.decodeResource(VCApplication.getAppContext().getResources(), R.drawable.image_nopreview);
		imageWidth = fragmentAlertsByCamera.getResources().getDimensionPixelSize(R.dimen.iv_camera_surface_width);
		imageHeight = fragmentAlertsByCamera.getResources().getDimensionPixelSize(R.dimen.iv_camera_surface_height);
	}

	public void setOrientationMode(int orientation) {
		this._currentOrientation = orientation;
		this._noOfCamerasPerRow = 2;
		if(DeviceUtils.isTabletDevice() && (this._currentOrientation == Configuration.ORIENTATION_LANDSCAPE)){
			this._noOfCamerasPerRow = 3;
		}
		// Refresh so getCount and getView run again with the new per-row value.
		this.notifyDataSetChanged();
	}

	public ArrayList<String> getAllCameraIds(){
		return VCCameraList.getInstance().getCameraIds();
	}
	
	@Override
	public int getCount() {
		
		// Rounds up, so any remainder adds a partial row. For 5 cameras at two per row, 5/2 = 2
		// with remainder 1, giving 3 rows. For 8 cameras at three per row, 8/3 = 2 with remainder
		// 2, also giving 3. A remainder of 2 can only occur at three per row.
		int count = _allCameraIds.size()/_noOfCamerasPerRow;
		if((_allCameraIds.size() % _noOfCamerasPerRow) == 1 ||(_allCameraIds.size() % _noOfCamerasPerRow) == 2 ){
			count = count+1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows have no backing object, so the position itself serves as the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		VCLog.debug("CONTROLLER","AlertsByCameraController: getView: position->"+position);
		View itemView = null;
		// A fresh row is inflated on every call; only the landscape tablet layout carries the
		// third slot.
		if(DeviceUtils.isTabletDevice() && (_currentOrientation == Configuration.ORIENTATION_LANDSCAPE)){
			itemView = this.mInflater.inflate(R.layout.alerts_by_camera_item_landscape, null);
			itemView = updateView(itemView, position);
		}else{
			itemView = this.mInflater.inflate(R.layout.alerts_by_camera_item_portrait, null);
			itemView = updateView(itemView, position);
		}
		
		FontUtils.setRobotoFont(_alertsByCameraFragment.getActivity(), itemView);
		return itemView;
	}

	public synchronized View updateView(View rowView, int position){
		
		// Row p shows the cameras at indexes p*perRow, +1 and +2, and a slot is filled only when
		// its index exists. A short last row leaves its spare slots as inflated. Example: 5
		// cameras at two per row; row 2 fills index 4 in the left slot and skips the middle.
		if(((position*_noOfCamerasPerRow)) < _allCameraIds.size()){
			
			String cameraId = _allCameraIds.get(position*_noOfCamerasPerRow);
			VCEvent event = (VCEvent) VCCameraList.getInstance().getRecentEventForCamera(cameraId);
			View itemView = rowView.findViewById(R.id.ll_alert_by_camera_item_left);
			
			// The styling flag flips with row parity and again between neighbouring slots, giving
			// a checkerboard. Even rows pass true for left and right and false for middle; odd
			// rows pass the reverse.
			if((position % 2) == 0) {
				_updateCameraView(cameraId, itemView, event, true, position);
			}else {
				_updateCameraView(cameraId, itemView, event, false, position);
			}
		}
		
		if((position*_noOfCamerasPerRow + 1) < _allCameraIds.size()){
			
			String cameraId = _allCameraIds.get(position*_noOfCamerasPerRow + 1);
			VCEvent event = (VCEvent) VCCameraList.getInstance().getRecentEventForCamera(cameraId);
			View itemView = rowView.findViewById(R.id.ll_alert_by_camera_item_middle);
			
			if((position % 2) == 0) {
				_updateCameraView(cameraId, itemView, event, false, position);
			}else {
				_updateCameraView(cameraId, itemView, event, true, position);
			}
		}
		
		// The third slot exists only in the landscape tablet layout, which matches three cameras
		// per row.
		if(DeviceUtils.isTabletDevice() && (_currentOrientation == Configuration.ORIENTATION_LANDSCAPE)){

			if(((position*_noOfCamerasPerRow) + 2) < _allCameraIds.size()){
				
				View itemView = rowView.findViewById(R.id.ll_alert_by_camera_item_right);
				String cameraId = _allCameraIds.get(_noOfCamerasPerRow*position + 2);
				VCEvent event = (VCEvent) VCCameraList.getInstance().getRecentEventForCamera(cameraId);
				
				if((position % 2) == 0) {
					_updateCameraView(cameraId, itemView, event, true,position);
				}else {
					_updateCameraView(cameraId, itemView, event, false,position);
				}
			}
		}
		
		return rowView;
	}
	
	/**
	 * Makes the tile visible and tags it with the camera id, which onClick reads back. It then
	 * fills in the name, last alert, count, snapshot and colours.
	 */
	private void _updateCameraView(String cameraId, View itemView, VCEvent event, boolean isLightGreen, int position) {
		
		itemView.setVisibility(View.VISIBLE);
		itemView.setOnClickListener(this);
		itemView.setTag(cameraId);
		
		TextView tv_CameraName =(TextView) itemView.findViewById(R.id.tv_alert_camera_name);
		tv_CameraName.setText(VCCameraList.getInstance().getCameraName(cameraId));
		
		TextView tv_LastAlertInfo =(TextView) itemView.findViewById(R.id.tv_last_alert);
		// With no recent event, a fixed text is shown instead of a date and time.
		if(event != null){
			String timeInAMPMFormat = DateTimeUtils.getLocalTimeString12Format(event.getEventDateTime());
			String dateString = DateTimeUtils.getLocalDateString24Format(event.getEventDateTime());
			tv_LastAlertInfo.setText(dateString+" "+timeInAMPMFormat);
		}else{
			tv_LastAlertInfo.setText("last alert: unknown");
		}
		
		TextView tv_AlertCount =(TextView) itemView.findViewById(R.id.tv_alert_count);
		int noOfAlerts = VCCameraList.getInstance().getNoOfEventsForCamera(cameraId); 
		// Counts of 1000 or more are shown as 999+, while 999 still shows exactly.
		if(noOfAlerts < 1000){
			tv_AlertCount.setText(""+noOfAlerts);
		}else{
			tv_AlertCount.setText("999+");
		}
		
		IVImageView iv_AlertImage =(IVImageView) itemView.findViewById(R.id.iv_alert_image);
		ImageView iv_AlertCount =(ImageView) itemView.findViewById(R.id.iv_alert_count);
		
		// A cached bitmap with positive width and height is shown directly. Otherwise the view
		// loads the camera image URL, with _noPreview set first as the placeholder. Any Throwable
		// here is only logged, so a bad image does not abort the rest of the tile.
		try{
			Bitmap cameraBitmap = IVImageCache.getBitmap(cameraId);
			iv_AlertImage.setImageParams(cameraId, _noPreview, true);
			if((cameraBitmap != null) && (cameraBitmap.getWidth() > 0) && (cameraBitmap.getHeight() > 0)){ 
				iv_AlertImage.setBitmap(cameraBitmap);
			}else{
				iv_AlertImage.setImageUrl(IVServerSettings.getInstance().getMpUrl()+"customer/"+customerId+"/camera/"+cameraId+"/image.jpg");
			}
		}catch(Throwable exception){
			VCLog.error("GUI","AlertsListAdapter: _updateCameraView: position->"+position+" Exception->"+exception.getMessage());
		}
		
		// When the flag is true the tile gets the plain border and the blue polygon icon;
		// otherwise it gets the white-background border and the green icon. Icon drawables are
		// loaded only while the fragment still has an activity.
		if(isLightGreen) {
			itemView.setBackgroundResource(R.drawable.border);
			tv_CameraName.setTextColor(Color.parseColor("#015C7E"));
			iv_AlertCount.setBackgroundResource(0);
			if(_alertsByCameraFragment.getActivity() != null){
				iv_AlertCount.setImageDrawable(_alertsByCameraFragment.getResources().getDrawable(R.drawable.icon_polygon_event_blue, null));
			}
		}else {
			itemView.setBackgroundResource(R.drawable.border_with_white_bg);
			tv_CameraName.setTextColor(Color.parseColor("#6da02e"));
			iv_AlertCount.setBackgroundResource(0);
			if(_alertsByCameraFragment.getActivity() != null){
				iv_AlertCount.setImageDrawable(_alertsByCameraFragment.getResources().getDrawable(R.drawable.icon_polygon_event_green, null));
			}
		}
	}

	/**
	 * Pair with unregisterListeners so eventNotify stops arriving once the screen goes away.
	 */
	public void registerListeners(){
		NotifierFactory.getInstance().getNotifier(4).registerListener(this,1000);
	}
	
	public void unregisterListeners(){
		NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
	}
	
	@Override
	public void onClick(View view) {
		
		// Camera tiles carry their id in the tag set by _updateCameraView. The event screen type
		// is set to 2 for the per-camera list and 1 for all alerts before the new fragment opens.
		switch (view.getId()) {
		
		case R.id.ll_alert_by_camera_item_left:
		case R.id.ll_alert_by_camera_item_middle:
		case R.id.ll_alert_by_camera_item_right: 
			VCLog.debug("CONTROLLER","AlertsByCameraController: onClick: tag->"+view.getTag());
			_resetSortOptionForCamera();
			VCEventList.getInstance().setEventScreenType(2);
			String cameraId = (String) view.getTag();
			_openAlertListByCameraScreen(cameraId);
			break;
			
		case R.id.btn_alerts_all: 
			VCEventList.getInstance().setEventScreenType(1);
			_resetSortOptionForCamera();
			_openAllAlertsScreen();
			break;
			
		default:
			break;
		}
	}

	private void _openAlertListByCameraScreen(String cameraId) {
		
		// The per-camera list receives that camera's event list and event count as they stand in
		// VCCameraList at the moment of the tap.
		FragmentAlertsListByCamera alertsListByCameraFragment = new FragmentAlertsListByCamera(cameraId,
				VCCameraList.getInstance().getEventListForCamera(cameraId),
				VCCameraList.getInstance().getNoOfEventsForCamera(cameraId));

		// Removing this fragment and adding the new one in the same transaction replaces the
		// screen inside ll_fragments_container.
		FragmentTransaction fragmentTransaction = this._alertsByCameraFragment.getFragmentManager().beginTransaction();
		fragmentTransaction.remove(this._alertsByCameraFragment);
		fragmentTransaction.add(R.id.ll_fragments_container, alertsListByCameraFragment, "Fragment_Alerts_List_By_Camera");
		fragmentTransaction.commit();
	}
	
	private void _openAllAlertsScreen() {
		
		FragmentAlertsList alertsListFragment = new FragmentAlertsList();

		FragmentTransaction fragmentTransaction = this._alertsByCameraFragment.getFragmentManager().beginTransaction();
		fragmentTransaction.remove(this._alertsByCameraFragment);
		fragmentTransaction.add(R.id.ll_fragments_container, alertsListFragment, "Fragment_Alerts_List");
		fragmentTransaction.commit();
	}
	
	@Override
	public int eventNotify(int eventType, final Object data) {
		
		VCLog.debug("CONTROLLER","AlertsByCameraController: eventNotify: eventType->"+eventType);
		int retVal;
		
		// Event type 607 carries the camera id at index 1 of a Vector, and type 621 at index 0.
		// Both post updateList for that camera's row to the UI thread and return 2; every other
		// type returns 3.
		switch (eventType) {
			case 607:{
				
					Vector cameraData = (Vector)data;
					final String cameraId = (String)cameraData.get(1);
					_alertsByCameraFragment.getActivity().runOnUiThread(new Runnable() { 
						@Override
						public void run() { 
							// The row lookup runs when the runnable executes, so it uses the
							// per-row value current at that moment. An id that is not found passes
							// -1 to updateList.
							_alertsByCameraFragment.updateList(_getCameraPositionInList(cameraId));
					   } 
					});
					retVal = 2;
					break;
				}
			case 621: {
				
					Vector cameraData = (Vector)data;
					final String cameraId = (String)cameraData.get(0);
					_alertsByCameraFragment.getActivity().runOnUiThread(new Runnable() { 
						@Override
						public void run() { 
							_alertsByCameraFragment.updateList(_getCameraPositionInList(cameraId));
					   } 
					});
					retVal = 2;
					break;
				}
			default: {
				retVal = 3;break;
			}
		}
		return retVal;
	}
	
	/**
	 * Returns -1 when the id is absent or the list is null. If an id appears twice, the last match
	 * wins. The result is the index divided by the cameras per row, so camera 5 gives 2 at two per row.
	 */
	private int _getCameraPositionInList(String cameraId){
		
		int position = -1;
		if(_allCameraIds != null){
			int size = _allCameraIds.size();
			for(int i=0 ;i < size; i++){
				if(_allCameraIds.get(i).equals(cameraId)){
					position = i/_noOfCamerasPerRow;
				}
			}
		}
		return position;
	}

	/**
	 * Clears the sort option, the date and time ranges and the previous date picks held in
	 * AlertsListController, so the next alert list opens with sort option 0 and no range.
	 */
	private void _resetSortOptionForCamera() {
		
		VCEventList eventListInstance = VCEventList.getInstance();
		eventListInstance.setSortOption(0);
		eventListInstance.setDateFrom(null);
		eventListInstance.setDateTo(null);
		eventListInstance.setTimeFrom(null);
		eventListInstance.setTimeTo(null);
		AlertsListController.prevSelectedDateFrom = null;
		AlertsListController.prevSelectedDateTo = null;
	}
}
