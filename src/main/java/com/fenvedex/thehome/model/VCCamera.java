/*
 * Holds the app-side state of one cloud camera, keyed by its camera id: device settings, stream
 * and detection parameters, network and firmware metadata, cached alert events and
 * recorded-timeline ranges. Settings come in as XML through parseCameraDetailsResponse or
 * parseCameraMetadataResponse. These fill the private fields from the first element of each known
 * tag, and the get...Xml builders send fields back out wrapped in a small <configuration> or
 * <metadata> document, as _setMicVolumeFromRange does through DeviceManagementFacade.
 * updateConfiguration and updateMetaData merge a freshly parsed instance into a cached one. Events
 * live in one list kept in record-time order, and timeline ranges are stored per day under that
 * day's UTC bounds, looked up through currentStartTime. A background thread asks for firmware
 * update status every 10 seconds until it is stopped.
 */
package com.fenvedex.thehome.model;

import android.text.TextUtils;

import com.welriro.videocloudsdk.crsmanagement.CRSManagementFacade;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVTimelineRecord;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.utilities.XmlParser;
import com.fenvedex.thehome.deviceinterface.DateTimeUtils;
import com.fenvedex.thehome.storage.CamerasDb;
import com.fenvedex.thehome.utilities.player.CustomRtspPlayer;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VCCamera {

	/**
	 * Created lazily by initPlayerIfRequired and null until then; getPlayer hands out this one
	 * instance for the camera.
	 */
	private CustomRtspPlayer player;
	public static final String CAM_TYPE_FOG="FOG Cloud Camera";

	public static final String CAM_TYPE_SKYLIGHT = "SL Cloud Camera";

	/**
	 * The upper bound of 100 matches the top of the percent bands that _setMicVolumeFromRange and
	 * _setSpeakerVolumeFromRange map onto levels 1 to 7.
	 */
	public int MAX_MIC_VOL = 100;
	public int MAX_SPK_VOL = 100;
	public int DEFAULT_MIC_VOL = 70;
	public int DEFAULT_SPK_VOL = 70;

	public static final String CAM_TYPE_HIKVISION_NON_PTZ = "SWADS-456CAM";
	public static final String CAM_TYPE_HIKVISION_NON_PTZ_466 = "SWADS-466CAM";
	public static final String CAM_TYPE_HIKVISION_PTZ = "SWADS-446CAM";
	public static final String CAM_TYPE_SWWIFIPT_PTZ = "SW-WIFIPT";
	public static final String CAM_TYPE_WIFIPTX_PTZ = "WIFIPTX";
	public static final String CAM_TYPE_XMAN = "XMAN Cloud Camera";
	public static final String CAM_TYPE_MYQ_VIDSA1INT = "MYQ-VIDSA1INT";
	public static final String CAM_TYPE_POLIP511W = "POLIP511W";
	public static final String CAM_TYPE_POLIP511B = "POLIP511B";
	public static final String CAM_TYPE_POLIP511WAC = "POLIP511WAC";
	public static final String CAM_TYPE_POLIP511BAC = "POLIP511BAC";
	public static final String CAM_TYPE_POLIP811W = "POLIP811W";
	public static final String CAM_TYPE_POLIP811B = "POLIP811B";
	public static final String CAM_TYPE_POLIP811WAC = "POLIP811WAC";
	public static final String CAM_TYPE_POLIP811BAC = "POLIP811BAC";
	public static final String CAM_TYPE_POLIP811ZW = "POLIP811ZW";
	public static final String CAM_TYPE_POLIP811ZB = "POLIP811ZB";
	public static final String CAM_TYPE_POLIP811ZWAC = "POLIP811ZWAC";
	public static final String CAM_TYPE_POLIP811ZBAC = "POLIP811ZBAC";
	public static final String CAM_TYPE_POLIP361S = "POLIP361S";
	public static final String CAM_TYPE_POLIP361W = "POLIP361W";
	public static final String CAM_TYPE_POLIP361B = "POLIP361B";
	public static final String CAM_TYPE_POLIP361SAC = "POLIP361SAC";
	public static final String CAM_TYPE_POLIP361WAC = "POLIP361WAC";
	public static final String CAM_TYPE_POLIP361BAC = "POLIP361BAC";
	public static final String CAM_TYPE_POLIP112W = "POLIP112W";
	public static final String CAM_TYPE_POLIP112B = "POLIP112B";
	public static final String CAM_TYPE_POLIP112BAC = "POLIP112BAC";
	public static final String CAM_TYPE_POLIP112WAC = "POLIP112WAC";

	public static final String CAM_TYPE_POLIP711W = "POLIP711W";
	public static final String CAM_TYPE_POLIP711B = "POLIP711B";
	public static final String CAM_TYPE_POLIP711WAC = "POLIP711WAC";
	public static final String CAM_TYPE_POLIP711BAC = "POLIP711BAC";

	
	public static final String PLAN_DEFAULT="basic";
	public static final String PLAN_CLOUD7="cloud7";
	public static final String PLAN_CLOUD7_1MONTH="cloud7_1month";
	public static final String PLAN_CLOUD7_SUBSCRIPTION="cloud7_cam2_monthly";
	public static final String PLAN_CLOUD7_ANNUAL="cloud7_annual";
	public static final String PLAN_CLOUD30="cloud30";
	public static final String PLAN_CLOUD30_1MONTH="cloud30_1month";
	public static final String PLAN_CLOUD30_6MONTH="cloud30_6mo";
	public static final String PLAN_CLOUD30_SUBSCRIPTION="cloud30_cam2_monthly";
	
	public static final String CMD_GET_TEMPERATURE = "temperature";
	public static final String CMD_GET_HUMIDITY = "humidity";
	public static final String CMD_CHANGE_NETWORK_SETTING = "wifiSetup";
	public static final String CMD_PTZ = "PTZ";
	public static final String CMD_RECORD = "record";
	public static final String CMD_GET_UPGRADE_STATUS = "getUpgStatus";
	public static final String CMD_UPGRADE = "upgrade";
	public static final String CMD_REBOOT = "reboot";
	
	public static final int NIGHT_VISION_OFF = 0;
	public static final int NIGHT_VISION_ON = 1;
	public static final int NIGHT_VISION_AUTO = 2;
	public static final String RESOLUTION_WQVGA = "WQVGA";
	public static final String RESOLUTION_WVGA = "WVGA";
	public static final String RESOLUTION_720P = "720P";

	public static final int MIN_LIVE_STREAMING_BIT_RATE = 200;
	public static final int DEFAULT_LIVE_STREAMING_BIT_RATE = 1000;
	
	public static final int MIN_CLOUD_STORAGE_BIT_RATE = 50;
	public static final int DEFAULT_CLOUD_STORAGE_BIT_RATE = 512;
	public static final String CONNECTION_TYPE_WIRED = "wired";
	public static final String CONNECTION_TYPE_WIRELESS = "wireless";

	/**
	 * setCameraStatus maps any incoming status text onto one of these two values, so there is no
	 * third or unknown state.
	 */
	public static enum CameraStatus {Online, Offline};
	public static enum SupportedFeatures{Pan_Tilt, Zoom, Digital_Zoom, Record, Night_Vision, Push_TO_Talk, Audio_Camera_Side, Audio_Phone_Side, Sdcard};
	public static enum SuppotedEventTypes{Tamper, Offline, Noise, Motion};

	
	/**
	 * Set by the constructor. It is the key for CamerasDb name lookups and the id passed to every
	 * facade call made from this class.
	 */
	private String _cameraId = null;
	private String _cameraName = null;
	private boolean isRangeCalled = false;


	private String _manufacturer = null;
	private String _model = null;
	private String _currentFWVersion = null;
	private String _latestFWVersion = null;
	private boolean _hasFirmwareUpdate = false;
	private String _firmwareUpdateUrl = null;
	/**
	 * Becomes true only in updateMetaData, once a name, manufacturer, model or firmware version
	 * arrives non-blank; nothing in this class sets it back to false.
	 */
	private boolean _isMetaDataAvailable = false;

	/**
	 * Starts as Offline, so a camera counts as offline until a status element is parsed or
	 * setCameraStatus is called.
	 */
	private CameraStatus _status = CameraStatus.Offline;
	private boolean _cameraTamperEnable;
	private boolean _intrusionEnable;
	private String _intrusionArea;
	private int _peopleMaxHeight;
	private int _peopleMaxWidth;
	private int _peopleMinHeight;
	private int _peopleMinWidth;
	private int _sensitivity;
	private int _stream0BitrateValue;
	private int _stream0Framerate;
	private String _stream0Resolution;
	private int _stream0Flip;
	private int _stream1BitrateValue;
	private int _stream1Framerate;
	private String _stream1Resolution;
	private int _stream1Flip;
	private int _pwled;
	private boolean _audioAlertEnable;
	private int _audioAlertSensitivity;
	private boolean _offlineDetectorEnable;
	/**
	 * getCameraRecordXml writes this as <mRecord>, a tag parseCameraDetailsResponse does not read,
	 * so the value changes only through setRecord and updateConfiguration.
	 */
	private int _record;
	private boolean _adaptiveBitrateEnabled;
	private boolean _armScheduleEnabled;
	private boolean _eventScheduleEnabled;
	private String _eventStartTime;
	private String _eventEndTime;
	private String _eventRepeatDays;
	
	private String _serialNo = null;
	private String _pid;
	private String _apiKey;
	private String _vcsUrl;
	private String _ntpUrl;
	private String _dmsUrl;
	private String _mpUrl;
	private String _p2pIpAddress;
	private int _p2pPortNumber;
	private String _p2pUsername;
	private String _p2pPassword;
	/**
	 * Starts at 1. parseCameraDetailsResponse also falls back to 1 when <pt> is not a number,
	 * while parseCameraMetadataResponse falls back to 0.
	 */
	private int _ptt = 1;
	private int _proxy;
	private int _osdEnable = 0;
	private boolean _pirEnabled;
	private boolean _motionDetectorEnabled;
	private int _motionDirection;
	private int _eventDelay;
	private boolean _alarmEnabled;
	private boolean _faceDetectorEnabled;
	private boolean _micEnabled;
	/**
	 * Holds a level rather than a percent: device values above 7 are turned into levels 1 to 7 by
	 * _setMicVolumeFromRange before they are stored here.
	 */
	private int _micVolume = 0;
	private boolean _speakerEnabled;
	private int _speakerVolume = 0;
	private int _irLedBrightness;
	private boolean _isFeatureListInitialized = false;
	private boolean _isSupportedEventTypesInitialized = false;
	private boolean _armEnabled;
	private boolean _dstEnabled;
	private String _timeZone;
	private String _connectionType;
	private String _ssid;
	private String _ipAddress;
	private String _macAddress;
	private String _armStartTime;
	private String _armEndTime;
	private String _armRepeatDays;

	private String _dstStartTime;
	private String _dstEndTime;
	private int _powerLineFrequencyMode;
	private int _imgBrightness;
	private int _imgSaturation;
	private int _imgContrast;
	private int _imgNoiseFilter;
	private int _imgSharpness;
	private int _imgDayNightMode;
	private boolean _isPushNotified;
	private boolean _isEmailNotified;
	private boolean _isContinuousRecordingEnable;

	private IVDeviceSubscription cameraSubscription;
	private IVEventSubscriptionDetails pnEventSubscriptions ;


	/**
	 * The selected day as a "yyyy-MM-dd" string, set to the current date when the object is built.
	 * getTimeLineRange, getEventCountForSelectedDate, getCRSRangesForSelectedDate and addCRSRange
	 * all read it, so changing it moves all of them to another day.
	 */
	private String currentStartTime = DateTimeUtils.getFormattedTime( "yyyy-MM-dd");

	/**
	 * Holds one CRSTimeRanges per requested day, told apart by their start and end strings;
	 * addCRSRange replaces an entry with the same bounds instead of adding a second one.
	 */
	ArrayList<CRSTimeRanges> crsRangeList;

	public String getProxySessionId() {
		return proxySessionId;
	}

	public void setProxySessionId(String proxySessionId) {
		this.proxySessionId = proxySessionId;
	}

	public String getPrivateStreamUrl() {
		return privateStreamUrl;
	}

	public void setPrivateStreamUrl(String privateStreamUrl) {
		this.privateStreamUrl = privateStreamUrl;
	}

	public String getProxyIpAddress() {
		return proxyIpAddress;
	}

	public void setProxyIpAddress(String proxyIpAddress) {
		this.proxyIpAddress = proxyIpAddress;
	}

	/**
	 * Filled from the <proxysession>, <proxyip> and <rtspUrl> elements of parsed responses and
	 * passed together to startProxyStreaming by getP2PStream.
	 */
	private String proxySessionId;
	private String privateStreamUrl;
	private String proxyIpAddress;
	private boolean _isStartProxyStreamingCalled = false;
	private boolean _isRestartSessionCalled = false;

	public boolean isRestartSessionCalled() {
		return _isRestartSessionCalled;
	}

	public void setRestartSessionCalled(boolean restartSessionCalled) {
		_isRestartSessionCalled = restartSessionCalled;
	}

	//Alert Event
	private ArrayList<VCEvent> _eventList = new ArrayList<>();
	private int _savedEventsPageCount = 0;
	private int _createdEventsPageCount = 0;
	private int _allEventsPageCount = 0;
	private int _datedEventsPageCount = 0;
	private int _alertTypeEventsPageCount = 0;
	
	/**
	 * Set from outside and lowered by one in removeEventById. It is never recounted from
	 * _eventList, so it can differ from the list size.
	 */
	private int _noOfEvents;
	private int _noOfSavedEvents;
	private int _noOfCreatedEvents;
	private int _noOfViewedEvents;
	private int _noOfDatedEvents;
	private int _noOfAlertTypeEvents;
	private int _localStorageEnabled;
	private ArrayList<String> subscribedPushEventTypes = new ArrayList<>();

	/**
	 * Only the id is needed; every setting starts at its Java default or the initializer above
	 * until a parse, merge or setter fills it.
	 */
	public VCCamera(String cameraId)
	{
		_cameraId = cameraId;
		crsRangeList = new ArrayList<>();
	}

	public String getCameraId() {
		return _cameraId;
	}

	public void setCameraId(String cameraId) {
		this._cameraId = cameraId;
	}

	/**
	 * Lazy lookup. When no name is cached it asks CamerasDb for one by id, and if that is empty
	 * too it returns the id itself. A blank result is not cached, so the database is asked again
	 * on the next call.
	 */
	public String getCameraName() {
		if (TextUtils.isEmpty(_cameraName)){
			CamerasDb db = new CamerasDb();
			_cameraName = db.getCameraNameById(_cameraId);
		}
		if (TextUtils.isEmpty(_cameraName))
			return _cameraId;
		return _cameraName;
	}

	/**
	 * Saves the name under the camera id in CamerasDb on every call. The parse methods also call
	 * this for deviceName and cameraName, so parsing a response writes to the database.
	 */
	public void setCameraName(String cameraName) {
		this._cameraName = cameraName;
		CamerasDb db = new CamerasDb();
		db.add(_cameraId, _cameraName);
	}

	public CameraStatus getCameraStatus() {
		return _status;
	}

	/**
	 * Case-insensitive: "online" or "ONLINE" gives Online, and any other text gives Offline. The
	 * method is called on status itself, so a null status throws NullPointerException.
	 */
	public void setCameraStatus(String status) {
		if(status.equalsIgnoreCase("online"))
			this._status = CameraStatus.Online;
		else
			this._status = CameraStatus.Offline;
	}

	public boolean getCameraTamperEnable() {
		return _cameraTamperEnable;
	}

	public void setCameraTamperEnable(boolean cameraTamperEnable) {
		this._cameraTamperEnable = cameraTamperEnable;
	}

	public boolean getIntrusionEnable() {
		return _intrusionEnable;
	}

	public void setIntrusionEnable(boolean intrusionEnable) {
		this._intrusionEnable = intrusionEnable;
	}

	/**
	 * The noise-detector accessors read and write _audioAlertEnable, the same field that the
	 * AudioAlertEnable builder and parser use.
	 */
	public boolean getNoiseDetectorEnable() {
		return _audioAlertEnable;
	}

	public void setNoiseDetectorEnable(boolean noiseDetectorEnable) {
		this._audioAlertEnable = noiseDetectorEnable;
	}

	public boolean getOfflineDetectionEnable() {
		return _offlineDetectorEnable;
	}

	public void setOfflineDetectionEnable(boolean offlineDetectionEnable) {
		this._offlineDetectorEnable = offlineDetectionEnable;
	}


	public int getImgBrightness() {
		return _imgBrightness;
	}

	public void setImgBrightness(int imgBrightness) {
		this._imgBrightness = imgBrightness;
	}

	public int getImgContrast() {
		return _imgContrast;
	}

	public void setImgContrast(int imgContrast) {
		this._imgContrast = imgContrast;
	}

	public int getImgDayNightMode() {
		return _imgDayNightMode;
	}

	public void setImgDayNightMode(int imgDayNightMode) {
		this._imgDayNightMode = imgDayNightMode;
	}

	public int getImgNoiseFilter() {
		return _imgNoiseFilter;
	}

	public void setImgNoiseFilter(int imgNoiseFilter) {
		this._imgNoiseFilter = imgNoiseFilter;
	}

	public int getImgSaturation() {
		return _imgSaturation;
	}

	public void setImgSaturation(int imgSaturation) {
		this._imgSaturation = imgSaturation;
	}


	public int getImgSharpness() {
		return _imgSharpness;
	}

	public void setImgSharpness(int imgSharpness) {
		this._imgSharpness = imgSharpness;
	}

	public String getIntrusionArea() {
		return _intrusionArea;
	}

	public void setIntrusionArea(String intrusionArea) {
		this._intrusionArea = intrusionArea;
	}

	public int getPeopleMaxHeight() {
		return _peopleMaxHeight;
	}

	public void setPeopleMaxHeight(int peopleMaxHeight) {
		this._peopleMaxHeight = peopleMaxHeight;
	}

	public int getPeopleMaxWidth() {
		return _peopleMaxWidth;
	}

	public void setPeopleMaxWidth(int peopleMaxWidth) {
		this._peopleMaxWidth = peopleMaxWidth;
	}

	public int getPeopleMinHeight() {
		return _peopleMinHeight;
	}

	public void setPeopleMinHeight(int peopleMinHeight) {
		this._peopleMinHeight = peopleMinHeight;
	}

	public int getPeopleMinWidth() {
		return _peopleMinWidth;
	}

	public void setPeopleMinWidth(int peopleMinWidth) {
		this._peopleMinWidth = peopleMinWidth;
	}

	public int getSensitivity() {
		return _sensitivity;
	}

	public void setSensitivity(int sensitivity) {
		this._sensitivity = sensitivity;
	}

	public int getStream0BitrateValue() {
		return _stream0BitrateValue;
	}

	public void setStream0BitrateValue(int stream0BitrateValue) {
		this._stream0BitrateValue = stream0BitrateValue;
	}

	public int getStream0Framerate() {
		return _stream0Framerate;
	}

	public void setStream0Framerate(int stream0Framerate) {
		this._stream0Framerate = stream0Framerate;
	}

	public String getStream0Resolution() {
		return _stream0Resolution;
	}

	public void setStream0Resolution(String stream0Resolution) {
		this._stream0Resolution = stream0Resolution;
	}

	public int getStream1BitrateValue() {
		return _stream1BitrateValue;
	}
	
	public int getStream0Flip()
	{
		return _stream0Flip;
	}
	
	public void setStream0Flip(int stream0Flip)
	{
		this._stream0Flip = stream0Flip;
	}

	public void setStream1BitrateValue(int stream1BitrateValue) {
		this._stream1BitrateValue = stream1BitrateValue;
	}

	public int getStream1Framerate() {
		return _stream1Framerate;
	}

	public void setStream1Framerate(int stream1Framerate) {
		this._stream1Framerate = stream1Framerate;
	}

	public String getStream1Resolution() {
		return _stream1Resolution;
	}

	public void setStream1Resolution(String stream1Resolution) {
		this._stream1Resolution = stream1Resolution;
	}
	
	public int getStream1Flip()
	{
		return _stream1Flip;
	}
	
	public void setStream1Flip(int stream1Flip)
	{
		this._stream1Flip = stream1Flip;
	}

	public int getAudioAlertSensitivity() {
		return _audioAlertSensitivity;
	}

	public void setAudioAlertSensitivity(int audioAlertSensitivity) {
		this._audioAlertSensitivity = audioAlertSensitivity;
	}

	public int getPwled() {
		return _pwled;
	}

	public void setPwled(int pwled) {
		this._pwled = pwled;
	}

	public int getRecord() {
		return _record;
	}

	public void setRecord(int record) {
		this._record = record;
	}
	
	public String getSerialNo() {
		return _serialNo;
	}

	public void setSerialNo(String serialNo) {
		this._serialNo = serialNo;
	}
	
	public void setManufacturer(String manufacturer) {
		this._manufacturer = manufacturer;
	}

	public String getManufacturer() {
		return _manufacturer;
	}

	public void setModel(String model) {
		this._model = model;
	}

	public String getModel() {
		return _model;
	}

	/**
	 * Stores into _currentFWVersion, which parsing fills from <firmwareVersion>, while
	 * _latestFWVersion comes from <version>.
	 */
	public void setCurrentVersion(String currentVersion) {
		this._currentFWVersion = currentVersion;
	}

	public String getCurrentFWVersion() {
		return _currentFWVersion;
	}

	public void setLatestFWVersion(String latestVersion) {
		this._latestFWVersion = latestVersion;
	}

	public String getLatestFWVersion() {
		return _latestFWVersion;
	}
	 
	public void setHasFirmwareUpdate(boolean hasFirmwareUpdate)
	{
		this._hasFirmwareUpdate = hasFirmwareUpdate;
	}
	
	public boolean getHasFirmwareUpdate()
	{
		return this._hasFirmwareUpdate;
	}
	
	public String getFirmwareUpdateUrl() {
		return _firmwareUpdateUrl;
	}

	public void setFirmwareUpdateUrl(String firmwareUpdateUrl) {
		this._firmwareUpdateUrl = firmwareUpdateUrl;
	}

	/**
	 * The partner id is kept in _pid and travels as the <PID> element in getAdvancedSettingsXml
	 * and the details parser.
	 */
	public String getPartnerId() {
		return _pid;
	}

	public void setPartnerId(String partnerId) {
		this._pid = partnerId;
	}

	public String getApiKey() {
		return _apiKey;
	}

	public void setApiKey(String apiKey) {
		this._apiKey = apiKey;
	}

	public String getNtpUrl() {
		return _ntpUrl;
	}


	public int getMotionDirection() {
		return _motionDirection;
	}

	public void setMotionDirection(int motionDirection) {
		this._motionDirection = motionDirection;
	}

	
	public void setNtpUrl(String ntpUrl) {
		this._ntpUrl = ntpUrl;
	}

	public String getVcsUrl() {
		return _vcsUrl;
	}

	public void setVcsUrl(String vcsUrl) {
		this._vcsUrl = vcsUrl;
	}

	
	public String getDmsUrl() {
		return _dmsUrl;
	}

	public void setDmsUrl(String dmsUrl) {
		this._dmsUrl = dmsUrl;
	}

	public String getMpUrl() {
		return _mpUrl;
	}

	public void setMpUrl(String mpUrl) {
		this._mpUrl = mpUrl;
	}

	
	public String getP2pIpAddress() {
		return _p2pIpAddress;
	}

	public void setP2pIpAddress(String p2pIpAddress) {
		this._p2pIpAddress = p2pIpAddress;
	}

	public int getP2pPortNumber() {
		return _p2pPortNumber;
	}

	public void setP2pPortNumber(int p2pPortNumber) {
		this._p2pPortNumber = p2pPortNumber;
	}

	public String getP2pUsername() {
		return _p2pUsername;
	}

	public void setP2pUsername(String p2pUsername) {
		this._p2pUsername = p2pUsername;
	}

	public String getP2pPassword() {
		return _p2pPassword;
	}

	public void setP2pPassword(String p2pPassword) {
		this._p2pPassword = p2pPassword;
	}

	/**
	 * The flag is written and read as the <EnableABR> element, with 1 meaning enabled.
	 */
	public void setAdaptiveBitRate(boolean enable) {
		_adaptiveBitrateEnabled = enable;
	}

	public boolean getAdaptiveBitRate() {
		return _adaptiveBitrateEnabled;
	}

	public boolean isMicEnabled() {
		return _micEnabled;
	}

	public void setMicEnabled(boolean enable) {
		this._micEnabled = enable;
	}

	public int getMicVolume() {
		return _micVolume;
	}

	public void setMicVolume(int micVolume) {
		this._micVolume = micVolume;
	}

	public boolean isSpeakerEnabled() {
		return _speakerEnabled;
	}

	public void setSpeakerEnabled(boolean enable) {
		this._speakerEnabled = enable;
	}

	public int getSpeakerVolume() {
		return _speakerVolume;
	}

	public void setSpeakerVolume(int speakerVolume) {
		this._speakerVolume = speakerVolume;
	}

	public int getEventDelay() {
		return _eventDelay;
	}

	public void setEventDelay(int eventDelay) {
		this._eventDelay = eventDelay;
	}

	public boolean getPirEnabled() {
		return _pirEnabled;
	}

	public void setPirEnabled(boolean enable) {
		this._pirEnabled = enable;
	}

	public boolean getAlarmEnabled() {
		return _alarmEnabled;
	}

	public void setAlarmEnabled(boolean enable) {
		this._alarmEnabled = enable;
	}

	public boolean getFaceDetectorEnabled() {
		return _faceDetectorEnabled;
	}

	public void setFaceDetectorEnabled(boolean enable) {
		this._faceDetectorEnabled = enable;
	}

	public boolean getMotionDetectorEnabled() {
		return _motionDetectorEnabled;
	}

	public void setMotionDetectorEnabled(boolean enable) {
		this._motionDetectorEnabled = enable;
	}

	public int getIrLedBrightness() {
		return _irLedBrightness;
	}

	public void setIrLedBrightness(int irLedBrightness) {
		this._irLedBrightness = irLedBrightness;
	}

	/**
	 * Returns the backing list itself, not a copy. A caller that changes it can break the
	 * record-time order that setEventList and addEventToList keep.
	 */
	public ArrayList<VCEvent> getEventsList() {
		return _eventList;
	}

	public void setArmScheduleEnabled(boolean enable){
		_armScheduleEnabled = enable;
	}

	public boolean isArmScheduleEnabled(){
		return _armScheduleEnabled;
	}

	public void setArmStartTime(String armStartTime){
		_armStartTime = armStartTime;
	}

	public String getArmStartTime(){
		return _armStartTime;
	}

	public void setArmEndTime(String armStartTime){
		_armEndTime = armStartTime;
	}

	public String getArmEndTime(){
		return _armEndTime;
	}

	public String getArmRepeatDays(){
		return _armRepeatDays;
	}

	public void setArmRepeatDays(String armRepeatDays){
		_armRepeatDays = armRepeatDays;
	}

	/**
	 * Travels as <recordingMode> with 1 or 0, through getContinuousRecordingXml and the details
	 * parser.
	 */
	public void setcontinuousRecordingEnabled(boolean enable){
		_isContinuousRecordingEnable = enable;
	}

	public boolean iscontinuousRecordingEnabled(){
		return _isContinuousRecordingEnable;
	}

	/**
	 * Kept as the raw number parsed from <pt>, not reduced to 0 or 1.
	 */
	public int getPtt(){
		return _ptt;
	}

	public int getProxy(){
		return _proxy;
	}

	public void setPtt(int ptt){
		_ptt = ptt;
	}

	public void setProxy(int proxy){
		_proxy = proxy;
	}

    /**
     * Keeps the cached events whose date falls in the range held by the VCEventList singleton.
     * Each event's date and time is reformatted by getLocalDateString24AlertsFormat, then
     * DateTimeUtils.isWithinRange checks it against the bounds using the "yyyy-MM-dd" pattern. The
     * result keeps _eventList's order. getEventListByDateForLive does the same with a range passed
     * in.
     */
    public ArrayList<VCEvent> getEventListByDate() {
        ArrayList<VCEvent> eventListByDate = new ArrayList<>();
        for (VCEvent event : _eventList) {
            String dateFrom = VCEventList.getInstance().getDateFrom();
            String dateTo = VCEventList.getInstance().getDateTo();
            boolean inTime = DateTimeUtils.isWithinRange(dateFrom, dateTo, DateTimeUtils.getLocalDateString24AlertsFormat(event.getEventDateTime()), "yyyy-MM-dd");
            if(inTime) {
                eventListByDate.add(event);
            }
        }
        return eventListByDate;
    }

	/**
	 * The constant "SAVED" is the receiver of equals, so the match is exact and case-sensitive,
	 * and an event with a null state is simply skipped.
	 */
	public ArrayList<VCEvent> getSavedEventsList(){
		ArrayList<VCEvent> savedEvents = new ArrayList<>();
		for (VCEvent event : _eventList) {
			String status = event.getEventState();
			boolean isSaved = "SAVED".equals(status);

            if (isSaved) {
				savedEvents.add(event);
            }
        }

		return savedEvents;
    }

	/**
	 * Same filter as getSavedEventsList but for the exact state "CREATED"; changeEventState is
	 * what moves an event between these states.
	 */
	public ArrayList<VCEvent> getCreatedEventsList(){
		ArrayList<VCEvent> createdEvents = new ArrayList<>();
		for (VCEvent event : _eventList) {
			String status = event.getEventState();
			boolean isCreated = "CREATED".equals(status);

            if (isCreated) {
				createdEvents.add(event);
            }
        }

		return createdEvents;
	}

	/**
	 * The alert type is taken from the VCEventList singleton and compared exactly with each
	 * event's type. It is the receiver of equals, so it must be non-null.
	 */
	public ArrayList<VCEvent> getEventsListByAlertType() {
		String alertType = VCEventList.getInstance().getAlertType();
        ArrayList<VCEvent> eventListByAlertType = new ArrayList<>();

		for (VCEvent event : _eventList) {
			if(alertType.equals(event.getEventType())) {
				eventListByAlertType.add(event);
			}
		}

		return eventListByAlertType;
	}
	
	/**
	 * Linear search that ignores case in ids. It returns the first match, or null when nothing
	 * matches or the list is empty.
	 */
	public VCEvent getEventById(String eventId) {
		if(_eventList != null && _eventList.size() > 0) {
			for(VCEvent event : _eventList) {
				if(event.getEventId().equalsIgnoreCase(eventId))
					return event;
			}
		}
		
		return null;
	}
	
	/**
	 * Merges rather than replaces. The incoming events are added as long as their id, ignoring
	 * case, is not already cached, and the whole list is then re-sorted by record time. A null
	 * argument returns early, leaving the list untouched and unsorted.
	 */
	public void setEventList(ArrayList<VCEvent> eventList) {
		if(_eventList == null)
			_eventList = new ArrayList<VCEvent>();

		if(eventList == null)
			return;

		// When the cache is empty the whole batch is added with no id check, so duplicates inside
		// the incoming list are kept.
		if (_eventList.size() == 0) {
			_eventList.addAll(eventList);
		} else {
			for (VCEvent event : eventList) {
				if (indexOfEvent(event.getEventId()) == -1)
					_eventList.add(event);
			}
		}
		sort(_eventList);
	}

	/**
	 * Sorts the given list in place. Collections.sort is stable, so events the comparator rates
	 * equal keep their relative order.
	 */
	public void sort(ArrayList<VCEvent> eventList) {
		Collections.sort(eventList, new Comparator<VCEvent>() {
			@Override
			public int compare(VCEvent o1, VCEvent o2) {


				// Returns -1 when DateTimeUtils.compare holds only for (o1, o2), 1 when it holds
				// only for (o2, o1), and 0 otherwise. addEventToList uses the same test to pick an
				// insert position, so the list stays in this order without re-sorting.
				boolean before = DateTimeUtils.compare(o1.getEventRecordTime(), o2.getEventRecordTime());
				boolean after = DateTimeUtils.compare(o2.getEventRecordTime(), o1.getEventRecordTime());
				if (before && !after)
					return -1;
				else if (after && !before)
					return 1;
				else
					return 0;
			}
		});
	}

	/**
	 * An event whose id is already cached, ignoring case, replaces the old one at the same
	 * position and is not moved, even if its record time changed. A new event goes in front of the
	 * first cached event for which DateTimeUtils.compare(new, cached) holds, or at the end if
	 * there is none. For example, if the compare is false against the event at index 0 and true
	 * against index 1, index stops at 1 and the new event lands between them.
	 */
	public void addEventToList(VCEvent event) {

		if (_eventList != null) {

			int index = indexOfEvent(event.getEventId());
			if (index == -1) {
				index = 0;
				for (VCEvent vcEvent : _eventList) {
					if (DateTimeUtils.compare(event.getEventRecordTime(), vcEvent.getEventRecordTime())) {
						break;
					}
					index++;
				}
				_eventList.add(index, event);
			} else {
				_eventList.set(index, event);
			}
		}

	}

	/**
	 * Returns the position of the first event whose id equals eventId ignoring case, or -1.
	 * setEventList and addEventToList use it to drop duplicates, so ids that differ only in case
	 * count as the same event.
	 */
	private int indexOfEvent(String eventId) {
		int index = 0;
		for (VCEvent event : _eventList) {
			if (event.getEventId().equalsIgnoreCase(eventId)) {
				return index;
			}
			index = index + 1;
		}
		return -1;
	}
	
	/**
	 * Removes only the first id match, ignoring case, and lowers _noOfEvents by one for it; an
	 * unknown id changes neither. After a match the index is a position in the same list, so the
	 * size check passes.
	 */
	public void removeEventById(String eventId) {
		int index = 0;
		boolean found = false;
		for(VCEvent event : _eventList) {
			if(event.getEventId().equalsIgnoreCase(eventId)) {
				found = true;
				break;
			}
			
			index = index + 1;
		}
		
		if(!found)
			index = -1;
		
		if(index != -1) {
			if(index < _eventList.size()) {
				_eventList.remove(index);
				_noOfEvents =  _noOfEvents - 1;
			}
		}
	}
	
	/**
	 * Matches ids with case-sensitive equals, unlike indexOfEvent and getEventById, so an id that
	 * differs in case is not updated. Only the first match changes, and its new state is what
	 * getSavedEventsList and getCreatedEventsList filter on.
	 */
	public void changeEventState(String eventId, String state)
	{
		if(null == _eventList || _eventList.size() == 0) {
			return;
		}
		
		for(VCEvent event : _eventList) {
			if(eventId.equals(event.getEventId())) {
				event.setEventState(state);
				break;
			}
		}
	}
	
	public int getNoOfEvents() {
		return _noOfEvents;
	}
	
	public void setNoOfEvents(int noOfEvents) {
		this._noOfEvents = noOfEvents;
	}

	/**
	 * These counts are stored as given; none of them is worked out from _eventList.
	 */
	public void setNoOfSavedEvents(int noOfSavedEvents) {
		this._noOfSavedEvents = noOfSavedEvents;
	}

	public void setNoOfCreatedEvents(int noOfCreatedEvents) {
		this._noOfCreatedEvents = noOfCreatedEvents;
	}

	public void setNoOfViewedEvents(int noOfViewedEvents) {
		this._noOfViewedEvents = noOfViewedEvents;
	}

	public void setNoOfDatedEvents(int noOfDatedEvents) {
		this._noOfDatedEvents = noOfDatedEvents;
	}

	public int getNoOfSavedEvents() {
		return _noOfSavedEvents;
	}

	public int getNoOfCreatedEvents() {
		return _noOfCreatedEvents;
	}

	public int getNoOfViewedEvents() {
		return _noOfViewedEvents;
	}

	public int getNoOfDatedEvents() {
		return _noOfDatedEvents;
	}
	
	private double _temprature;
	public double getTemprature() {
		return _temprature;
	}
	
	public void setTemprature(double temprature) {
		this._temprature = temprature;
	}
	
	public boolean getArmEnabled() {
		return _armEnabled;
	}
	
	public void setArmEnabled(boolean enable) {
		this._armEnabled = enable;
	}
	
	public String getTimeZone() {
		return _timeZone;
	}

	public void setTimeZone(String timeZone) {
		this._timeZone = timeZone;
	}
	
	public boolean isDstEnabled() {
		return _dstEnabled;
	}
	
	public void setDstEnabled(boolean enable) {
		this._dstEnabled = enable;
	}
	
	/**
	 * Each single-field builder returns "<configuration><Tag>value</Tag></configuration>" with the
	 * field joined in by string concatenation. For example, a sensitivity of 5 gives
	 * "<configuration><Sensitivity>5</Sensitivity></configuration>", and
	 * parseCameraDetailsResponse reads the same tag back.
	 */
	public String getSensitivitysXml() {
		String sensitivityXml = new String("<configuration>");
		sensitivityXml += "<Sensitivity>" + _sensitivity + "</Sensitivity>";
		sensitivityXml += "</configuration>";
		
		return sensitivityXml;
	}
	
	public String getPeopleMinWidthXml() {
		String peopleMinWidthXml = new String("<configuration>");
		peopleMinWidthXml += "<PeopleMinWidth>" + _peopleMinWidth + "</PeopleMinWidth>";
		peopleMinWidthXml += "</configuration>";
		
		return peopleMinWidthXml;
	}
	
	public String getPeopleMaxWidthXml() {
		String peopleMaxWidthXml = new String("<configuration>");
		peopleMaxWidthXml += "<PeopleMaxWidth>" + _peopleMaxWidth + "</PeopleMaxWidth>";
		peopleMaxWidthXml += "</configuration>";
		
		return peopleMaxWidthXml;
	}
	
	public String getPeopleMinHeightXml() {
		String peopleMinHeightXml = new String("<configuration>");
		peopleMinHeightXml += "<PeopleMinHeight>" + _peopleMinHeight + "</PeopleMinHeight>";
		peopleMinHeightXml += "</configuration>";
		
		return peopleMinHeightXml;
	}
	
	public String getPeopleMaxHeightXml() {
		String peopleMaxHeightXml = new String("<configuration>");
		peopleMaxHeightXml += "<PeopleMaxHeight>" + _peopleMaxHeight + "</PeopleMaxHeight>";
		peopleMaxHeightXml += "</configuration>";
		
		return peopleMaxHeightXml;
	}
	
	/**
	 * Booleans are written as 1 or 0. The parser treats only the number 1 as true when it reads
	 * this tag back.
	 */
	public String getCameraTamperEnableXml() {
		String cameraTamperEnableXml = new String("<configuration>");
		cameraTamperEnableXml += "<CameraTamperEnable>" + (_cameraTamperEnable ? 1 : 0) + "</CameraTamperEnable>";
		cameraTamperEnableXml += "</configuration>";
		
		return cameraTamperEnableXml;
	}
	
	public String getIntrusionEnableXml() {
		String intrusionEnableXml = new String("<configuration>");
		intrusionEnableXml += "<IntrusionEnable>" + (_intrusionEnable ? 1 : 0) + "</IntrusionEnable>";
		intrusionEnableXml += "</configuration>";
		
		return intrusionEnableXml;
	}
	
	/**
	 * The area string goes in as it is, so a null area becomes the text null inside the element.
	 */
	public String getIntrusionAreaXml() {
		String intrusionAreaXml = new String("<configuration>");
		intrusionAreaXml += "<IntrusionArea>" + _intrusionArea + "</IntrusionArea>";
		intrusionAreaXml += "</configuration>";
		
		return intrusionAreaXml;
	}
	
	public String getImgDayNightModeXml() {
		String imgDayNightModeXml = new String("<configuration>");
		imgDayNightModeXml += "<IMGDayNightMode>" + _imgDayNightMode + "</IMGDayNightMode>";
		imgDayNightModeXml += "</configuration>";
		
		return imgDayNightModeXml;
	}
	
	public String getImgNoiseFilterXml() {
		String imgNoiseFilterXml = new String("<configuration>");
		imgNoiseFilterXml += "<IMGNoiseFilter>" + _imgNoiseFilter + "</IMGNoiseFilter>";
		imgNoiseFilterXml += "</configuration>";
		
		return imgNoiseFilterXml;
	}
	
	public String getImgSaturationXml() {
		String imgSaturationXml = new String("<configuration>");
		imgSaturationXml += "<IMGSaturation>" + _imgSaturation + "</IMGSaturation>";
		imgSaturationXml += "</configuration>";
		
		return imgSaturationXml;
	}
	
	public String getImgBrightnessXml() {
		String imgBrightnessXml = new String("<configuration>");
		imgBrightnessXml += "<IMGBrightness>" + _imgBrightness + "</IMGBrightness>";
		imgBrightnessXml += "</configuration>";
		
		return imgBrightnessXml;
	}
	
	public String getImgContrastXml() {
		String imgContrastXml = new String("<configuration>");
		imgContrastXml += "<IMGContrast>" + _imgContrast + "</IMGContrast>";
		imgContrastXml += "</configuration>";
		
		return imgContrastXml;
	}
	
	public String getImgSharpnessXml() {
		String imgSharpnessXml = new String("<configuration>");
		imgSharpnessXml += "<IMGSharpness>" + _imgSharpness + "</IMGSharpness>";
		imgSharpnessXml += "</configuration>";
		
		return imgSharpnessXml;
	}
	
	public String getStream0BitrateXml() {
		String stream0BitrateXml = new String("<configuration>");
		stream0BitrateXml += "<Stream0BitrateValue>" + _stream0BitrateValue + "</Stream0BitrateValue>";
		stream0BitrateXml += "</configuration>";
		
		return stream0BitrateXml;
	}
	
	public String getStream1BitrateXml() {
		String stream1BitrateXml = new String("<configuration>");
		stream1BitrateXml += "<Stream1BitrateValue>" + _stream1BitrateValue + "</Stream1BitrateValue>";
		stream1BitrateXml += "</configuration>";
		
		return stream1BitrateXml;
	}
	
	public String getStream0FramerateXml() {
		String stream0FramerateXml = new String("<configuration>");
		stream0FramerateXml += "<Stream0Framerate>" + _stream0Framerate + "</Stream0Framerate>";
		stream0FramerateXml += "</configuration>";
		
		return stream0FramerateXml;
	}
	
	public String getStream1FramerateXml() {
		String stream1FramerateXml = new String("<configuration>");
		stream1FramerateXml += "<Stream1Framerate>" + _stream1Framerate + "</Stream1Framerate>";
		stream1FramerateXml += "</configuration>";
		
		return stream1FramerateXml;
	}
	
	/**
	 * Written as text; the parser stores it back trimmed and does not check it against the
	 * RESOLUTION_ constants.
	 */
	public String getStream0ResolutionXml() {
		String stream0ResolutionXml = new String("<configuration>");
		stream0ResolutionXml += "<Stream0Resolution>" + _stream0Resolution + "</Stream0Resolution>";
		stream0ResolutionXml += "</configuration>";
		
		return stream0ResolutionXml;
	}
	
	public String getStream1ResolutionXml() {
		String stream1ResolutionXml = new String("<configuration>");
		stream1ResolutionXml += "<Stream1Resolution>" + _stream1Resolution + "</Stream1Resolution>";
		stream1ResolutionXml += "</configuration>";
		
		return stream1ResolutionXml;
	}
	
	public String getStream0FlipXml() {
		String stream0FlipXml = new String("<configuration>");
		stream0FlipXml += "<Stream0Flip>" + _stream0Flip + "</Stream0Flip>";
		stream0FlipXml += "</configuration>";
		
		return stream0FlipXml;
	}
	
	public String getStream1FlipXml() {
		String stream1FlipXml = new String("<configuration>");
		stream1FlipXml += "<Stream1Flip>" + _stream1Flip + "</Stream1Flip>";
		stream1FlipXml += "</configuration>";
		
		return stream1FlipXml;
	}
	
	/**
	 * Gathers the four stream 0 settings plus the ABR flag into one document.
	 * getCloudStorageParamsXml does the same for stream 1 but leaves out Stream1Flip and the ABR
	 * flag.
	 */
	public String getLiveStreamingParamsXml() {
		String liveStreamingParamsXml = new String("<configuration>");
		liveStreamingParamsXml += "<Stream0BitrateValue>" + _stream0BitrateValue + "</Stream0BitrateValue>";
		liveStreamingParamsXml += "<Stream0Framerate>" + _stream0Framerate + "</Stream0Framerate>";
		liveStreamingParamsXml += "<Stream0Resolution>" + _stream0Resolution + "</Stream0Resolution>";
		liveStreamingParamsXml += "<Stream0Flip>" + _stream0Flip + "</Stream0Flip>";
		// This element is written as 1/0, as getAdaptiveBitRateXml writes it.
		liveStreamingParamsXml += "<EnableABR>" + (_adaptiveBitrateEnabled ? 1 : 0) + "</EnableABR>";
		liveStreamingParamsXml += "</configuration>";
		
		return liveStreamingParamsXml;
	}
	
	/**
	 * Sends sensitivity and event delay in one document; the parser reads each back from its own
	 * tag.
	 */
	public String getVideoAnalyticParamsXml() {
		String videoAnalyticParamsXml = new String("<configuration>");
		videoAnalyticParamsXml += "<Sensitivity>" + _sensitivity + "</Sensitivity>";
		videoAnalyticParamsXml += "<EventDelay>" + _eventDelay + "</EventDelay>";
		videoAnalyticParamsXml += "</configuration>";
		
		return videoAnalyticParamsXml;
	}
	
	/**
	 * Height comes before width; the parser looks tags up by name, so the order does not matter
	 * when reading.
	 */
	public String getMinimumSizeParamsXml() {
		String minSizeParamsXml = new String("<configuration>");
		minSizeParamsXml += "<PeopleMinHeight>" + _peopleMinHeight + "</PeopleMinHeight>";
		minSizeParamsXml += "<PeopleMinWidth>" + _peopleMinWidth + "</PeopleMinWidth>";
		minSizeParamsXml += "</configuration>";
		
		return minSizeParamsXml;
	}
	
	public String getMaximumSizeParamsXml() {
		String maxSizeParamsXml = new String("<configuration>");
		maxSizeParamsXml += "<PeopleMaxHeight>" + _peopleMaxHeight + "</PeopleMaxHeight>";
		maxSizeParamsXml += "<PeopleMaxWidth>" + _peopleMaxWidth + "</PeopleMaxWidth>";
		maxSizeParamsXml += "</configuration>";
		
		return maxSizeParamsXml;
	}
	
	/**
	 * Holds only the stream 1 bit rate, frame rate and resolution. Stream1Flip is sent only by
	 * getStream1FlipXml.
	 */
	public String getCloudStorageParamsXml() {
		String cloudStorageParamsXml = new String("<configuration>");
		cloudStorageParamsXml += "<Stream1BitrateValue>" + _stream1BitrateValue + "</Stream1BitrateValue>";
		cloudStorageParamsXml += "<Stream1Framerate>" + _stream1Framerate + "</Stream1Framerate>";
		cloudStorageParamsXml += "<Stream1Resolution>" + _stream1Resolution + "</Stream1Resolution>";
		cloudStorageParamsXml += "</configuration>";
		
		return cloudStorageParamsXml;
	}
	
	
	
	/**
	 * Holds contrast, brightness, noise filter, saturation and sharpness. Day/night mode is sent
	 * separately through getImgDayNightModeXml.
	 */
	public String getImageQualityParamsXml() {
		String imageQualityParamsXml = new String("<configuration>");
		imageQualityParamsXml += "<IMGContrast>" + _imgContrast + "</IMGContrast>";
		imageQualityParamsXml += "<IMGBrightness>" + _imgBrightness + "</IMGBrightness>";
		imageQualityParamsXml += "<IMGNoiseFilter>" + _imgNoiseFilter + "</IMGNoiseFilter>";
		imageQualityParamsXml += "<IMGSaturation>" + _imgSaturation + "</IMGSaturation>";
		imageQualityParamsXml += "<IMGSharpness>" + _imgSharpness + "</IMGSharpness>";
		imageQualityParamsXml += "</configuration>";
		
		return imageQualityParamsXml;
	}
	
	public String getMotionDirectionXml() {
		String motionDirectionXml = new String("<configuration>");
		motionDirectionXml += "<MotionDirection>" + _motionDirection + "</MotionDirection>";
		motionDirectionXml += "</configuration>";
		
		return motionDirectionXml;
	}
	
	public String getAudioAlertEnableXml() {
		String audioAlertEnableXml = new String("<configuration>");
		audioAlertEnableXml += "<AudioAlertEnable>" + (_audioAlertEnable ? 1 : 0) + "</AudioAlertEnable>";
		audioAlertEnableXml += "</configuration>";
		
		return audioAlertEnableXml;
	}

	public String getAudioAlertSensitivityXml() {
		String audioAlertSensitivityXml = new String("<configuration>");
		audioAlertSensitivityXml += "<AudioAlertSensitivity>" + _audioAlertSensitivity + "</AudioAlertSensitivity>";
		audioAlertSensitivityXml += "</configuration>";
		
		return audioAlertSensitivityXml;
	}
	
	public String getPWLEDXml() {
		String pwledXml = new String("<configuration>");
		pwledXml += "<PWLED>" + _pwled + "</PWLED>";
		pwledXml += "</configuration>";
		
		return pwledXml;
	}
	
	/**
	 * The <mRecord> tag here is not among the tags parseCameraDetailsResponse reads, so the
	 * device's answer never updates _record.
	 */
	public String getCameraRecordXml() {
		String recordXml = new String("<configuration>");
		recordXml += "<mRecord>" + _record + "</mRecord>";
		recordXml += "</configuration>";
		
		return recordXml;
	}
	
	/**
	 * The lower-case <alertOffline> tag is the one the parser reads for _offlineDetectorEnable.
	 */
	public String getOfflineDetectorEnableXml() {
		String alertOfflineXml = new String("<configuration>");
		alertOfflineXml += "<alertOffline>" + (_offlineDetectorEnable ? 1 : 0) + "</alertOffline>";
		alertOfflineXml += "</configuration>";
		
		return alertOfflineXml;
	}
	
	public String getAdaptiveBitRateXml() {
		String adaptiveBitrateXml = new String("<configuration>");
		adaptiveBitrateXml += "<EnableABR>" + (_adaptiveBitrateEnabled ? 1 : 0) + "</EnableABR>";
		adaptiveBitrateXml += "</configuration>";
		
		return adaptiveBitrateXml;
	}
	
	public String getEventDelayXml() {
		String eventDelayXml = new String("<configuration>");
		eventDelayXml += "<EventDelay>" + _eventDelay + "</EventDelay>";
		eventDelayXml += "</configuration>";
		
		return eventDelayXml;
	}
	
	public String getPIREnableXml() {
		String pirEnableXml = new String("<configuration>");
		pirEnableXml += "<PIREnable>" + (_pirEnabled ? 1 : 0) + "</PIREnable>";
		pirEnableXml += "</configuration>";
		
		return pirEnableXml;
	}
	
	/**
	 * Written as 1 or 0. The parser accepts either 1 or "true" for this tag.
	 */
	public String getAlarmEnableXml() {
		String alarmEnableXml = new String("<configuration>");
		alarmEnableXml += "<AlarmInEnable>" + (_alarmEnabled ? 1 : 0) + "</AlarmInEnable>";
		alarmEnableXml += "</configuration>";
		
		return alarmEnableXml;
	}
	
	public String getFaceDetectorEnableXml() {
		String faceDetectorEnableXml = new String("<configuration>");
		faceDetectorEnableXml += "<FaceDetectorEnable>" + (_faceDetectorEnabled ? 1 : 0) + "</FaceDetectorEnable>";
		faceDetectorEnableXml += "</configuration>";
		
		return faceDetectorEnableXml;
	}
	
	public String getMotionDetectorEnableXml() {
		String motionDetectorEnableXml = new String("<configuration>");
		motionDetectorEnableXml += "<MotionDetectorEnable>" + (_motionDetectorEnabled ? 1 : 0) + "</MotionDetectorEnable>";
		motionDetectorEnableXml += "</configuration>";
		
		return motionDetectorEnableXml;
	}
	
	public String getMicEnableXml() {
		String micEnableXml = new String("<configuration>");
		micEnableXml += "<MICEnable>" + (_micEnabled ? 1 : 0) + "</MICEnable>";
		micEnableXml += "</configuration>";
		
		return micEnableXml;
	}
	
	/**
	 * Writes the stored level, not a percent. After parsing a device value of 75, the level is 4,
	 * and _setMicVolumeFromRange sends "<MICvolume>4</MICvolume>".
	 */
	public String getMicVolumeXml() {
		String micVolumeXml = new String("<configuration>");
		micVolumeXml += "<MICvolume>" + _micVolume + "</MICvolume>";
		micVolumeXml += "</configuration>";
		
		return micVolumeXml;
	}
	
	public String getSpeakerEnableXml() {
		String speakerEnableXml = new String("<configuration>");
		speakerEnableXml += "<SPKREnable>" + (_speakerEnabled ? 1 : 0) + "</SPKREnable>";
		speakerEnableXml += "</configuration>";
		
		return speakerEnableXml;
	}
	
	/**
	 * Also writes a level. A device value of 85 becomes 4 through _setSpeakerVolumeFromRange and
	 * goes out as <SPKRvolume>4</SPKRvolume>.
	 */
	public String getSpeakerVolumeXml() {
		String speakerVolumeXml = new String("<configuration>");
		speakerVolumeXml += "<SPKRvolume>" + _speakerVolume + "</SPKRvolume>";
		speakerVolumeXml += "</configuration>";
		
		return speakerVolumeXml;
	}
	
	public String getIrLedBrightnessXml() {
		String irLedBrightnessXml = new String("<configuration>");
		irLedBrightnessXml += "<IRledBrightness>" + _irLedBrightness + "</IRledBrightness>";
		irLedBrightnessXml += "</configuration>";

		return irLedBrightnessXml;
	}

	/**
	 * The arm flag travels as <MARMEnable>; a number other than 1 in a reply reads back as
	 * disarmed.
	 */
	public String getArmEnabledXml() {
		String armEnableXml = new String("<configuration>");
		armEnableXml += "<MARMEnable>" + (_armEnabled ? 1 : 0) + "</MARMEnable>";
		armEnableXml += "</configuration>";
		
		return armEnableXml;
	}
	
	/**
	 * The DST flag and the time zone go out in one document, so a single update carries both.
	 */
	public String getTimeZoneXml() {
		String timeZoneXml = new String("<configuration>");
		timeZoneXml += "<DSTEnable>" + (_dstEnabled ? 1 : 0) + "</DSTEnable>";
		timeZoneXml += "<Timezone>" + _timeZone + "</Timezone>";
		timeZoneXml += "</configuration>";
		
		return timeZoneXml;
	}

	/**
	 * Built as one concatenated expression, but it has the same single-element shape as the other
	 * builders.
	 */
	public String getContinuousRecordingXml() {
		String continuousRecordingXML = new String("<configuration>")+
				"<recordingMode>" +(_isContinuousRecordingEnable ? 1 : 0) +"</recordingMode>"+ "</configuration>";

		return continuousRecordingXML;
	}
	
	/**
	 * Copies device settings from a freshly parsed instance into this cached one. Settings, flags,
	 * server URLs and P2P credentials are copied outright, so a null or zero in newCameraObj
	 * overwrites the cached value. Descriptive fields are copied only when non-blank, so a
	 * response without them keeps what was cached. Fields not listed, such as _mpUrl,
	 * _armRepeatDays, the DST and event-schedule times, the event list and the proxy stream
	 * fields, stay as they are.
	 */
	public void updateConfiguration(VCCamera newCameraObj) {
		this._status = newCameraObj._status;
		this._cameraTamperEnable = newCameraObj._cameraTamperEnable;
		this._imgBrightness = newCameraObj._imgBrightness;
		this._imgContrast = newCameraObj._imgContrast;
		this._imgDayNightMode = newCameraObj._imgDayNightMode;
		this._imgNoiseFilter = newCameraObj._imgNoiseFilter;
		this._imgSaturation = newCameraObj._imgSaturation;
		this._imgSharpness = newCameraObj._imgSharpness;
		this._intrusionArea = newCameraObj._intrusionArea;
		this._intrusionEnable = newCameraObj._intrusionEnable;
		this._peopleMaxHeight = newCameraObj._peopleMaxHeight;
		this._peopleMaxWidth = newCameraObj._peopleMaxWidth;
		this._peopleMinHeight = newCameraObj._peopleMinHeight;
		this._peopleMinWidth = newCameraObj._peopleMinWidth;
		this._sensitivity = newCameraObj._sensitivity;
		this._stream0BitrateValue = newCameraObj._stream0BitrateValue;
		this._stream0Framerate = newCameraObj._stream0Framerate;
		this._stream0Resolution = newCameraObj._stream0Resolution;
		this._stream0Flip = newCameraObj._stream0Flip;
		this._stream1BitrateValue = newCameraObj._stream1BitrateValue;
		this._stream1Framerate = newCameraObj._stream1Framerate;
		this._stream1Resolution = newCameraObj._stream1Resolution;
		this._stream1Flip = newCameraObj._stream1Flip;
		this._pwled = newCameraObj._pwled;
		this._audioAlertEnable = newCameraObj._audioAlertEnable;
		this._audioAlertSensitivity = newCameraObj._audioAlertSensitivity;
		this._offlineDetectorEnable = newCameraObj._offlineDetectorEnable;
		this._record = newCameraObj._record;
		this._adaptiveBitrateEnabled = newCameraObj._adaptiveBitrateEnabled;
		this._armScheduleEnabled = newCameraObj._armScheduleEnabled;
		this._hasFirmwareUpdate = newCameraObj._hasFirmwareUpdate;
		this._firmwareUpdateUrl = newCameraObj._firmwareUpdateUrl;
		if(newCameraObj._latestFWVersion != null && newCameraObj._latestFWVersion.trim().length() > 0)
			this._latestFWVersion = newCameraObj._latestFWVersion;
		
		this._pid = newCameraObj._pid;
		this._apiKey = newCameraObj._apiKey;
		this._vcsUrl =  newCameraObj._vcsUrl;
		this._ntpUrl =  newCameraObj._ntpUrl;
		this._dmsUrl =  newCameraObj._dmsUrl;

		this._p2pIpAddress =  newCameraObj._p2pIpAddress;
		this._p2pPortNumber =  newCameraObj._p2pPortNumber;
		this._p2pUsername =  newCameraObj._p2pUsername;
		this._p2pPassword =  newCameraObj._p2pPassword;
		this._pirEnabled =  newCameraObj._pirEnabled;
		this._motionDetectorEnabled =  newCameraObj._motionDetectorEnabled;
		this._motionDirection =  newCameraObj._motionDirection;
		this._eventDelay =  newCameraObj._eventDelay;
		this._alarmEnabled =  newCameraObj._alarmEnabled;
		this._faceDetectorEnabled =  newCameraObj._faceDetectorEnabled;
		this._micEnabled =  newCameraObj._micEnabled;
		this._micVolume =  newCameraObj._micVolume;
		this._speakerEnabled =  newCameraObj._speakerEnabled;
		this._speakerVolume =  newCameraObj._speakerVolume;
		this._irLedBrightness =  newCameraObj._irLedBrightness;
		this._armEnabled =  newCameraObj._armEnabled;
		this._dstEnabled =  newCameraObj._dstEnabled;
		this._timeZone =  newCameraObj._timeZone;
		this._ptt = newCameraObj._ptt;
		this._proxy = newCameraObj._proxy;

		// The name is assigned directly here, so unlike setCameraName it is not written to
		// CamerasDb.
		if(newCameraObj._cameraName != null && newCameraObj._cameraName.trim().length() > 0)
			this._cameraName = newCameraObj._cameraName;

		if(newCameraObj._manufacturer != null && newCameraObj._manufacturer.trim().length() > 0)
			this._manufacturer = newCameraObj._manufacturer;

		if(newCameraObj._model != null && newCameraObj._model.trim().length() > 0)
			this._model = newCameraObj._model;
		
		if(newCameraObj._currentFWVersion != null && newCameraObj._currentFWVersion.trim().length() > 0)
			this._currentFWVersion = newCameraObj._currentFWVersion;
		
		if(newCameraObj._latestFWVersion != null && newCameraObj._latestFWVersion.trim().length() > 0)
			this._latestFWVersion = newCameraObj._latestFWVersion;
		
		if(newCameraObj._connectionType != null && newCameraObj._connectionType.trim().length() > 0)
			this._connectionType = newCameraObj._connectionType;

		if(newCameraObj._ssid != null && newCameraObj._ssid.trim().length() > 0)
			this._ssid = newCameraObj._ssid;

		if(newCameraObj._ipAddress != null && newCameraObj._ipAddress.trim().length() > 0)
			this._ipAddress = newCameraObj._ipAddress;

		if(newCameraObj._macAddress != null && newCameraObj._macAddress.trim().length() > 0)
			this._macAddress = newCameraObj._macAddress;
			
		if(newCameraObj._armStartTime != null && newCameraObj._armStartTime.trim().length() > 0)
			this._armStartTime = newCameraObj._armStartTime;

		if(newCameraObj._armEndTime != null && newCameraObj._armEndTime.trim().length() > 0)
			this._armEndTime = newCameraObj._armEndTime;

	}

	/**
	 * Each true flag adds one element, always in the fixed order PID, APIKey, NTPURL, VCSURL,
	 * DMSURL, MPURL, P2PURL, P2PPort, P2PUsername, P2PPassword. With every flag false the result
	 * is "<configuration></configuration>". P2PURL carries _p2pIpAddress, the field the parser
	 * fills from that tag.
	 */
	public String getAdvancedSettingsXml(boolean isPidRequired, boolean isApiKeyRequired, boolean isNtpUrlRequired, boolean isVcsUrlRequired, boolean isDmsUrlRequired, boolean isMpUrlRequired, boolean isP2pUrlRequired, boolean isP2pPortRequired, boolean isP2pUsernameRequired, boolean isP2pPasswordRequired) {
		String advSettingsXml = new String("<configuration>");
		if(isPidRequired)
			advSettingsXml += "<PID>" + _pid + "</PID>";
		if(isApiKeyRequired)
			advSettingsXml += "<APIKey>" + _apiKey + "</APIKey>";
		if(isNtpUrlRequired)
			advSettingsXml += "<NTPURL>" + _ntpUrl + "</NTPURL>";
		if(isVcsUrlRequired)
			advSettingsXml += "<VCSURL>" + _vcsUrl + "</VCSURL>";
		if(isDmsUrlRequired)
			advSettingsXml += "<DMSURL>" + _dmsUrl + "</DMSURL>";
		if(isMpUrlRequired)
			advSettingsXml += "<MPURL>" + _mpUrl + "</MPURL>";
		if(isP2pUrlRequired)
			advSettingsXml += "<P2PURL>" + _p2pIpAddress + "</P2PURL>";
		if(isP2pPortRequired)
			advSettingsXml += "<P2PPort>" + _p2pPortNumber + "</P2PPort>";
		if(isP2pUsernameRequired)
			advSettingsXml += "<P2PUsername>" + _p2pUsername + "</P2PUsername>";
		if(isP2pPasswordRequired)
			advSettingsXml += "<P2PPassword>" + _p2pPassword + "</P2PPassword>";
		advSettingsXml += "</configuration>";
		
		return advSettingsXml;
	}
	
	/**
	 * Merges only non-blank descriptive and network fields and leaves every setting alone.
	 * _isMetaDataAvailable turns true when the name, manufacturer, model or either firmware
	 * version is copied; network fields alone do not set it. The name is assigned directly and not
	 * saved to CamerasDb.
	 */
	public void updateMetaData(VCCamera newCameraObj) {
		if(newCameraObj._cameraName != null && newCameraObj._cameraName.trim().length() > 0) {
			this._cameraName = newCameraObj._cameraName;
			_isMetaDataAvailable = true;
		}
	
		
		if(newCameraObj._manufacturer != null && newCameraObj._manufacturer.trim().length() > 0) {
			this._manufacturer = newCameraObj._manufacturer;
			_isMetaDataAvailable = true;
		}
		
		if(newCameraObj._model != null && newCameraObj._model.trim().length() > 0) {
			this._model = newCameraObj._model;
			_isMetaDataAvailable = true;
		}
		
		if(newCameraObj._currentFWVersion != null && newCameraObj._currentFWVersion.trim().length() > 0) {
			this._currentFWVersion = newCameraObj._currentFWVersion;
			_isMetaDataAvailable = true;
		}
		
		if(newCameraObj._latestFWVersion != null && newCameraObj._latestFWVersion.trim().length() > 0) {
			this._latestFWVersion = newCameraObj._latestFWVersion;
			_isMetaDataAvailable = true;
		}
		
		if(newCameraObj._connectionType != null && newCameraObj._connectionType.trim().length() > 0)
			this._connectionType = newCameraObj._connectionType;

		if(newCameraObj._ssid != null && newCameraObj._ssid.trim().length() > 0)
			this._ssid = newCameraObj._ssid;

		if(newCameraObj._ipAddress != null && newCameraObj._ipAddress.trim().length() > 0)
			this._ipAddress = newCameraObj._ipAddress;

		if(newCameraObj._macAddress != null && newCameraObj._macAddress.trim().length() > 0)
			this._macAddress = newCameraObj._macAddress;
	}
	
	public boolean isMetaDataAvailable() {
		return _isMetaDataAvailable;
	}
	
	/**
	 * URL-encodes the name as UTF-8, so characters such as & and < go out as percent escapes, then
	 * turns the encoder's + signs back into spaces. For example "Front Door" encodes to
	 * "Front+Door" and is sent as "Front Door", while a real + in the name was already %2B and
	 * survives. The parsers undo this with URLDecoder.decode. _cameraName must be non-null here,
	 * since only UnsupportedEncodingException is caught.
	 */
	public String getCameraGeneralSettingsXml() {
		String generalSettingsXml = new String("<metadata>");
		try {
			generalSettingsXml += "<deviceName>" + URLEncoder.encode(_cameraName, "UTF-8") + "</deviceName>";
			// The replace runs over the whole string so far, which is safe only because the
			// <metadata> and <deviceName> markup holds no + sign.
			generalSettingsXml = generalSettingsXml.replace("+", " ");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		generalSettingsXml += "</metadata>";
		
		return generalSettingsXml;
	}

	/**
	 * Any exception from the customer lookup is caught. If getInstance or getEmailId throws, the
	 * append never happens and the result is just "<metadata></metadata>"; a null email is written
	 * as the text null.
	 */
	public String getEmailIdXml() {
		String generalSettingsXml = new String("<metadata>");
		try {
			generalSettingsXml += "<customerEmail>" + IVCustomer.getInstance().getEmailId() + "</customerEmail>";
		} catch (Exception e) {
			e.printStackTrace();
		}
		generalSettingsXml += "</metadata>";

		return generalSettingsXml;
	}

	/**
	 * Sends only the schedule on/off flag; the times and repeat days travel separately in
	 * getArmScheduleSettingsXml.
	 */
	public String getArmScheduleEnableXml() {
		String armStartTimeXml = new String("<configuration>");
		armStartTimeXml += "<ARMScheduleEnable>" + (_armScheduleEnabled ? 1 : 0) + "</ARMScheduleEnable>";
		armStartTimeXml += "</configuration>";
		return armStartTimeXml;
	}
	
	/**
	 * The three values are sent as stored; after a details parse, missing start and end times have
	 * already been given their defaults.
	 */
	public String getArmScheduleSettingsXml() {
		String armStartTimeXml = new String("<configuration>");
		armStartTimeXml += "<ARMStartTime>" + _armStartTime + "</ARMStartTime>";
		armStartTimeXml += "<ARMEndTime>" + _armEndTime + "</ARMEndTime>";
		armStartTimeXml += "<ARMRepeatDays>" + _armRepeatDays + "</ARMRepeatDays>";
		armStartTimeXml += "</configuration>";
		return armStartTimeXml;
	}
	
	public String getDstStartTime() {
		return _dstStartTime;
	}

	public void setDstStartTime(String dstStartTime) {
		this._dstStartTime = dstStartTime;
	}
	
	public String getDstEndTime() {
		return _dstEndTime;
	}

	public void setDstEndTime(String dstEndTime) {
		this._dstEndTime = dstEndTime;
	}
	
	public String getConnectionType() {
		return _connectionType;
	}

	public void setConnectionType(String connectionType) {
		this._connectionType = connectionType;
	}
	
	public String getSsid() {
		return _ssid;
	}
	
	public void setSsid(String ssid) {
		this._ssid = ssid;
	}
	
	public String getIpAddress() {
		return _ipAddress;
	}
	
	public void setIpAddress(String ipAddress) {
		this._ipAddress = ipAddress;
	}
	
	public String getMacAddress() {
		return _macAddress;
	}
	
	public void setMacAddress(String macAddress) {
		this._macAddress = macAddress;
	}

	/**
	 * There is at most one polling thread per camera, because startPollingFirmwareUpdateStatus
	 * stops any previous thread before creating the next.
	 */
	private GetFirmwareUpdateStatusThread _thread = null;
	/**
	 * The pause between status requests in milliseconds, so 10000 means one request every 10
	 * seconds.
	 */
	private final long GET_FIRMWARE_UPDATE_STATUS_TIMEOUT = 10000;
	
	/**
	 * Stops any running poller first, so repeated calls restart polling instead of stacking
	 * threads.
	 */
	public void startPollingFirmwareUpdateStatus() {
		VCLog.info("GENERAL", "VCCamera: startPollingFirmwareUpdateStatus");

		stopPollingFirmwareUpdateStatus();
		
		_thread = new GetFirmwareUpdateStatusThread();
		_thread.start();
	}

	/**
	 * Sets the stop flag before interrupting. The interrupted sleep is then followed by a loop
	 * check that ends the thread. Clearing _thread lets a later start make a fresh one. The thread
	 * is not joined, so a request already under way may still finish after this returns.
	 */
	public void stopPollingFirmwareUpdateStatus() {
		if(_thread != null) {
			VCLog.info("GENERAL", "VCCamera: stopPolling: _thread->" + _thread + " _cameraId->" + _cameraId);
			_thread.stopThread();
			_thread.interrupt();
			_thread = null;
		}
	}
	

	/**
	 * A non-static inner class, so the loop reads the camera id of the VCCamera that created it.
	 */
	public class GetFirmwareUpdateStatusThread extends Thread {

		private boolean _stopThread = false;

		public void stopThread() {

			_stopThread = true;
		}

		@Override
		public void run() {

			// A do-while, so at least one status request is sent even if stopThread runs before
			// the loop starts.
			do {
				VCLog.info("GENERAL", "VCCamera: : GetFirmwareUpdateStatusThread: run: _cameraId->"
						+ VCCamera.this._cameraId + " _stopThread->" + _stopThread);

				P2PManagementFacade.getInstance().getFirmwareUpdateStatus(_cameraId);

				// An interrupt ends the sleep early with InterruptedException, which is logged and
				// swallowed; the loop condition then decides whether to go on.
				try {
					sleep(GET_FIRMWARE_UPDATE_STATUS_TIMEOUT);
				} catch (Exception ex) {
					VCLog.info("GENERAL", "VCCamera: : GetFirmwareUpdateStatusThread: run:Exception->"
							+ ex.getMessage());
					ex.printStackTrace();
				}
			} while (_stopThread == false);
		}
	}

	public IVDeviceSubscription getCameraSubscription() {
		return cameraSubscription;
	}

	public void setCameraSubscription(IVDeviceSubscription cameraSubscription) {
		this.cameraSubscription = cameraSubscription;
	}

	public void setSavedEventsPageCount(int savedEventsPageCount) {
		this._savedEventsPageCount = savedEventsPageCount;
	}

	public void setcreatedEventsPageCount(int createdEventsPageCount) {
		this._createdEventsPageCount = createdEventsPageCount;
	}

	public void setAllEventsPageCount(int allEventsPageCount) {
		this._allEventsPageCount = allEventsPageCount;
	}

	public void setDatedEventsPageCount(int datedEventsPageCount) {
		this._datedEventsPageCount = datedEventsPageCount;
	}

	public int getSavedEventsPageCount() {
		return _savedEventsPageCount;
	}

	public int getcreatedEventsPageCount() {
		return _createdEventsPageCount;
	}

	public int getAllEventsPageCount() {
		return _allEventsPageCount;
	}

	public int getDatedEventsPageCount() {
		return _datedEventsPageCount;
	}

	public int getAlertTypeEventsPageCount() {
		return _alertTypeEventsPageCount;
	}

	public int getAlertTypeEventCount() {
		return _noOfAlertTypeEvents;
	}

	public void setAlertTypeEventsPageCount(int alertTypeEventsPageCount) {
		this._alertTypeEventsPageCount = alertTypeEventsPageCount;
	}

	public void setAlertTypeEventCount(int alertTypeEventCount) {
		this._noOfAlertTypeEvents = alertTypeEventCount;
	}

	/**
	 * Builds a fresh DOM parser for each response. Both parse methods call it, so the parser
	 * settings live in one place.
	 */
	private static DocumentBuilder _newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Entity references stay as reference nodes instead of being replaced by their text.
		factory.setExpandEntityReferences(false);
		try {
			// Reject DOCTYPE declarations so that no external entities are resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ex) {
			// The platform parser does not support this feature
		}
		return factory.newDocumentBuilder();
	}
	
	/**
	 * Reads a device details response into this object. For each known tag it takes the first
	 * element of that name anywhere in the document, since getElementsByTagName searches every
	 * depth. A missing tag leaves its field unchanged, except the arm and event start and end
	 * times, which fall back to defaults. An exception that escapes the per-tag handlers, such as
	 * malformed XML or a null response, is logged and stops the rest of the parse, and fields
	 * already assigned keep their new values.
	 */
	public void parseCameraDetailsResponse(String response) {
		
		try {
			// Only the response length is logged, not its content.
			VCLog.info("GENERAL", "VCCamera: _parseCameraDetailsResponse: response length->" + (response != null ? response.length() : 0));
			DocumentBuilder parser = _newDocumentBuilder();
			// and wrap it in a source object
			InputSource source = new InputSource();
			source.setCharacterStream(new StringReader(response));
			
			Document document = parser.parse(source);
			if (document != null) {

				// Only the number 1 means enabled; 0, 2 or any other number gives false, and text
				// that is not a number keeps the previous value and is logged.
				NodeList tamperEnableNodes = document.getElementsByTagName("CameraTamperEnable");
				if(tamperEnableNodes.getLength() > 0) {
					Node node = tamperEnableNodes.item(0);
					try {
						int isCameraTamperEnable = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
						_cameraTamperEnable = (isCameraTamperEnable == 1) ? true : false;
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _isCameraTamperEnable->" + ex.getMessage());
					}
				}
				
				NodeList intrusionTamperEnableNodes = document.getElementsByTagName("IntrusionEnable");
				if(intrusionTamperEnableNodes.getLength() > 0) {
					Node node = intrusionTamperEnableNodes.item(0);
					try {
						int isIntrusionEnable = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
						_intrusionEnable = (isIntrusionEnable == 1) ? true : false;
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _isIntrusionEnable->" + ex.getMessage());
					}
				}

				NodeList audioAlertEnableNodes = document.getElementsByTagName("AudioAlertEnable");
				if(audioAlertEnableNodes.getLength() > 0) {
					Node node = audioAlertEnableNodes.item(0);
					try {
						int isAudioAlertEnable = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
						_audioAlertEnable = (isAudioAlertEnable == 1) ? true : false;
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _isAudioAlertEnable->" + ex.getMessage());
					}
				}

				// Plain integer fields keep their previous value when the text is not a number.
				// The error is logged and parsing moves on to the next tag.
				NodeList imgBrightnessNodes = document.getElementsByTagName("IMGBrightness");
				if(imgBrightnessNodes.getLength() > 0) {
					Node node = imgBrightnessNodes.item(0);
					try {
						_imgBrightness = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _imgBrightness->" + ex.getMessage());
					}
				}

				NodeList imgContrastNodes = document.getElementsByTagName("IMGContrast");
				if(imgContrastNodes.getLength() > 0) {
					Node node = imgContrastNodes.item(0);
					try {
						_imgContrast = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _imgContrast->" + ex.getMessage());
					}
				}

				NodeList imgDayNightModeNodes = document.getElementsByTagName("IMGDayNightMode");
				if(imgDayNightModeNodes.getLength() > 0) {
					Node node = imgDayNightModeNodes.item(0);
					try {
						_imgDayNightMode = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _imgDayNightMode->" + ex.getMessage());
					}
				}

				NodeList imgNoiseFilterNodes = document.getElementsByTagName("IMGNoiseFilter");
				if(imgNoiseFilterNodes.getLength() > 0) {
					Node node = imgNoiseFilterNodes.item(0);
					try {
						_imgNoiseFilter = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _imgNoiseFilter->" + ex.getMessage());
					}
				}

				NodeList imgSaturationNodes = document.getElementsByTagName("IMGSaturation");
				if(imgSaturationNodes.getLength() > 0) {
					Node node = imgSaturationNodes.item(0);
					try {
						_imgSaturation = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _imgSaturation->" + ex.getMessage());
					}
				}

				NodeList imgSharpnessNodes = document.getElementsByTagName("IMGSharpness");
				if(imgSharpnessNodes.getLength() > 0) {
					Node node = imgSharpnessNodes.item(0);
					try {
						_imgSharpness = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _imgSharpness->" + ex.getMessage());
					}
				}

				// Text fields like this one are taken trimmed, with no parse step and no fallback.
				NodeList intrusionAreaNodes = document.getElementsByTagName("IntrusionArea");
				if(intrusionAreaNodes.getLength() > 0) {
					_intrusionArea = XmlParser.trimString(intrusionAreaNodes.item(0).getTextContent());
				}
				
				NodeList peopleMaxHeightNodes = document.getElementsByTagName("PeopleMaxHeight");
				if(peopleMaxHeightNodes.getLength() > 0) {
					Node node = peopleMaxHeightNodes.item(0);
					try {
						_peopleMaxHeight = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _peopleMaxHeight->" + ex.getMessage());
					}
				}
				
				NodeList peopleMaxWidthNodes = document.getElementsByTagName("PeopleMaxWidth");
				if(peopleMaxWidthNodes.getLength() > 0) {
					Node node = peopleMaxWidthNodes.item(0);
					try {
						_peopleMaxWidth = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _peopleMaxWidth->" + ex.getMessage());
					}
				}
				
				NodeList peopleMinHeightNodes = document.getElementsByTagName("PeopleMinHeight");
				if(peopleMinHeightNodes.getLength() > 0) {
					Node node = peopleMinHeightNodes.item(0);
					try {
						_peopleMinHeight = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _peopleMinHeight->" + ex.getMessage());
					}
				}
				
				NodeList peopleMinWidthNodes = document.getElementsByTagName("PeopleMinWidth");
				if(peopleMinWidthNodes.getLength() > 0) {
					Node node = peopleMinWidthNodes.item(0);
					try {
						_peopleMinWidth = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _peopleMinWidth->" + ex.getMessage());
					}
				}
				
				NodeList sensitivityNodes = document.getElementsByTagName("Sensitivity");
				if(sensitivityNodes.getLength() > 0) {
					Node node = sensitivityNodes.item(0);
					try {
						_sensitivity = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _sensitivity->" + ex.getMessage());
					}
				}
				
				NodeList stream0BitrateNodes = document.getElementsByTagName("Stream0BitrateValue");
				if(stream0BitrateNodes.getLength() > 0) {
					Node node = stream0BitrateNodes.item(0);
					try {
						_stream0BitrateValue = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _stream0Bitrate->" + ex.getMessage());
					}
				}
				
				NodeList stream0FrameRateNodes = document.getElementsByTagName("Stream0Framerate");
				if(stream0FrameRateNodes.getLength() > 0) {
					Node node = stream0FrameRateNodes.item(0);
					try {
						_stream0Framerate = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _stream0Framerate->" + ex.getMessage());
					}
				}
				
				// The resolution is stored as trimmed text; nothing checks it against the
				// RESOLUTION_ constants.
				NodeList stream0ResolutionNodes = document.getElementsByTagName("Stream0Resolution");
				if(stream0ResolutionNodes.getLength() > 0) {
					_stream0Resolution = XmlParser.trimString(stream0ResolutionNodes.item(0).getTextContent());
				}
				
				NodeList stream0FlipNodes = document.getElementsByTagName("Stream0Flip");
				if(stream0FlipNodes.getLength() > 0) {
					Node node = stream0FlipNodes.item(0);
					try {
						_stream0Flip = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _stream0Flip->" + ex.getMessage());
					}
				}
				
				NodeList stream1BitrateNodes = document.getElementsByTagName("Stream1BitrateValue");
				if(stream1BitrateNodes.getLength() > 0) {
					Node node = stream1BitrateNodes.item(0);
					try {
						_stream1BitrateValue = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _stream1Bitrate->" + ex.getMessage());
					}
				}

				NodeList stream1FramerateNodes = document.getElementsByTagName("Stream1Framerate");
				if(stream1FramerateNodes.getLength() > 0) {
					Node node = stream1FramerateNodes.item(0);
					try {
						_stream1Framerate = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _stream1Framerate->" + ex.getMessage());
					}
				}
				
				NodeList stream1ResolutionNodes = document.getElementsByTagName("Stream1Resolution");
				if(stream1ResolutionNodes.getLength() > 0) {
					_stream1Resolution = XmlParser.trimString(stream1ResolutionNodes.item(0).getTextContent());
				}
				
				NodeList stream1FlipNodes = document.getElementsByTagName("Stream1Flip");
				if(stream1FlipNodes.getLength() > 0) {
					Node node = stream1FlipNodes.item(0);
					try {
						_stream1Flip = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _stream1Flip->" + ex.getMessage());
					}
				}

				NodeList audioAlertSensitivityNodes = document.getElementsByTagName("AudioAlertSensitivity");
				if(audioAlertSensitivityNodes.getLength() > 0) {
					Node node = audioAlertSensitivityNodes.item(0);
					try {
						_audioAlertSensitivity = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _audioAlertSensitivity->" + ex.getMessage());
					}
				}
				
				// The same 1-only rule as the other flags; text that is not a number keeps the
				// previous setting.
				NodeList alertOfflineNodes = document.getElementsByTagName("alertOffline");
				if(alertOfflineNodes.getLength() > 0) {
					Node node = alertOfflineNodes.item(0);
					try {
						int isOfflineDetectorEnabled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
						_offlineDetectorEnable = (isOfflineDetectorEnabled == 1) ? true : false;
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _isOfflineDetectorEnable->" + ex.getMessage());
					}
				}
				
				NodeList pwledNodes = document.getElementsByTagName("PWLED");
				if(pwledNodes.getLength() > 0) {
					Node node = pwledNodes.item(0);
					try {
						_pwled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _pwled->" + ex.getMessage());
					}
				}
				
				// The first element named status anywhere in the response decides Online or
				// Offline, through setCameraStatus's case-insensitive check.
				NodeList statusNodes = document.getElementsByTagName("status");
				if(statusNodes.getLength() > 0) {
					setCameraStatus(XmlParser.trimString(statusNodes.item(0).getTextContent()));
				}
				
				// The first <url> element becomes the firmware update URL. An exception here is
				// swallowed without logging.
				NodeList urlNodes = document.getElementsByTagName("url");
				if(urlNodes.getLength() > 0) {
					Node node = urlNodes.item(0);
					try {
						_firmwareUpdateUrl = XmlParser.trimString(node.getTextContent());
					} catch(Exception ex) {
					}
				}
				
				// Text that is not a number falls back to 1, so ABR counts as enabled; any number
				// other than 1 disables it.
				NodeList enableAbrNodes = document.getElementsByTagName("EnableABR");
				if(enableAbrNodes.getLength() > 0) {
					Node node = enableAbrNodes.item(0);
					int isAbrEnabled = 1;
					try {
						isAbrEnabled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						// default to 1
						ex.printStackTrace();
					}
					_adaptiveBitrateEnabled = (isAbrEnabled == 1) ? true : false;
				}
				
				// Server URLs, keys and P2P credentials are copied as trimmed text with no checks,
				// and each overwrites the field only when its tag is present.
				NodeList pidNodes = document.getElementsByTagName("PID");
				if(pidNodes.getLength() > 0) {
					_pid = XmlParser.trimString(pidNodes.item(0).getTextContent());
				}
				
				NodeList apiKeyNodes = document.getElementsByTagName("APIKey");
				if(apiKeyNodes.getLength() > 0) {
					_apiKey = XmlParser.trimString(apiKeyNodes.item(0).getTextContent());
				}
				
				NodeList vcsUrlNodes = document.getElementsByTagName("VCSURL");
				if(vcsUrlNodes.getLength() > 0) {
					_vcsUrl = XmlParser.trimString(vcsUrlNodes.item(0).getTextContent());
				}
				
				NodeList ntpUrlNodes = document.getElementsByTagName("NTPURL");
				if(ntpUrlNodes.getLength() > 0) {
					_ntpUrl = XmlParser.trimString(ntpUrlNodes.item(0).getTextContent());
				}
				
				NodeList dmsUrlNodes = document.getElementsByTagName("DMSURL");
				if(dmsUrlNodes.getLength() > 0) {
					_dmsUrl = XmlParser.trimString(dmsUrlNodes.item(0).getTextContent());
				}
				
				NodeList mpUrlNodes = document.getElementsByTagName("MPURL");
				if(mpUrlNodes.getLength() > 0) {
					_mpUrl = XmlParser.trimString(mpUrlNodes.item(0).getTextContent());
				}
				
				NodeList p2pUrlNodes = document.getElementsByTagName("P2PURL");
				if(p2pUrlNodes.getLength() > 0) {
					_p2pIpAddress = XmlParser.trimString(p2pUrlNodes.item(0).getTextContent());
				}
				
				
				// The port is the only numeric field in this group; text that is not a number
				// keeps the previous port and is logged.
				NodeList p2pPortNodes = document.getElementsByTagName("P2PPort");
				if(p2pPortNodes.getLength() > 0) {
					Node node = p2pPortNodes.item(0);
					try {
						_p2pPortNumber = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _p2pPortNumber->" + ex.getMessage());
					}
				}
				
				NodeList p2pUsernameNodes = document.getElementsByTagName("P2PUsername");
				if(p2pUsernameNodes.getLength() > 0) {
					_p2pUsername = XmlParser.trimString(p2pUsernameNodes.item(0).getTextContent());
				}
				
				
				NodeList p2pPasswordNodes = document.getElementsByTagName("P2PPassword");
				if(p2pPasswordNodes.getLength() > 0) {
					_p2pPassword = XmlParser.trimString(p2pPasswordNodes.item(0).getTextContent());
				}
				
				NodeList eventDelayNodes = document.getElementsByTagName("EventDelay");
				if(eventDelayNodes.getLength() > 0) {
					Node node = eventDelayNodes.item(0);
					// Text that is not a number falls back to a delay of 1 instead of keeping the
					// previous value.
					int eventDelay = 1;
					try {
						eventDelay = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					_eventDelay = eventDelay;
				}
				
				NodeList pirEnableNodes = document.getElementsByTagName("PIREnable");
				if(pirEnableNodes.getLength() > 0) {
					Node node = pirEnableNodes.item(0);
					// Text that is not a number falls back to 0, which turns PIR off.
					int isEnabled = 0;
					try {
						isEnabled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						ex.printStackTrace();
					}

					_pirEnabled = (isEnabled == 1) ? true : false;
				}
				
				NodeList alarmEnableNodes = document.getElementsByTagName("AlarmInEnable");
				if(alarmEnableNodes.getLength() > 0) {
					Node node = alarmEnableNodes.item(0);
					try {
						// This flag is read as text. A numeric 1 or "true", ignoring case, gives
						// true. getAlarmEnableXml writes this setting as 1/0.
						String alarmValue = XmlParser.trimString(node.getTextContent());
						_alarmEnabled =  "1".equals(alarmValue) || Boolean.parseBoolean(alarmValue);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
				
				// Unlike PIR, text that is not a number here keeps the previous value, because the
				// assignment is inside the try.
				NodeList faceDetectorNodes = document.getElementsByTagName("FaceDetectorEnable");
				if(faceDetectorNodes.getLength() > 0) {
					Node node = faceDetectorNodes.item(0);
					try {
						int isEnabled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
						_faceDetectorEnabled = (isEnabled == 1) ? true : false;
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
				
				NodeList motionDetectorEnableNodes = document.getElementsByTagName("MotionDetectorEnable");
				if(motionDetectorEnableNodes.getLength() > 0) {
					Node node = motionDetectorEnableNodes.item(0);
					try {
						int isEnabled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
						_motionDetectorEnabled = (isEnabled == 1) ? true : false;
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}

				NodeList motionDirectionEnableNodes = document.getElementsByTagName("MotionDirection");
				if(motionDirectionEnableNodes.getLength() > 0) {
					Node node = motionDirectionEnableNodes.item(0);
					try {
						_motionDirection = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
				
				// Text that is not a number falls back to 1, so the microphone counts as enabled.
				NodeList micEnableNodes = document.getElementsByTagName("MICEnable");
				if(micEnableNodes.getLength() > 0) {
					Node node = micEnableNodes.item(0);
					int isEnabled = 1;
					try {
						isEnabled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					_micEnabled = (isEnabled == 1) ? true : false;
				}
				
				// Values up to 7 are taken as a level and stored directly, including zero and
				// negatives. Larger values are read as a percent and turned into a level by
				// _setMicVolumeFromRange, which also sends that level to the device. Text that is
				// not a number falls back to 80, which is above 7, so it becomes level 4 and is
				// sent too.
				NodeList micVolumeNodes = document.getElementsByTagName("MICvolume");
				if(micVolumeNodes.getLength() > 0) {
					Node node = micVolumeNodes.item(0);
					int micVolume = 80;
					try {
						micVolume = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					if(micVolume > 7) {
						_setMicVolumeFromRange(micVolume);
					} else {
						_micVolume = micVolume;
					}
				}
				
				NodeList spkrEnableNodes = document.getElementsByTagName("SPKREnable");
				if(spkrEnableNodes.getLength() > 0) {
					Node node = spkrEnableNodes.item(0);
					int isEnabled = 1;
					try {
						isEnabled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					_speakerEnabled = (isEnabled == 1) ? true : false;
				}
				
				// Same split as the microphone. The fallback 85 is above 7 and maps to level 4,
				// which _setSpeakerVolumeFromRange sends to the device.
				NodeList spkrVolumeNodes = document.getElementsByTagName("SPKRvolume");
				if(spkrVolumeNodes.getLength() > 0) {
					Node node = spkrVolumeNodes.item(0);
					int spkrVolume = 85;
					try {
						spkrVolume = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					if(spkrVolume > 7) {
						_setSpeakerVolumeFromRange(spkrVolume);
					} else {
						_speakerVolume = spkrVolume;
					}
				}
				
				// Text that is not a number falls back to a brightness of 30.
				NodeList irLedBrightnessNodes = document.getElementsByTagName("IRledBrightness");
				if(irLedBrightnessNodes.getLength() > 0) {
					Node node = irLedBrightnessNodes.item(0);
					int irLedBrightness = 30;
					try {
						irLedBrightness = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					_irLedBrightness = irLedBrightness;
				}
				
				// MARMEnable and DSTEnable both fall back to 1, enabled, when their text is not a
				// number.
				NodeList marmEnableNodes = document.getElementsByTagName("MARMEnable");
				if(marmEnableNodes.getLength() > 0) {
					Node node = marmEnableNodes.item(0);
					int isEnabled = 1;
					try {
						isEnabled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					_armEnabled = (isEnabled == 1) ? true : false;
				}
				
				NodeList dstEnableNodes = document.getElementsByTagName("DSTEnable");
				if(dstEnableNodes.getLength() > 0) {
					Node node = dstEnableNodes.item(0);
					int isEnabled = 1;
					try {
						isEnabled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					_dstEnabled = (isEnabled == 1) ? true : false;
				}
				
				// The time zone is stored as trimmed text and sent back unchanged by
				// getTimeZoneXml.
				NodeList timzoneNodes = document.getElementsByTagName("Timezone");
				if(timzoneNodes.getLength() > 0) {
					_timeZone = XmlParser.trimString(timzoneNodes.item(0).getTextContent());
				}
				
				// The name is URL-decoded, so + becomes a space and %xx escapes are expanded.
				// setCameraName then saves it to CamerasDb. A malformed escape throws
				// IllegalArgumentException, which this catch does not handle, so the outer catch
				// ends the parse.
				NodeList deviceNameNodes = document.getElementsByTagName("deviceName");
				if(deviceNameNodes.getLength() > 0) {
					Node node = deviceNameNodes.item(0);
					try {
						String cameraName = URLDecoder.decode(XmlParser.trimString(node.getTextContent()), "UTF-8");
						setCameraName(cameraName);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// cameraName is used only when no name is cached after the deviceName step, so an
				// existing name is never replaced by it here.
				if(TextUtils.isEmpty(_cameraName)) {
					NodeList metaDeviceNameNodes = document.getElementsByTagName("cameraName");
					if (metaDeviceNameNodes.getLength() > 0) {
						Node node = metaDeviceNameNodes.item(0);
						try {
							String cameraName = URLDecoder.decode(XmlParser.trimString(node.getTextContent()), "UTF-8");
							setCameraName(cameraName);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
				
				// model and manufacturer overwrite their fields whenever present, even with blank
				// text, unlike the non-blank rule in updateConfiguration.
				NodeList modelNodes = document.getElementsByTagName("model");
				if(modelNodes.getLength() > 0 ) {
					_model = XmlParser.trimString(modelNodes.item(0).getTextContent());
				}
				
				NodeList manufacturerNodes = document.getElementsByTagName("manufacturer");
				if(manufacturerNodes.getLength() > 0 ) {
					_manufacturer = XmlParser.trimString(manufacturerNodes.item(0).getTextContent());		
				}


				// firmwareVersion fills the current version and version fills the latest. Any
				// element named version anywhere in the document counts, and the first one wins.
				NodeList fwVersionNodes = document.getElementsByTagName("firmwareVersion");
				if(fwVersionNodes.getLength() > 0 ) {
					_currentFWVersion = XmlParser.trimString(fwVersionNodes.item(0).getTextContent());		
				}
				
				NodeList versionNodes = document.getElementsByTagName("version");
				if(versionNodes.getLength() > 0 ) {
					_latestFWVersion = XmlParser.trimString(versionNodes.item(0).getTextContent());		
				}
				
				// Boolean.parseBoolean gives true only for "true" in any case; "1" reads as false
				// here.
				NodeList hasFirmwareUpdateNodes = document.getElementsByTagName("hasFirmwareUpdate");
				if(hasFirmwareUpdateNodes.getLength() > 0 ) {
					_hasFirmwareUpdate = Boolean.parseBoolean(XmlParser.trimString(hasFirmwareUpdateNodes.item(0).getTextContent()));		
				}

				NodeList connectionTypeNodes = document.getElementsByTagName("connectionType");
				if(connectionTypeNodes.getLength() > 0 ) {
					_connectionType = XmlParser.trimString(connectionTypeNodes.item(0).getTextContent());		
				}

				NodeList ssidNodes = document.getElementsByTagName("ssid");
				if(ssidNodes.getLength() > 0) {
					_ssid = XmlParser.trimString(ssidNodes.item(0).getTextContent());		
				}

				NodeList ipAddrNodes = document.getElementsByTagName("ipAddr");
				if(ipAddrNodes.getLength()> 0) {
					_ipAddress = XmlParser.trimString(ipAddrNodes.item(0).getTextContent());
				}

				NodeList macAddrNodes = document.getElementsByTagName("macAddr");
				if(macAddrNodes.getLength() >0 ) {
					_macAddress = XmlParser.trimString(macAddrNodes.item(0).getTextContent());
				}
				
				// The arm schedule and event schedule flags follow the 1-only rule and keep their
				// old value on text that is not a number.
				NodeList armScheduleEnableNodes = document.getElementsByTagName("ARMScheduleEnable");
				if(armScheduleEnableNodes.getLength() > 0) {
					Node node = armScheduleEnableNodes.item(0);
					try {
						
						int isEnabled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
						_armScheduleEnabled = (isEnabled == 1) ? true : false;
					} catch(Exception ex) {
						ex.printStackTrace();
					}					
				}

				NodeList eventScheduleEnableNodes = document.getElementsByTagName("EVENTScheduleEnable");
				if(eventScheduleEnableNodes.getLength() > 0) {
					Node node = eventScheduleEnableNodes.item(0);
					try {

						int isEnabled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
						_eventScheduleEnabled = (isEnabled == 1) ? true : false;
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
				
				// When the tag is missing, or trimString returns null, the start time becomes
				// DateTimeUtils.getUTCTimeString("09:00"), and end times below default from
				// "19:30" the same way. So an absent tag resets these values, unlike most tags,
				// which leave the field alone.
				NodeList armStartTimeNodes = document.getElementsByTagName("ARMStartTime");
				if(armStartTimeNodes.getLength() > 0) {
					Node node = armStartTimeNodes.item(0);
					try {
						_armStartTime = XmlParser.trimString(node.getTextContent());
						if(_armStartTime == null) {
							_armStartTime = DateTimeUtils.getUTCTimeString("09:00");
						}
					} catch(Exception ex) {
						ex.printStackTrace();
					}					
				} else {
					_armStartTime = DateTimeUtils.getUTCTimeString("09:00"); 
				}

				// The event schedule uses the same 09:00 default as the arm schedule, for both a
				// missing tag and a null result.
				NodeList eventStartTimeNodes = document.getElementsByTagName("EVENTStartTime");
				if(eventStartTimeNodes.getLength() > 0) {
					Node node = eventStartTimeNodes.item(0);
					try {
						_eventStartTime = XmlParser.trimString(node.getTextContent());
						if(_eventStartTime == null) {
							_eventStartTime = DateTimeUtils.getUTCTimeString("09:00");
						}
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else {
					_eventStartTime = DateTimeUtils.getUTCTimeString("09:00");
				}
				
				NodeList armEndTimeNodes = document.getElementsByTagName("ARMEndTime");
				if(armEndTimeNodes.getLength() > 0) {
					Node node = armEndTimeNodes.item(0);
					try {
						_armEndTime = XmlParser.trimString(node.getTextContent());
						if(_armEndTime == null) {
							_armEndTime = DateTimeUtils.getUTCTimeString("19:30");
						}
					} catch(Exception ex) {
						ex.printStackTrace();
					}					
				} else {
					_armEndTime = DateTimeUtils.getUTCTimeString("19:30"); 
				}

				NodeList eventEndTimeNodes = document.getElementsByTagName("EVENTEndTime");
				if(eventEndTimeNodes.getLength() > 0) {
					Node node = eventEndTimeNodes.item(0);
					try {
						_eventEndTime = XmlParser.trimString(node.getTextContent());
						if(_eventEndTime == null) {
							_eventEndTime = DateTimeUtils.getUTCTimeString("19:30");
						}
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else {
					_eventEndTime = DateTimeUtils.getUTCTimeString("19:30");
				}
				
				// Repeat days have no default; a missing tag keeps the previous value.
				NodeList armRepeatDaysNodes = document.getElementsByTagName("ARMRepeatDays");
				if(armRepeatDaysNodes.getLength() > 0) {
					Node node = armRepeatDaysNodes.item(0);
					try {
						_armRepeatDays = XmlParser.trimString(node.getTextContent());
					} catch(Exception ex) {
						ex.printStackTrace();
					}					
				}

				NodeList eventRepeatDaysNodes = document.getElementsByTagName("EVENTRepeatDays");
				if(eventRepeatDaysNodes.getLength() > 0) {
					Node node = eventRepeatDaysNodes.item(0);
					try {
						_eventRepeatDays = XmlParser.trimString(node.getTextContent());
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}

				// The raw number is stored; text that is not a number falls back to 1.
				NodeList ptNodes = document.getElementsByTagName("pt");
				if(ptNodes.getLength() > 0) {
					Node node = ptNodes.item(0);
					int isPttEnabled = 1;
					try {
						isPttEnabled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					_ptt = isPttEnabled;
				}
				
				// Text that is not a number falls back to 0.
				NodeList pxNodes = document.getElementsByTagName("px");
				if(pxNodes.getLength() > 0) {
					Node node = pxNodes.item(0);
					int isProxyEnabled = 0;
					try {
						isProxyEnabled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					_proxy = isProxyEnabled;
				}
				// The proxy address, session and stream URL are stored for getP2PStream, which
				// passes all three to startProxyStreaming.
				NodeList proxyipNodes = document.getElementsByTagName("proxyip");
				if(proxyipNodes.getLength() >0){
					proxyIpAddress = XmlParser.trimString(proxyipNodes.item(0).getTextContent());
				}

				NodeList proxySessionNodes = document.getElementsByTagName("proxysession");
				if(proxySessionNodes.getLength() >0){
					proxySessionId = XmlParser.trimString(proxySessionNodes.item(0).getTextContent());
				}

				NodeList rtspUrlNodes = document.getElementsByTagName("rtspUrl");
				if(rtspUrlNodes.getLength() >0){
					privateStreamUrl = XmlParser.trimString(rtspUrlNodes.item(0).getTextContent());
				}

				// Only 1 enables continuous recording; text that is not a number falls back to 0,
				// off.
				NodeList recordingModeNodes = document.getElementsByTagName("recordingMode");
				if(recordingModeNodes.getLength() > 0) {
					Node node = recordingModeNodes.item(0);
					int isContinuousEnable = 0;
					try {
						isContinuousEnable = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					_isContinuousRecordingEnable = (isContinuousEnable == 1)?true:false;
				}
			}
			
		}
		catch (Exception ex) {
			VCLog.error("WEBSERVICES", "GetCameraById: parseResponse: Exception->" + ex.getMessage());
			
		}
	}
	
	/**
	 * Reads a metadata response. Here the model comes from <cameraType> and the name from
	 * <cameraName>, and only descriptive, network, pt/px and proxy fields are filled. Like the
	 * details parser, it takes the first element of each tag anywhere in the document and leaves a
	 * field unchanged when its tag is absent. It does not read <rtspUrl>, so privateStreamUrl
	 * comes only from the details response or its setter.
	 */
	public void parseCameraMetadataResponse(String response) {
		
		try {
			DocumentBuilder parser = _newDocumentBuilder();
			// and wrap it in a source object
			InputSource source = new InputSource();
			source.setCharacterStream(new StringReader(response));
			
			Document document = parser.parse(source);
			if (document != null) {
				NodeList metaDataNodes =document.getElementsByTagName("metadata") ;
				// Here cameraName is always applied when present and saved through setCameraName,
				// not only when the cached name is empty as in the details parser.
				NodeList deviceNameNodes = document.getElementsByTagName("cameraName");
				if(deviceNameNodes.getLength() > 0) {
					Node node = deviceNameNodes.item(0);
					try {
						String cameraName = URLDecoder.decode(XmlParser.trimString(node.getTextContent()), "UTF-8");
						setCameraName(cameraName);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				
				NodeList modelNodes = document.getElementsByTagName("cameraType");
				if(modelNodes.getLength() > 0 ) {
					_model = XmlParser.trimString(modelNodes.item(0).getTextContent());		
				}
				
				NodeList manufacturerNodes = document.getElementsByTagName("manufacturer");
				if(manufacturerNodes.getLength() > 0 ) {
					_manufacturer = XmlParser.trimString(manufacturerNodes.item(0).getTextContent());		
				}

				NodeList fwVersionNodes = document.getElementsByTagName("firmwareVersion");
				if(fwVersionNodes.getLength() > 0 ) {
					_currentFWVersion = XmlParser.trimString(fwVersionNodes.item(0).getTextContent());		
				}

				NodeList versionNodes = document.getElementsByTagName("version");
				if(versionNodes.getLength() > 0 ) {
					_latestFWVersion = XmlParser.trimString(versionNodes.item(0).getTextContent());		
				}

				NodeList connectionTypeNodes = document.getElementsByTagName("connectionType");
				if(connectionTypeNodes.getLength() > 0 ) {
					_connectionType = XmlParser.trimString(connectionTypeNodes.item(0).getTextContent());		
				}

				NodeList ssidNodes = document.getElementsByTagName("ssid");
				if(ssidNodes.getLength() > 0) {
					_ssid = XmlParser.trimString(ssidNodes.item(0).getTextContent());		
				}

				NodeList ipAddrNodes = document.getElementsByTagName("ipAddr");
				if(ipAddrNodes.getLength()> 0) {
					_ipAddress = XmlParser.trimString(ipAddrNodes.item(0).getTextContent());
				}

				NodeList macAddrNodes = document.getElementsByTagName("macAddr");
				if(macAddrNodes.getLength() >0 ) {
					_macAddress = XmlParser.trimString(macAddrNodes.item(0).getTextContent());
				}

				// The fallback for text that is not a number is 0 here, where the details parser
				// uses 1.
				NodeList ptNodes = document.getElementsByTagName("pt");
				if(ptNodes.getLength() > 0) {
					Node node = ptNodes.item(0);
					int isPttEnabled = 0;
					try {
						isPttEnabled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					_ptt = isPttEnabled;
				}
				
				NodeList pxNodes = document.getElementsByTagName("px");
				if(pxNodes.getLength() > 0) {
					Node node = pxNodes.item(0);
					int isProxyEnabled = 0;
					try {
						isProxyEnabled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					_proxy = isProxyEnabled;
				}
				NodeList proxyipNodes = document.getElementsByTagName("proxyip");
				if(proxyipNodes.getLength() >0){
					proxyIpAddress = XmlParser.trimString(proxyipNodes.item(0).getTextContent());
				}

				NodeList proxySessionNodes = document.getElementsByTagName("proxysession");
				if(proxySessionNodes.getLength() >0){
					proxySessionId = XmlParser.trimString(proxySessionNodes.item(0).getTextContent());
				}
			}
		}
		catch (Exception ex) {
			VCLog.error("WEBSERVICES", "VCCamera: _parseCameraMetadataResponse: Exception->" + ex.getMessage());
		}
	}

	private void _initSupportedFeatureList() {
		_isFeatureListInitialized = true;

		_featureList.add(SupportedFeatures.Digital_Zoom);
		_featureList.add(SupportedFeatures.Record);
		_featureList.add(SupportedFeatures.Night_Vision);

		if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP511W)) {
			_featureList.add(SupportedFeatures.Pan_Tilt);
			_featureList.add(SupportedFeatures.Push_TO_Talk);
			_featureList.add(SupportedFeatures.Audio_Camera_Side);
			_featureList.add(SupportedFeatures.Audio_Phone_Side);
			_featureList.add(SupportedFeatures.Sdcard);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP511B)) {
			_featureList.add(SupportedFeatures.Pan_Tilt);
			_featureList.add(SupportedFeatures.Push_TO_Talk);
			_featureList.add(SupportedFeatures.Audio_Camera_Side);
			_featureList.add(SupportedFeatures.Audio_Phone_Side);
			_featureList.add(SupportedFeatures.Sdcard);	
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP511WAC)) {
			_featureList.add(SupportedFeatures.Pan_Tilt);
			_featureList.add(SupportedFeatures.Push_TO_Talk);
			_featureList.add(SupportedFeatures.Audio_Camera_Side);
			_featureList.add(SupportedFeatures.Audio_Phone_Side);
			_featureList.add(SupportedFeatures.Sdcard);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP511BAC)) {
			_featureList.add(SupportedFeatures.Pan_Tilt);
			_featureList.add(SupportedFeatures.Push_TO_Talk);
			_featureList.add(SupportedFeatures.Audio_Camera_Side);
			_featureList.add(SupportedFeatures.Audio_Phone_Side);
			_featureList.add(SupportedFeatures.Sdcard);	
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP811W)) {
			_featureList.add(SupportedFeatures.Pan_Tilt);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP811B)) {
			_featureList.add(SupportedFeatures.Pan_Tilt);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP811ZW)) {
			_featureList.add(SupportedFeatures.Pan_Tilt);
			_featureList.add(SupportedFeatures.Zoom);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP811ZB)) {
			_featureList.add(SupportedFeatures.Pan_Tilt);
			_featureList.add(SupportedFeatures.Zoom);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP811ZWAC)) {
			_featureList.add(SupportedFeatures.Pan_Tilt);
			_featureList.add(SupportedFeatures.Zoom);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP811ZBAC)) {
			_featureList.add(SupportedFeatures.Pan_Tilt);
			_featureList.add(SupportedFeatures.Zoom);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP811WAC)) {
			_featureList.add(SupportedFeatures.Pan_Tilt);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP811BAC)) {
			_featureList.add(SupportedFeatures.Pan_Tilt);
		} else if (_model.equalsIgnoreCase (VCCamera.CAM_TYPE_POLIP361S) || _model.equalsIgnoreCase (VCCamera.CAM_TYPE_POLIP361W) ||_model.equalsIgnoreCase (VCCamera.CAM_TYPE_POLIP361B) || _model.equalsIgnoreCase (VCCamera.CAM_TYPE_POLIP361SAC) || _model.equalsIgnoreCase (VCCamera.CAM_TYPE_POLIP361SAC) || _model.equalsIgnoreCase (VCCamera.CAM_TYPE_POLIP361BAC) || _model.equalsIgnoreCase (VCCamera.CAM_TYPE_POLIP112B) || _model.equalsIgnoreCase (VCCamera.CAM_TYPE_POLIP112W) || _model.equalsIgnoreCase (VCCamera.CAM_TYPE_POLIP112WAC) || _model.equalsIgnoreCase (VCCamera.CAM_TYPE_POLIP112BAC)) {
			// These models have only the common features
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP711W)) {
			_featureList.add(SupportedFeatures.Push_TO_Talk);
			_featureList.add(SupportedFeatures.Audio_Camera_Side);
			_featureList.add(SupportedFeatures.Audio_Phone_Side);
			_featureList.add(SupportedFeatures.Sdcard);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP711B)) {
			_featureList.add(SupportedFeatures.Push_TO_Talk);
			_featureList.add(SupportedFeatures.Audio_Camera_Side);
			_featureList.add(SupportedFeatures.Audio_Phone_Side);
			_featureList.add(SupportedFeatures.Sdcard);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP711BAC)) {
			_featureList.add(SupportedFeatures.Push_TO_Talk);
			_featureList.add(SupportedFeatures.Audio_Camera_Side);
			_featureList.add(SupportedFeatures.Audio_Phone_Side);
			_featureList.add(SupportedFeatures.Sdcard);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP711WAC)) {
			_featureList.add(SupportedFeatures.Push_TO_Talk);
			_featureList.add(SupportedFeatures.Audio_Camera_Side);
			_featureList.add(SupportedFeatures.Audio_Phone_Side);
			_featureList.add(SupportedFeatures.Sdcard);
		} 
		
	}
	
	private void _initSupportedEventTypes() {
		_isSupportedEventTypesInitialized = true;
		
		_supportedEventTypeList.add(SuppotedEventTypes.Tamper);
		_supportedEventTypeList.add(SuppotedEventTypes.Offline);
		
		if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP511W)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Noise);
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP511B)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Noise);
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP511WAC)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Noise);
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP511BAC)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Noise);
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP811W)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP811B)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP811ZW)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP811ZB)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP811ZWAC)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP811ZBAC)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP811WAC)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP811BAC)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		}else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP361S)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		} else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP361W)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		}else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP361B)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		}else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP361SAC)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		}else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP361WAC)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		}else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP361BAC)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		}else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP112W)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		}else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP112B)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		}else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP112BAC)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		}else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP112WAC)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
		}else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP711W)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
			_supportedEventTypeList.add(SuppotedEventTypes.Noise);
		}else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP711B)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
			_supportedEventTypeList.add(SuppotedEventTypes.Noise);
		}else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP711BAC)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
			_supportedEventTypeList.add(SuppotedEventTypes.Noise);
		}else if(_model.equalsIgnoreCase(VCCamera.CAM_TYPE_POLIP711WAC)) {
			_supportedEventTypeList.add(SuppotedEventTypes.Motion);
			_supportedEventTypeList.add(SuppotedEventTypes.Noise);
		}
	}
	
	private ArrayList<SupportedFeatures> _featureList = new ArrayList<SupportedFeatures>();
	private ArrayList<SuppotedEventTypes> _supportedEventTypeList = new ArrayList<SuppotedEventTypes>();
	/**
	 * Creates the RTSP player once per camera; later calls keep the same player.
	 */
	public void initPlayerIfRequired(){
		if(player == null){
			player = new CustomRtspPlayer(_cameraId);
		}
	}

	public boolean isStartProxyStreamingCalled() {
		return _isStartProxyStreamingCalled;
	}

	public void setStartProxyStreamingCalled(boolean startProxyStreamingCalled) {
		_isStartProxyStreamingCalled =startProxyStreamingCalled;
	}

	private IVEventSubscriptionDetails emailEventSubscriptions;

	public CustomRtspPlayer getPlayer() {
		return player;
	}

	public String getEventStartTime() {
		return _eventStartTime;
	}

	public void setEventStartTime(String eventStartTime) {
		this._eventStartTime = eventStartTime;
	}

	public String getEventEndTime() {
		return _eventEndTime;
	}

	public void setEventEndTime(String eventEndTime) {
		this._eventEndTime = eventEndTime;
	}


	public IVEventSubscriptionDetails getPnEventSubscriptions() {
		return pnEventSubscriptions;
	}

	public void setPnEventSubscriptions(IVEventSubscriptionDetails pnEventSubscriptions) {
		this.pnEventSubscriptions = pnEventSubscriptions;
	}

	public IVEventSubscriptionDetails getEmailEventSubscriptions() {
		return emailEventSubscriptions;
	}

	public void setEmailEventSubscriptions(IVEventSubscriptionDetails emailEventSubscriptions) {
		this.emailEventSubscriptions = emailEventSubscriptions;
	}

	/**
	 * Splits on a literal dot, since Pattern.quote stops "." from matching any character. The
	 * version needs at least three numeric parts, or the method throws.
	 */
	public int convertToInt(String version){
		String[] temp;
		temp = version.split(Pattern.quote("."));
		return Integer.parseInt( temp[0])*Integer.parseInt(temp[1])+Integer.parseInt(temp[2]);
	}
	
	/**
	 * Maps a percent onto seven bands whose upper limits are 50, 60, 70, 80, 90, 95 and 100,
	 * giving levels 1 to 7. For example 85 lies in 80 to 90 and gives 5. A value above 100 or at
	 * most 0 matches no band and leaves _micVolume unchanged, and the update below is still sent
	 * with the stored level.
	 */
	private void _setMicVolumeFromRange(int micVolumePercent) {
		VCLog.info("GENERAL", "VCCamera: _setMicVolumeFromRange: micVolume->" + micVolumePercent);
		if(micVolumePercent > 0 && micVolumePercent <= 50) {
			_micVolume = 1;
		} else if(micVolumePercent > 50 && micVolumePercent <= 60) {
			_micVolume = 2;
		} else if(micVolumePercent > 60 && micVolumePercent <= 70) {
			_micVolume = 3;
		} else if(micVolumePercent > 70 && micVolumePercent <= 80) {
			_micVolume = 4;
		} else if(micVolumePercent > 80 && micVolumePercent <= 90) {
			_micVolume = 5;
		} else if(micVolumePercent > 90 && micVolumePercent <= 95) {
			_micVolume = 6;
		} else if(micVolumePercent > 95 && micVolumePercent <= 100) {
			_micVolume = 7;
		}
		// Sends the level to the device right away as a <MICvolume> document built by
		// getMicVolumeXml.
		DeviceManagementFacade.getInstance().updateDeviceSettings(_cameraId, getMicVolumeXml());
	}
	
	/**
	 * Speaker bands end at 70, 75, 80, 85, 90, 95 and 100 for levels 1 to 7. For example 72 lies
	 * in 70 to 75 and gives 2. Out-of-range values keep the old level, and the update is still
	 * sent.
	 */
	private void _setSpeakerVolumeFromRange(int spkrVolumePercent) {
		VCLog.info("GENERAL", "VCCamera: _setSpeakerVolumeFromRange: speakerVolume->" + spkrVolumePercent);
		if(spkrVolumePercent > 0 && spkrVolumePercent <= 70) {
			_speakerVolume = 1;
		} else if(spkrVolumePercent > 70 && spkrVolumePercent <= 75) {
			_speakerVolume = 2;
		} else if(spkrVolumePercent > 75 && spkrVolumePercent <= 80) {
			_speakerVolume = 3;
		} else if(spkrVolumePercent > 80 && spkrVolumePercent <= 85) {
			_speakerVolume = 4;
		} else if(spkrVolumePercent > 85 && spkrVolumePercent <= 90) {
			_speakerVolume = 5;
		} else if(spkrVolumePercent > 90 && spkrVolumePercent <= 95) {
			_speakerVolume = 6;
		} else if(spkrVolumePercent > 95 && spkrVolumePercent <= 100) {
			_speakerVolume = 7;
		}
		DeviceManagementFacade.getInstance().updateDeviceSettings(_cameraId, getSpeakerVolumeXml());
	}


	//Use for timeline
	private String _currentRecordingStatus;
	
	public String getCurrentStartTime() {
		return currentStartTime;
	}

	/**
	 * Changing the day changes which timeline range getCRSRangesForSelectedDate finds and which
	 * day addCRSRange clips records to.
	 */
	public void setCurrentStartTime(String currentStartTime) {
		this.currentStartTime = currentStartTime;
	}
	
	/**
	 * Builds the selected day's bounds "<day> 00:00:00" and "<day> 23:59:59", converts both with
	 * DateTimeUtils.getUTCDateTimeString and asks CRSManagementFacade for that window. These are
	 * the same bounds getCRSRangesForSelectedDate uses as a key, so a range stored with them can
	 * be found again. Nothing is returned here.
	 */
	public void getTimeLineRange()
	{
		VCLog.debug("GENERAL", "VCCamera getTimeLineRange");

		// currentStartTime must be a plain "yyyy-MM-dd" date here, because the times are appended
		// to it directly.
		String currentDateTime = getCurrentStartTime();
		String todaysDate = currentDateTime;
		String utcStartDateTime = DateTimeUtils.getUTCDateTimeString(todaysDate + " 00:00:00");
		String utcEndDateTime = DateTimeUtils.getUTCDateTimeString(todaysDate + " 23:59:59");

		VCLog.debug("GENERAL", "VCCamera getTimeLineRange todaysDate " + todaysDate + " utcStartDateTime " + utcStartDateTime + " utcEndDateTime " + utcEndDateTime);

		CRSManagementFacade.getInstance().getTimeline(_cameraId, utcStartDateTime, utcEndDateTime);

	}

	/**
	 * Passes currentStartTime as it is, so the count request covers the same selected day as the
	 * timeline.
	 */
	public void getEventCountForSelectedDate()
	{
		EventManagementFacade.getInstance().getEventCountByDateForDevice(_cameraId, currentStartTime);
	}

    /**
     * Same filter as getEventListByDate, but with bounds supplied by the caller instead of the
     * VCEventList singleton.
     */
    public ArrayList<VCEvent> getEventListByDateForLive(String fromDate, String toDate) {
        ArrayList<VCEvent> eventListByDate = new ArrayList<>();
        for (VCEvent event : _eventList) {
            boolean inTime = DateTimeUtils.isWithinRange(fromDate, toDate,
                    DateTimeUtils.getLocalDateString24AlertsFormat(event.getEventDateTime()), "yyyy-MM-dd");
            if (inTime) {
                eventListByDate.add(event);
            }
        }
        return eventListByDate;
    }

	/**
	 * Returns the backing list itself, so callers see ranges added later.
	 */
	public ArrayList<CRSTimeRanges> getCrsRangeList() {
		return crsRangeList;
	}

	public String getCurrentRecordingStatus()
	{
		return _currentRecordingStatus;
	}

	public void setCurrentRecordingStatus(String status)
	{
		_currentRecordingStatus = status;
		VCLog.info("GENERAL", "_currentRecordingStatus --> " + status);
	}
	
	/**
	 * Finds the recorded segment covering a time of day. Each record's start and end, after the
	 * first space, are turned into minutes as hours*60 + minutes, with seconds ignored. For
	 * example, a record from 10:15:00 to 10:45:30 covers 615 to 645, so the input "10:30", which
	 * is 630, returns it. Both ends count, and the first matching record in list order wins; null
	 * means no match or no range for the selected day.
	 */
	public IVTimelineRecord findTimelineRecordAt(String inputDateTime)
	{
		try {
			CRSTimeRanges timeRanges = getCRSRangesForSelectedDate();
			if (timeRanges != null) {
				for (IVTimelineRecord timelineRecord : timeRanges.getList()) {
					String startTime = timelineRecord.getStartTime();
					String endTime = timelineRecord.getEndTime();

					String temp = startTime.substring(startTime.indexOf(" ") + 1);
					String[] startTimeArr = temp.split(":");
					int inputStartTimeMinutes = (Integer.parseInt(startTimeArr[0]) * 60) + Integer.parseInt(startTimeArr[1]);

					temp = endTime.substring(endTime.indexOf(" ") + 1);
					String[] endTimeArr = temp.split(":");
					int inputEndTimeMinutes = (Integer.parseInt(endTimeArr[0]) * 60) + Integer.parseInt(endTimeArr[1]);

					// The input must be "HH:mm" or longer, split on colons; only its first two
					// parts are used.
					String[] inputTimeArr = inputDateTime.split(":");
					int selectedTimeMinutes = (Integer.parseInt(inputTimeArr[0]) * 60) + Integer.parseInt(inputTimeArr[1]);

					if (selectedTimeMinutes >= inputStartTimeMinutes && selectedTimeMinutes <= inputEndTimeMinutes)
						return timelineRecord;
				}
			}
		}catch(Exception e)
		{
			// A malformed time, such as input without a colon, lands here. The method then returns
			// null, even if a later record would have matched.
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Formats currentStartTime to milliseconds and back as "yyyy-MM-dd", then builds the same UTC
	 * day bounds that getTimeLineRange requested. A stored range matches only when both its start
	 * and end strings are equal to these. Returns null when that day was never added.
	 */
	public CRSTimeRanges getCRSRangesForSelectedDate() {
		String currentDate = DateTimeUtils.getFormattedTime("yyyy-MM-dd", DateTimeUtils.getMilliSeconds("yyyy-MM-dd", getCurrentStartTime()));
		String startTime = DateTimeUtils.getUTCDateTimeString(currentDate + " 00:00:00");
		String endTime = DateTimeUtils.getUTCDateTimeString(currentDate + " 23:59:59");

		for (CRSTimeRanges crsTimeRanges : crsRangeList) {
			if (crsTimeRanges.getStartTime().equals(startTime) && crsTimeRanges.getEndTime().equals(endTime)) {
				return crsTimeRanges;
			}
		}

		return null;
	}

	/**
	 * Returns the position of the first stored range whose start and end strings both equal those
	 * of timeRanges, or -1; addCRSRange uses it to replace rather than duplicate a day.
	 */
	public int indexOfCRSRange(CRSTimeRanges timeRanges) {

		int index = -1;

		for (CRSTimeRanges crsTimeRanges : crsRangeList) {
			if (crsTimeRanges.getStartTime().equals(timeRanges.getStartTime())
					&& crsTimeRanges.getEndTime().equals(timeRanges.getEndTime())) {
				index = crsRangeList.indexOf(crsTimeRanges);
				break;
			}
		}
		return index;
	}

	/**
	 * Synchronized on this camera, so two calls cannot interleave their find-then-set on
	 * crsRangeList; the reading methods are not synchronized. Every record of the incoming range
	 * is rewritten in place, clipped to the selected day. Then a stored range with equal bounds is
	 * replaced, or the new one is appended.
	 */
	public synchronized void addCRSRange(CRSTimeRanges _timeRanges) {


		// Convert each record to local time and clip it to the selected day
		for(IVTimelineRecord timelineRecord : _timeRanges.getList()) {

			// Splitting on the space keeps only the date part, so currentStartTime works with or
			// without a time after it.
			String selectedDate = getCurrentStartTime();
			String selectedDatePart[] = selectedDate.split(" ");
			String[] datePart = selectedDatePart[0].split("-");
			int selectedDateValue = Integer.parseInt(datePart[2]);
			String startTime = timelineRecord.getStartTime();
			String endTime = timelineRecord.getEndTime();
			// Both ends are converted with DateTimeUtils.getGMTDateFromUTC in the "yyyy-MM-dd
			// HH:mm:ss" pattern before their dates are compared with the selected day.
			startTime = DateTimeUtils.getGMTDateFromUTC("yyyy-MM-dd HH:mm:ss", startTime);
			endTime = DateTimeUtils.getGMTDateFromUTC("yyyy-MM-dd HH:mm:ss", endTime);
			String startTimedata[] = startTime.split(" ");
			String endTimedata[] = endTime.split(" ");
			String startDate = startTimedata[0];
			String[] startDatedata = startDate.split("-");
			int startTimeValue = Integer.parseInt(startDatedata[2]);
			String endDate = endTimedata[0];
			String[] endDatedata = endDate.split("-");
			int endTimeValue = Integer.parseInt(endDatedata[2]);

			// Whole "yyyy-MM-dd" dates are compared. A record starting on an earlier day is
			// clipped to midnight of the selected date. For example, with selected day 7, a
			// record from day 6 23:40 to day 7 00:20 starts at "<selected> 00:00:00".
			if (startDate.compareTo(selectedDatePart[0]) < 0) {
				startTime = selectedDatePart[0] + " " + "00:00:00";
			}

			// A record running past the selected day ends at "24:00:00" rather than 23:59:59.
			// findTimelineRecordAt then reads the end as 24*60 = 1440 minutes, so any time of day up
			// to 23:59 still falls inside it.
			if (endDate.compareTo(selectedDatePart[0]) > 0) {
				endTime = selectedDatePart[0] + " " + "24:00:00";
			}

			// The records themselves are changed, so the caller's CRSTimeRanges object also holds
			// the clipped times afterwards.
			timelineRecord.setStartTime(startTime);
			timelineRecord.setEndTime(endTime);

		}

		if(crsRangeList == null) {
			crsRangeList = new ArrayList<>();
			crsRangeList.add(_timeRanges);
		} else {
			// Matching is by start and end strings, so a new fetch for the same day replaces the
			// old range instead of adding a duplicate.
			int index = indexOfCRSRange(_timeRanges);
			if(index != -1)
				crsRangeList.set(index, _timeRanges);
			else
				crsRangeList.add(_timeRanges);
		}
	}

	public boolean getRangeCalled() {
		return isRangeCalled;
	}

	public void setRangeCalled(boolean rangeCalled) {
		isRangeCalled = rangeCalled;
	}
	//Use for timeline

	public boolean isPushNotificationSubscribed() {
		return _isPushNotified;
	}

	public void setIsPushNotificationSubscribed(boolean isPushNotified) {
		this._isPushNotified = isPushNotified;
	}

	/**
	 * Returns the backing list; setSubscribedPushEventTypes replaces the list object outright.
	 */
	public ArrayList<String> getSubscribedPushEventTypes() {
		return subscribedPushEventTypes;
	}

	public void setSubscribedPushEventTypes(ArrayList<String> subscribedPushEventTypes) {
		this.subscribedPushEventTypes = subscribedPushEventTypes;
	}

	/**
	 * Starts proxy streaming only when the facade reports stream state 4 for this camera, and does
	 * nothing otherwise. It passes the proxy session, proxy address and private stream URL from
	 * the last parsed response, so a response must be parsed first. The log line asks the facade
	 * for the state a second time.
	 */
	public void getP2PStream(){
		if(P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(_cameraId)== 4){
			VCLog.debug("LIVE_STREAM_FLOW", "VCCamera called getP2PStream("+_cameraId+")-->stream time --> "+ new SimpleDateFormat(DateTimeUtils.STREAM_TIME_DATE_TIME_FORMAT).format(new Date(System.currentTimeMillis())) +" "+ CustomRtspPlayer.describeP2PState(P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(_cameraId)));
			P2PManagementFacade.getInstance().startProxyStreaming(_cameraId,proxySessionId,proxyIpAddress,privateStreamUrl);
		}
	}


	public boolean isEmailNotificationSubscribed() {
		return _isEmailNotified;
	}

	public void setIsEmailNotificationSubscribed(boolean isEmailNotified) {
		this._isEmailNotified = isEmailNotified;
	}

}
