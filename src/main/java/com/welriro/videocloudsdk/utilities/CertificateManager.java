package com.welriro.videocloudsdk.utilities;

import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One certificate file of the P2P SDK. The certificate ships in the app's assets folder
 * SdkConstants.CERTIFICATES_FOLDER and is copied to <app data dir>/cacert, the directory the
 * app clears when new certificates are available.
 */
public class CertificateManager {

	private static final String CERTIFICATES_DIR_NAME = "cacert";

	private final String _certificateName;

	public CertificateManager(String certificateName) {
		_certificateName = certificateName;
	}

	/**
	 * The certificates directory, created when missing.
	 */
	public String getCertificatesDirectory() {
		File dir = new File(IVVideoCloudSdk.appContext.getApplicationInfo().dataDir, CERTIFICATES_DIR_NAME);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * True when the certificate is in the certificates directory and not empty.
	 */
	public boolean isCertificatePresent() {
		File file = new File(getCertificatesDirectory(), _certificateName);
		return file.isFile() && file.length() > 0;
	}

	/**
	 * Copies the certificate from the assets to the certificates directory, replacing any file of
	 * that name. Failures are logged.
	 */
	public void copyCertificate() {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = IVVideoCloudSdk.appContext.getAssets().open(SdkConstants.CERTIFICATES_FOLDER + "/" + _certificateName);
			out = new FileOutputStream(new File(getCertificatesDirectory(), _certificateName));
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			VCLog.info("GENERAL", "CertificateManager: copyCertificate: copied " + _certificateName);
		} catch (Exception e) {
			VCLog.error("GENERAL", "CertificateManager: copyCertificate: " + _certificateName + " Exception->" + e.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception ignored) {
			}
		}
	}
}
