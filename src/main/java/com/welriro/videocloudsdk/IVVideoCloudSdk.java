package com.welriro.videocloudsdk;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.welriro.videocloudsdk.datamodels.IVVersionInfo;
import com.welriro.videocloudsdk.logger.IVFile;
import com.welriro.videocloudsdk.logger.Logger;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.utilities.CertificateManager;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

import java.util.ArrayList;

/**
 * This class represents the entry point of welriro sdk.
 * it initialize the versioning, logging and other utilities objects.
 */
public class IVVideoCloudSdk {
	private static String SDK_VERSION;

	public static Application appContext;

	private static IVVideoCloudSdk _instance;

	private IVVideoCloudSdk() {

	}

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static IVVideoCloudSdk getInstance() {
		if (_instance == null) {
			_instance = new IVVideoCloudSdk();
		}

		return _instance;

	}

	/**
	 * Initialize Welriro video cloud sdk.
	 * 
	 * @param context
	 *            Application context.
	 */
	public void initSDK(Application context) {
		// Only stores the context. getVersionInfo and initialize both read appContext.
		IVVideoCloudSdk.appContext = context;
	}

	/**
	 * get information of sdk version
	 * 
	 * @return IVVersionInfo
	 */
	public IVVersionInfo getVersionInfo() {
		// If appContext is still null, the NullPointerException is caught here, so this method
		// also works before initSDK.
		try {
			PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			SDK_VERSION = pInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reported version is always this fixed string, whatever versionName was read from the
		// package above.
		SDK_VERSION = "4.1.2";

		IVVersionInfo ivVersionInfo = new IVVersionInfo();
		ivVersionInfo.setSdkVersion(SDK_VERSION);

		VCLog.info("GENERAL", "IVVideoCloud Volley SDK Version : " + SDK_VERSION);
		return ivVersionInfo;
	}

	/**
	 * Initialize Welriro video cloud sdk.
	 * 
	 * @param context
	 *            Application context.
	 * @param organization
	 *            Organization name to be used for various purposes.
	 * @param listCertificateFiles
	 *            P2P sdk certificates file names list.
	 */
	public void initialize(Application context, String organization,
			ArrayList<String> listCertificateFiles) {
		// Context being passed is application context
		IVVideoCloudSdk.appContext = context;

        // These defaults (0 and "") reach Logger.init when the package lookup throws.
        int _appVersionCode = 0;
        String _appVersionName = "";
        String applicationId = appContext.getPackageName();
        try {
            _appVersionCode = appContext.getPackageManager().getPackageInfo(applicationId, 0)
                    .versionCode;
            _appVersionName = appContext.getPackageManager().getPackageInfo(applicationId, 0)
                    .versionName;
        } catch (Exception e) {
            VCLog.error("GENERAL",  "Exception->" + e.getMessage());
        }
		String _deviceOSVersion = android.os.Build.VERSION.RELEASE;

		DeviceUtils deviceUtils = new DeviceUtils();
			String _deviceModel = deviceUtils.getDeviceModel();

		String _deviceManufacturer = deviceUtils.getDeviceManufacturer();
		String _deviceId = null;

		// A failing device-id lookup is not fatal. Logger.init then receives null as the device
		// id.
		try {
			_deviceId = DeviceUtils.getDeviceId();
		} catch (Exception e) {
			_deviceId = null;
		}

		// Initializing IV VideoCloud logger
		Logger.init(organization, applicationId, applicationId, _appVersionCode + "", _appVersionName, _deviceOSVersion, _deviceModel,
				_deviceManufacturer, _deviceId);

		/*
		 * For every certificate file of the p2p sdk, copy it to the
		 * certificates folder unless it is already present there. The
		 * certificates directory is then handed to the p2p sdk.
		 */

		CertificateManager cMgr = null;
		String strDirPath = null;
		// The list must be non-null and hold at least one name. With an empty list cMgr stays null
		// at the directory lookup below.
		for (int i = 0; i < listCertificateFiles.size(); i++) {
			cMgr = new CertificateManager(listCertificateFiles.get(i));
			if (!cMgr.isCertificatePresent()) {
				cMgr.copyCertificate();
			}
		}

		// The directory comes from the last CertificateManager created in the loop.
		strDirPath = cMgr.getCertificatesDirectory();

		// Runs after the copy loop, so the directory handed to the p2p sdk already holds every
		// listed certificate.
		P2PManagementFacade.getInstance().init(strDirPath, IVFile.getSdCardFilePath("_p2p"));
	}
}
