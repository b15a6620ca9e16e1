/*
 * Simple XML binding for the customer's subscription list reply. Unknown elements are ignored
 * because the root is not strict.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Every camera subscription of the customer, including cameras no longer on the account:
 * &lt;subscriptions&gt;&lt;subscription&gt;...&lt;/subscription&gt;...&lt;/subscriptions&gt;.
 */
@Root(name = "subscriptions", strict = false)
class GetAllSubscriptionsForCustomerResponse {

	/**
	 * Inline, so each `<subscription>` child sits directly under the root with no wrapper element.
	 */
	@ElementList(inline = true, entry = "subscription", required = false)
	private List<GetSubscriptionDetailsForDeviceResponse> _subscriptions = new ArrayList<GetSubscriptionDetailsForDeviceResponse>();

	List<GetSubscriptionDetailsForDeviceResponse> getSubscriptions() {
		return _subscriptions;
	}
}
