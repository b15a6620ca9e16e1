/*
 * Shows the monitor light setting as an Enable/Disable radio pair plus a checkbox, with a
 * MonitorLightController handling clicks, checkbox changes, key events and saving. The stored
 * value is read from the controller when the view is created. checkedRadioValue turns the current
 * selection back into 1 or 0 and keeps the checkbox in step. Leaving goes either through a save
 * dialog or straight back to a new camera settings fragment, and the controller's notifier is
 * unregistered on destroy.
 */
package com.fenvedex.thehome.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.MonitorLightController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

public class FragmentMonitorLight extends BaseFragment {

    private RadioButton rb1, rb2;
    String enable,disable;
    private MonitorLightController _monitorLightController =  null;

    public CheckBox checkbox;
    /**
     * checkedRadioValue sets this to 1 or 0 to record which radio it last found checked; it starts
     * at 0.
     */
    public int flag = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_setting_monitor_light, container, false);
        _monitorLightController = new MonitorLightController(this);
        FontUtils.setRobotoFont(getActivity(), view);
        setHasOptionsMenu(false);
        _initTitleBar(view);

        checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_monitor_light);
        rb1 = (RadioButton) radioGroup.findViewById(R.id.radio_enable);
        rb2 = (RadioButton) radioGroup.findViewById(R.id.radio_disable);
        rb1.setOnClickListener(_monitorLightController);
        rb2.setOnClickListener(_monitorLightController);

        // Runs before the checkbox listener is attached, so its setChecked call does not reach the
        // controller.
        _setRadioButton();

        checkbox.setOnCheckedChangeListener(_monitorLightController);

        ImageView saveView = (ImageView)view.findViewById(R.id.iv_save);
        saveView.setVisibility(View.VISIBLE);
        saveView.setOnClickListener(_monitorLightController);

        //set key listener for the screen
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(_monitorLightController);

        return view;
    }

    private void _initTitleBar(final View view){

        View titleBar = view.findViewById(R.id.title_bar);
        TextView title = (TextView) titleBar.findViewById(R.id.tv_title);
        title.setText(R.string.title_video_settings);
    }


    private void _setRadioButton(){

        // A stored value of 1 selects Enable and checks the checkbox; any other value selects
        // Disable and leaves the checkbox as the layout sets it.
        int monitorLightValue = _monitorLightController.getCameraMonitorLightValue();
        if(monitorLightValue == 1) {
            rb1.setChecked(true);
            checkbox.setChecked(true);
        }
        else
            rb2.setChecked(true);
    }

    public int checkedRadioValue(){
        int value = 0;
        // Example: Enable checked and labelled with lbl_enable gives 1, and gives 0 if its text
        // differs from that string. Disable checked gives 0 either way. With neither checked the
        // result is 0 and flag keeps its old value.
        if (rb1.isChecked()) {
            flag = 1;
            enable = rb1.getText().toString();
            value = enable.equals(getString(R.string.lbl_enable)) ? 1 : 0;
            // The checkbox listener is attached by now, so changing the box here notifies the
            // controller.
            checkbox.setChecked(true);
        }
        if (rb2.isChecked()){
            flag = 0;
            disable = rb2.getText().toString();
            if (disable.equals(getString(R.string.lbl_disable)))
                value = 0;
            checkbox.setChecked(false);
        }
        return value;
    }

    public void setDefault(boolean isSet){
        // Only true has an effect; false leaves the radios unchanged.
        if(isSet){
            rb1.setChecked(true);
        }
    }

    public void displaySaveSettingsDialog(){

        DialogInterface.OnClickListener dialogClickEvent = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. Positive
                // registers the controller's notifier before starting the save; negative leaves
                // without saving.
                switch (which) {
                    case -1:{
                        _monitorLightController.registerNotifier();
                        _monitorLightController.saveSettings();
                        break;
                    }
                    case -2:{
                        gotoPreviousScreen();
                        break;
                    }
                }
            }
        };

        DialogCreator alert = new DialogCreator();
        String infoTitle = getString(R.string.title_info);
        String qstn = getString(R.string.lbl_save_changes);
        String yesLabel = getString(R.string.btn_yes);
        String noLabel = getString(R.string.btn_no);
        alert.showDialog(getActivity(), infoTitle, qstn, yesLabel, noLabel, dialogClickEvent);
    }

    public void gotoPreviousScreen(){

        // A fresh camera settings fragment, built with the static FragmentCameraSettings.from
        // value, replaces this one in a single transaction.
        FragmentCameraSettings fragment = new FragmentCameraSettings(FragmentCameraSettings.from);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, fragment, "Fragment_Camera_Settings");
        //Commit the transaction
        transaction.commit();

    }

    @Override
    public void onBackPress() {
        gotoPreviousScreen();
    }

    @Override
    public void onDestroy(){
        // The notifier is unregistered on every destroy, whether or not a save registered it.
        _monitorLightController.unregisterNotifier();
        super.onDestroy();
    }
}
