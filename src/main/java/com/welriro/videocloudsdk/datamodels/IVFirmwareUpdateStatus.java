package com.welriro.videocloudsdk.datamodels;

/**
 * Firmware update progress reported by a camera: a status such as DOWNLOADING, DL_SUCCESS,
 * IN_PROGRESS or FAILED, and the download and upgrade percentages.
 */
public class IVFirmwareUpdateStatus
{
    private String _status;
    private int _downloadPercentage;
    private int _upgradePercentage;

    public IVFirmwareUpdateStatus(String status, int downloadPercentage, int upgradePercentage)
    {
        _status = status;
        _downloadPercentage = downloadPercentage;
        _upgradePercentage = upgradePercentage;
    }

    public String getStatus()
    {
        return _status;
    }

    public int getDownloadPercentage()
    {
        return _downloadPercentage;
    }

    public int getUpgradePercentage()
    {
        return _upgradePercentage;
    }
}
