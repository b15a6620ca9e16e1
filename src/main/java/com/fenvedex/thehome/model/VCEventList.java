/*
 * Keeps one shared, in-memory list of camera events, ordered by event time, for the app's event
 * screens, together with the counters, page numbers and filter settings (date range, alert type,
 * sort option) those screens read. Once registered as a listener, it receives event-service
 * responses through eventNotify and parses their XML into VCEvent objects. It then merges those
 * events into its own list or hands them to VCCamera objects found through VCCameraList, and
 * adjusts the related counts. It also applies push and e-mail subscription results to each camera
 * and sends default subscriptions for cameras that have none. The single instance lives from
 * getInstance until cleanup or clear drops it.
 */
package com.fenvedex.thehome.model;

import android.text.TextUtils;

import com.welriro.videocloudsdk.crsmanagement.CRSManagementFacade;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVEmailSubscription;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVPushSubscription;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.deviceinterface.DateTimeUtils;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Implements IEventListener so the notifier can deliver service results to eventNotify; every
 * response handler in this class writes into the shared singleton state.
 */
public class VCEventList implements IEventListener {

	/**
	 * Values for _eventsScreenType; clearEventsScreenType resets the screen type to ALL_EVENTS.
	 */
	public static final int ALL_EVENTS = 1;
	public static final int EVENTS_BY_CAMERA = 2;
	/**
	 * Values for _sortOption; when a deletion arrives in eventNotify, only SORT_OPTION_DATE
	 * changes which counters are lowered.
	 */
	public static final int SORT_OPTION_ALL = 0;
	public static final int SORT_OPTION_ARCHIVED = 1;
	public static final int SORT_OPTION_UNVIEWED = 2;
	public static final int SORT_OPTION_DATE = 3;
	public static final int SORT_OPTION_EVENT_TYPE = 4;
	/**
	 * Chooses the branch in both enableDefaultSubscriptions overloads: e-mail when the value
	 * equals SUBSCRIPTION_TYPE_EMAIL, push for any other value.
	 */
	public static final int SUBSCRIPTION_TYPE_EMAIL = 101;
	public static final int SUBSCRIPTION_TYPE_PN = 102;
	public static final int EVENTS_PER_PAGE=50;
	/**
	 * Master event list, kept sorted by sort() after each bulk merge; getEventList returns this
	 * same object, so callers see later changes to it.
	 */
	private ArrayList<VCEvent> _eventList=new ArrayList<VCEvent>();
	private Vector<String> _eventIds=new Vector<>();
	private int _totalEventsCount=0;
	private int _todaysEventsCount=0;
	/**
	 * Saved, created and dated totals are set from server counts and then stepped up or down by
	 * state-change notifications; their getters do not clamp negative values to zero.
	 */
	private int _totalSavedEventsCount=0;
	private int _totalCreatedEventCount=0;
	private int _totalDatedEventCount=0;
	private int _savedEventsPageCount=0;
	private int _allEventsPageCount=0;
	private int _createdEventsPageCount=0;
	private int _datedEventsPageCount=0;
	/**
	 * Localized "last sync" text, set only by mergeEventList and read through getLastSyncTime.
	 */
	private String _lastSyncTimestamp;
	/**
	 * Set lazily by getInstance and cleared to null by cleanup and clear, so the next getInstance
	 * call after those builds a fresh, empty instance.
	 */
	private static VCEventList _instance = null;
	private String _dateFrom = null, _dateTo = null;
	private int _sortOption;
	private String _timeTo = null, _timeFrom = null;

	/**
	 * Alert type used as the filter by getEventsByAlertType; it starts as "Motion" until
	 * setAlertType changes it.
	 */
	private String _alertType="Motion";
	private int _alertTypeEventsPageCount=0;
	private int _alertTypeEventCount=0;
	private int _eventsScreenType = 1;
	/**
	 * Bucket widths in minutes used when the event-list parser assigns time-of-day phases to each
	 * event.
	 */
	public static int MIN_12HR = 12*60;
	public static int MIN_6HR = 6*60;
	public static int MIN_1HR = 1*60;
	public static int MIN_30MIN = 30;
	public static String PUSH_STATE_ACTIVE = "active";
	public static String PUSH_STATE_INACTIVE = "inactive";
	
	/**
	 * Returns the shared instance, creating it on the first call or after cleanup/clear has set it
	 * to null.
	 */
	public static VCEventList getInstance() {

		if (_instance == null) {
			_instance = new VCEventList();
		}
		return _instance;
	}
	private VCEventList() {

	}

	/**
	 * Merges one page of server events into the master list. Held events that fall inside the
	 * page's time window but are missing from the page are dropped, and page events are then
	 * inserted or replaced by id. A null page changes nothing; an empty page only triggers a
	 * re-sort.
	 */
	public synchronized void setEventList(ArrayList<VCEvent> eventList) {

		if (_eventList == null) {
			_eventList = new ArrayList<VCEvent>();
		}

		if (eventList == null) {
			return;
		}

		// With nothing held yet, the page is copied in as is, and the sort below orders it.
		if (_eventList.size() == 0) {
			_eventList.addAll(eventList);
		}
		else {
			if ((eventList != null) && (eventList.size() > 0)) {
				// The page's first entry is taken as the upper time bound and its last entry as
				// the lower bound; held events whose parsed time lies between them, bounds
				// included, are checked against the page.
				VCEvent lastEvent = eventList.get(eventList.size() - 1);
				VCEvent firstEvent = eventList.get(0);

				String lastEventDate = lastEvent.getEventDate() + " " + lastEvent.getEventTime();
				String firstEventDate = firstEvent.getEventDate() + " " + firstEvent.getEventTime();

				long firstEventTime = DateTimeUtils.getMilliSecondsFromGMTDateTime(
						DateTimeUtils.EVENT_FULL_DATE_FORMAT,firstEventDate);
				long lastEventTime = DateTimeUtils.getMilliSecondsFromGMTDateTime(
						DateTimeUtils.EVENT_FULL_DATE_FORMAT, lastEventDate);

				int index;
				ArrayList<VCEvent> deletedEvents = new ArrayList<VCEvent>();
				// Collects held events inside the window that the page lacks by id. They are
				// removed in one step afterwards, because removing from _eventList while this loop
				// iterates it would throw ConcurrentModificationException.
				for (VCEvent event : _eventList) {

					String eventDate = event.getEventDate() + " " + event.getEventTime();
					long eventTime = DateTimeUtils.getMilliSecondsFromGMTDateTime(
							DateTimeUtils.EVENT_FULL_DATE_FORMAT, eventDate);

					//If the event alert in that time frame is deleted
					if(eventTime>=lastEventTime && eventTime<=firstEventTime){
						index = indexOfEventInList(eventList,event);
						if(index == -1){
							deletedEvents.add(event);
						}
					}
				}

				// Removal happens before the upsert loop so that the indexes returned by
				// indexOfEvent below refer to the list without the dropped events.
				_eventList.removeAll(deletedEvents);

				// Upserts by event id, compared ignoring case: a new id is appended and a known id
				// replaces the held entry in place; the sort below then fixes the order.
				for (VCEvent event : eventList) {
					int present = indexOfEvent(event.getEventId());
					if (present == -1) {
						_eventList.add(event);
					} else {
						_eventList.set(present, event);
					}
				}
			}
		}

		// Sorting is always by event date
		try {
			// Errors thrown by the comparator or date helpers are printed and swallowed, leaving
			// the list merged but possibly unsorted.
			sort(_eventList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search by event id, ignoring case, in a given list rather than the master list;
	 * returns the position or -1.
	 */
	private int indexOfEventInList(ArrayList<VCEvent> eventList, VCEvent event) {
		int index = 0;
		for (VCEvent vcEvent : eventList) {
			if (vcEvent.getEventId().equalsIgnoreCase(event.getEventId())) {
				return index;
			}
			index++;
		}
		// If the event is not found in the given list, return -1
		return -1;
	}

	/**
	 * Like setEventList but without removing held events: each incoming event is upserted by id
	 * and the list is re-sorted. Each non-null call also refreshes the last-sync text.
	 */
	public void mergeEventList(ArrayList<VCEvent> eventList) {

		if (_eventList == null) {
			_eventList = new ArrayList<VCEvent>();
		}

		if (eventList == null) {
			return;
		}
        // Fills the msg_last_sync format string with the current time in
        // DateTimeUtils.ALERT_SYNC_TIMESTAMP_FORMAT.
        _lastSyncTimestamp = String.format(VCApplication.getAppContext().getString(R.string.msg_last_sync),
				DateTimeUtils.getFormattedTime(DateTimeUtils.ALERT_SYNC_TIMESTAMP_FORMAT));

		if (_eventList.size() == 0) {
			_eventList.addAll(eventList);
		}
		else {
			for (VCEvent event : eventList) {

				int present = indexOfEvent(event.getEventId());
				if (present == -1) {
					_eventList.add(event);
				} else {
					_eventList.set(present, event);
				}
			}
		}

		// Sorting is always by event date
		try {
			sort(_eventList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inserts a single event at its sorted position, or replaces the held event with the same id
	 * in place. Nothing happens while _eventList is null.
	 */
	public void addEventToList(VCEvent event){
		if(_eventList == null) {
			return;
		}

		int index = indexOfEvent(event.getEventId());
		if(index == -1){
			// Walks the sorted list and stops at the first held event that DateTimeUtils.compare
			// puts after the new one. For example, if compare is false for entries 0 and 1 and
			// true for entry 2, the event goes in at index 2, matching the comparator used by
			// sort().
			int position = 0;
			String alertTime = event.getEventDateTime();
			for (VCEvent vcEvent : _eventList) {

				String eventDateTime = vcEvent.getEventDateTime();
				if(DateTimeUtils.compare(alertTime, eventDateTime)){
					break;
				}
				++position;
			}
			_eventList.add(position, event);
			// Only a newly inserted event raises the total count; a replacement leaves it
			// unchanged.
			++_totalEventsCount;
		}else{
			_eventList.set(index, event);
		}
	}
	
	/**
	 * Position of the event with the given id in the master list, compared ignoring case, or -1
	 * when none matches.
	 */
	private int indexOfEvent(String eventId) {

		int index = 0;
		for(VCEvent vcEvent : _eventList){
			if(vcEvent.getEventId().equalsIgnoreCase(eventId)){
				return index;
			}
			index++;
		}
		// If the event is not found in the current list, return -1
		return -1;
	}
	
	/**
	 * Removes the first event whose id matches, ignoring case, and lowers the total count. It
	 * lowers today's count as well when the event's local date equals today's date formatted as
	 * MM/dd/yyyy. An unknown id changes nothing.
	 */
	public void removeEventById(String eventId){
		int index = -1, position = 0;
		
		for (VCEvent vcEvent : _eventList) {
			if(vcEvent.getEventId().equalsIgnoreCase(eventId)){
				index = position;
				break;
			}
			++position;
		}
		
		if(index != -1 && index<_eventList.size()){
			VCEvent event = _eventList.remove(index);
			if(event == null)
				return;
			// Only an exact string match between the converted event date and today's MM/dd/yyyy
			// string counts the event as one of today's.
			String date = DateTimeUtils.getLocalDateString24Format(event.getEventDateTime());
			String todaysDate = DateTimeUtils.getFormattedTime("MM/dd/yyyy");
			if(todaysDate.equals(date)){
				--_todaysEventsCount;
			}
			--_totalEventsCount;
		}
	}

	public int getEventScreenType() {
		return _eventsScreenType;
	}

	public void setEventScreenType(int screenType) {
		this._eventsScreenType = screenType;
	}
	
	public void clearEventsScreenType(){
		_eventsScreenType = ALL_EVENTS;
	}

	/**
	 * Copies each field of the given event onto the held event at index, keeping that object's
	 * identity. An index outside the list throws IndexOutOfBoundsException.
	 */
	public void updateEventInList(VCEvent eventToBeUpdated, int index) {
		_eventList.get(index).setCameraId(eventToBeUpdated.getCameraId());
		_eventList.get(index).setCameraName(eventToBeUpdated.getCameraName());
		_eventList.get(index).setCustomerId(eventToBeUpdated.getCustomerId());
		_eventList.get(index).setEventDateTime(eventToBeUpdated.getEventDateTime());
		// Event type and the finalized flag are passed on as strings through toString, and a null
		// value stays null.
		String eventType = eventToBeUpdated.getEventType() != null ? eventToBeUpdated.getEventType().toString() : null;
		_eventList.get(index).setEventType (eventType);
		_eventList.get(index).setEventId(eventToBeUpdated.getEventId());
		_eventList.get(index).setEventDateTime(eventToBeUpdated.getEventDateTime());
		_eventList.get(index).setVideoURL(eventToBeUpdated.getVideoURL());
		_eventList.get(index).setThumbURL(eventToBeUpdated.getThumbURL());
		_eventList.get(index).setResHeight(eventToBeUpdated.getResHeight());
		_eventList.get(index).setResWidth(eventToBeUpdated.getResWidth());
		_eventList.get(index).setDuration(eventToBeUpdated.getDuration());
		_eventList.get(index).setDescription (eventToBeUpdated.getDescription());
		_eventList.get(index).setErrorCode(eventToBeUpdated.getErrorCode());
		String state = eventToBeUpdated.isEventFinalized() != null ? eventToBeUpdated.isEventFinalized().toString() : null;
		_eventList.get(index).setIsEventFinalized(state);
	}
	
	/**
	 * Sets the state of the first event whose id matches exactly; this match is case-sensitive,
	 * unlike the id lookups above. It does nothing on an empty or null list or an unknown id.
	 */
	public void changeEventState(String eventId, String state) {
		
		if(_eventList == null || _eventList.size() == 0){
			return;
		}
		
		for (VCEvent event : _eventList) {
			
			if(eventId.equals(event.getEventId())){
				event.setEventState(state);
				break;
			}
		}
	}
	
	/**
	 * Clamps to zero, because removeEventById can lower the counter past zero when it was never
	 * set from the server.
	 */
	public int getTotalEventCount() {
		return _totalEventsCount < 0 ? 0 : _totalEventsCount;
	}
	
	public void setTotalEventCount(int eventCount) {
		_totalEventsCount = eventCount;
	}
	
	public int getTodaysEventCount() {
		return _todaysEventsCount < 0 ? 0 : _todaysEventsCount;
	}

	public int getSavedEventCount() {
		return _totalSavedEventsCount;
	}

	public int getCreateEventCount() { return _totalCreatedEventCount; }

	public int getDatedEventCount() { return _totalDatedEventCount; }
	
	public void setTodaysEventCount(int eventCount) {
		_todaysEventsCount = eventCount;
	}

	public void setDatedEventCount(int eventCount) {
		_totalDatedEventCount = eventCount;
	}
	
	public void setSavedEventCount(int eventCount) {
		_totalSavedEventsCount = eventCount;
		
	}
	public void setCreatedEventCount(int eventCount) {
		_totalCreatedEventCount = eventCount;
		
	}
	
	public int getSavedEventsPageCount(){
		return _savedEventsPageCount;
	}
	
	public void setSavedEventsPageCount(int pageCount){
		_savedEventsPageCount=pageCount;
	}
	
	public int getcreatedEventsPageCount(){
		return _createdEventsPageCount;
	}
	
	public void setcreatedEventsPageCount(int pageCount){
		_createdEventsPageCount=pageCount;
	}
	
	public int getAllEventsPageCount(){
		return _allEventsPageCount;
	}
	
	public void setAllEventsPageCount(int pageCount){
		_allEventsPageCount=pageCount;
	}

	public int getDatedEventsPageCount(){
		return _datedEventsPageCount;
	}

	public void setDatedEventsPageCount(int pageCount){
		_datedEventsPageCount=pageCount;
	}
	
	/**
	 * Method which performs sorting operation on the event list based on date and time. 
	 * This would be executed each time whenever a new list is added to the event list.
	 * 
	 */
	public void sort(ArrayList<VCEvent> eventList){
		
		// Orders events by their raw date-time strings. Events with an empty or null date go to
		// the end, equal strings keep their relative order (Collections.sort is stable), and
		// otherwise DateTimeUtils.compare decides which one comes first.
		Collections.sort(eventList, new Comparator<VCEvent>() {
			
			@Override
			public int compare(VCEvent arg0, VCEvent arg1) {
				String date1 = arg0.getEventDateTime();
				String date2 = arg1.getEventDateTime();
				// Both empty gives 0; only the first empty gives 1, pushing it later; only the
				// second empty gives -1.
				if (TextUtils.isEmpty(date1) && TextUtils.isEmpty(date2)) {
					return 0;
				} else if (TextUtils.isEmpty(date1)) {
					return 1;
				} else if (TextUtils.isEmpty(date2)) {
					return -1;
				} else if (date1.equals(date2)){
					return 0;
				}else {
					// When compare(date1, date2) is true, date1 sorts before date2; addEventToList
					// relies on the same rule to choose its insertion point.
					if(DateTimeUtils.compare(date1, date2)){
						return -1;
					}else{
						return 1;
					}
				}
			}
		});
	}

	public ArrayList<VCEvent> getEventList() {
		return _eventList;
	}

	public Vector<String> getEventIdsList() {
		return _eventIds;
	}

	/**
	 * Builds a new list holding the events whose state is exactly "CREATED"; the master list is
	 * left unchanged.
	 */
	public ArrayList<VCEvent> getCreatedEvents(){

		ArrayList<VCEvent> listEvents = new ArrayList<VCEvent>();
		for (VCEvent event: _eventList) {
			if("CREATED".equals(event.getEventState())){
				listEvents.add(event);
			}
		}
		return listEvents;
	}

	public ArrayList<VCEvent> getSavedEvents(){

		ArrayList<VCEvent> listEvents = new ArrayList<VCEvent>();
		for (VCEvent event: _eventList) {
			if("SAVED".equals(event.getEventState())){
				listEvents.add(event);
			}
		}
		return listEvents;
	}

	/**
	 * Filters by the current _alertType ("Motion" unless changed), comparing it exactly with each
	 * event's type.
	 */
	public ArrayList<VCEvent> getEventsByAlertType(){

		ArrayList<VCEvent> listEvents = new ArrayList<VCEvent>();
		String type = VCEventList.getInstance().getAlertType();

		for(VCEvent event:_eventList){
			if(type.equals(event.getEventType())){
				listEvents.add(event);
			}
		}
		return listEvents;
	}

	/**
	 * Keeps the events whose local date, converted to the alerts format, falls inside the
	 * _dateFrom.._dateTo range, with the range check told to use the yyyy-MM-dd pattern.
	 */
	public ArrayList<VCEvent> getEventsByDate(){

		ArrayList<VCEvent> listEvents = new ArrayList<VCEvent>();

		for(VCEvent event:_eventList){
			String from = VCEventList.getInstance().getDateFrom();
			String to = VCEventList.getInstance().getDateTo();
			String eventDate = DateTimeUtils.getLocalDateString24AlertsFormat(event.getEventDateTime());

			if(DateTimeUtils.isWithinRange(from,to,eventDate,"yyyy-MM-dd")){
				listEvents.add(event);
			}
		}
		return listEvents;
	}

	/**
	 * Returns null rather than throwing when the position is out of range or the list is null.
	 */
	public VCEvent getEventAt(int position) {
		if (_eventList != null) {
			try {
				return _eventList.get(position);
			} catch (Exception e) {
				return null;
			}
		}

		return null;
	}

	/**
	 * Linear search by id, ignoring case; returns null when there is no match or the list is
	 * empty.
	 */
	public VCEvent getEventById(String eventId) {
		VCEvent event = null;
		if (_eventList != null && _eventList.size() > 0) {
			for (VCEvent vcEvent : _eventList) {
				if (vcEvent.getEventId().equalsIgnoreCase(eventId)) {
					return vcEvent;
				}
			}
		}
		return event;
	}
		
	public String getLastSyncTime(){
		return _lastSyncTimestamp;
	}
	
	/**
	 * Empties both lists but keeps the listener registration and the instance.
	 */
	public void clearEventList(){
		if(_eventList != null)
			_eventList.clear();
		
		if(_eventIds != null)
			_eventIds.clear();
	}

	public String getDateFrom() {
		return _dateFrom;
	}
	public void setDateFrom(String dateFrom) {
		this._dateFrom = dateFrom;
	}
	public String getDateTo() {
		return this._dateTo;
	}
	public void setDateTo(String dateTo) {
		this._dateTo = dateTo;
	}
	public String getTimeTo() {
		return _timeTo;
	}
	public void setTimeTo(String timeTo) {
		this._timeTo = timeTo;
	}
	public String getTimeFrom() {
		return _timeFrom;
	}
	public void setTimeFrom(String timeFrom) {
		this._timeFrom = timeFrom;
	}
	public int getSortOption() {
		return _sortOption;
	}
	public void setSortOption(int sortOption) {
		this._sortOption = sortOption;
	}

	public String getAlertType() {
		return _alertType;
	}

	public void setAlertType(String alertType) {
		this._alertType = alertType;
	}

	/**
	 * Must be called on the instance from getInstance, because registerListener registers the
	 * static _instance field rather than this.
	 */
	public void init(){
		registerListener();
	}

	/**
	 * Subscribes _instance to notifier 4 so that its results arrive in eventNotify;
	 * unregisterListener undoes this.
	 */
	public void registerListener() {
		NotifierFactory.getInstance().getNotifier(4).
		registerListener(_instance, 1000);
	}

	/**
	 * Will be invoked by Notifiers when there is any response received from the Web Service received
	 * or any other relevant event. Performs parsing of the event object and processes it.
	 * 
	 */
	@Override
	public int eventNotify(int event, Object arg) {

		// Handled list and detail responses set the result to 2. Cases 647, 649, 623, 631, 621,
		// 655 and any unknown code return the initial 3.
		int result = 3;

		switch (event) {

		// Push notification subscription details; only the first entry is applied
		case 633: {
			// The argument is a list of subscription details; an empty list only sets the result.
			ArrayList<IVEventSubscriptionDetails> subscriptions = (ArrayList<IVEventSubscriptionDetails>) arg;

			if (subscriptions.size() > 0) {
				for (IVEventSubscriptionDetails details : subscriptions) {

					if (details.getCameraId().equals(details.getCameraId())) {

						VCCamera camera = VCCameraList.getInstance().getCameraById(details.getCameraId());

						if(camera != null){

							if (event == 633) {
								camera.setPnEventSubscriptions(details);

							} else {
								camera.setEmailEventSubscriptions(details);
							}
						}
						break;
					}
				}
			}
			result = 2;
		}
		break;

		// Push notification subscriptions of this mobile
		case 647:
			handlePNSubscriptionResponse((ArrayList<IVPushSubscription>) arg);
			break;

		// E-mail notification subscriptions
		case 649:
			VCLog.info("GUI", "VCEventlist: eventNotify GET_EMAIL_NOTIFICATION_SUBSCRIPTIONS_SUCCESS ");
			_handleEmailSubscriptionResponse((ArrayList<IVEmailSubscription>) arg);
			break;

		// Event list of a single camera
		case 607: {
			// Argument layout is [page, deviceId, response XML]. The parsed total is stored on the
			// camera even when the page is empty.
			Vector vector = (Vector) arg;
			int page = (Integer)vector.get(0);
			String deviceId = (String) vector.get(1);
			String msg = (String) vector.get(2);
			Vector objects = _parseEventListResponse(msg);

			if(objects != null){
				int total = (Integer) objects.get(0);
				ArrayList<VCEvent> eventList = (ArrayList<VCEvent>) objects.get(1);
				VCCameraList.getInstance().setNoOfEventsForCamera(deviceId, total);
				// The camera's event list is replaced only by a non-empty page, so an empty page
				// leaves the previous events in place.
				if(eventList.size() > 0){
					VCCamera camera = VCCameraList.getInstance().getCameraById(deviceId);
					if (camera != null) {
						camera.setEventList(eventList);
					}
				}
			}

			result = 2;
		}
		break;

		// Events of the selected alert type
		case 625: {

			// Argument layout is [page, alert type, response XML]; the page and type are read but
			// not used in the handling below.
			Vector v = (Vector) arg;
			int page = (Integer)v.get(0);
			String type = (String) v.get(1);
			String resp = (String) v.get(2);

			// Defaults to 0 so that a response that fails to parse still resets the alert-type
			// count used for paging.
			int count = 0;
			Vector obj = _parseEventListResponse(resp);
			if(obj != null){
				count = (Integer) obj.get(0);
				ArrayList<VCEvent> eventslist = (ArrayList<VCEvent>) obj.get(1);
				VCEventList.getInstance().setEventList(eventslist);
			}

			//For page handling
			VCEventList.getInstance().setAlertTypeEventCount(count);

			result = 2;
		}
		break;

		// Event list of all cameras
		case 601: {
			// Argument layout is [page, response XML]. The total count is always taken from the
			// response, but the master list is merged only when the page has events.
			Vector v = (Vector) arg;
			int page = (Integer)v.get(0);
			String resp = (String) v.get(1);

			Vector obj = _parseEventListResponse(resp);
			if(obj != null){
				int count = (Integer) obj.get(0);
				ArrayList<VCEvent> elist = (ArrayList<VCEvent>) obj.get(1);
				setTotalEventCount(count);
				if(elist.size() > 0){
					setEventList(elist);
				}
			}

			result = 2;
		}
		break;

		// Events within a date range
		case 609: {
			// Argument layout has the page at index 0 and the response XML at index 5; the fields
			// between them are not read here.
			Vector objv = (Vector) arg;
			int page = (Integer)objv.get(0);
			String resp = (String) objv.get(5);

			Vector obj = _parseEventListResponse(resp);
			if(obj != null){
				int count = (Integer) obj.get(0);
				ArrayList<VCEvent> elist = (ArrayList<VCEvent>) obj.get(1);
				setEventList(elist);
				//For datedEvents page handling
				setDatedEventCount(count);
			}

			result = 2;
		}
		break;

		// Events within a date range for a single camera
		case 615: {
			// Argument layout has cameraId at 0, page at 1 and response XML at 6; the parsed
			// events and dated count go to that camera through VCCameraList.
			Vector ve = (Vector) arg;
			String cameraId = (String) ve.get(0);
			int page2 = (Integer)ve.get(1);
			String resp = (String) ve.get(6);

			Vector obj = _parseEventListResponse(resp);
			if(obj != null){
				int count = (Integer) obj.get(0);
				ArrayList<VCEvent> elist = (ArrayList<VCEvent>) obj.get(1);
				VCCameraList.getInstance().setEventListTocamera(cameraId,elist);
				//For datedEvents page handling
				VCCameraList.getInstance().setNoOfDatedEventsForCamera(cameraId,count);
			}

			result = 2;
		}
		break;

		// Count of today's events
		case 623: {
			// The argument holds the count itself at index 0, so nothing is parsed.
			Vector v1 = (Vector) arg;
			int todaysEventCount = (Integer)v1.get(0);
			setTodaysEventCount(todaysEventCount);
		}
		break;

		// Events of a given state for a single camera
		case 619: {
			// Argument layout is [deviceId, page, state, response XML]; the count is 0 when
			// parsing fails.
			Vector obj3 = (Vector) arg;
			String deviceID = (String) obj3.get(0);
			int page4 = (Integer)obj3.get(1);
			String eventType = (String) obj3.get(2);
			String resp4 = (String) obj3.get(3);

			int count = 0;
			Vector obj4 = _parseEventListResponse(resp4);
			if(obj4 != null){
				count = (Integer) obj4.get(0);
				ArrayList<VCEvent> elist = (ArrayList<VCEvent>) obj4.get(1);
				VCCameraList.getInstance().setEventListTocamera(deviceID, elist);
			}

			// Only the states "CREATED" and "SAVED" update a camera counter; any other state still
			// replaces the camera's events but leaves its counts alone.
			if("CREATED".equals(eventType)){
				//For createdEvents page handling
				VCCameraList.getInstance().setNoOfCreatedEventsForCamera(deviceID,count);
			}else if("SAVED".equals(eventType)){
				//For savedEvents page handling
				VCCameraList.getInstance().setNoOfSavedEventsForCamera(deviceID,count);
			}

			result = 2;
		}
		break;

		// Events of a given state for all cameras
		case 617: {

			// Argument layout is [page, state, response XML]; the events are merged into the
			// master list and the global created or saved total is replaced.
			Vector v2 = (Vector<Object>) arg;
			int page = (Integer)v2.get(0);
			String eventType = (String) v2.get(1);
			String resp = (String) v2.get(2);

			int count = 0;
			Vector obj2 = _parseEventListResponse(resp);
			if(obj2 != null){
				count = (Integer) obj2.get(0);
				ArrayList<VCEvent> elist = (ArrayList<VCEvent>) obj2.get(1);

				getInstance().setEventList(elist);
			}

			if("CREATED".equals(eventType)){
				//For createdEvents page handling
				getInstance().setCreatedEventCount(count);
			}else if("SAVED".equals(eventType)){
				//For savedEvents page handling
				getInstance().setSavedEventCount(count);
			}

			result = 2;
		}
		break;
		
		// Event state changed (deleted, saved or unsaved)
		case 631: {
			// Argument layout is [eventId, cameraId, fromState, toState]; the camera may be null,
			// in which case only the global list and counters change.
			Vector v1 = (Vector) arg;
			String eventId = (String) v1.get(0);
			String cameraID = (String) v1.get(1);
			String fromState = (String) v1.get(2);
			String toState = (String) v1.get(3);
			VCCamera camera = VCCameraList.getInstance().getCameraById(cameraID);

			// A deletion removes the event from the global and camera lists and lowers the counter
			// of the state it left. Leaving "SAVED" also lowers the camera subscription's
			// marked-event count.
			if("DELETED".equals(toState)){

				VCEventList.getInstance().removeEventById(eventId);
				if(camera != null){
					camera.removeEventById(eventId);
					IVDeviceSubscription subscription = camera.getCameraSubscription();
					if(subscription != null && "SAVED".equals(fromState)){
						subscription.setNoOfMarkedEvents(subscription.getNoOfMarkedEvents() - 1);
					}
				}

				if ("SAVED".equals(fromState)) {

					int count = getSavedEventCount();
					setSavedEventCount(--count);
					if(camera != null){
						int camCount = camera.getNoOfSavedEvents();
						camera.setNoOfSavedEvents(--camCount);
					}

				} else if("CREATED".equals(fromState)){
					int count = getCreateEventCount();
					setCreatedEventCount(--count);
					if(camera != null){
						int camCount = camera.getNoOfCreatedEvents();
						camera.setNoOfCreatedEvents(--camCount);
					}
				}
				// In date-sorted mode a deletion also lowers the global and camera dated counts,
				// whatever state the event had.
				if (_sortOption == SORT_OPTION_DATE) {
					int datedCount = getDatedEventCount();
					setDatedEventCount(--datedCount);

					if(camera != null){
						int camCount = camera.getNoOfDatedEvents();
						camera.setNoOfDatedEvents(--camCount);
					}

				}

			} else {

				// A non-delete change updates the event's state in the master list. "SAVED" raises
				// the saved counts and "UNSAVED" lowers them, each also updating the camera's copy
				// and its subscription's marked-event count; other target states only change the
				// state field.
				VCEventList.getInstance().changeEventState(eventId, toState);

				if ("SAVED".equals(toState)) {

					int count = getSavedEventCount();

					setSavedEventCount(++count);
					if(camera != null){
						int camCount = camera.getNoOfSavedEvents();
						camera.setNoOfSavedEvents(++camCount);

						camera.changeEventState(eventId, toState);

						IVDeviceSubscription subscription = camera.getCameraSubscription();
						if(subscription != null){
							subscription.setNoOfMarkedEvents(subscription.getNoOfMarkedEvents() + 1);
						}
					}
				}else if("UNSAVED".equals(toState)){

					int count = getSavedEventCount();
					setSavedEventCount(--count);

					if(camera != null){
						int camCount = camera.getNoOfSavedEvents();
						camera.setNoOfSavedEvents(--camCount);

						camera.changeEventState(eventId, toState);

						IVDeviceSubscription subscription = camera.getCameraSubscription();
						if(subscription != null){
							subscription.setNoOfMarkedEvents(subscription.getNoOfMarkedEvents() - 1);
						}
					}
				}
			}

		}
		break;

			// Event count of a single camera
			case 621: {

				// Argument layout is [device id, response XML]; only the total count from the
				// response is used, and the event list is ignored.
				Vector v3 = (Vector) arg;
				String deviceName = (String) v3.get(0);
				String resp1 = (String) v3.get(1);

				Vector obj4 = _parseEventListResponse(resp1);
				if(obj4 != null){
					int count = (Integer) obj4.get(0);

					VCCameraList.getInstance().setNoOfEventsForCamera(deviceName,count);

				}
			}

			break;

			// Events of an alert type for a single camera
			case 627:{

				// Argument layout is [device id, page, alert type, response XML]. The camera's
				// event count is set even when parsing fails, to 0 in that case.
				Vector v3 = (Vector) arg;
				String deviceName = (String) v3.get(0);
				int page5 = (Integer)v3.get(1);
				String alertType = (String) v3.get(2);
				String resp1 = (String) v3.get(3);

				int count = 0;
				Vector obj4 = _parseEventListResponse(resp1);
				if(obj4 != null){
					count = (Integer) obj4.get(0);
					ArrayList<VCEvent> eventslist = (ArrayList<VCEvent>) obj4.get(1);

					VCCameraList.getInstance().setEventListTocamera(deviceName,eventslist);
				}

				VCCameraList.getInstance().setNoOfEventsForCamera(deviceName,count);

				result = 2;
			}
			break;

		// Details of a single new event
		case 603: {
			// The event details XML is at index 2. The parsed event is upserted into both the
			// master list and its camera's list.
			Vector vector2 = (Vector) arg;
			String cam = (String) vector2.get(2);
			VCEvent newEvent = _parseEventDetailsResponse(cam);

			if (newEvent != null) {
				addEventToList(newEvent);
				VCCamera camera = VCCameraList.getInstance().getCameraById(newEvent.getCameraId());
				if (camera != null) {
					camera.addEventToList(newEvent);
				}

				// Today's count goes up for every parsed event, whether addEventToList inserted it
				// or replaced an existing entry.
				int todaysCount = getTodaysEventCount();
				setTodaysEventCount(++todaysCount);
			}

			result = 2;
		}
		break;

		// Requests the events of one day for a camera
		case 655: {
			// Argument layout is [cameraId, local date as yyyy-MM-dd, limit]. The camera is asked
			// for its live list for that single day, and a server query for the same day is sent
			// as well.
			Vector v2 = (Vector) arg;
			String cameraId = (String) v2.get(0);
			String date = (String) v2.get(1);
			int limitCount = (Integer) v2.get(2);

			VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
			if (camera != null) {
				camera.getEventListByDateForLive(date, date);
			}
			// Converts the local start (00:00:00) and end (23:59:59) of the day to UTC, then
			// splits each "date time" string at its first space into separate date and time parts
			// for the request.
			String fromsamples = DateTimeUtils.getUTCDateTimeString(date+" 00:00:00","yyyy-MM-dd HH:mm:ss");
			String samplesfromDate = fromsamples.substring(0, fromsamples.indexOf(" "));
			String samplesfromTime = fromsamples.substring(fromsamples.indexOf(" ") + 1);
			String tosamples =DateTimeUtils.getUTCDateTimeString(date+" 23:59:59","yyyy-MM-dd HH:mm:ss");
			String samplestoDate = tosamples.substring(0, tosamples.indexOf(" "));
			String samplestoTime = tosamples.substring(tosamples.indexOf(" ") + 1);
			// Requests from offset 0 up to limitCount events in the UTC window; the reply comes
			// back later as another notification.
			EventManagementFacade.getInstance().getEventsByDateForDevice(
					cameraId, samplesfromDate, samplesfromTime, samplestoDate,
					samplestoTime, 0, limitCount);
		}

			break;
		default:
			break;
		}

		// The notifier receives 2 or 3 as described at the start of this method.
		return result;
	}

	/**
	 * Parses an event-list XML reply into a two-element Vector: [Integer total,
	 * ArrayList<VCEvent>]. Any exception, such as malformed XML or a non-numeric totalEvents,
	 * yields null for the whole response, and every caller checks for that null.
	 */
	private Vector _parseEventListResponse(String response) {
		
		Vector result = null;
		
		try {
			
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			inputSource.setCharacterStream(new StringReader(response));

			Document doc = dBuilder.parse(inputSource);

			if (doc != null) {

				ArrayList<VCEvent> alerts = new ArrayList<VCEvent>();
				VCEvent alert;
				// Every element named "event", at any depth, becomes one VCEvent; missing child
				// values are whatever XmlParser.getValue returns for them.
				NodeList eventListNodes = doc.getElementsByTagName("event");

				for (int i = 0; i < eventListNodes.getLength(); i++) {

					alert = new VCEvent();
					String temp = "";
					Element element = (Element) eventListNodes.item(i);
					alert.setEventId(XmlParser.getValue(element, "eventId"));
					alert.setCameraId(XmlParser.getValue(element, "deviceId"));
					alert.setEventType(XmlParser.getValue(element, "eventType"));
					alert.setThumbURL(XmlParser.getValue(element, "thumbURL"));
					alert.setVideoURL(XmlParser.getValue(element, "videoURL"));
					
					temp = XmlParser.getValue(element, "eventDate");
					alert.setEventDateTime(temp);
					// Stores the raw server date-time plus a local date and a local 12-hour time
					// string; setEventList combines these two to rebuild full times for its window
					// check.
					String dateStr = DateTimeUtils.getLocalDateString24Format(alert.getEventDateTime());
					String timeStr = DateTimeUtils.getLocalTimeStringHHmmFormat(alert.getEventDateTime());
					timeStr = DateTimeUtils.getLocalTimeString12FormatHHMM(timeStr);
					alert.setEventDate(dateStr);
					alert.setEventTime(timeStr);

					// Phases are time-of-day bucket indexes from the local 24-hour time. For
					// example, 14:45 gives 885 minutes and phases 0, 1 (885/720), 2 (885/360), 14
					// (885/60) and 29 (885/30).
					timeStr = DateTimeUtils.getLocalTimeString24Format(temp);
					String[] timeArr = timeStr.split(":");
					int hour = Integer.parseInt(timeArr[0]);
					int minutes = Integer.parseInt(timeArr[1]);
					int min = (hour * 60) + minutes;
					alert.addPhase(0);
					alert.addPhase(min/MIN_12HR);
					alert.addPhase(min/MIN_6HR);
					alert.addPhase(min/MIN_1HR);
					alert.addPhase(min/MIN_30MIN);

					temp = XmlParser.getValue(element, "state");
					alert.setEventState(temp);
					temp = XmlParser.getValue(element, "isFinalized");
					alert.setIsEventFinalized(temp);

					temp = XmlParser.getValue(element, "recordMode");
					alert.setEventRecordMode(temp);
					
					// Duration is read only from the first eventMetadata element; an event without
					// one keeps its default duration.
					NodeList list = element.getElementsByTagName("eventMetadata");
					if(list.getLength() > 0){
						Element temp2 = (Element) list.item(0);
						
						temp = XmlParser.getValue(temp2, "duration");
						alert.setDuration(temp);
					}
					
					alerts.add(alert);
				}

				int totalCount = 0;

				// Total is the text of the first totalEvents element, or 0 when the reply has
				// none; callers use it for paging rather than the size of the page.
				eventListNodes = doc.getElementsByTagName("totalEvents");

				if (eventListNodes.getLength() > 0) {
					String count = eventListNodes.item(0).getTextContent();
					totalCount = Integer.parseInt(count);
				}

				// Element order matters: callers read the total at index 0 and the event list at
				// index 1.
				result = new Vector(2);
				result.add(totalCount);
				result.add(alerts);
			}
		} catch (Exception e) {
			
			// The error is logged and printed, and null is returned.
			VCLog.error("GENERAL","VCEventList: _parseEventListResponse: Exception->"+e.getMessage());
			
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Builds one VCEvent from the first occurrence of each known tag anywhere in the document;
	 * absent tags leave fields unset. Unlike the list parser, it sets no local date, time or
	 * phases.
	 */
	private VCEvent _parseEventDetailsResponse(String response){

		VCEvent event = null;
		Document xmlDoc = null;

		try{
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(response));
			xmlDoc = dBuilder.parse(is);

			if (xmlDoc != null) {

				event = new VCEvent();
				NodeList xmlNodeList = xmlDoc.getElementsByTagName("deviceId");
				if (xmlNodeList.getLength() > 0) {
					event.setCameraId(xmlNodeList.item(0).getTextContent());
				}

				xmlNodeList = xmlDoc.getElementsByTagName("eventId");
				if (xmlNodeList.getLength() > 0) {
					event.setEventId(xmlNodeList.item(0).getTextContent());
				}

				xmlNodeList = xmlDoc.getElementsByTagName("eventType");
				if (xmlNodeList.getLength() > 0) {
					event.setEventType(xmlNodeList.item(0).getTextContent());
				}

				xmlNodeList = xmlDoc.getElementsByTagName("thumbURL");
				if (xmlNodeList.getLength() > 0) {
					event.setThumbURL(xmlNodeList.item(0).getTextContent());
				}

				xmlNodeList = xmlDoc.getElementsByTagName("videoURL");
				if (xmlNodeList.getLength() > 0) {
					event.setVideoURL(xmlNodeList.item(0).getTextContent());
				}

				xmlNodeList = xmlDoc.getElementsByTagName("eventDate");
				if (xmlNodeList.getLength() > 0) {
					event.setEventDateTime(xmlNodeList.item(0).getTextContent());
				}

				xmlNodeList = xmlDoc.getElementsByTagName("state");
				if (xmlNodeList.getLength() > 0) {
					event.setEventState(xmlNodeList.item(0).getTextContent());
				}

				xmlNodeList = xmlDoc.getElementsByTagName("isFinalized");
				if (xmlNodeList.getLength() > 0) {
					event.setIsEventFinalized(xmlNodeList.item(0).getTextContent());
				}

				xmlNodeList = xmlDoc.getElementsByTagName("duration");
				if (xmlNodeList.getLength() > 0) {
					event.setDuration(xmlNodeList.item(0).getTextContent());
				}

				xmlNodeList = xmlDoc.getElementsByTagName("description");
				if (xmlNodeList.getLength() > 0) {
					event.setDescription(xmlNodeList.item(0).getTextContent());
				}

				xmlNodeList = xmlDoc.getElementsByTagName("recordMode");
				if (xmlNodeList.getLength() > 0) {
					String textContent = xmlNodeList.item(0).getTextContent();
					// Only recordMode is trimmed with XmlParser.trimString; every other field
					// keeps the raw text content.
					textContent = XmlParser.trimString(textContent);
					event.setEventRecordMode(textContent);
				}
			}

		}catch(Exception e){
			// Any parse failure turns the result into null, which case 603 treats as "nothing to
			// add".
			VCLog.error("WEBSERVICES", "GetEvent: parseResponse: Exception->"+e.getMessage());
			event = null;
		}

		return event;
	}

	public void setAlertTypeEventCount(int eventCount) {
		_alertTypeEventCount = eventCount;
	}

	public void setAlertTypeEventPageCount(int pageCount) {
		_alertTypeEventsPageCount = pageCount;
	}


	/**
	 * Requests an RTSP-over-SSL playback URL covering the event with five seconds of margin on
	 * each side. For example, an event at 10:00:00 with duration "20" gives a start of 09:59:55
	 * and an end of 09:59:55 + 20 s + 5 s = 10:00:20.
	 */
	public void getPlaybackUrl(VCEvent event) {

		// Playback starts 5 seconds before the event
		long startTimeMillis= DateTimeUtils
				.getMilliSeconds(
						"yyyy-MM-dd'T'HH:mm:ss",
						event.getEventDateTime()) - 5000;

		String formattedTime = DateTimeUtils.getFormattedTime("yyyy-MM-dd'T'HH:mm:ss",startTimeMillis);


		// An empty duration is stored as "0" before parseInt, so such an event yields a ten-second
		// window around its start.
		if(event.getDuration().equals("")){
			event.setDuration("0");
		}
		formattedTime=formattedTime.replace("T"," ");
		// The end is the shifted start plus duration × 1000 ms plus 5000 ms, formatted with a
		// space separator as the playback request expects.
		String endtimeformwebservice=DateTimeUtils.getFormattedTime("yyyy-MM-dd HH:mm:ss",startTimeMillis+Integer.parseInt(event.getDuration())*1000+5000);
		endtimeformwebservice=endtimeformwebservice.replace("T"," ");
		CRSManagementFacade.getInstance().getPlaybackUrl(event.getCameraId(), formattedTime,endtimeformwebservice, event.getEventId(), "rtsp-over-ssl");

	}

	public int getAlertTypeEventCount() {
		return _alertTypeEventCount;
	}

	public int getAlertTypeEventPageCount() {
		return _alertTypeEventsPageCount;
	}

	public void unregisterListener() {

		NotifierFactory.getInstance().getNotifier(4).
		unRegisterListener(_instance);
	}

	/**
	 * Empties both lists, unregisters the listener, then drops the singleton; the order matters
	 * because unregisterListener passes _instance, which is still set at that point.
	 */
	public void cleanup() {

		if (_eventList != null) {
			_eventList.clear();
		}

		if(_eventIds != null){
			_eventIds.clear();
		}

		unregisterListener();
		_instance = null;
	}
	
	/**
	 * Applies this phone's push subscription to the cameras and refreshes it with the server if
	 * needed. The entry matched by device id is checked against the stored FCM token. Each camera
	 * it lists gets its event types and subscribed flag. Finally every camera still not flagged as
	 * subscribed is sent a default subscription.
	 */
	public void handlePNSubscriptionResponse(ArrayList<IVPushSubscription> subscriptions) {

		CopyOnWriteArrayList<VCCamera> cameras = VCCameraList.getInstance().getCameraList();
		boolean invalidToken=false;
		IVPushSubscription pushSubscription = null;
		String mobileId = null;

		for (IVPushSubscription ivPushSubscription : subscriptions) {

			// Only the first subscription whose mobile id equals this device's id is used; without
			// one, every camera not yet flagged receives a default subscription at the end.
			if(ivPushSubscription != null && ivPushSubscription.getMobileId().equals(DeviceUtils.getDeviceId())) {
				mobileId = ivPushSubscription.getMobileId();
				pushSubscription = ivPushSubscription;
				break;
			}
		}

		if(pushSubscription != null) {

			// A token different from the stored FCM registration id marks the subscription
			// invalid, which triggers resubscribing the listed cameras. A valid but inactive
			// subscription is switched back on instead.
			boolean validToken = _isValidToken(pushSubscription.getGcmToken());

			if (!validToken) {
				invalidToken=true;
			} else if (!pushSubscription.isActive()) {

				VCLog.debug("GENERAL", "VCEventList handlePNSubscriptionResponse activating PushNotifications");
				EventManagementFacade.getInstance().updatePushNotificationState(mobileId, true);
			}
		}

		if (pushSubscription != null) {

			ArrayList<IVPushSubscription.CameraDevices> cameraDevices = pushSubscription.getCameraDevices();

			if (cameraDevices != null) {

				for (IVPushSubscription.CameraDevices cameraDevice : cameraDevices) {
					VCCamera camera = VCCameraList.getInstance().getCameraById(cameraDevice.getCameraId());

					if (camera != null) {

						// A camera with at least one subscribed event type is flagged as
						// subscribed, and an empty type list clears the flag; cameras not named in
						// the subscription keep their earlier flag.
						camera.setSubscribedPushEventTypes(cameraDevice.getEventTypes());

						//Camera is subscribed for push notifications
						if (cameraDevice.getEventTypes().size() > 0) {
							camera.setIsPushNotificationSubscribed(true);

							if(invalidToken){
								VCLog.debug("GENERAL", "VCEventList handlePNSubscriptionResponse token inValid subscribing PushNotifications again");
								enableDefaultSubscriptions(camera.getCameraId(),cameraDevice.getEventTypes(),SUBSCRIPTION_TYPE_PN,false);
							}

						} else {
							camera.setIsPushNotificationSubscribed(false);
						}
					}
				}
			}
		}

		// Cameras left unsubscribed get a push subscription for every type in getAllEventTypeList.
		for (VCCamera camera: cameras) {

			if (!camera.isPushNotificationSubscribed()) {
				enableDefaultSubscriptions(camera.getCameraId(),getAllEventTypeList(),SUBSCRIPTION_TYPE_PN,false);
			}
		}
	}


	/**
	 * Sends a one-camera subscription for the given event types. E-mail uses the app name as its
	 * identifier; push uses this device's id and the stored FCM registration id, adding the true
	 * flag only when updateSubscription is set.
	 */
	public void enableDefaultSubscriptions(String cameraId,ArrayList<String>eventTypes,int subscriptionType,boolean updateSubscription){
		ArrayList<IVEventSubscriptionDetails> subscriptionDetails = new ArrayList<IVEventSubscriptionDetails>();
		IVEventSubscriptionDetails camEventSubscription = new IVEventSubscriptionDetails(cameraId,
				eventTypes);
		subscriptionDetails.add(camEventSubscription);

		if (subscriptionType == SUBSCRIPTION_TYPE_EMAIL) {
			String appName = VCApplication.getAppContext()
					.getString(R.string.app_name);
			EventManagementFacade.getInstance().subscribeEmailNotification(appName, subscriptionDetails);
		} else {

			String deviceId = null;
			try {
				DeviceUtils deviceUtils = new DeviceUtils();
				// If getDeviceId throws, the error is printed and the request goes out with a null
				// device id.
				deviceId = DeviceUtils.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}

			String registrationId = ApplicationSettings.getInstance().getFcmRegistrationId();
			if(updateSubscription) {
				EventManagementFacade.getInstance().
				subscribePushNotification(deviceId, registrationId, subscriptionDetails,true);
			} else {
				EventManagementFacade.getInstance().
				subscribePushNotification(deviceId, registrationId, subscriptionDetails);
			}
		}
	}

	/**
	 * True only when the token is non-null and exactly equals the FCM registration id held in
	 * ApplicationSettings.
	 */
	private boolean _isValidToken(String reqToken) {

		if (reqToken == null) {
			return false;
		}

		String token = ApplicationSettings.getInstance().getFcmRegistrationId();

		if (reqToken != null && reqToken.equals(token)) {

			return true;
		}
		return false;
	}

	/**
	 * Same as the four-argument overload but always subscribes to a fixed list of ten event types,
	 * and it uses the package name rather than the app name for e-mail.
	 */
	public void enableDefaultSubscriptions(String cameraId,int subscriptionType,boolean updateSubscription){

		ArrayList<String>eventTypes = new ArrayList<String>();
		eventTypes.add("Camera Tampered");
		eventTypes.add("Face Entered");
		eventTypes.add("Intrusion");
		eventTypes.add("Manual Record");
		eventTypes.add("Motion");
		eventTypes.add("Audio Alert");

		eventTypes.add("offline");
		eventTypes.add("Offline Alert");
		eventTypes.add("online");
		eventTypes.add("piralarm");

		ArrayList<IVEventSubscriptionDetails> subscriptionDetails = new ArrayList<IVEventSubscriptionDetails>();
		IVEventSubscriptionDetails camEventSubscription = new IVEventSubscriptionDetails(cameraId,
				eventTypes);
		subscriptionDetails.add(camEventSubscription);

		if (subscriptionType == SUBSCRIPTION_TYPE_EMAIL) {
			String packageName = VCApplication.getAppContext().getPackageName();
			EventManagementFacade.getInstance().subscribeEmailNotification(packageName,subscriptionDetails);
		} else {

			String deviceId = null;
			try {
				DeviceUtils deviceUtils = new DeviceUtils();
				deviceId = DeviceUtils.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}

			String registrationId = ApplicationSettings.getInstance().getFcmRegistrationId();
			if(updateSubscription) {
				EventManagementFacade.getInstance().
				subscribePushNotification(deviceId, registrationId, subscriptionDetails);
			} else {
				EventManagementFacade.getInstance().
				subscribePushNotification(deviceId, registrationId, subscriptionDetails);

			}
		}
	}

	/**
	 * Sets each known camera's e-mail flag: true only when some subscription with the same camera
	 * id carries at least one event type. An empty response clears the flag on every camera.
	 */
	private void _handleEmailSubscriptionResponse(ArrayList<IVEmailSubscription> subscriptions) {

		VCLog.info("CONTROLLER", "AccountController: "
				+"_handleEmailSubscriptionResponse subscriptions.size()->"
				+subscriptions.size());

		CopyOnWriteArrayList<VCCamera> cameras = VCCameraList.getInstance().getCameraList();

		if (subscriptions.size() > 0) {

			for (VCCamera camera: cameras) {

				String cameraId = camera.getCameraId();
				boolean subscriptionsFound = false;
				for (IVEmailSubscription subscription : subscriptions) {

					VCLog.info("GENERAL", "AccountController " +
							"_handleEmailSubscriptionResponse " +
							"details.getDeviceId()->"+subscription.getCameraId());

					// Matching is by exact camera id; the first match with event types ends the
					// inner search for that camera.
					if (cameraId.equals(subscription.getCameraId())) {

						ArrayList<String> eventTypes = subscription.getEventTypes();

						if (eventTypes.size() > 0) {

							VCLog.info("GENERAL", "AccountController " +
									"getEventTypes().size()->" + subscription.getEventTypes().size());
							VCLog.info("GUI", "AccountController: "
									+ "_handleEmailSubscriptionResponse details.getEventTypes()->"
									+ subscription.getEventTypes().toString());

							subscriptionsFound = true;
							break;
						}
					}
				}

				VCLog.info("GENERAL", "AccountController "
						+"_handleEmailSubscriptionResponse cameraId->"
						+ cameraId+" present->"
						+subscriptionsFound);

				// Written for every camera, so a camera with no matching subscription is
				// explicitly marked as not subscribed.
				camera.setIsEmailNotificationSubscribed(subscriptionsFound);
			}

		} else {

			for (VCCamera camera: cameras) {

				camera.setIsEmailNotificationSubscribed(false);
			}
		}
	}

	/**
	 * Returns a new list of seven event types on each call, so callers may modify it; it differs
	 * from the fixed ten-type list used by the three-argument enableDefaultSubscriptions.
	 */
	public ArrayList<String> getAllEventTypeList() {

		ArrayList<String> eventList = new ArrayList<String>();

		eventList.add("Intrusion");
		eventList.add("Camera Tampered");
		eventList.add("Audio Alert");
		eventList.add("online");
		eventList.add("offline");
		eventList.add("Manual Record");
		eventList.add("session");

		return eventList;
	}

	/**
	 * Does the same as cleanup: it empties both lists, unregisters the listener and drops the
	 * singleton so the next getInstance starts fresh.
	 */
	public void clear() {
		if (_eventList != null) {
			_eventList.clear();
		}

		if(_eventIds != null){
			_eventIds.clear();
		}

		unregisterListener();
		_instance = null;
	}
}
