/*
 * Base for the SDK's Volley web-service calls: subclasses supply the method, tag, URL, body and
 * parsing, and send() wraps them in a StringRequest whose headers are built from IVSessionData,
 * registers it with IVVolley, and routes results to parseResponse or notifyError.
 * IVVolley.pendingRequests is shared by all instances: it holds dispatched calls plus calls
 * deferred while a ReloadSession is queued, and a successful ReloadSession or Login re-sends
 * everything parked there. A 403 either triggers SessionManagementFacade.reloadSession or re-sends
 * the call with the newer secret. Bodies and errors are XML through a Simple XML Persister unless
 * isXMLType is overridden, in which case Gson handles JSON.
 */
package com.welriro.videocloudsdk.communication;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.welriro.videocloudsdk.utilities.EncryptionUtils;
import com.welriro.videocloudsdk.volley.IVDataPart;
import com.welriro.videocloudsdk.volley.IVVolley;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public abstract class VCWebServiceBase {
	private static final String LOG_TAG = "VCWebServiceBase";
	/**
	 * Snapshot of the session secret taken each time getRequestHeaders runs; a 403 compares it
	 * with IVSessionData's current secret to tell whether the session changed after this request
	 * was signed.
	 */
	private String currentSessionSecret = null;
	protected HashMap<String, String> headers;

	/**
	 * Once set, these headers replace the generated ones entirely in getHeaders, and the flag is
	 * never cleared.
	 */
	private HashMap<String, String> _externalHeaders;
	private boolean _useExternalHeaders;

	protected String publicUrl;

	public VCWebServiceBase() {

	}

	protected String getCurrentSessionSecret() {
		return currentSessionSecret;
	}

	protected abstract int getMethod();

	protected abstract String getTag();

	protected abstract String getUrl();

	protected abstract void parseResponse(int statusCode, String response);

	protected abstract void notifyError(int errorCode, String errorMessage);

	public String getPublicTag() {
		return getTag();
	}

	public String getPublicUrl() {
		return publicUrl;
	}

	/**
	 * Returns an empty string instead of null, so callers can log or compare the body without a
	 * null check.
	 */
	public String getPublicRequestBody() {
		String strRequestBodyString = getRequestBody();
		if (strRequestBodyString == null) {
			strRequestBodyString = "";
		}
		return strRequestBodyString;
	}

	protected String getRequestBody() {
		return null;
	}

	/**
	 * Builds a new map on every call, overwrites the shared headers field and refreshes
	 * currentSessionSecret. Each credential is hashed together with the current formatted date, so
	 * the values change with every call; for example, the localId header is
	 * getDataShaHashed(localId + date).
	 */
	protected HashMap<String, String> getRequestHeaders() {
		headers = new HashMap<String, String>();

		IVSessionData ivSessionData = IVSessionData.getInstance();
		currentSessionSecret = ivSessionData.getSessionSecret();
		String currentDate = DateTimeUtils.getFormattedDateForWebservices();
		// Portal services expect the date under "sessionDate"; all others expect it under "date".
		if (isPortalType())
		{
			headers.put("sessionDate", currentDate);
		} else {
			headers.put("date", currentDate);
		}

		headers.put("sessionKey", ivSessionData.getSessionKey());

		String localId;
		// External sessions use the local id they were given; internal ones use the device MAC id.
		if (ivSessionData.isExternalSession()) {
			localId = ivSessionData.getLocalId();
		} else {
			localId = DeviceUtils.getDeviceMacId();
		}

		headers.put("localId", EncryptionUtils.getDataShaHashed(localId + currentDate));
		headers.put("partnerId", EncryptionUtils.getDataShaHashed(IVServerSettings.getInstance().getPartnerId() + currentDate));
		headers.put("sessionSecret", EncryptionUtils.getDataShaHashed(ivSessionData.getSessionSecret() + currentDate));
		headers.put("Accept", "*/*");

		// POST and PUT default to XML. The JSON check below runs afterwards and overwrites both
		// Accept and Content-Type, so JSON services get a JSON content type even on GET.
		if (getMethod() == Request.Method.POST || getMethod() == Request.Method.PUT) {
			headers.put("Content-Type", "application/xml");
		}

		if (!isXMLType()) {
			headers.put("Accept", "application/json");
			headers.put("Content-Type", "application/json");
		}

		// credentials are kept out of the log
		Log.e("getRequestHeaders", "date-> " + currentDate);

		return headers;
	}

	protected void setExternalHeaders(HashMap<String, String> externalHeaders) {
		// A null or empty map is ignored and leaves any earlier external headers in place.
		if (externalHeaders != null && externalHeaders.size() > 0) {
			_externalHeaders = externalHeaders;
			_useExternalHeaders = true;
		}
	}

	public void send() {
		try {
			final String tag = getTag();
			VCLog.error("WEBSERVICES", LOG_TAG + ":send:" + tag);
			// Fetching the server listing starts from an empty pending list, discarding any
			// deferred calls.
			if (tag.equalsIgnoreCase("GetServerListing")) {
				IVVolley.pendingRequests.clear();
			}

			// While a Logout request is registered, every send is dropped silently, including a
			// second Logout.
			if (IVVolley.getInstance().isRequestExist("Logout")) {
				return;
			}

			String url = getUrl();
			// if there are query params then append it in url
			if (getMethod() == Request.Method.GET) {
				HashMap<String, String> queryParams = getQueryParams();
				if (queryParams != null && queryParams.size() > 0) {
					String queryString = prepareQueryParams(queryParams);
					if (!TextUtils.isEmpty(queryString)) {
						url += "?" + queryString;
					}
				}
			}

			// Keeps the final URL, query string included, for getPublicUrl.
			publicUrl = url;

			StringRequest stringRequest = new StringRequest(getMethod(), url, new Response.Listener<String>() {
				@Override
				public void onResponse(final String response) {
					try {
						// Parsing and any re-sends run on AsyncTask's background executor rather
						// than on the thread Volley delivers the response on.
						Runnable runnableVCTask = new Runnable() {
							@Override
							public void run() {
								// Logout is not passed to removeProcessedRequest here, while every
								// other successful call is unregistered before parsing.
								if (!tag.equalsIgnoreCase("Logout")) {
									IVVolley.getInstance().removeProcessedRequest(VCWebServiceBase.this);
								}

								parseResponse(SdkConstants.HTTP_SUCCESS, trimXML(response));

								// After a session is re-established, deferred calls are copied and
								// the shared list is cleared before re-sending. Iterating a copy
								// matters because each send() inserts its instance back into
								// pendingRequests.
								if (tag.equalsIgnoreCase("ReloadSession") || tag.equalsIgnoreCase("Login")) {
									Vector<VCWebServiceBase> tempArray = new Vector<VCWebServiceBase>(IVVolley.pendingRequests);
									IVVolley.pendingRequests.clear();
									for (VCWebServiceBase vcWebServiceBase : tempArray) {
										vcWebServiceBase.headers = getRequestHeaders();
										vcWebServiceBase.send();
									}
									tempArray.clear();
								}
							}
						};
						AsyncTask.execute(runnableVCTask);

					} catch (Exception ex) {
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						// Errors that arrive while a Logout is registered are ignored.
						if (IVVolley.getInstance().isRequestExist("Logout")) {
							return;
						}
						// Unregisters ReloadSession by tag first, so later sends stop being
						// deferred behind it.
						if (tag.equalsIgnoreCase("ReloadSession")) {
							IVVolley.getInstance().removeProcessedRequest("ReloadSession");
						}

						// A network response means the server answered. Its body is parsed as an
						// XML ErrorResponse or a JSON ErrorResponseWrapper; any parse failure is
						// swallowed and leaves errMsg null.
						if (error.networkResponse != null) {
							String errorResponse = new String(error.networkResponse.data);
							String errMsg = null;

							if (!TextUtils.isEmpty(errorResponse)) {
								try {
									ErrorResponse err;

									if (isXMLType()) {
										err = serializer.read(ErrorResponse.class, errorResponse, false);
									} else {
										err = ((ErrorResponseWrapper) jsonToObject(errorResponse, ErrorResponseWrapper.class)).getResult();
									}
									if (err != null) {
										errMsg = err.getMessage();
									}
								} catch (Exception ex) {
								}
							}

							int statusCode = error.networkResponse.statusCode;
							VCLog.error("WEBSERVICES", LOG_TAG + ":onErrorResponse:" + tag + " status code-> " + statusCode + " error-> " + errorResponse);

							// A 403 call stays registered so that the reload-or-resend logic below
							// decides its fate; only the resend branch unregisters it.
							if (statusCode != SdkConstants.ERROR_AUTHENTICATION) {
								IVVolley.getInstance().removeProcessedRequest(VCWebServiceBase.this);
							}
							// Maps the status to a message: 500 gives "internal server error", 400
							// the server's message or "invalid request", and 404 "request url not
							// exist". Other unmatched codes pass the server's message through,
							// which may be null.
							if (statusCode == SdkConstants.ERROR_MESSAGE_IN_CONTENT) {
								notifyError(statusCode, SdkConstants.ERROR_MESSAGE_INTERNAL_SERVER_ERROR);
							} else if (statusCode == SdkConstants.ERROR_INVALID_REQUEST) {
								if (!TextUtils.isEmpty(errMsg)) {
									notifyError(statusCode, errMsg);
								} else {
									notifyError(statusCode, SdkConstants.ERROR_MESSAGE_INVALID_REQUEST);
								}
							} else if (statusCode == SdkConstants.ERROR_URL_NOT_EXIST) {
								notifyError(statusCode, SdkConstants.ERROR_MESSAGE_URL_NOT_FOUND);
							} else if (statusCode == SdkConstants.ERROR_INVALID_SESSION) {
								// If the ReloadSession call itself is unauthorized, the deferred
								// calls are discarded and listeners are told that the session
								// expired.
								if (tag.equalsIgnoreCase("ReloadSession")) {
									IVVolley.pendingRequests.clear();
									notifySessionExpired();
								} else {
									notifyError(statusCode, "Unauthorized");
								}
							} else if (statusCode == SdkConstants.ERROR_AUTHENTICATION) {
								// External sessions are not reloaded here; they report
								// ERROR_USER_SESSION_LOST (-3) instead.
								if (IVSessionData.getInstance().isExternalSession()) {
									notifyError(SdkConstants.ERROR_USER_SESSION_LOST, SdkConstants.ERROR_MESSAGE_USER_SESSION_LOST);
								} else {
									/* if following web services
									 * -ReloadSession
									 * -StartSession
									 * -Login
									 * are processing do not reload session again.
									 */
									if (IVVolley.getInstance().isRequestExist("ReloadSession")
											|| IVVolley.getInstance().isRequestExist("StartSession")
											|| IVVolley.getInstance().isRequestExist("Login")) {
										return;
									}

									/*
									 * On authentication failure error (403) reload
									 * session only if current session secret and
									 * old session secret are same.
									 */
									String newSessionSecret = IVSessionData.getInstance().getSessionSecret();
									// Example: the request was signed with secret S1, and a reload
									// meanwhile stored S2. Because S1≠S2, the call is re-sent with
									// new headers. When the secrets are equal, the session is
									// reloaded and the call remains in pendingRequests, from which
									// the ReloadSession success path re-sends it.
									if (VCWebServiceBase.this.getCurrentSessionSecret().equals(newSessionSecret)) {
										// reload session
										VCLog.error("WEBSERVICES", LOG_TAG + ":onErrorResponse:" + tag
												+ " calling reloadsession");
										SessionManagementFacade.getInstance().reloadSession();
									} else {
										IVVolley.getInstance().removeProcessedRequest(VCWebServiceBase.this);

										/*
										 * Prepare new headers using new session
										 * secret from IVSessionData.
										 */
										VCWebServiceBase.this.headers = getRequestHeaders();

										/*
										 * Calling the ws again with new session
										 * secret.
										 */
										VCLog.error("WEBSERVICES", LOG_TAG + ":onErrorResponse:" + tag
												+ " calling " + tag);
										send();
									}
								}
							} else {
								notifyError(error.networkResponse.statusCode, errMsg);
							}
						} else {
							// Without a server response, a NoConnectionError raises the no-network
							// notification and all other failures report ERROR_UNKNOWN.
							IVVolley.getInstance().removeProcessedRequest(VCWebServiceBase.this);
							if (error instanceof NoConnectionError) {
								IVVolley.getInstance().notifyNoNetworkAvailable();
							} else {
								notifyError(SdkConstants.ERROR_UNKNOWN, "Unknown Error");
							}
						}
					} catch (Exception ex) {
						// Any exception during error handling only unregisters the call; no error
						// callback fires.
						IVVolley.getInstance().removeProcessedRequest(VCWebServiceBase.this);
					}
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					return getQueryParams();
				}

				@Override
				public String getBodyContentType() {
					// The two upload tags send multipart bodies from getMultipartBody, delimited
					// by the fixed boundary field.
					if (tag.equalsIgnoreCase("UpdateProfilePicture") || tag.equalsIgnoreCase("UploadAudio")) {
						return "multipart/form-data;boundary=" + VCWebServiceBase.this.boundary;
					}

					if (isXMLType()) {
						return "application/xml";
					}

					if (!isXMLType()) {
						return "application/json";
					}

					return "application/*; charset=utf-8";
				}

				@Override
				public byte[] getBody() {

					try {
						if (tag.equalsIgnoreCase("UpdateProfilePicture") || tag.equalsIgnoreCase("UploadAudio")) {
							return getMultipartBody();
						}
						String strRequestBodyString = getRequestBody();
						return strRequestBodyString != null ? strRequestBodyString.getBytes("utf-8") : null;
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}

				@Override
				public Map<String, String> getHeaders() {
					// Without external headers, the headers are rebuilt each time Volley asks for
					// them, so the date and hashes reflect dispatch time rather than construction
					// time.
					return _useExternalHeaders ? _externalHeaders : getRequestHeaders();
				}

				@Override
				public Priority getPriority() {
					// Session and bootstrap calls jump ahead of ordinary requests in Volley's
					// queue.
					if (tag.equalsIgnoreCase("ReloadSession") || tag.equalsIgnoreCase("GetDevices") || tag.equalsIgnoreCase("GetCustomerDetails")
							|| tag.equalsIgnoreCase("Logout") || tag.equalsIgnoreCase("StartSession")) {
						return Priority.IMMEDIATE;
					} else {
						return Priority.NORMAL;
					}
				}
			};

			/**
			 * When request is not exist in Request Queue and reloadsession
			 * is in process then add the current webservice call in
			 * pendingRequests
			 *
			 * When reloadsession is in process then Don't add reload session
			 * request in pendingRequests
			 */
			if (IVVolley.getInstance().isRequestExist("ReloadSession") && !tag.equalsIgnoreCase("ReloadSession")) {
				IVVolley.pendingRequests.add(0, VCWebServiceBase.this);
				return;
			} else {
				if (!IVVolley.getInstance().isRequestExist(VCWebServiceBase.this)) {
					IVVolley.pendingRequests.add(0, VCWebServiceBase.this);
					IVVolley.getInstance().addToRequestQueue(stringRequest, tag);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reports the invalid-session code 401 with the "user session lost" message through the
	 * notifier, using the numeric notifier and event identifiers shown.
	 */
	protected void notifySessionExpired() {
		EventNotifier notifier;
		notifier = NotifierFactory.getInstance().getNotifier(1);
		Vector<Object> dataVector = new Vector<Object>();
		dataVector.add(SdkConstants.ERROR_INVALID_SESSION);
		dataVector.add(SdkConstants.ERROR_MESSAGE_USER_SESSION_LOST);
		notifier.eventNotify(114, dataVector);
	}

	protected HashMap<String, String> getQueryParams() {
		return null;
	}

	/**
	 * One Persister per instance, used both to serialize request bodies and to read XML error
	 * bodies.
	 */
	public Serializer serializer = new Persister();

	/**
	 * Returns null if serialization fails, so callers receive no body rather than a partial one.
	 */
	protected String getXMLFromObject(Object obj) {
		StringWriter dataWriter = new StringWriter();

		try {
			serializer.write(obj, dataWriter);
			dataWriter.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}

		return dataWriter.getBuffer().toString();
	}

	/**
	 * Creates a new Gson for each call; malformed JSON throws JsonSyntaxException to the caller.
	 */
	public Object jsonToObject(String jsonString, Class javaClass) {
		Gson gson = new Gson();
		Object objFromJson = gson.fromJson(jsonString, javaClass);
		return objFromJson;
	}

	public String getJsonFromObject(Object obj) {
		Gson gson = new Gson();
		String jsonRequest = gson.toJson(obj);
		return jsonRequest;
	}

	/**
	 * Joins non-blank entries as key=value with "&", using keys and values exactly as given, in
	 * the HashMap's iteration order.
	 */
	private String prepareQueryParams(Map<String, String> params) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				/*
				 * we must check for the empty value, if it is empty then dont
				 * append any
				 */
				if (!TextUtils.isEmpty(entry.getValue())) {
					if (encodedParams.length() > 0) {
						encodedParams.append("&");
					}
					encodedParams.append(String.format("%s=%s", entry.getKey(), entry.getValue()));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return encodedParams.toString();
	}

	protected byte[] getMultipartBody() {
		return null;
	}

	/**
	 * Subclasses override this default to switch the date header name.
	 */
	protected boolean isPortalType() {
		return false;
	}

	/**
	 * Subclasses override this default to switch headers, the body type and error parsing to JSON.
	 */
	protected boolean isXMLType() {
		return true;
	}

	/*
	 * Start for Multipart
	 */
	protected final String twoHyphens = "--";
	protected final String lineEnd = "\r\n";
	final protected String boundary = "-------------";

	/**
	 * Custom method to handle data uploading to the URL
	 *
	 * @param os
	 *            : DataOutputStream representing the URL connection
	 * @param data
	 *            : map containing the data to be uploaded, mapped by field name
	 * @throws IOException
	 */
	protected void dataParse(DataOutputStream os, Map<String, IVDataPart> data) throws IOException {
		for (Map.Entry<String, IVDataPart> entry : data.entrySet()) {
			buildDataPart(os, entry.getValue(), entry.getKey());
		}
	}

	/**
	 * Writes to the outputstream to build the data parameter part of the
	 * request
	 * 
	 * @param dataOutputStream
	 * @param dataFile
	 * @param inputName
	 * @throws IOException
	 */
	private void buildDataPart(DataOutputStream dataOutputStream, IVDataPart dataFile, String inputName) throws IOException {
		dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
		dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + inputName + "\"; filename=\"" + dataFile.getFileName() + "\"" + lineEnd);

		if (dataFile.getType() != null && !dataFile.getType().trim().isEmpty()) {
			dataOutputStream.writeBytes("Content-Type: " + dataFile.getType() + lineEnd);
		}

		dataOutputStream.writeBytes("" + lineEnd);

		// Copies the content in chunks of at most 1 MiB: 2.5 MiB is written as 1 MiB, 1 MiB and
		// 0.5 MiB, after which available() is 0 and a zero-length read ends the loop. Empty
		// content writes nothing.
		ByteArrayInputStream fileInputStream = new ByteArrayInputStream(dataFile.getContent());
		int bytesAvailable = fileInputStream.available();
		int maxBufferSize = 1024 * 1024;
		int bufferSize = Math.min(bytesAvailable, maxBufferSize);
		byte[] buffer = new byte[bufferSize];
		int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

		while (bytesRead > 0) {
			dataOutputStream.write(buffer, 0, bufferSize);
			bytesAvailable = fileInputStream.available();
			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			bytesRead = fileInputStream.read(buffer, 0, bufferSize);
		}
		dataOutputStream.writeBytes(lineEnd);
	}

	/*
	 * End for Multipart
	 */

	protected String trimXML(String response) {

		BufferedReader bReader = new BufferedReader((new StringReader(response)));
		StringBuffer sb = new StringBuffer();
		String tempLine = "";
		try {
			while ((tempLine = bReader.readLine()) != null) {
				sb.append(tempLine.trim());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sb.toString();
	}
}
