/*
 * Keeps one shared list of cameras for the whole process. The list is rebuilt from device-list XML
 * delivered through SDK notifiers, and callers read it and update per-camera event and page-count
 * values by camera id. getInstance creates the instance and registers it on four notifiers;
 * eventNotify then routes each event id to list parsing, P2P session, record-status and
 * subscription requests, or updates to a single camera. setCameraList merges each freshly parsed
 * list into the shared CopyOnWriteArrayList, keeps Online cameras ahead of the rest, and reports a
 * vanished camera on a background thread. clear and cleanup unregister the instance and drop it,
 * so the next getInstance builds and registers a new one. A second list holds cameras rebuilt from
 * subscription entries whose device is not in the camera list.
 */
package com.fenvedex.thehome.model;

import android.text.TextUtils;

import com.welriro.videocloudsdk.crsmanagement.CRSManagementFacade;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVInAppProducts;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.welriro.videocloudsdk.utilities.XmlParser;
import com.fenvedex.thehome.storage.CamerasDb;
import com.fenvedex.thehome.utilities.player.CustomRtspPlayer;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * VCCameraList provides objects to access the list of cameras. API's are provided
 * to access camera information in the list. The caller is responsible to update/ renewal 
 * of the camera list object based on camera addition/ deletion actions.
 */
public class VCCameraList implements IEventListener{
	/**
	 * Created lazily by getInstance and reset to null by clear and cleanup; every notifier
	 * registration and unregistration passes this reference.
	 */
	private static VCCameraList	_instance;
	/**
	 * Live camera list with Online cameras kept ahead of the rest. Being copy-on-write, the many
	 * for-each loops below walk a snapshot and do not fail if another thread adds or removes a
	 * camera mid-loop.
	 */
	private CopyOnWriteArrayList<VCCamera> _cameraList;
	/**
	 * Filled only by setDeletedCams from subscription entries; its cameras are never part of
	 * _cameraList.
	 */
	private ArrayList<VCCamera> deletedCameras;
	private String _selectedCameraId;
    /**
     * Set once push-notification subscriptions have been requested in case 301, so later
     * device-list events skip that request; clear and cleanup reset it.
     */
    private boolean _isPNSubscriptionsAvailable;

    /**
     * Stays false until the subscription list is handled in case 527; until then every case 301
     * event requests all customer subscriptions again.
     */
    private boolean isSubscriptionForCustomerParsed = false;
    private final long GET_CAMERA_P2PSTREAM_TIMEOUT = 15000;
	
	/**
	 * VCCameraList Constructor.
	 * Initialize Camera List data structure
	 *
	 */
	private VCCameraList(){
		_cameraList	= new CopyOnWriteArrayList<VCCamera>();
        deletedCameras = new ArrayList<VCCamera>();
	}
	
	/**
	 * get VCCameraList Instance
	 * @return
	 */
	public static VCCameraList getInstance() {
		// The first call both creates the instance and registers it through init; after clear or
		// cleanup null the field, the next call does both again for a new object.
		if(_instance == null) {
			_instance	= new VCCameraList();
			_instance.init();
		}
		return _instance;
	}
	
	public void init() {
		registerListener();
	}
	
	public void registerListener() {
		// Passes _instance rather than this, so it only works once _instance is assigned, as
		// getInstance ensures before calling init.
		NotifierFactory.getInstance().getNotifier(3).registerListener(_instance, 1000);		
		NotifierFactory.getInstance().getNotifier(7).registerListener(_instance, 1000);		
		NotifierFactory.getInstance().getNotifier(4).registerListener(_instance, 500);
		NotifierFactory.getInstance().getNotifier(9).registerListener(_instance, 1000);
	}
	
	public void unregisterListener() {
		// Mirrors registerListener on the same four notifiers; clear and cleanup call it before
		// setting _instance to null, because it relies on that reference.
		NotifierFactory.getInstance().getNotifier(3).unRegisterListener(_instance);		
		NotifierFactory.getInstance().getNotifier(7).unRegisterListener(_instance);		
		NotifierFactory.getInstance().getNotifier(4).unRegisterListener(_instance);		
		NotifierFactory.getInstance().getNotifier(9).unRegisterListener(_instance);		
	}
	
	/**
	 * Get VCCamera List. The list is sorted based on online status 
	 * @return CopyOnWriteArrayList<VCCamera>
	 */
	public CopyOnWriteArrayList<VCCamera> getCameraList() {
		// Sorts in place and returns the live list itself, not a copy, so anything a caller
		// changes in it changes this shared list.
		_sortCameraListByOnlineStatus();
		return _cameraList;
		
	}

    public ArrayList<String> getCameraIds(){
        // Builds a new list in current order; it is empty, never null, when there are no cameras.
        ArrayList<String> cameraIdList = new ArrayList<String >();
        if(_cameraList != null && _cameraList.size() > 0 ) {
            for(VCCamera camera : _cameraList) {
                cameraIdList.add(camera.getCameraId());
            }
        }
        return cameraIdList;
    }
	
	/**
	 * Get a specific VCCamera found in CameraList at the specified index
	 * @param index          Camera index position in the list
	 * @return VCCamera		 Returns VCCamera object 
	 */
	public VCCamera getCameraAt(int index) {
		VCCamera cam = null;
		if(_cameraList != null){
			try{
				// An out-of-range index throws here, is swallowed, and the method returns null.
				cam = _cameraList.get(index);
			}catch (Exception e) {}
		}
		return cam;	
	}
	
	/**
	 * Get a specific VCCamera found in CameraList with the given camera id
	 * @param cameraId       Identifier of the camera
	 * @return VCCamera      Returns VCCamera object
	 */
	public VCCamera getCameraById(String cameraId) {
		if (_cameraList != null && _cameraList.size() > 0) {
			for (VCCamera camera : _cameraList) {
				// Exact, case-sensitive id match; the first match wins and null is returned when
				// none matches.
				if (camera.getCameraId().equals(cameraId)) {
					return camera;
				}
			}
		}
		return null;
	}

    public boolean isCameraPresent(String cameraId) {
        for (VCCamera camera : _cameraList) {
            // Case-insensitive, unlike getCameraById, so "ABC" counts as present while
            // getCameraById("abc") still returns null.
            if (camera.getCameraId().equalsIgnoreCase(cameraId)) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Returns total number of cameras in the list
	 * @return int	Returns the count of total number of cameras in the list
	 */
	public int getCamerasCount(){
		// Returns 0 rather than failing when the list reference is null.
		return ((_cameraList != null)?_cameraList.size():0);	
	}
	
	/**
	 * Returns the number of offline cameras
	 * @return int Returns the count of total number of cameras in offline state 
	 */
	public int getOfflineCamerasCount() {
		int count = 0;
		if (_cameraList != null && _cameraList.size() > 0) {
			for (VCCamera camera : _cameraList) {
				// Counts only cameras whose status is exactly Offline.
				if (camera.getCameraStatus() == VCCamera.CameraStatus.Offline) {
					count++;
				}
			}
		}
		return count;
	}
	
	/**
	 * Get camera name
	 * @param cameraId	Identifier of the camera
	 * @return String = Returns the camera name. 
	 */
	public String getCameraName(String cameraId) {
		String name = null;
		if (_cameraList != null && _cameraList.size() > 0) {
			for (VCCamera camera : _cameraList) {
				if (camera.getCameraId().equals(cameraId)) {
					name = camera.getCameraName();
					break;
				}
			}
		}
		// Falls back to the id when no camera matches or its name is null or empty, so the caller
		// gets the id as a display string.
		return ((!TextUtils.isEmpty(name))?name:cameraId);
	}
	
	/**
	 * Set the list of new cameras. An already existing camera can be provided as part of the list.
	 * The camera status will be modified if new status found different from the exiting one.
	 * @param cameraList	List of cameras of the state. 
	 */
	public synchronized void setCameraList(CopyOnWriteArrayList<VCCamera> cameraList) {
		if((_cameraList != null && cameraList != null)){	
			if(_cameraList.size() == 1 && cameraList.size() == 0){
				_notifyDeviceDeletedEvent(_cameraList.get(0).getCameraId());
			}else{
				for (final VCCamera newCamera : cameraList) {
					if(!isCameraPresent(newCamera.getCameraId())){
                        // One customer-subscription request is made for each newly seen camera id,
                        // on top of the request eventNotify may already have made.
                        SubscriptionManagementFacade.getInstance().getAllSubscriptionsForCustomer();
						if (newCamera.getCameraStatus() == VCCamera.CameraStatus.Online) {
							// Online newcomers go to the front and others to the end, matching the
							// order the sort below enforces anyway.
							_cameraList.add(0, newCamera);
						} else {
							_cameraList.add(newCamera);
						}
					}else{
						for(final VCCamera camera : _cameraList){
							if(camera.getCameraId().equals(newCamera.getCameraId())){
								// The status is handed over in its toString form, the same string
								// form the XML parser passes to this setter.
								camera.setCameraStatus(newCamera.getCameraStatus().toString());
								break;
							}
						}
					}
				}
				
				_removeDeletedCameraIfAny(cameraList);
				_sortCameraListByOnlineStatus();
			}

		}else{
			// Reached when either list is null: the incoming list replaces the current one
			// outright, with no merge and no deletion event.
			_cameraList = new CopyOnWriteArrayList<VCCamera>();
			_cameraList = cameraList;
		}
	}
	

	
	/**
	 * Finds the first camera of the current list that is missing from the supplied list,
	 * closes its session and notifies its deletion.
	 * @param cameraList    CopyOnWriteArrayList<VCCamera> 
	 */
	private void _removeDeletedCameraIfAny(final CopyOnWriteArrayList<VCCamera> cameraList) {
		// Walks the current list in order and stops at the first id absent from the supplied list.
		// With current [A, B, C] and supplied [A], it stops at B and C is never checked. The
		// camera is not removed from _cameraList here; only its session is closed and the deletion
		// is notified.
		boolean isDeletedCam = false;
		int index = -1;
		if(_cameraList==null || _cameraList.size() == 0) {
			return;
		}
		for(index = 0; index < _cameraList.size(); index++){
			isDeletedCam = true;
			final String deletedCamId = _cameraList.get(index).getCameraId();
			for(final VCCamera camera : cameraList){
				if(deletedCamId.equals(camera.getCameraId())){
					isDeletedCam = false;
					break;
				}
				
			}
			
			if(isDeletedCam){
				break;
			}
			// Clearing the flag after each matched camera means a walk that finds every camera
			// exits with the flag false, so nothing is closed or notified.
			isDeletedCam = false;
		}
		
		if(isDeletedCam && index != -1){
			final String cameraId = _cameraList.get(index).getCameraId();
			P2PManagementFacade.getInstance().closeSession(cameraId);
			_notifyDeviceDeletedEvent(cameraId);
		}
	}
	
	/**
	 * Sort camera list based on online status. Camera objects with online status will be placed at the beginning of the list.
	 */
	private synchronized void _sortCameraListByOnlineStatus() {	
		// Sorting a copy and writing it back with set keeps the same list object that
		// getCameraList has already handed out, so existing references see the new order.
		ArrayList<VCCamera> sortedList = new ArrayList<VCCamera>(_cameraList);

		// Collections.sort is stable, so cameras the comparator treats as equal keep their
		// relative order; Online cameras are placed before all others.
		Collections.sort(sortedList, new Comparator<VCCamera>() {
			@Override 
			public int compare(VCCamera p1, VCCamera p2) {		
				int r1 = (p1.getCameraStatus() == VCCamera.CameraStatus.Online) ? 0 : 1;
				int r2 = (p2.getCameraStatus() == VCCamera.CameraStatus.Online) ? 0 : 1;
				// Yields -1, 0 or 1, so every Online camera sorts before every non-Online one.
				return r1 - r2;
			}
		}); 
		
		for (int i = 0; i < sortedList.size(); i++) {
			// Each set on a CopyOnWriteArrayList copies its backing array; the copy has the size
			// _cameraList had when it was taken.
			this._cameraList.set(i, sortedList.get(i));
		}
		
	}

	/**
	 * Get selected camera identifier
	 * @return String	Camera identifier.
	 */
	public String getSelectedCameraId() {
		return _selectedCameraId;
	}

	/**
	 * Set selected camera identifier
	 * @param cameraId camera identifier
	 */
	public void setSelectedCameraId(String cameraId) {
		_selectedCameraId = cameraId;
	}
	/**
	 * deleteCameraFromList : deletes given camera id form camera list
	 * @param camId
	 */
	public synchronized void deleteCameraFromList(String camId){

		// index counts the cameras passed before the case-insensitive match, so it is the matched
		// camera's position when found is true.
		int index = 0;
		boolean found = false;
		
		for(VCCamera camera : _cameraList){
			if(camera.getCameraId().equalsIgnoreCase(camId)) {
				found = true;
				break;
			}
			index++;
		}
		
		if(found){
			VCCamera camera = _cameraList.get(index);
			CustomRtspPlayer rtspPlayer = camera.getPlayer();
			if(rtspPlayer != null){
				// The player's listener is unregistered before the player is closed, then the
				// camera's P2P session is stopped before the camera leaves the list; with no match
				// nothing happens.
				rtspPlayer.unregisterListener();
				rtspPlayer.closePlayer();
			}
			
			P2PManagementFacade p2PManagementFacade = P2PManagementFacade.getInstance();
			p2PManagementFacade.stopSession(camera.getCameraId());
			
			_cameraList.remove(index);
		}
	}
	/**
	 * Clear the camera list.
	 */
	public synchronized void clear() {
		// Unlike cleanup, this does not close any camera player, and it unregisters and drops the
		// instance even when the list is null.
		if(_cameraList != null)
			_cameraList.clear();
		unregisterListener();
		_instance = null;
        _isPNSubscriptionsAvailable = false;
	}
	
	/**
	 * Closes every camera's player before emptying the list; when the list reference is null
	 * nothing happens, so the instance stays registered.
	 */
	public synchronized void cleanup() {

		if(_cameraList != null){
			for(final VCCamera camera: _cameraList){
				CustomRtspPlayer rtspPlayer = camera.getPlayer();
				if(rtspPlayer != null){
					rtspPlayer.unregisterListener();
					rtspPlayer.closePlayer();
				}
			}
			_cameraList.clear();
            _isPNSubscriptionsAvailable = false;
			unregisterListener();
			_instance = null;
		}
	}
	
	public void deleteImageStreamForCameras() {
		try{
			if(_cameraList != null){
				for(final VCCamera camera: _cameraList){
					final String cameraId = camera.getCameraId();
					// Only Online cameras get their image stream deleted; an exception from any
					// camera ends the loop, so later cameras are skipped.
					if(camera.getCameraStatus() == VCCamera.CameraStatus.Online){
						final DeviceManagementFacade facade = DeviceManagementFacade.getInstance();
						facade.deleteImageStream(cameraId);						
					}
				}
			}
		}catch(Exception e){
			VCLog.error("GENERAL","VCCameraList: deleteImageStreamForCameras: Exception->"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * These per-camera accessors share one rule: the first camera with an exactly equal id is
	 * used, and a missing camera yields 0 or null from getters and no change from setters.
	 */
	public int getNoOfEventsForCamera(String cameraId){
		int noOfEvents = 0;
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){
				noOfEvents = camera.getNoOfEvents();
				break;
			}
		}
		return noOfEvents;
	}
	
	public void setNoOfEventsForCamera(String cameraId, int noOfEvents){
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){
				camera.setNoOfEvents(noOfEvents);
				break;
			}
		}
	}

	/**
	 * setTempratureForCamera: 
	 * @param cameraId
	 * @param temprature
	 */
	public void setTempratureForCamera(String cameraId, double temprature){
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){
				camera.setTemprature(temprature);
				break;
			}
		}
	}

	public void setEventListTocamera (String cameraId, ArrayList<VCEvent> eventsList){
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){
				camera.setEventList(eventsList);
				break;
			}
		}
	}
	
	public ArrayList<VCEvent> getEventListForCamera(String cameraId){
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){						
				return camera.getEventsList();
				
			}
		}
		return null;
	}

	public VCEvent getRecentEventForCamera(String cameraId) {

		ArrayList<VCEvent> eventsList = getEventListForCamera(cameraId);

		if (eventsList != null && eventsList.size() > 0) {
			// The first entry of the camera's event list is taken as the recent one; null when the
			// camera is unknown or has no events.
			return eventsList.get(0);
		} else {
			return null;
		}
	}

	public ArrayList<VCEvent> getEventListByDateForCamera(String cameraId){
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){						
				return camera.getEventListByDate();
				
			}
		}
		return null;
	}
	
	public ArrayList<VCEvent> getSavedEventListForCamera(String cameraId){
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){						
				return camera.getSavedEventsList();
			}
		}
		return null;
	}
	
	public ArrayList<VCEvent> getCreatedEventListForCamera(String cameraId){
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){						
				return camera.getCreatedEventsList();
			}
		}
		return null;
	}
	
	/**
	 * setNoOfSavedEventsForCamera: 
	 * @param cameraId
	 * @param noOfSavedEvents
	 */
	public void setNoOfSavedEventsForCamera(String cameraId, int noOfSavedEvents){
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){
				camera.setNoOfSavedEvents(noOfSavedEvents);
				break;
			}
		}
	}
	
	/**
	 * setNoOfCreatedEventsForCamera: 
	 * @param cameraId
	 * @param NoOfCreatedEvents
	 */
	public void setNoOfCreatedEventsForCamera(String cameraId, int NoOfCreatedEvents){
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){
				camera.setNoOfCreatedEvents(NoOfCreatedEvents);
				break;
			}
		}
	}
	
	public void setNoOfDatedEventsForCamera(String cameraId, int NoOfDatedEvents){
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){
				camera.setNoOfDatedEvents(NoOfDatedEvents);
				break;
			}
		}
	}
	
	public int getNoOfDatedEventsForCamera(String cameraId){
		int noOfDatedEvents = 0;
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){
				noOfDatedEvents = camera.getNoOfDatedEvents();
				break;
			}
		}
		return noOfDatedEvents;
	}
	
	
	public int getNoOfSavedEventsForCamera(String cameraId){
		int noOfSavedEvents = 0;
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){
				noOfSavedEvents = camera.getNoOfSavedEvents();
				break;
			}
		}
		return noOfSavedEvents;
	}
	
	public int getNoOfCreatedEventsForCamera(String cameraId){
		int noOfCreatedEvents = 0;
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){
				noOfCreatedEvents = camera.getNoOfCreatedEvents();
				break;
			}
		}
		return noOfCreatedEvents;
	}
	
	/**
	 * Page-count getters return 0 for an unknown camera id, the same value a camera with no pages
	 * could report.
	 */
	public int getCamerasSavedEventsPageCount(String cameraId){
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){
				return camera.getSavedEventsPageCount();	
			}
		}
		return 0;
	}
	public int getCamerasCreatedEventsPageCount(String cameraId){
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){
				return camera.getcreatedEventsPageCount();
			}
		}
		return 0;
	}
	
	public int getCamerasDatedEventsPageCount(String cameraId){
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){
				return camera.getDatedEventsPageCount();
			}
		}
		return 0;
	}
	
	public int getCamerasAllEventsPageCount(String cameraId){
		for(final VCCamera camera: _cameraList){
			if(camera.getCameraId().equals(cameraId)){
				return camera.getAllEventsPageCount();
			}
		}
		return 0;
	}
	
	public void setCamerasSavedEventsPageCount(String cameraId,
			int savedEventsPageCount) {
		for (final VCCamera camera : _cameraList) {
			if (camera.getCameraId().equals(cameraId)) {
				camera.setSavedEventsPageCount(savedEventsPageCount);
				break;
			}
		}
	}
	
	public void setCamerasDatedEventsPageCount(String cameraId,
			int datedEventsPageCount) {
		for (final VCCamera camera : _cameraList) {
			if (camera.getCameraId().equals(cameraId)) {
				camera.setDatedEventsPageCount(datedEventsPageCount);
				break;
			}
		}
	}
	
	public void setCamerasCreatedEventsPageCount(String cameraId,
			int createdEventsPageCount) {
		for (final VCCamera camera : _cameraList) {
			if (camera.getCameraId().equals(cameraId)) {
				camera.setcreatedEventsPageCount(createdEventsPageCount);
				break;
			}
		}
	}
	
	public void setCamerasAllEventsPageCount(String cameraId,
			int allEventsPageCount) {
		for (final VCCamera camera : _cameraList) {
			if (camera.getCameraId().equals(cameraId)) {
				camera.setAllEventsPageCount(allEventsPageCount);
				break;
			}
		}
	}

	@Override
	public int eventNotify(int eventId, Object obj) {
		VCLog.debug("GENERAL", "VCCameraList: eventNotify: eventType->" + eventId);
		int processedEvents = 2;
		switch(eventId){
			case 301:
				// This request is skipped only once case 527 has run and marked the subscription
				// list as parsed.
				if (!(isSubscriptionForCustomerParsed))
				    SubscriptionManagementFacade.getInstance().getAllSubscriptionsForCustomer();
				// Parsing and merging finish before the loop below, so it walks the updated list.
				parseCameraListResponse((String) obj);
				VCLog.info("CONTROLLER","VCCameraList: eventNotify cameraList->"+obj);
				
				String deviceId = null;
				// Push subscriptions are requested once per instance, and only when at least one
				// camera exists. The phone's device id is used, or its MAC id when the lookup
				// throws or returns blank.
				if(_cameraList.size() > 0 && !_isPNSubscriptionsAvailable){
				    try {
						DeviceUtils devUtils = new DeviceUtils();
						deviceId = devUtils.getDeviceId();
                    } catch (Exception e) {
						e.printStackTrace();
					}
					if(deviceId == null || deviceId.trim().length() == 0)
					{
						deviceId = DeviceUtils.getDeviceMacId();
					}
					EventManagementFacade eventFacade = EventManagementFacade.getInstance();
					eventFacade.getPushNotificationSubscriptions(deviceId);
					_isPNSubscriptionsAvailable = true;
				}
				// For every camera: record status is requested; the timeline range and the event
				// count are requested only once, guarded by the range flag; Online cameras get a
				// P2P session and a player when needed; a missing subscription is requested.
				for(VCCamera camera: _cameraList){
					final CRSManagementFacade crsFacade	= CRSManagementFacade.getInstance();
					crsFacade.getRecordStatus(camera.getCameraId());
					
					VCLog.debug("GENERAL", "VCCameraList eventNotify GET_DEVICES_SUCCESS checking if timeLineRange is called");
					if(!camera.getRangeCalled()){
						VCLog.debug("GENERAL", "VCCameraList eventNotify GET_DEVICES_SUCCESS calling getTimelineRange");
						camera.getTimeLineRange();
						camera.getEventCountForSelectedDate();
						camera.setRangeCalled(true);
					}  
					if (camera.getCameraStatus() == VCCamera.CameraStatus.Online) {
					    // deviceId is reused here for the camera id; the push-subscription request
					    // above has already consumed the phone's id.
					    deviceId = camera.getCameraId();
						P2PManagementFacade p2p = P2PManagementFacade.getInstance();
					    p2p.startSession(deviceId);
					    camera.initPlayerIfRequired();
					}
                    if (camera.getCameraSubscription() == null) {
                        final SubscriptionManagementFacade facade = SubscriptionManagementFacade.getInstance();
                        facade.getSubscriptionDetailsForDevice(camera.getCameraId());
                    }
				}
			break;
			case 705:
			{
					parseTimeLineResponse((Vector) obj);
			}
			break;
			case 303:
			{
				// The payload is a Vector of camera id then details XML; an unknown camera id is
				// ignored.
				Vector  data = (Vector) obj;
				VCCamera camera = getCameraById((String) data.get(0));
				if(camera != null) {
					camera.parseCameraDetailsResponse((String) data.get(1));
					// Only the flag changes here; for an Online camera it is set at most once.
					if(camera.getCameraStatus() == VCCamera.CameraStatus.Online && !camera.isStartProxyStreamingCalled()){
						camera.setStartProxyStreamingCalled(true);
					}
				}
			}
			break;
			case 305:
			{
				Vector  data = (Vector) obj;
				VCCamera camera = getCameraById((String) data.get(0));
				if(camera != null) {
					camera.parseCameraMetadataResponse((String) data.get(1));
				}
			}
			break;
			case 703:
			{
				// The payload is a Vector of camera id then recording status string.
				Vector data = (Vector) obj;
				final String cameraId = (String) data.get(0);
				final String recordingStatus = (String) data.get(1);
				VCCamera camera = getInstance().getCameraById(cameraId);
				if(camera != null){
					camera.setCurrentRecordingStatus(recordingStatus);
				}
				processedEvents = 3;
			}
			break;
			case 501:
			{
				// The product list goes straight to IVInAppProducts; a failure there is only
				// printed.
				ArrayList productArray = (ArrayList) obj;
				try {
					IVInAppProducts.getInstance().setInAppProductList(productArray);

				}catch(Exception exception){
					exception.printStackTrace();
				}
			}
			break;
            case 319:
			{
				// Each Online camera's P2P session is stopped and started again; other cameras are
				// untouched.
				_restartP2PSession();

			}
			break;
			case 527:

			{
				// The subscription list rebuilds deletedCameras, and the flag stops case 301 from
				// requesting it again.
				ArrayList<IVDeviceSubscription> list = (ArrayList<IVDeviceSubscription>) obj;

                setDeletedCams(list);
                isSubscriptionForCustomerParsed = true;
			}
			break;
			case 507:
			{
				// Attaches one device's subscription when that device is in the list; otherwise it
				// is dropped.
				IVDeviceSubscription subscription = (IVDeviceSubscription) obj;
				VCCamera camera = getCameraById(subscription.getDeviceId());
				if (camera != null) {
					camera.setCameraSubscription(subscription);
				}
			}
			break;
            case 537:
            {

                // The payload is a Vector of camera id, downgrade time, downgrade status flag and
                // target plan, in that order.
                Vector data = (Vector)obj;
                String cameraId = (String) data.get(0);
                String downgradeDateTime = (String) data.get(1);
                boolean downGradeStatus = (Boolean) data.get(2);
                String downGradedPlan = (String) data.get(3);
                VCCamera subscribedCamera = getInstance().getCameraById(cameraId);
                IVDeviceSubscription subscription = (subscribedCamera != null) ? subscribedCamera.getCameraSubscription() : null;
				if(subscription != null) {
					// A downgrade is recorded only when the target plan is non-empty, differs from
					// the current plan, and the status flag is false. Example: current plan
					// cloud30, target cloud7, flag false marks it downgraded to cloud7 at the
					// given time.
					if (!TextUtils.isEmpty(downGradedPlan) && !downGradedPlan.equals(subscription.getSubscriptionPlan())) {
						if (!downGradeStatus) {
							subscription.setDowngraded(true);
							subscription.setDowngradesAt(downgradeDateTime);
							subscription.setDowngradedToPlan(downGradedPlan);
							// The same subscription object read above is set back on the camera
							// after its fields change.
							getInstance().getCameraById(cameraId).setCameraSubscription(subscription);
						}
					}
				}
				processedEvents = 3;
            }
            break;
			default:
				processedEvents = 3;
			break;
		}
		
		return processedEvents;
	}


	/**
	 * Each device element yields a camera holding only its deviceId and status text, with CR and
	 * LF removed and spaces trimmed. An exception anywhere in parsing is logged and setCameraList
	 * is not called, so the current list stays. A document with no device elements produces an
	 * empty list, which reports a deletion when one camera was held.
	 */
	public void parseCameraListResponse(String cameraDataResponse) {

		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations so external entities cannot be resolved
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			final DocumentBuilder builder = factory.newDocumentBuilder();
			final InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(cameraDataResponse));

			final Document doc = builder.parse(is);
			final CopyOnWriteArrayList<VCCamera> cameraList = new CopyOnWriteArrayList<VCCamera>();

			if (doc != null) {

				final NodeList nl = doc.getElementsByTagName("device");
				for (int i = 0; i < nl.getLength(); i++) {

					final Element node = (Element) nl.item(i);
					final String deviceId = XmlParser.getValue(node, "deviceId").replace("\n", "")
							.replace("\r", "").trim();
					final String deviceStatus = XmlParser.getValue(node, "status").replace("\n", "")
							.replace("\r", "").trim();
					final VCCamera cam = new VCCamera(deviceId);
					cam.setCameraStatus(deviceStatus);
					cameraList.add(cam);
				}
			}

			setCameraList(cameraList);

		} catch (Exception e) {
			VCLog.debug("GENERAL","VCCameraList: _parseCameraListResponse: Exception->" + e.getMessage());
			e.printStackTrace();
		}

	}

    private void _restartP2PSession() {
        for (final VCCamera camera : _cameraList) {
            final String cameraId = camera.getCameraId();
            if (camera.getCameraStatus() == VCCamera.CameraStatus.Online) {
                final P2PManagementFacade facade = P2PManagementFacade.getInstance();
                // Stop comes before start for each Online camera, so every Online camera gets a
                // new session.
                facade.stopSession(cameraId);
                facade.startSession(cameraId);
            }
        }
    }


	private void _notifyDeviceDeletedEvent(final String cameraId){

			// Listeners run on a new thread, so they do not run while setCameraList holds this
			// object's lock.
			new Thread(new Runnable() {
				@Override
				public void run() {
					NotifierFactory.getInstance().getNotifier(10005).eventNotify(10018, cameraId);
					
				}
			}).start();
		
	}

	public  void removeDeletedCamera(String camId) {
		// Removes the camera from memory, closing its player and session, then deletes its stored
		// row through CamerasDb.
		deleteCameraFromList(camId);
		CamerasDb camDb = new CamerasDb();
		camDb.deleteCamerabyId(camId);
	}

	private synchronized void parseTimeLineResponse(Vector data){
		// The payload is a Vector of camera id, range start, range end and a readings list, in
		// that order; an unknown camera is ignored.
		final String cameraId = (String)data.get(0);
		String rangeStart = (String)data.get(1);
		String rangeEnd = (String)data.get(2);
	 	ArrayList redaings = (ArrayList) data.get(3);
	 	CRSTimeRanges timeRanges = new CRSTimeRanges(rangeStart,rangeEnd,redaings);
		VCCamera camera = getInstance().getCameraById(cameraId);
		if (camera != null) {
			camera.addCRSRange(timeRanges);
		}
	}
    public boolean isEmailNotificationSubscribed() {
		boolean mailSubscribed = false;
       VCLog.debug("GENERAL","VCCameraList isEmailNotificationSubscribed ");
        // True as soon as any one camera reports an email subscription; false for an empty list.
        for(VCCamera camera : _cameraList){
            if(camera.isEmailNotificationSubscribed()){
                mailSubscribed = true;
                break;
            }
        }
        return mailSubscribed;
    }

    public boolean isPushNotificationSubscribed() {
        boolean pushNotification = false;
        // True as soon as any one camera reports a push subscription; false for an empty list.
        for(VCCamera camera : _cameraList){
            if(camera.isPushNotificationSubscribed()){
                pushNotification = true;
                break;
            }
        }
        return pushNotification;
    }

    public void setDeletedCams(ArrayList<IVDeviceSubscription> subscriptionList) {
        // The list is rebuilt from scratch on each call, so entries from an earlier subscription
        // list do not survive.
        deletedCameras.clear();
        for (IVDeviceSubscription aSubscriptionList : subscriptionList) {
            // Kept are entries whose device is absent from the camera list and whose plan is not
            // basic, ignoring case. With subscriptions A cloud7, D cloud7, E basic and cameras
            // [A], only D is added.
            if ((getCameraById(aSubscriptionList.getDeviceId())) == null && !(getCameraIds().contains(aSubscriptionList.getDeviceId()))
                    && !(aSubscriptionList.getSubscriptionPlan().equalsIgnoreCase("basic"))) {
                VCCamera camera = new VCCamera(aSubscriptionList.getDeviceId());
                camera.setCameraSubscription(aSubscriptionList);
                VCLog.debug("GENERAL", "VCCameraList setDeletedCams adding camera " + aSubscriptionList.getDeviceId());
                deletedCameras.add(camera);
            }
        }
    }


    public VCCamera getDeletedCameraById(String cameraId) {
        if (deletedCameras != null) {
            for (VCCamera aCamera : deletedCameras) {
                // Searches only deletedCameras, with an exact id match; the live camera list is
                // not consulted.
                if (aCamera.getCameraId().equals(cameraId)) {
                    return aCamera;
                }
            }
        }
        return null;
    }

    public boolean isCameraSubscriptionRunning() {
		for (VCCamera aCamera: _cameraList) {
			// True when any camera's plan is cloud7 or cloud30, ignoring case; cameras without a
			// subscription or plan are skipped.
			if (aCamera.getCameraSubscription() != null &&
					aCamera.getCameraSubscription().getSubscriptionPlan() != null &&
					(aCamera.getCameraSubscription().getSubscriptionPlan().equalsIgnoreCase("cloud7") ||
							aCamera.getCameraSubscription().getSubscriptionPlan().equalsIgnoreCase("cloud30"))) {
				return true;
			}
		}
		return false;
    }

    public ArrayList<VCCamera> getDeletedCameras() {
        if (deletedCameras != null) {
            // Returns the internal list itself, so the next setDeletedCams call clears and refills
            // what the caller holds.
            return deletedCameras;

        } else {
            return null;
        }
    }
	public boolean isDeletedCamera(String cameraId) {
		// Exact id match against deletedCameras only, filled by the last setDeletedCams call.
		for(VCCamera camera: deletedCameras) {
			if(camera.getCameraId().equals(cameraId)) {
				return true;
			}
		}
		return false;
	}
}
