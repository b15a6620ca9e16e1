package com.welriro.videocloudsdk.sessionmanagement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The {@code <session>} document of the session web services. Requests fill only the fields they
 * send (start: apiKey, partnerId; login: emailId, password); the server answers with sessionKey,
 * sessionSecret and, after a login, customerId. Unset fields are left out of the XML.
 */
@Root(name = "session", strict = false)
class SessionXml {

	@Element(name = "apiKey", required = false)
	String apiKey;

	@Element(name = "partnerId", required = false)
	String partnerId;

	@Element(name = "emailId", required = false)
	String emailId;

	@Element(name = "password", required = false)
	String password;

	@Element(name = "sessionKey", required = false)
	String sessionKey;

	@Element(name = "sessionSecret", required = false)
	String sessionSecret;

	@Element(name = "customerId", required = false)
	String customerId;
}
