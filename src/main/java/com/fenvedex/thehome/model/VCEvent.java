/*
 * Mutable record for one camera event: ids, camera and customer, media links, resolution,
 * duration, record mode, state and a finalized flag, plus string constants for states, types and
 * record modes. startPolling starts a background thread that asks EventManagementFacade for this
 * event's details up to six times, ten seconds apart, and stopPolling ends it early. The thread
 * only sends the requests and reads no result here. addPhase fills a list that getPhaseForType
 * reads back, mapping codes 1001 to 1005 to list positions in reverse order.
 */
package com.fenvedex.thehome.model;

import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

public class VCEvent
{
	public static final String	STATE_UNSAVED			= "UNSAVED";
	public static final String	STATE_SAVED				= "SAVED";
	public static final String	STATE_DELETED			= "DELETED";
	public static final String	STATE_VIEWED			= "VIEWED";
	public static final String	STATE_CREATED			= "CREATED";

	public static final String	TYPE_ONLINE				= "online";
	public static final String	TYPE_OFFLINE			= "offline";
	public static final String	TYPE_SESSION			= "session";
	public static final String	TYPE_MOTION				= "Motion";
	public static final String	TYPE_FACE_ENTERED		= "Face Entered";
	public static final String	TYPE_INTRUSION			= "Intrusion";
	public static final String	TYPE_NOISE				= "Audio Alert";
	public static final String	TYPE_OFFLINE_ALERT		= "Offline Alert";
	public static final String	TYPE_CAMERA_TAMPER		= "Camera Tampered";
	public static final String	TYPE_SD_CARD_REMOVED	= "SD Card Removed";
	public static final String	TYPE_PIR_ALARM			= "piralarm";
	public static final String	TYPE_MANUAL_RECORD		= "Manual Record";

	public static final String	RECORD_MODE_EVENT		= "event";
	public static final String	RECORD_MODE_CONTINUOUS	= "continuous";

	/**
	 * These fields default to "" so their getters never return null unless set to null.
	 * _eventType, _recordMode, _state, eventDate and eventTime start as null.
	 */
	private String				_eventId				= "";
	private String				_eventType;
	private String eventDate;
	private String eventTime;

	private String				_eventDateTime			= "";

	private int					_totalEvents			= 0;
	private String				_cameraId				= "";
	private String				_cameraName				= "";
	private String				_customerId				= "";
	private String				_videoURL				= "";
	private String				_thumbURL				= "";

	private String				_resWidth				= "";
	private String				_resHeight				= "";
	private String				_duration				= "";
	private String				_eventRecordTime		= "";
	private String				_description			= "";
	private String				_errorCode				= "";
	private String				_recordMode;
	private String				_state;

	/**
	 * A Boolean wrapper, but the default and the setter only ever assign true or false.
	 */
	private Boolean				_isFinalized			= false;

	/**
	 * Filled in call order by addPhase. getPhaseForType needs at least five entries, and position
	 * 0 holds the phase for code 1005.
	 */
	private ArrayList<Integer>	phaseList				= new ArrayList<Integer>();

	/**
	 * The thread stopPolling acts on; it is null when no polling has started or after a stop.
	 */
	private GetEventThread		_thread					= null;

	public String getEventId()
	{
		return _eventId;
	}

	public void setEventId(String eventId)
	{
		_eventId = eventId;
	}

	public String getEventType()
	{
		return _eventType;
	}

	public void setEventType(String eventType)
	{
		_eventType = eventType;
	}

	public String getEventDateTime()
	{
		return _eventDateTime;
	}

	public void setEventDateTime(String eventDateTime)
	{
		_eventDateTime = eventDateTime;
	}

	public int getTotalEvents()
	{
		return _totalEvents;
	}

	public void setTotalEvents(int totalEvents)
	{
		_totalEvents = totalEvents;
	}

	public String getVideoURL()
	{
		return _videoURL;
	}

	public void setVideoURL(String videoURL)
	{
		_videoURL = videoURL;
	}

	public String getThumbURL()
	{
		return _thumbURL;
	}

	public void setThumbURL(String thumbURL)
	{
		_thumbURL = thumbURL;
	}

	public String getResWidth()
	{
		return _resWidth;
	}

	public void setResWidth(String resWidth)
	{
		_resWidth = resWidth;
	}

	public String getResHeight()
	{
		return _resHeight;
	}

	public void setResHeight(String resHeight)
	{
		_resHeight = resHeight;
	}

	public String getDuration()
	{
		return _duration;
	}

	public void setDuration(String duration)
	{
		_duration = duration;
	}

	public String getCameraId()
	{
		return _cameraId;
	}

	public void setCameraId(String cameraId)
	{
		_cameraId = cameraId;
	}

	public String getCustomerId()
	{
		return _customerId;
	}

	public void setCustomerId(String customerId)
	{
		_customerId = customerId;
	}

	public String getEventRecordTime()
	{
		return _eventRecordTime;
	}

	public void setEventRecordTime(String eventRecordTime)
	{
		_eventRecordTime = eventRecordTime;
	}

	public String getCameraName()
	{
		return _cameraName;
	}

	public void setCameraName(String cameraName)
	{
		_cameraName = cameraName;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		this._description = description;
	}

	public void setErrorCode(String errorCode)
	{
		this._errorCode = errorCode;
	}

	public String getErrorCode()
	{
		return _errorCode;
	}

	public void setIsEventFinalized(String isFinalized)
	{
		// Only a case-insensitive "true" sets the flag; null, "yes" or "1" all give false.
		if (isFinalized != null && isFinalized.equalsIgnoreCase("true"))
		{
			this._isFinalized = true;
		}
		else
		{
			this._isFinalized = false;
		}
	}

	public String getEventRecordMode()
	{
		return _recordMode;
	}

	public void setEventRecordMode(String recordMode)
	{
		this._recordMode = recordMode;
	}

	public String getEventState()
	{
		return _state;
	}

	public void setEventState(String state)
	{
		this._state = state;
	}

	public Boolean isEventFinalized()
	{
		return _isFinalized;
	}

	public void startPolling()
	{
		VCLog.info("GENERAL", "VCEvent: startPolling: eventId->" + getEventId());
		// The thread keeps a reference to this event and reads its id again on each round, so a
		// later setEventId takes effect on the next request.
		_thread = new GetEventThread(this);
		_thread.start();
	}

	public void stopPolling()
	{
		VCLog.info("GENERAL", "VCEvent: stopPolling: _thread->" + _thread + " eventId->" + _eventId);
		if (_thread != null)
		{
			// stopThread sets the flag checked at the start of each round. interrupt cuts the
			// current ten-second sleep short, so the thread reaches that check at once.
			_thread.stopThread();
			_thread.interrupt();
			_thread = null;
		}
	}

	public void addPhase(int phase)
	{
		phaseList.add(phase);
	}

	public int getPhaseForType(int movementType)
	{
		// Any code outside 1001 to 1005 gives -1.
		int movementTypePhase = -1;
		switch (movementType)
		{
		case 1001:
			// Example: after addPhase(10), (20), (30), (40), (50), code 1001 gives 50 and 1005
			// gives 10. If fewer phases were added than the position needs, get throws
			// IndexOutOfBoundsException.
			movementTypePhase = phaseList.get(4);
			break;
		case 1002:
			movementTypePhase = phaseList.get(3);
			break;
		case 1003:
			movementTypePhase = phaseList.get(2);
			break;
		case 1004:
			movementTypePhase = phaseList.get(1);
			break;
		case 1005:
			movementTypePhase = phaseList.get(0);
			break;
		}
		return movementTypePhase;
	}

	// Requests the event details up to 6 times, every 10 seconds, until stopped.
	public class GetEventThread extends Thread
	{
		private VCEvent	_event;
		/**
		 * Set through stopThread from the caller's thread and read by run at the top of each
		 * round.
		 */
		private boolean	_stopThread	= false;

		GetEventThread(VCEvent event)
		{
			_event = event;
		}

		public void stopThread()
		{
			_stopThread = true;
		}

		@Override
		public void run()
		{
			// At most six requests are sent. Without a stop, the thread ends about sixty seconds
			// after starting, once the sixth sleep is over.
			for (int i = 0; i < 6; i++)
			{
				// Read and trimmed on every round, so the event id must not be null while polling.
				String eventId = _event.getEventId().trim();
				VCLog.info("GENERAL", "VCEvent: GetEventThread: run: eventId->" + eventId + " _stopThread->" + _stopThread);

				// Checked before each request, so after a stop no further request is sent.
				if (_stopThread)
				{
					break;
				}
				// Only sends the request; this thread reads no result.
				EventManagementFacade.getInstance().getEventDetails(eventId);

				try
				{
					// The sleep comes after the request, so the first request goes out as soon as
					// the thread starts.
					Thread.sleep(10000);
				}
				catch (InterruptedException e)
				{
					// The interrupt is swallowed and the loop goes on, so an interrupt without
					// stopThread only shortens one wait.
					e.printStackTrace();
				}

			}
		}
	}

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}
}
