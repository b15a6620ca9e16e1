package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.logger.VCLog;

/**
 * Entry point of the subscription area: plans, camera subscriptions, saved cards, coupons and
 * billing history. Each call sends one request; its result arrives on notifier 7 (see
 * SubscriptionManagementService for the event numbers).
 */
public class SubscriptionManagementFacade {

	private static SubscriptionManagementFacade _instance;

	private SubscriptionManagementFacade() {
	}

	public static SubscriptionManagementFacade getInstance() {
		if (_instance == null) {
			_instance = new SubscriptionManagementFacade();
		}
		return _instance;
	}

	/** Plans on offer: 501 with ArrayList&lt;IVInAppProduct&gt;, or 502. */
	public void getAllProducts() {
		VCLog.info("WEBSERVICES", "SubscriptionManagementFacade: getAllProducts");
		new GetAllProducts().send();
	}

	/** Every subscription of the customer: 527 with ArrayList&lt;IVDeviceSubscription&gt;, or 528. */
	public void getAllSubscriptionsForCustomer() {
		VCLog.info("WEBSERVICES", "SubscriptionManagementFacade: getAllSubscriptionsForCustomer");
		new GetAllSubscriptionsForCustomer().send();
	}

	/** A camera's subscription from the VCS server: 507 with IVDeviceSubscription, or 508. */
	public void getSubscriptionDetailsForDevice(String cameraId) {
		VCLog.info("WEBSERVICES", "SubscriptionManagementFacade: getSubscriptionDetailsForDevice: cameraId->" + cameraId);
		new GetSubscriptionDetailsForDevice(cameraId).send();
	}

	/** A camera's billing subscription from the portal: 537 or 538. */
	public void getSubscriptionDetailsForDeviceFromPortal(String cameraId) {
		VCLog.info("WEBSERVICES", "SubscriptionManagementFacade: getSubscriptionDetailsForDeviceFromPortal: cameraId->" + cameraId);
		new GetSubscriptionDetailsForDeviceFromPortal(cameraId).send();
	}

	/** Sends a store purchase receipt for a camera to the VCS server: 509 or 510. */
	public void changeDeviceSubscription(String cameraId, String receiptData, String productId, String subscriptionId,
			boolean isAutoRenewEnabled, boolean isForSandbox, int addonPeriod) {
		VCLog.info("WEBSERVICES", "SubscriptionManagementFacade: changeDeviceSubscription: cameraId->" + cameraId + " productId->" + productId);
		new ChangeDeviceSubscrption(cameraId, receiptData, productId, subscriptionId, isAutoRenewEnabled, isForSandbox, addonPeriod).send();
	}

	/** Subscribes a camera to a plan with the primary card: 515 with the log id to poll, or 516. */
	public void createDeviceSubscriptionOnStripe(String cameraId, String subscriptionId, boolean isAutoRenewEnabled, String customerEmail) {
		VCLog.info("WEBSERVICES", "SubscriptionManagementFacade: createDeviceSubscriptionOnStripe: cameraId->" + cameraId + " plan->" + subscriptionId);
		new CreateDeviceSubscriptionOnStripe(cameraId, subscriptionId, isAutoRenewEnabled, customerEmail).send();
	}

	/** As above, paying with the given card; a null card id is left out of the body. */
	public void createDeviceSubscriptionOnStripe(String cameraId, String cardId, String subscriptionId, boolean isAutoRenewEnabled, String customerEmail) {
		VCLog.info("WEBSERVICES", "SubscriptionManagementFacade: createDeviceSubscriptionOnStripe: cameraId->" + cameraId + " plan->" + subscriptionId);
		new CreateDeviceSubscriptionOnStripe(cameraId, cardId, subscriptionId, isAutoRenewEnabled, customerEmail).send();
	}

	/** Processing state of a create request: 519 with IVSubscriptionStatus, or 520. */
	public void getSubscriptionStatus(String logId) {
		VCLog.info("WEBSERVICES", "SubscriptionManagementFacade: getSubscriptionStatus: logId->" + logId);
		new GetSubscriptionStatus(logId).send();
	}

	/** Saved cards: 517 with List&lt;GetCustomerCardDetailsFromStripeResponse&gt;, or 518. */
	public void getCustomerCardDetailsFromStripe() {
		VCLog.info("WEBSERVICES", "SubscriptionManagementFacade: getCustomerCardDetailsFromStripe");
		new GetCustomerCardDetailsFromStripe().send();
	}

	/** Saves the card behind a card token: 521 with IVCreditCard, or 522. */
	public void addNewCardEntryOnStripe(String token) {
		VCLog.info("WEBSERVICES", "SubscriptionManagementFacade: addNewCardEntryOnStripe");
		new AddNewCardEntryOnStripe(token).send();
	}

	/** Replaces a saved card with the card behind a card token: 523 or 524. */
	public void updateNewCardEntryOnStripe(String token, String cardId) {
		VCLog.info("WEBSERVICES", "SubscriptionManagementFacade: updateNewCardEntryOnStripe: cardId->" + cardId);
		new UpdateNewCardEntryOnStripe(token, cardId).send();
	}

	/** 525 or 526. */
	public void deleteCardEntry(String cardId) {
		VCLog.info("WEBSERVICES", "SubscriptionManagementFacade: deleteCardEntry: cardId->" + cardId);
		new DeleteCard(cardId).send();
	}

	/** 533 or 534. */
	public void changePrimaryCard(String cardId) {
		VCLog.info("WEBSERVICES", "SubscriptionManagementFacade: changePrimaryCard: cardId->" + cardId);
		new ChangePrimaryCard(cardId).send();
	}

	/** 535 with Vector {ValidateCouponCodeResponse}, or 536. */
	public void validateCouponCode(String couponCode) {
		VCLog.info("WEBSERVICES", "SubscriptionManagementFacade: validateCouponCode: couponCode->" + couponCode);
		new ValidateCouponCode(couponCode).send();
	}

	/** 531 with Vector {GetTransactionHistoryResponse}, or 532. */
	public void getTransactionHistory() {
		VCLog.info("WEBSERVICES", "SubscriptionManagementFacade: getTransactionHistory");
		new GetTransactionHistory().send();
	}
}
