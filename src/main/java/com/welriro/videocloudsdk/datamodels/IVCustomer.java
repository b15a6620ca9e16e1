package com.welriro.videocloudsdk.datamodels;

import android.content.Context;
import android.content.SharedPreferences;

import com.welriro.videocloudsdk.IVVideoCloudSdk;

/**
 * The signed-in customer. Customer id and e-mail are kept in the "IVCustomer" preferences, so a
 * restarted app knows who is signed in (the splash screen opens the main screen when the id is
 * set). The password stays in memory only.
 */
public class IVCustomer {
	private static final String PREFERENCE_NAME = "IVCustomer";
	private static final String KEY_CUSTOMER_ID = "CUSTOMER_ID";
	private static final String KEY_EMAIL_ID = "EMAIL_ID";

	private static IVCustomer _instance;

	private String _customerId;
	private String _emailId;
	private String _password;
	private String _customerFirstName;
	private String _customerLastName;
	private String _country;
	private String _avatar;
	private boolean _isEmailVerified;
	private boolean _isEmailNotificationSubscribed;
	private boolean _isPushNotificationSubscribed;
	/** Set once the stored values were read; the SDK context may come after the first call. */
	private boolean _isLoaded = false;

	private IVCustomer() {
	}

	public static synchronized IVCustomer getInstance() {
		if (_instance == null) {
			_instance = new IVCustomer();
		}
		_instance._load();
		return _instance;
	}

	private static SharedPreferences _getPreferences() {
		if (IVVideoCloudSdk.appContext == null) {
			return null;
		}
		return IVVideoCloudSdk.appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private void _load() {
		SharedPreferences preferences = _getPreferences();
		if (!_isLoaded && preferences != null) {
			_customerId = preferences.getString(KEY_CUSTOMER_ID, _customerId);
			_emailId = preferences.getString(KEY_EMAIL_ID, _emailId);
			_isLoaded = true;
		}
	}

	private void _save() {
		SharedPreferences preferences = _getPreferences();
		if (preferences != null) {
			preferences.edit().putString(KEY_CUSTOMER_ID, _customerId)
					.putString(KEY_EMAIL_ID, _emailId).commit();
		}
	}

	/**
	 * Signs the customer out on this device: customer id and password are forgotten. The e-mail
	 * stays, so the login screen can offer it again.
	 */
	public synchronized void clearLoginCredentials() {
		_customerId = null;
		_password = null;
		_isEmailVerified = false;
		_save();
	}

	public synchronized String getCustomerId() {
		return _customerId;
	}

	public synchronized void setCustomerId(String customerId) {
		_customerId = customerId;
		_save();
	}

	public synchronized String getEmailId() {
		return _emailId;
	}

	public synchronized void setEmailId(String emailId) {
		_emailId = emailId;
		_save();
	}

	public String getPassword() {
		return _password;
	}

	public void setPassword(String password) {
		_password = password;
	}

	public String getCustomerFirstName() {
		return _customerFirstName;
	}

	public void setCustomerFirstName(String customerFirstName) {
		_customerFirstName = customerFirstName;
	}

	public String getCustomerLastName() {
		return _customerLastName;
	}

	public void setCustomerLastName(String customerLastName) {
		_customerLastName = customerLastName;
	}

	public String getCountry() {
		return _country;
	}

	public void setCountry(String country) {
		_country = country;
	}

	public void setAvatar(String avatar) {
		_avatar = avatar;
	}

	public boolean isEmailVerified() {
		return _isEmailVerified;
	}

	public void setEmailVerified(boolean isEmailVerified) {
		_isEmailVerified = isEmailVerified;
	}

	public boolean isEmailNotificationsubscribed() {
		return _isEmailNotificationSubscribed;
	}

	public void setEmailNotificationSubscription(boolean isSubscribed) {
		_isEmailNotificationSubscribed = isSubscribed;
	}

	public boolean isPushNotificationSubscribed() {
		return _isPushNotificationSubscribed;
	}

	public void setPushNotificationSubscribed(boolean isSubscribed) {
		_isPushNotificationSubscribed = isSubscribed;
	}
}
