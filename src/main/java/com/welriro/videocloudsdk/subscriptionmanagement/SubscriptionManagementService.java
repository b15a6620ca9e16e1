/*
 * Turns every web-service callback into one event on notifier 7. Success handlers send their
 * result either bare or wrapped in a Vector, and failure handlers build a Vector that starts with
 * the error code and message, then any identifying values, log it as an error and send it. Event
 * codes come in pairs, each success odd and its failure the next even number, e.g. 519 and 520.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.datamodels.IVSubscriptionStatus;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Package-private singleton that the subscription web services call back. Every result goes out
 * on notifier 7 (subscriptions, cards, billing); each failure carries a Vector of
 * {Integer errorCode, String message, ...}.
 */
class SubscriptionManagementService {

	/**
	 * Every _notify call looks up this id in NotifierFactory, so all events here share one
	 * notifier and are told apart only by their event type.
	 */
	private static final int NOTIFIER_SUBSCRIPTION = 7;

	/**
	 * Changing a value changes which event a listener receives; each failure code is its success
	 * code plus one.
	 */
	static final int GET_ALL_PRODUCTS_SUCCESS = 501;
	static final int GET_ALL_PRODUCTS_FAILURE = 502;
	static final int GET_SUBSCRIPTION_DETAILS_FOR_DEVICE_SUCCESS = 507;
	static final int GET_SUBSCRIPTION_DETAILS_FOR_DEVICE_FAILURE = 508;
	static final int CHANGE_DEVICE_SUBSCRIPTION_SUCCESS = 509;
	static final int CHANGE_DEVICE_SUBSCRIPTION_FAILURE = 510;
	static final int CREATE_DEVICE_SUBSCRIPTION_ON_STRIPE_SUCCESS = 515;
	static final int CREATE_DEVICE_SUBSCRIPTION_ON_STRIPE_FAILURE = 516;
	static final int GET_CUSTOMER_CARD_DETAILS_SUCCESS = 517;
	static final int GET_CUSTOMER_CARD_DETAILS_FAILURE = 518;
	static final int GET_SUBSCRIPTION_STATUS_SUCCESS = 519;
	static final int GET_SUBSCRIPTION_STATUS_FAILURE = 520;
	static final int ADD_NEW_CARD_SUCCESS = 521;
	static final int ADD_NEW_CARD_FAILURE = 522;
	static final int UPDATE_CARD_SUCCESS = 523;
	static final int UPDATE_CARD_FAILURE = 524;
	static final int DELETE_CARD_SUCCESS = 525;
	static final int DELETE_CARD_FAILURE = 526;
	static final int GET_ALL_SUBSCRIPTIONS_FOR_CUSTOMER_SUCCESS = 527;
	static final int GET_ALL_SUBSCRIPTIONS_FOR_CUSTOMER_FAILURE = 528;
	static final int CHECK_SUBSCRIPTION_STATUS_FOR_CAMERA_SUCCESS = 529;
	static final int CHECK_SUBSCRIPTION_STATUS_FOR_CAMERA_FAILURE = 530;
	static final int GET_TRANSACTION_HISTORY_SUCCESS = 531;
	static final int GET_TRANSACTION_HISTORY_FAILURE = 532;
	static final int CHANGE_PRIMARY_CARD_SUCCESS = 533;
	static final int CHANGE_PRIMARY_CARD_FAILURE = 534;
	static final int VALIDATE_COUPON_SUCCESS = 535;
	static final int VALIDATE_COUPON_FAILURE = 536;
	static final int GET_SUBSCRIPTION_DETAILS_FROM_PORTAL_SUCCESS = 537;
	static final int GET_SUBSCRIPTION_DETAILS_FROM_PORTAL_FAILURE = 538;

	/**
	 * Created on the first getInstance call and then reused; the class keeps no other state, so
	 * handlers share nothing between calls.
	 */
	private static SubscriptionManagementService _instance;

	private SubscriptionManagementService() {
	}

	static SubscriptionManagementService getInstance() {
		if (_instance == null) {
			_instance = new SubscriptionManagementService();
		}
		return _instance;
	}

	/**
	 * Logs the event type before dispatch so each event shows up in the WEBSERVICES log; data may
	 * be null, as for card deletion.
	 */
	private void _notify(int eventType, Object data) {
		VCLog.info("WEBSERVICES", "SubscriptionManagementService: notify: eventType->" + eventType);
		NotifierFactory.getInstance().getNotifier(NOTIFIER_SUBSCRIPTION).eventNotify(eventType, data);
	}

	/** {errorCode, errorMessage} followed by any extra values. */
	private void _notifyFailure(int eventType, int errorCode, String errorMessage, Object... extras) {
		// The error code is autoboxed to Integer at index 0 and the message sits at index 1;
		// extras follow in argument order, e.g. a create failure with 404, "Not found", "cam1",
		// "plan7" gives [404, "Not found", "cam1", "plan7"].
		Vector<Object> data = new Vector<Object>();
		data.add(errorCode);
		data.add(errorMessage);
		for (Object extra : extras) {
			data.add(extra);
		}
		VCLog.error("WEBSERVICES", "SubscriptionManagementService: failure: eventType->" + eventType
				+ " errorCode->" + errorCode + " message->" + errorMessage);
		_notify(eventType, data);
	}

	/**
	 * Packs success values into a Vector in argument order; primitives such as booleans are
	 * autoboxed, and a null argument becomes a null entry.
	 */
	private Vector<Object> _vector(Object... values) {
		Vector<Object> data = new Vector<Object>();
		for (Object value : values) {
			data.add(value);
		}
		return data;
	}

	void handleGetAllProductsSuccess(ArrayList<IVInAppProduct> products) {
		_notify(GET_ALL_PRODUCTS_SUCCESS, products);
	}

	void handleGetAllProductsFailure(int errorCode, String errorMessage) {
		_notifyFailure(GET_ALL_PRODUCTS_FAILURE, errorCode, errorMessage);
	}

	void handleGetSubscriptionDetailsForDeviceSuccess(IVDeviceSubscription deviceSubscription) {
		_notify(GET_SUBSCRIPTION_DETAILS_FOR_DEVICE_SUCCESS, deviceSubscription);
	}

	/**
	 * The device id lands at index 2, after code and message, even though this handler takes it as
	 * its first parameter.
	 */
	void handleGetSubscriptionDetailsForDeviceFailure(String deviceId, int errorCode, String errorMessage) {
		_notifyFailure(GET_SUBSCRIPTION_DETAILS_FOR_DEVICE_FAILURE, errorCode, errorMessage, deviceId);
	}

	/** Vector {cameraId, productId}. */
	void handleChangeDeviceSubscriptionSuccess(String cameraId, String productId) {
		_notify(CHANGE_DEVICE_SUBSCRIPTION_SUCCESS, _vector(cameraId, productId));
	}

	/**
	 * cameraId goes to index 2 of the failure Vector.
	 */
	void handleChangeDeviceSubscriptionFailure(String cameraId, int errorCode, String errorMessage) {
		_notifyFailure(CHANGE_DEVICE_SUBSCRIPTION_FAILURE, errorCode, errorMessage, cameraId);
	}

	/** Vector {cameraId, subscriptionId, logId}; the log id is polled with getSubscriptionStatus. */
	void handleCreateDeviceSubscriptionOnStripeSuccess(String cameraId, String subscriptionId, String logId) {
		_notify(CREATE_DEVICE_SUBSCRIPTION_ON_STRIPE_SUCCESS, _vector(cameraId, subscriptionId, logId));
	}

	/**
	 * cameraId ends up at index 2 and subscriptionId at index 3.
	 */
	void handleCreateDeviceSubscriptionOnStripeFailure(String cameraId, String subscriptionId, int errorCode, String errorMessage) {
		_notifyFailure(CREATE_DEVICE_SUBSCRIPTION_ON_STRIPE_FAILURE, errorCode, errorMessage, cameraId, subscriptionId);
	}

	void handleGetCustomerCardDetailsFromStripeSuccess(List<GetCustomerCardDetailsFromStripeResponse> cards) {
		_notify(GET_CUSTOMER_CARD_DETAILS_SUCCESS, cards);
	}

	void handleGetCustomerCardDetailsFromStripeFailure(int errorCode, String errorMessage) {
		_notifyFailure(GET_CUSTOMER_CARD_DETAILS_FAILURE, errorCode, errorMessage);
	}

	void handleGetSubscriptionStatusSuccess(IVSubscriptionStatus subscriptionStatus) {
		_notify(GET_SUBSCRIPTION_STATUS_SUCCESS, subscriptionStatus);
	}

	/**
	 * logId at index 2 lets a listener tell which polled request failed.
	 */
	void handleGetSubscriptionStatusFailure(int errorCode, String errorMessage, String logId) {
		_notifyFailure(GET_SUBSCRIPTION_STATUS_FAILURE, errorCode, errorMessage, logId);
	}

	void handleAddNewCardEntrySuccess(IVCreditCard creditCard) {
		_notify(ADD_NEW_CARD_SUCCESS, creditCard);
	}

	void handleAddNewCardEntryFailure(int errorCode, String errorMessage) {
		_notifyFailure(ADD_NEW_CARD_FAILURE, errorCode, errorMessage);
	}

	/**
	 * Sends the card id the request was built with, which is null when the default card was
	 * updated.
	 */
	void handleUpdateNewCardEntrySuccess(String cardId) {
		_notify(UPDATE_CARD_SUCCESS, cardId);
	}

	void handleUpdateNewCardEntryFailure(int errorCode, String errorMessage) {
		_notifyFailure(UPDATE_CARD_FAILURE, errorCode, errorMessage);
	}

	/**
	 * No payload; the event type alone signals that the deletion succeeded.
	 */
	void handleDeleteCardEntrySuccess() {
		_notify(DELETE_CARD_SUCCESS, null);
	}

	void handleDeleteCardEntryFailure(int errorCode, String errorMessage) {
		_notifyFailure(DELETE_CARD_FAILURE, errorCode, errorMessage);
	}

	void handleGetAllSubscriptionsForCustomerSuccess(ArrayList<IVDeviceSubscription> subscriptions) {
		_notify(GET_ALL_SUBSCRIPTIONS_FOR_CUSTOMER_SUCCESS, subscriptions);
	}

	void handleGetAllSubscriptionsForCustomerFailure(int errorCode, String errorMessage) {
		_notifyFailure(GET_ALL_SUBSCRIPTIONS_FOR_CUSTOMER_FAILURE, errorCode, errorMessage);
	}

	/** Vector {cameraId, Boolean isActive}. */
	void handleCheckSubscriptionStatusForCameraOnStripeSuccess(String cameraId, boolean isActive) {
		// isActive is autoboxed to Boolean at index 1, after cameraId.
		_notify(CHECK_SUBSCRIPTION_STATUS_FOR_CAMERA_SUCCESS, _vector(cameraId, isActive));
	}

	void handleCheckSubscriptionStatusForCameraOnStripeFailure(int errorCode, String errorMessage, String cameraId) {
		_notifyFailure(CHECK_SUBSCRIPTION_STATUS_FOR_CAMERA_FAILURE, errorCode, errorMessage, cameraId);
	}

	/** Vector {GetTransactionHistoryResponse}. */
	void handleGetTransactionHistorySuccess(GetTransactionHistoryResponse response) {
		// Wrapped in a one-element Vector, unlike the product, card and subscription lists, which
		// go out bare.
		_notify(GET_TRANSACTION_HISTORY_SUCCESS, _vector(response));
	}

	void handleGetTransactionHistoryFailure(int errorCode, String errorMessage) {
		_notifyFailure(GET_TRANSACTION_HISTORY_FAILURE, errorCode, errorMessage);
	}

	void handleChangePrimaryCardSuccess(String cardId) {
		_notify(CHANGE_PRIMARY_CARD_SUCCESS, cardId);
	}

	void handleChangePrimaryCardFailure(int errorCode, String errorMessage) {
		_notifyFailure(CHANGE_PRIMARY_CARD_FAILURE, errorCode, errorMessage);
	}

	/** Vector {ValidateCouponCodeResponse}. */
	void handleValidateCouponSuccess(ValidateCouponCodeResponse response) {
		// Also wrapped in a one-element Vector, so listeners read the response at index 0.
		_notify(VALIDATE_COUPON_SUCCESS, _vector(response));
	}

	void handleValidateCouponFailure(int errorCode, String errorMessage) {
		_notifyFailure(VALIDATE_COUPON_FAILURE, errorCode, errorMessage);
	}

	/** Vector {cameraId, expiryDate "MM/dd/yyyy", Boolean isMigrated (upgrade), planName}. */
	void handleGetSubscriptionDetailsForDeviceFromPortalSuccess(String cameraId, String expiryDate, boolean isMigrated, String planName) {
		// Four entries in this fixed order; isMigrated is autoboxed to Boolean at index 2.
		_notify(GET_SUBSCRIPTION_DETAILS_FROM_PORTAL_SUCCESS, _vector(cameraId, expiryDate, isMigrated, planName));
	}

	void handleGetSubscriptionDetailsForDeviceFromPortalFailed(int errorCode, String errorMessage) {
		_notifyFailure(GET_SUBSCRIPTION_DETAILS_FROM_PORTAL_FAILURE, errorCode, errorMessage);
	}
}
