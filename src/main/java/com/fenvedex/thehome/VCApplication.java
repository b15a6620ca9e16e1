/*
 * Sets up the process and holds state shared across the app. onCreate stores the application
 * context in a static field that getAppContext returns to other classes, and clears cached CA
 * certificates when newer ones are flagged. It then runs initApplicationAndSDK, which loads server
 * settings, passes the bundled certificate names to the video cloud SDK, starts the core,
 * push-notification and authentication singletons, listens for network changes and installs a
 * crash handler. Static flags such as isAppRunning and isOpenAlertsListScreen are read and written
 * elsewhere to steer which screens alerts open.
 */
package com.fenvedex.thehome;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.datamodels.IVLoggerLock;
import com.welriro.videocloudsdk.logger.IVFile;
import com.welriro.videocloudsdk.logger.Logger;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.core.Core;
import com.fenvedex.thehome.core.VCAuthentication;
import com.fenvedex.thehome.deviceinterface.DeviceInfo;
import com.fenvedex.thehome.receivers.NetworkBroadcastReceiver;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.fenvedex.thehome.setting.ServerSetting;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.player.P2PSessionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VCApplication extends Application
{
    /**
     * Scans running processes for one at foreground importance whose package list contains this
     * app's package. It reads _appContext, so it must not be called before onCreate has run.
     */
    public static boolean isApplicationInForeground()
    {
        boolean isInForeground = false;
        ActivityManager activityManager = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses)
        {
            if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            {
                for (String activeProcess : runningAppProcess.pkgList)
                {
                    if (activeProcess.equals(_appContext.getPackageName()))
                    {
                        isInForeground = true;
                    }
                }
            }
        }
        return isInForeground;
    }
    //Flags to control alerts flow
    public static boolean isFromNotification = false;
    public static boolean isAppRunning = false;
    public static boolean isOpenAlertsListScreen = false;
    public static boolean isAlertFlowFR = false;
    public static boolean connectOnlyProxyStream = false;

    public static AppCompatActivity activityContext;
    public static boolean closeApplication = false;
    private static Context _appContext; // Application context
    private NetworkBroadcastReceiver _networkChangeReceiver = null;
    public static Context getAppContext()
    {
        return _appContext;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // This must come first, because every getAppContext call below depends on this field,
        // including the cast two steps later.
        _appContext = this;
        //clear stored certificates if new ones are available.
        if(ApplicationSettings.getInstance().isNewCertAvailable())
        {
            clearAllCerts();
            ApplicationSettings.getInstance().SetIsNewCertAvailable(false);
        }
        ((VCApplication) VCApplication.getAppContext()).initApplicationAndSDK();
        if(TextUtils.isEmpty(DeviceInfo.getOSVersion()))
            // set getDeviceOsVersionRelease only if it is "" (empty).
            DeviceInfo.setOSVersion(DeviceInfo.getDeviceOsVersionRelease());
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    public void initApplicationAndSDK()
    {
        String appName = _appContext.getString(R.string.app_label);
        ServerSetting.getInstance().initialize(ServerSetting.getInstance().getSelectedPropertyFileName());

        IVFile.getSdCardFilePath("rtsp");
        ArrayList<String> arrCertificates = new ArrayList<String>();
        AssetManager assetManager = getAppContext().getAssets();
        try
        {
            // If listing the asset folder fails, the list stays empty and the SDK is still
            // initialized, with no certificates.
            String[] dirAssets = assetManager.list(SdkConstants.CERTIFICATES_FOLDER);
            for(String cert : dirAssets)
            {
                arrCertificates.add(cert);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Initialize SDK
        IVVideoCloudSdk.getInstance().initialize(this, appName,arrCertificates);

        // Disable SDK logging.
        IVLoggerLock.getInstance().enableLogs(false);
        VCLog.info("GENERAL","VCApplication: onCreate");
        Core.getInstance().init();
        // Called for its side effect: creating the singleton registers it on notifier 10002, so
        // push events from FCMIntentService are handled from start-up on.
        FCMServerUtility.getInstance();
        registerNetworkChangeReceiver();
        VCAuthentication.getInstance().initSharedPreferences(this);
        Logger.removeOlderFiles();
        // Replaces the default handler for all threads. It logs the crash, stops every P2P session
        // and exits with status 1. If logging or stopping the sessions throws, the catch only logs
        // the error, System.exit is not reached, and the handler returns.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread t, Throwable e)
            {
                try
                {
                    final String stack = Log.getStackTraceString(e);
                    final String message = e.getMessage();
                    VCLog.error("GENERAL","VCApplication: onCreate: uncaughtException: thread->" + t.getName() + "Exception was: "+message+" stack trace->" + stack);
                    VCLog.error("GENERAL","VCApplication: onCreate: uncaughtException: stopping all opened p2p sessions");
                    P2PSessionManager.getInstance().stopAllSession();
                    System.exit(1);  // Forcefully quit the application.
                }
                catch(Exception exception)
                {
                    VCLog.error("GENERAL", "VCApplication: onCreate: Exception->"+exception.getMessage());
                }
            }
        });
        //Pre-build singleton
        P2PSessionManager.getInstance();
    }

    /**
     * Creates the two directory levels one at a time with mkdir, because the parent must exist
     * before the child. A failed mkdir is not reported, and null comes back only if an exception
     * is thrown before log_path is assigned.
     */
    private String  _initializeP2PLogsDir(String sdcardPath, String logFolder)
    {
        String log_path = null;
        try
        {
        /* log directory is at <external storage>/<sdcardPath>/<logFolder> */
            String LOG_APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + sdcardPath+ File.separator ;
            File folder = new File(LOG_APP_PATH);
            if (!folder.isDirectory())
            {
                folder.mkdir();
            }

            log_path = LOG_APP_PATH+logFolder;
            folder = new File(log_path);
            if (!folder.isDirectory())
            {
                folder.mkdir();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return log_path;
    }


    public void registerNetworkChangeReceiver() {
        // Listens for general connectivity changes and for Wi-Fi supplicant state changes. Each
        // call creates and registers a new receiver and overwrites the field.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        _networkChangeReceiver = new NetworkBroadcastReceiver();
        registerReceiver(_networkChangeReceiver, intentFilter);
    }

    /**
     * Deletes only the plain files in the CA certificate directory and leaves subdirectories in
     * place. If the directory does not exist, listFiles returns null, the resulting exception is
     * caught, and nothing is deleted.
     */
    private void clearAllCerts()
    {
        try
        {
            String filePath = DeviceUtils.getCACertDirPath();
            File file = new File(filePath);
            File list[] = file.listFiles();
            for(File f : list)
            {
                if(!f.isDirectory())
                {
                    f.delete();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
