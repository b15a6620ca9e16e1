package com.welriro.videocloudsdk.usermanagement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The {@code <customer>} document of the customer web services. Each request fills only the
 * fields it sends; unset fields are left out of the XML. The customer details answer carries
 * customerId, firstName, lastName, emailId, country and emailVerified.
 */
@Root(name = "customer", strict = false)
class CustomerXml {

	@Element(name = "customerId", required = false)
	String customerId;

	@Element(name = "firstName", required = false)
	String firstName;

	@Element(name = "lastName", required = false)
	String lastName;

	@Element(name = "emailId", required = false)
	String emailId;

	/** The customer's (current) password, which the server checks before a change. */
	@Element(name = "password", required = false)
	String password;

	@Element(name = "newPassword", required = false)
	String newPassword;

	@Element(name = "country", required = false)
	String country;

	@Element(name = "zipCode", required = false)
	String zipCode;

	@Element(name = "emailVerified", required = false)
	Boolean emailVerified;

	/** Reset password: true asks for a reset link, false for a temporary password. */
	@Element(name = "sendLink", required = false)
	Boolean sendLink;
}
