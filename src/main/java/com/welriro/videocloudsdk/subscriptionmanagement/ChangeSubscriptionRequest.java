/*
 * Holds the fields of the change-subscription XML body. Callers fill it through the
 * package-private setters, and Simple XML writes the private fields through their annotations.
 * Because every element is optional, a field left null is omitted from the XML rather than written
 * empty.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body of the VCS change-subscription request, written as XML:
 * &lt;subscription&gt;&lt;customerId/&gt;&lt;productId/&gt;&lt;receiptData/&gt;&lt;consumable/&gt;
 * &lt;addonperiod/&gt;&lt;useSandbox/&gt;&lt;/subscription&gt;.
 */
@Root(name = "subscription")
class ChangeSubscriptionRequest {

	@Element(name = "customerId", required = false)
	private String _customerId;

	@Element(name = "productId", required = false)
	private String _productId;

	@Element(name = "receiptData", required = false)
	private String _receiptData;

	/**
	 * Consumable, add-on period and sandbox flag are plain strings, so the caller supplies the
	 * exact text the server expects, e.g. "true".
	 */
	@Element(name = "consumable", required = false)
	private String _consumable;

	@Element(name = "addonperiod", required = false)
	private String _addonperiod;

	@Element(name = "useSandbox", required = false)
	private String _useSandbox;

	void setCustomerId(String customerId) {
		_customerId = customerId;
	}

	void setProductId(String productId) {
		_productId = productId;
	}

	void setReceiptData(String receiptData) {
		_receiptData = receiptData;
	}

	void setConsumable(String consumable) {
		_consumable = consumable;
	}

	void setAddonperiod(String addonperiod) {
		_addonperiod = addonperiod;
	}

	void setUseSandbox(String useSandbox) {
		_useSandbox = useSandbox;
	}
}
