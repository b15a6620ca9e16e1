package com.welriro.videocloudsdk.datamodels;

/**
 * Server addresses and credentials of the partner. The app fills it from its property file and
 * the server listing (ServerSettings.parseGetServerListingResponse); every web service builds its
 * URL from here, e.g. getDmsUrl() + "customer/...". The URLs end with '/'.
 */
public class IVServerSettings {

	private static IVServerSettings _instance;

	private String _apiKey;
	private String _partnerId;
	private String _portalURL;
	private String _vcsUrl;
	private String _dmsUrl;
	private String _mpUrl;
	private String _amsUrl;
	private String _crsUrl;
	private String _ntpUrl;
	private String _frUrl;
	private String _janusUrl;
	private int _websocketPort;
	private String _websocketUrl;
	private String _p2pUrl;
	private int _p2pPort;
	private String _p2pUsername;
	private String _p2pPassword;

	private IVServerSettings() {
	}

	public static synchronized IVServerSettings getInstance() {
		if (_instance == null) {
			_instance = new IVServerSettings();
		}
		return _instance;
	}

	/**
	 * Forgets every server address (on logout). API key and partner id stay; the next server
	 * listing sets the addresses again.
	 */
	public void clearServerURLs() {
		_portalURL = null;
		_vcsUrl = null;
		_dmsUrl = null;
		_mpUrl = null;
		_amsUrl = null;
		_crsUrl = null;
		_ntpUrl = null;
		_frUrl = null;
		_janusUrl = null;
		_websocketPort = 0;
		_websocketUrl = null;
		_p2pUrl = null;
		_p2pPort = 0;
	}

	public String getApiKey() {
		return _apiKey;
	}

	public void setApiKey(String apiKey) {
		_apiKey = apiKey;
	}

	public String getPartnerId() {
		return _partnerId;
	}

	public void setPartnerId(String partnerId) {
		_partnerId = partnerId;
	}

	public String getPortalURL() {
		return _portalURL;
	}

	public void setPortalURL(String portalURL) {
		_portalURL = portalURL;
	}

	public String getVcsUrl() {
		return _vcsUrl;
	}

	public void setVcsUrl(String vcsUrl) {
		_vcsUrl = vcsUrl;
	}

	public String getDmsUrl() {
		return _dmsUrl;
	}

	public void setDmsUrl(String dmsUrl) {
		_dmsUrl = dmsUrl;
	}

	public String getMpUrl() {
		return _mpUrl;
	}

	public void setMpUrl(String mpUrl) {
		_mpUrl = mpUrl;
	}

	public String getAmsUrl() {
		return _amsUrl;
	}

	public void setAmsUrl(String amsUrl) {
		_amsUrl = amsUrl;
	}

	public String getCrsUrl() {
		return _crsUrl;
	}

	public void setCrsUrl(String crsUrl) {
		_crsUrl = crsUrl;
	}

	/** The server listing names no time server, so this is null until one is set. */
	public String getNtpUrl() {
		return _ntpUrl;
	}

	public void setNtpUrl(String ntpUrl) {
		_ntpUrl = ntpUrl;
	}

	/** The server listing names no face recognition server, so this is null until one is set. */
	public String getFRUrl() {
		return _frUrl;
	}

	/** The server listing names no Janus server, so this is null until one is set. */
	public String getJanusUrl() {
		return _janusUrl;
	}

	public void setWebsocketPort(int websocketPort) {
		_websocketPort = websocketPort;
	}

	/** Websocket URL with the port, e.g. "ws://host:port/". */
	public String getWebsocketUrl() {
		return _websocketUrl;
	}

	public void setWebsocketUrl(String websocketUrl) {
		_websocketUrl = websocketUrl;
	}

	public String getP2pUrl() {
		return _p2pUrl;
	}

	public void setP2pUrl(String p2pUrl) {
		_p2pUrl = p2pUrl;
	}

	public int getP2pPort() {
		return _p2pPort;
	}

	public void setP2pPort(int p2pPort) {
		_p2pPort = p2pPort;
	}

	public String getP2pUsername() {
		return _p2pUsername;
	}

	public void setP2pUsername(String p2pUsername) {
		_p2pUsername = p2pUsername;
	}

	public String getP2pPassword() {
		return _p2pPassword;
	}

	public void setP2pPassword(String p2pPassword) {
		_p2pPassword = p2pPassword;
	}
}
