/*
 * Maps the VCS server's XML for one camera subscription onto plain fields through Simple XML
 * annotations, with the plan rules nested as key/value pairs under subscriptionrules. strict=false
 * on each root lets unknown elements pass, and every element is optional, so an element missing
 * from the reply leaves its field at its starting value.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A camera's subscription as the VCS server sends it:
 * &lt;subscription&gt;&lt;deviceId/&gt;&lt;subscriptionPlan/&gt;&lt;activationDate/&gt;&lt;expiryDate/&gt;
 * &lt;markToSave/&gt;&lt;markToSaveUsed/&gt;&lt;subscriptionrules&gt;&lt;rule&gt;&lt;rulekey/&gt;&lt;rulevalue/&gt;&lt;/rule&gt;...
 * &lt;/subscriptionrules&gt;&lt;/subscription&gt;. Also the entry type of the customer's subscription list.
 */
@Root(name = "subscription", strict = false)
class GetSubscriptionDetailsForDeviceResponse {

	@Element(name = "deviceId", required = false)
	private String _deviceId;

	@Element(name = "subscriptionPlan", required = false)
	private String _subscriptionPlan;

	@Element(name = "activationDate", required = false)
	private String _activationDate;

	/**
	 * Activation and expiry dates stay the raw strings the server sent; nothing here parses them.
	 */
	@Element(name = "expiryDate", required = false)
	private String _expiryDate;

	/**
	 * An absent markToSave or markToSaveUsed element leaves the int at 0, so a 0 here cannot be
	 * told apart from a missing value.
	 */
	@Element(name = "markToSave", required = false)
	private int _markToSave;

	@Element(name = "markToSaveUsed", required = false)
	private int _markToSaveUsed;

	/**
	 * Starts as an empty holder so getSubscriptionrules does not return null when the reply has no
	 * subscriptionrules element.
	 */
	@Element(name = "subscriptionrules", required = false)
	private Subscriptionrules _subscriptionrules = new Subscriptionrules();

	String getDeviceId() {
		return _deviceId;
	}

	String getSubscriptionPlan() {
		return _subscriptionPlan;
	}

	String getActivationDate() {
		return _activationDate;
	}

	String getExpiryDate() {
		return _expiryDate;
	}

	int getMarkToSave() {
		return _markToSave;
	}

	int getMarkToSaveUsed() {
		return _markToSaveUsed;
	}

	Subscriptionrules getSubscriptionrules() {
		return _subscriptionrules;
	}

	@Root(name = "subscriptionrules", strict = false)
	static class Subscriptionrules {

		/**
		 * inline with entry "rule" reads the rule elements directly under subscriptionrules, with
		 * no extra wrapper element; with no rules the empty starting list is kept, not null.
		 */
		@ElementList(inline = true, entry = "rule", required = false)
		private List<Rule> _rules = new ArrayList<Rule>();

		List<Rule> getRules() {
			return _rules;
		}

		/** One plan rule, e.g. MAX-STORAGE-DAYS = 7. */
		@Root(name = "rule", strict = false)
		static class Rule {

			@Element(name = "rulekey", required = false)
			private String _rulekey;

			@Element(name = "rulevalue", required = false)
			private String _rulevalue;

			String getRulekey() {
				return _rulekey;
			}

			String getRulevalue() {
				return _rulevalue;
			}
		}
	}
}
