package com.fenvedex.thehome.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.SetTimeZoneController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

/**
 * Screen to set daylight saving and select time zone
 */
public class FragmentSetTimeZone extends BaseFragment
{
    private SetTimeZoneController   _controller = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
    {
        View view = inflater.inflate(R.layout.camera_setting_timezone, container, false);

        _controller = new SetTimeZoneController(this);
        
        FontUtils.setRobotoFont(getActivity(), view);
        this.setHasOptionsMenu(false);
        this._initTitleBar(view);
        
        return view;
    }
    
    @Override
    public void onStart()
    {
        // Runs on every start, so the checkbox and field reload from the camera model and unsaved
        // edits are lost.
        super.onStart();
        
        // Initialize UI.
        this._initUI(this.getView());
    }

    /**
     * Initialize UI.
     * 
     * @param fragView timezone view instance
     */
    private void _initUI(View fragView)
    {
        // Initialize daylight saving control.        
    	String selectedId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera selectedCam = VCCameraList.getInstance().getCameraById(selectedId);
        CheckBox cbDayLightSaving = (CheckBox)fragView.findViewById(R.id.cb_daylight_saving);
        cbDayLightSaving.setChecked(selectedCam.isDstEnabled());
        
        // Configure TimeZone control
        EditText etTimeZone = (EditText)fragView.findViewById(R.id.et_timezone);
        // The field opens the selection dialog through the touch listener, not through typing.
        etTimeZone.setOnTouchListener(_controller);
        etTimeZone.setText(selectedCam.getTimeZone());
        
        // Configure Save button.
        ImageView imgSave = (ImageView)fragView.findViewById(R.id.iv_save);
        imgSave.setOnClickListener(_controller);
    }
    
    /**
     * Configure Title bar with required elements.
     * @param view timezone view instance
     */
    private void _initTitleBar(View view)
    {        
        // Set Title Text.
        View titleBar = view.findViewById(R.id.title_bar);
        TextView title = (TextView)titleBar.findViewById(R.id.tv_title);
        title.setText (R.string.title_general_settings);
    }
   
    /**
     * This method is to get daylight savings state
     * @return boolean
     */
    public boolean isDaylightSavingOn(){
        CheckBox cbDayLightSaving = (CheckBox)this.getView().findViewById(R.id.cb_daylight_saving);
        return cbDayLightSaving.isChecked();
    }

    /**
     * This method is to get time zone associated with the camera
     * @return String -time zone
     */
    public String getTimeZone(){
        EditText etTimeZone = (EditText)this.getView().findViewById(R.id.et_timezone);
        String timeZone = "";
        // An empty field gives "".
        if(!TextUtils.isEmpty(etTimeZone.getText())){
            timeZone = etTimeZone.getText().toString();
            int open = timeZone.indexOf("(");
            int close = timeZone.indexOf(")", open + 1);
            if (!timeZone.startsWith("GMT") && open >= 0 && close > open) {
            	// For text not starting with "GMT" that contains "(" and ")", only the text between
            	// them is kept, so "Name (Zone/City)" gives "Zone/City". Other text is kept as is.
            	timeZone = timeZone.substring(open + 1, close);
            }
        }
        
        return (timeZone);
    }
    
    /**
     * This method is to select time zone
     * @param timeZone -time zone
     */
    public void setTimeZone(String timeZone){
        EditText etTimeZone = (EditText)this.getView().findViewById(R.id.et_timezone);
        etTimeZone.setText(timeZone);
    }

	/**
	 * This method is to display dialog with time zone values
	 */
	public void displaySelectTimezoneDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.lbl_select_timezone);
		final String[] listItems = getResources().getStringArray(R.array.timezones);

		builder.setItems(listItems, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int item) {
				// Choosing an entry only changes the field. Nothing is saved until Save is
				// pressed.
				setTimeZone(listItems[item]);
			}
		});

		AlertDialog alert = builder.create();
		// Only a selection or the back key closes the list.
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

    /**
     * It is called to open About Camera Screen.
     */
    public void gotoPreviousScreen()
    {
        FragmentAboutCamera  fragmentAboutCamera = new FragmentAboutCamera();
        FragmentTransaction     transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, fragmentAboutCamera, "Fragment_About_Camera");
        transaction.commit();
    }
    
    /**
     * Back key is pressed
     */
    public void onBackPress() {
        // Back leaves with no save prompt, even if the field was changed.
        this.gotoPreviousScreen();
    }
 
    @Override
    public void onDestroy() 
    {
        // remove controller listeners.
        _controller.unregisterNotifier();
        
        super.onDestroy();
    }

}
