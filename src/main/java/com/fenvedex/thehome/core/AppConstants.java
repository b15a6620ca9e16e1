/*
 * Holds the app-wide constants: permission request codes, network status codes, camera image and
 * bit-rate defaults and limits, image quality levels, error codes, screen-origin codes and the
 * default arming schedule. Most values are final, but PROPERTY_FOLDER, isAppExiting and
 * STRIPE_PK_KEY are plain static fields, so any code can change them and every reader sees the
 * change.
 */
package com.fenvedex.thehome.core;

public class AppConstants {

    // Permission request codes
    public static final int PERMISSIONS_REQUEST_STORAGE             = 100;
    /**
     * The permission codes 100 to 103 differ from one another, so a result callback can tell which
     * request answered; 101 to 103 are also used by the network status codes, so compare a value
     * only against its own group.
     */
    public static final int PERMISSIONS_REQUEST_AUDIO               = 101;
    public static final int PERMISSIONS_REQUEST_CALL                = 102;
    public static final int PERMISSIONS_REQUEST_COARSE_LOCATION     = 103;

    public static final String GPS              = "gps";

    // Crs stream type.
    public static final String CRS_STREAM_TYPE                          = "rtsp-over-ssl";
    public static final String APP_VERSION_URL                          = "https://downloads.example/app_android.xml";
    // Status of network communication
    public static final Integer NETWORK_UNAVAILABLE                     = 101;
    /**
     * The status codes are boxed Integer objects, so compare them with equals or by unboxing
     * rather than relying on reference equality.
     */
    public static final Integer COMMUNICATION_ERROR                     = 102;
    public static final Integer SSL_CERTIFICATE_ERROR                   = 103;
    // Status code of successful response
    public static final Integer RESPONSE_RECEIVED                       = 104;
    public static final Integer USER_SESSION_LOST                       = 105;

    // Folder name for server settings
    public static String PROPERTY_FOLDER                                = "serverSettings";

    public static final String SENDER_ID                                = "YOUR_SENDER_ID";

    // Sensitivity value of camera
    public static final Integer SENSITIVITY                             = 80;
    // Minimum and Maximum values for width and height OD camera
    public static final Integer MIN_WIDTH                               = 10;
    /**
     * With SENSITIVITY at 80, the allowed width runs from 10 to 80.
     */
    public static final Integer MAX_WIDTH                               = SENSITIVITY;
    public static final Integer MIN_HEIGHT                              = MIN_WIDTH;
    /**
     * The height limits copy the width limits, giving the same 10 to 80 range.
     */
    public static final Integer MAX_HEIGHT                              = MAX_WIDTH;
    // Default and minimum values for live streaming and cloud storage bit rate
    public static final Integer LIVE_STREAMING_BIT_RATE                 = 1000;
    /**
     * Each minimum sits below its default: 200 against 1000 for live streaming, and 50 against 512
     * for cloud storage.
     */
    public static final Integer MIN_LIVE_STREAMING_BIT_RATE             = 200;
    public static final Integer CLOUD_STORAGE_BIT_RATE                  = 512;
    public static final Integer MIN_CLOUD_STORAGE_BIT_RATE              = 50;
    /**
     * BRIGHTNESS takes this value, so its default is also 0.
     */
    public static final Integer DAY_NIGHT_MODE                          = 0;
    // Default image settings of camera
    public static final Integer BRIGHTNESS                              = DAY_NIGHT_MODE;
    public static final Integer CONTRAST                                = 64;
    public static final Integer SHARPNESS                               = 128;
    public static final Integer NOISE_FILTER_DEFAULT                    = 32;

    public static final Integer DEFAULT_AUDIO_SENSITIVITY               = 3;

    /**
     * Saturation shares the contrast default of 64.
     */
    public static final Integer SATURATION                              = CONTRAST;


    // Live streaming
    public static final int CAMERA_IMAGE_STREAM_INTERVAL                = 1;
    /**
     * The list-screen interval is five times the single-camera interval.
     */
    public static final int CAMERA_LIST_IMAGE_STREAM_INTERVAL           = 5;
    /**
     * Mutable shared flag; it is not final, so it starts false and keeps whatever value was last
     * assigned.
     */
    public static boolean isAppExiting                                  = false;
    public static final int HTTP_OK                                     = 200;

    public static final Integer TABLET_PROGRESS_DIALOG_TEXTSIZE         = 18;

    // image qulaity constants
    public static final int IMAGE_QUALITY_LOWEST                        = -2;
    /**
     * The quality levels run from -2 to 2 with NORMAL at 0, so a level can be stepped by one and
     * compared numerically.
     */
    public static final int IMAGE_QUALITY_LOW                           = -1;
    public static final int IMAGE_QUALITY_NORMAL                        = 0;
    public static final int IMAGE_QUALITY_HIGH                          = 1;
    public static final int IMAGE_QUALITY_HIGHEST                       = 2;

    //Error Codes
    public static final int ERROR_INVALID_USER_ID                       = 400;
    public static final int ERROR_UNAUTORIZED                           = 401;
    public static final int ERROR_AUTHENTICATION                        = 403;
    /**
     * This shares 403 with ERROR_AUTHENTICATION, so the value alone cannot tell the two apart, and
     * a switch cannot list both as case labels.
     */
    public static final int ERROR_PER_DAY_UPLOAD_LIMIT_EXCEEDED         = 403;
    public static final int ERROR_MESSAGE_IN_CONTENT                    = 500;
    public static final int ERROR_OTHER                                 = 106;
    public static final int ERROR_LOGIN_NAME_NOT_UNIQUE                 = 409;

    public static final Integer EVENT_DELAY_DEFAULT_VALUE               = 1;

    // Screen the request comes from
    public static final int FROM_CAMERA_LIST_SCREEN                     = 201;
    /**
     * The screen codes run from 200 to 205; FROM_HOME_SCREEN equals HTTP_OK, so keep these
     * comparisons within the screen codes.
     */
    public static final int FROM_HOME_SCREEN                            = 200;
    public static final int FROM_SETTING                                = 202;
    public static final int FROM_EVENT_DETAILS_SCREEN                   = 203;
    public static final int FROM_EVENT_LIST_SCREEN                      = 204;
    public static final int FROM_EVENT_MORE                             = 205;

    public static final String KEY_FROM                                 = "From";

    //default arming schedule values
    public static final String ARM_START_TIME                           = "09:00";
    /**
     * The default schedule runs from 09:00 to 19:30 in 24-hour "HH:mm" form.
     */
    public static final String ARM_END_TIME                             = "19:30";
    /**
     * Repeat days are a comma-separated list of day numbers.
     */
    public static final String ARM_REPEAT_DAYS                          = "1,2,3,4,5";

    /**
     * There is no initializer, so the key stays null until something assigns it, and readers must
     * handle null.
     */
    public static String STRIPE_PK_KEY;
}
