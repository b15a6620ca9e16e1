/*
 * Edits the video cloud server and P2P connection settings and a few player options, and pushes
 * changed server values to every camera. init wires the controller as the listener for the save
 * button, the text fields, the checkboxes and the latency seek bar, then loads the fields from the
 * IVServerSettings singleton. The prev* fields hold a snapshot of the last loaded or saved values.
 * Both save and isSettingsChanged diff the on-screen text against that snapshot. save sends a
 * per-camera settings XML that marks which fields changed, then writes the values back to
 * IVServerSettings.
 */
package com.fenvedex.thehome.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welriro.videocloudsdk.datamodels.IVLoggerLock;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.fenvedex.thehome.ui.controller.AdvancedSettingsController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

public class FragmentAdvancedSettings extends BaseFragment {
    /**
     * Eleven editable text fields, each paired with one prev* snapshot field on the next line.
     */
    private EditText _partnerID, _apiKey, _vcsUrl, _dmsUrl, _mpUrl, _amsUrl, _ntpUrl, _p2pUrl, _p2pPort, _p2pUsername, _p2pPassword;
    /**
     * Snapshot of the values last read from or written to IVServerSettings. A field counts as
     * changed only when its current text differs from its entry here, so the snapshot must be
     * refreshed after every load and save.
     */
    private String prevPartnerID = null, prevApiKey = null, prevVcsUrl = null, prevDmsUrl = null, prevMpUrl = null, prevAmsUrl = null, prevNtpUrl = null, prevP2pUrl = null, prevP2pPort = null, prevP2pUsername = null, prevP2pPass = null;
    private AdvancedSettingsController _advancedSettingsController ;
    private ImageView btnSave;
    private TextView tvPlayerLatency;
    private SeekBar sbPlayerLatency;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_setting_advanced_setting, container, false);
        // The controller is created before init because init registers it as the click, text,
        // check and seek-bar listener.
        _advancedSettingsController = new AdvancedSettingsController(this);
        FontUtils.setRobotoFont(getActivity(), view);
        init(view);
        return view;
    }

    private void init(View view){
        _partnerID = (EditText)view.findViewById(R.id.tv_partner_id_value);
        _apiKey = (EditText)view.findViewById(R.id.tv_api_key_value);
        _vcsUrl = (EditText)view.findViewById(R.id.tv_vcs_url_value);
        _dmsUrl = (EditText)view.findViewById(R.id.tv_dms_url_value);
        _mpUrl = (EditText)view.findViewById(R.id.tv_mp_url_value);
        _amsUrl = (EditText)view.findViewById(R.id.tv_ams_url_value);
        _ntpUrl = (EditText)view.findViewById(R.id.tv_ntp_url_value);
        _p2pUrl = (EditText)view.findViewById(R.id.tv_p2p_url_value);
        _p2pPort = (EditText)view.findViewById(R.id.tv_p2p_port_value);
        _p2pUsername = (EditText)view.findViewById(R.id.tv_p2p_username_value);
        _p2pPassword = (EditText)view.findViewById(R.id.tv_p2p_password_value);
        btnSave = (ImageView)view.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(_advancedSettingsController);
        // The save button starts disabled and stays so until something calls
        // setSaveButtonEnable(true).
        setSaveButtonEnable(false);
        // The text watchers are attached before _readAdvancedSettings fills the fields, so those
        // setText calls also reach the controller.
        _partnerID.addTextChangedListener(_advancedSettingsController);
        _apiKey.addTextChangedListener(_advancedSettingsController);
        _vcsUrl.addTextChangedListener(_advancedSettingsController);
        _dmsUrl.addTextChangedListener(_advancedSettingsController);
        _mpUrl.addTextChangedListener(_advancedSettingsController);
        _amsUrl.addTextChangedListener(_advancedSettingsController);
        _ntpUrl.addTextChangedListener(_advancedSettingsController);
        _p2pUrl.addTextChangedListener(_advancedSettingsController);
        _p2pPort.addTextChangedListener(_advancedSettingsController);
        _p2pUsername.addTextChangedListener(_advancedSettingsController);
        _p2pPassword.addTextChangedListener(_advancedSettingsController);
        // onCreateView runs on the UI thread, so runOnUiThread inside this call runs the Runnable
        // at once. The fields and the snapshot are filled before init continues.
        _readAdvancedSettings();
        IVLoggerLock.getInstance().isLogsEnabled();
        CheckBox cbSaveLog = (CheckBox)view.findViewById(R.id.cb_save_logs);
        cbSaveLog.setEnabled(false);
        boolean show = ApplicationSettings.getInstance().showStreamingInfo();
        CheckBox cbStreamInfo = (CheckBox) view.findViewById(R.id.cb_show_streaming_info);
        cbStreamInfo.setChecked(show);
        cbStreamInfo.setOnCheckedChangeListener(_advancedSettingsController);


        boolean buffer = ApplicationSettings.getInstance().isPlayerBufferingEnabled();
        CheckBox cbBuffering = (CheckBox)view.findViewById(R.id.cb_player_buffering);
        cbBuffering.setChecked(buffer);
        cbBuffering.setOnCheckedChangeListener(_advancedSettingsController);

        int latency = ApplicationSettings.getInstance().getPlayerLatency();
        sbPlayerLatency = (SeekBar)view.findViewById(R.id.sb_player_latency);
        // The seek bar covers 0 to 5000, and its progress comes straight from the stored player
        // latency.
        sbPlayerLatency.setMax(5000);
        sbPlayerLatency.setProgress(latency);
        sbPlayerLatency.setOnSeekBarChangeListener(_advancedSettingsController);
        CheckBox cbLatency = (CheckBox)view.findViewById(R.id.cb_player_latency);
        // A stored latency of exactly 700 is shown as a checked box with the seek bar disabled.
        // Any other value, such as 1200, leaves the box unchecked and the bar enabled.
        if (latency == 700) {
            cbLatency.setChecked(true);
            toggleSeekbarState(false);
        }else {
            cbLatency.setChecked(false);
        }
        cbLatency.setOnCheckedChangeListener(_advancedSettingsController);
        tvPlayerLatency =(TextView)view.findViewById(R.id.tv_player_latency);
        // The label is set only after tvPlayerLatency is looked up on the line above; calling
        // setSeekbarTextValue earlier would hit a null field.
        setSeekbarTextValue(latency);

        TextView lblAdvancedSettings = (TextView)view.findViewById(R.id.title_bar).findViewById(R.id.tv_title);
        lblAdvancedSettings.setText(R.string.lbl_advanced_settings);
    }
    /**
     * Reads every field, updates each camera's changed values, and sends each camera a settings
     * XML whose flags mark what changed. It then stores the new snapshot and writes the values to
     * IVServerSettings.
     */
    public void save(){
        String partnerID = _partnerID.getText().toString();
        String apiKey = _apiKey.getText().toString();
        String vcsUrl = _vcsUrl.getText().toString();
        String dmsUrl = _dmsUrl.getText().toString();
        String mpUrl = _mpUrl.getText().toString();
        String amsUrl = _amsUrl.getText().toString();
        String ntpUrl = _ntpUrl.getText().toString();
        String p2pUrl = _p2pUrl.getText().toString();
        String p2pPort = _p2pPort.getText().toString();
        String p2pUsername = _p2pUsername.getText().toString();
        String p2pPassword = _p2pPassword.getText().toString();

        int cameraCount = VCCameraList.getInstance().getCamerasCount();
        // Every camera is compared against the same prev* snapshot, because the snapshot is
        // updated only after the loop. Each camera therefore gets identical change flags.
        for(int i=0; i < cameraCount; i++) {
            // The flags are reset for each camera. The AMS URL has no flag here, and only the
            // flags set below feed getAdvancedSettingsXml.
            boolean isChangedPartnerID = false, isChangedApiKey = false, isChangedVcsUrl = false, isChangedDmsUrl = false, isChangedMpUrl = false, isChangedNtpUrl = false, isChangedP2pIP = false, isChangedP2pPort = false, isChangedP2pUsername = false, isChangedP2pPassword = false;
            if (partnerID != null && !partnerID.equals(prevPartnerID)) {
                VCCameraList.getInstance().getCameraAt(i).setPartnerId(partnerID);
                isChangedPartnerID = true;
            }
            if (apiKey != null && !apiKey.equals(prevApiKey)) {
                VCCameraList.getInstance().getCameraAt(i).setApiKey(apiKey);
                isChangedApiKey = true;
            }
            if (vcsUrl != null && !vcsUrl.equals(prevVcsUrl)) {
                VCCameraList.getInstance().getCameraAt(i).setVcsUrl(vcsUrl);
                isChangedVcsUrl = true;
            }
            if (dmsUrl != null && !dmsUrl.equals(prevDmsUrl)) {
                VCCameraList.getInstance().getCameraAt(i).setDmsUrl(dmsUrl);
                isChangedDmsUrl = true;
            }
            if (mpUrl != null && !mpUrl.equals(prevMpUrl)) {
                VCCameraList.getInstance().getCameraAt(i).setMpUrl(mpUrl);
                isChangedMpUrl = true;
            }
            if (ntpUrl != null && !ntpUrl.equals(prevNtpUrl)) {
                VCCameraList.getInstance().getCameraAt(i).setNtpUrl(ntpUrl);
                isChangedNtpUrl = true;
            }
            if (p2pUrl != null && !p2pUrl.equals(prevP2pUrl)) {
                VCCameraList.getInstance().getCameraAt(i).setP2pIpAddress(p2pUrl);
                isChangedP2pIP = true;
            }
            // A port that does not parse as an int, such as "80a", throws NumberFormatException.
            // That exception is swallowed, so the camera's port is left unchanged and
            // isChangedP2pPort stays false.
            if (p2pPort != null && !p2pPort.equals(prevP2pPort)) {
                try {
                    int port = Integer.parseInt(p2pPort);
                    VCCameraList.getInstance().getCameraAt(i).setP2pPortNumber(port);
                    isChangedP2pPort = true;
                } catch (Exception e) {

                }
            }
            if (p2pUsername != null && !p2pUsername.equals(prevP2pUsername)) {
                VCCameraList.getInstance().getCameraAt(i).setP2pUsername(p2pUsername);
                isChangedP2pUsername = true;
            }
            if (p2pPassword != null && !p2pPassword.equals(prevP2pPass)) {
                VCCameraList.getInstance().getCameraAt(i).setP2pPassword(p2pPassword);
                isChangedP2pPassword = true;
            }
            VCCamera vcCamera = VCCameraList.getInstance().getCameraAt(i);
            // The ten flags are passed in the order the XML builder expects. Note that the NTP
            // flag sits third, ahead of the VCS URL flag, unlike the order of the checks above.
            String settingsXml = vcCamera.getAdvancedSettingsXml(isChangedPartnerID, isChangedApiKey, isChangedNtpUrl, isChangedVcsUrl, isChangedDmsUrl, isChangedMpUrl, isChangedP2pIP, isChangedP2pPort, isChangedP2pUsername, isChangedP2pPassword);
            VCLog.error("GUI", "FragmentAdvancedSettings: updating settings for camera " + vcCamera.getCameraId());
            // Each camera is sent its own XML, keyed by its camera id.
            DeviceManagementFacade.getInstance().updateDeviceSettings(vcCamera.getCameraId(), settingsXml);
        }
        // The snapshot moves to the saved values so the next isSettingsChanged call compares
        // against them. prevP2pPort is set further down, only after the port parses.
        prevPartnerID = partnerID;
        prevApiKey = apiKey;
        prevVcsUrl = vcsUrl;
        prevDmsUrl = dmsUrl;
        prevMpUrl = mpUrl;
        prevNtpUrl = ntpUrl;
        prevP2pUrl = p2pUrl;
        prevP2pUsername = p2pUsername;
        prevP2pPass = p2pPassword;
        // Runs even with zero cameras. These six are written every time, while the fields below
        // are guarded.
        IVServerSettings.getInstance().setPartnerId(partnerID);
        IVServerSettings.getInstance().setApiKey(apiKey);
        IVServerSettings.getInstance().setVcsUrl(vcsUrl);
        IVServerSettings.getInstance().setDmsUrl(dmsUrl);
        IVServerSettings.getInstance().setMpUrl(mpUrl);
        IVServerSettings.getInstance().setNtpUrl(ntpUrl);
        if(amsUrl != null)
            IVServerSettings.getInstance().setAmsUrl(amsUrl);
        if(p2pUrl != null)
            IVServerSettings.getInstance().setP2pUrl(p2pUrl);
        // prevP2pPort is updated only on a successful parse. A non-numeric port text therefore
        // keeps differing from the snapshot, and isSettingsChanged keeps returning true.
        if(p2pPort != null) {
            try {
                int p2pPortNumber = Integer.parseInt(p2pPort);
                IVServerSettings.getInstance().setP2pPort(p2pPortNumber);
                prevP2pPort = p2pPort;
            } catch (Exception e) {

            }
        }
        if(p2pUsername != null)
            IVServerSettings.getInstance().setP2pUsername(p2pUsername);
        if(p2pPassword != null)
            IVServerSettings.getInstance().setP2pPassword(p2pPassword);
    }

    /**
     * Fills every field and the matching prev* entry from the same IVServerSettings getters. Right
     * after it runs, isSettingsChanged returns false.
     */
    public void _readAdvancedSettings(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    IVServerSettings _ivServerSettings = IVServerSettings.getInstance();
                    _partnerID.setText(_ivServerSettings.getPartnerId());
                    _apiKey.setText(_ivServerSettings.getApiKey());
                    _vcsUrl.setText(_ivServerSettings.getVcsUrl());
                    _dmsUrl.setText(_ivServerSettings.getDmsUrl());
                    _mpUrl.setText(_ivServerSettings.getMpUrl());
                    _amsUrl.setText(_ivServerSettings.getAmsUrl());
                    _ntpUrl.setText(_ivServerSettings.getNtpUrl());
                    _p2pUrl.setText(_ivServerSettings.getP2pUrl());
                    // The port is turned into text with string concatenation. prevP2pPort is built
                    // the same way, so the two compare equal until the user edits the field.
                    _p2pPort.setText(""+_ivServerSettings.getP2pPort());
                    _p2pUsername.setText(_ivServerSettings.getP2pUsername());
                    _p2pPassword.setText(_ivServerSettings.getP2pPassword());
                    prevPartnerID = _ivServerSettings.getPartnerId();
                    prevApiKey = _ivServerSettings.getApiKey();
                    prevVcsUrl = _ivServerSettings.getVcsUrl();
                    prevDmsUrl = _ivServerSettings.getDmsUrl();
                    prevMpUrl = _ivServerSettings.getMpUrl();
                    prevAmsUrl = _ivServerSettings.getAmsUrl();
                    prevNtpUrl = _ivServerSettings.getNtpUrl();
                    prevP2pUrl = _ivServerSettings.getP2pUrl();
                    prevP2pPort = ""+_ivServerSettings.getP2pPort();
                    prevP2pUsername = _ivServerSettings.getP2pUsername();
                    prevP2pPass = _ivServerSettings.getP2pPassword();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    public void setSaveButtonEnable(boolean enable){
        btnSave.setEnabled(enable);
    }
    /**
     * This is called with false when the latency checkbox starts checked, so the bar cannot be
     * dragged in that state.
     */
    public void toggleSeekbarState(boolean enable){
        sbPlayerLatency.setEnabled(enable);
    }
    public void setSeekbarTextValue(int value){
        tvPlayerLatency.setText(""+value);
    }
    /**
     * setProgress notifies the controller's seek-bar listener. The latency label is only updated
     * through setSeekbarTextValue.
     */
    public void setSeekbarValue(int value){
        sbPlayerLatency.setProgress(value);
    }
    public void onBackPress(){

    }

    /**
     * Returns true on the first field whose text differs from its snapshot entry, and false when
     * all eleven match. Unlike save, this check includes the AMS URL.
     */
    public boolean isSettingsChanged(){
        String partnerID = _partnerID.getText().toString();
        String apiKey = _apiKey.getText().toString();
        String vcsUrl = _vcsUrl.getText().toString();
        String dmsUrl = _dmsUrl.getText().toString();
        String mpUrl = _mpUrl.getText().toString();
        String amsUrl = _amsUrl.getText().toString();
        String ntpUrl = _ntpUrl.getText().toString();
        String p2pUrl = _p2pUrl.getText().toString();
        String p2pPort = _p2pPort.getText().toString();
        String p2pUsername = _p2pUsername.getText().toString();
        String p2pPassword = _p2pPassword.getText().toString();

        if (partnerID != null && !partnerID.equals(prevPartnerID)) {
            return true;
        }
        if (apiKey != null && !apiKey.equals(prevApiKey)) {
            return true;
        }
        if (vcsUrl != null && !vcsUrl.equals(prevVcsUrl)) {
            return true;
        }
        if (dmsUrl != null && !dmsUrl.equals(prevDmsUrl)) {
            return true;
        }
        if (mpUrl != null && !mpUrl.equals(prevMpUrl)) {
            return true;
        }
        if (amsUrl != null && !amsUrl.equals(prevAmsUrl)) {
            return true;
        }
        if (ntpUrl != null && !ntpUrl.equals(prevNtpUrl)) {
            return true;
        }
        if (p2pUrl != null && !p2pUrl.equals(prevP2pUrl)) {
            return true;
        }
        if (p2pPort != null && !p2pPort.equals(prevP2pPort)) {
            return true;
        }
        if (p2pUsername != null && !p2pUsername.equals(prevP2pUsername)) {
            return true;
        }
        if (p2pPassword != null && !p2pPassword.equals(prevP2pPass)) {
            return true;
        }
        return false;
    }
    /**
     * Shows a Yes/No dialog on the UI thread. Yes dismisses the dialog and runs save; No only
     * dismisses it. Any other button value does nothing.
     */
    public void showConfirmationDialog(){
        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        save();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DialogCreator().showDialog(getActivity(),getString(R.string.title_error),getString(R.string.msg_confirm_adv_settings),getString(R.string.btn_yes),getString(R.string.btn_no),dialogButtonClickListener);
            }
        });

    }
}
