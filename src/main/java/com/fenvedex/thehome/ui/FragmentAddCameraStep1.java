/*
 * Drives the first add-camera screen, where the user picks a Wi-Fi network from a spinner, types
 * its password and chooses between registering a new camera or an existing one. A single
 * AddCameraStep1Controller is attached as the listener for the spinner, radio group, navigation
 * buttons and keys, and it calls back into the public methods here. When location permission is
 * held and GPS is on, NetworkUtils.getAvailableWifiSsids is invoked and populateWifiSsid accepts a
 * list of SSIDs; otherwise fillCurrentWifi offers only the connected network. generateQRCode packs
 * network and customer details into a QR bitmap kept in AddCameraModel, and gotoNextScreen copies
 * the SSID and password there before swapping this fragment for step 2 or step 3.
 */
package com.fenvedex.thehome.ui;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.Manifest.permission.CHANGE_WIFI_STATE;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.AddCameraModel;
import com.fenvedex.thehome.ui.controller.AddCameraStep1Controller;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.IVDialog;
import com.fenvedex.thehome.utilities.NetworkUtils;

import java.util.ArrayList;

public class FragmentAddCameraStep1 extends BaseFragment
{
    /**
     * Root of the inflated layout; every findViewById here goes through it, so those lookups only
     * work after onCreateView has run.
     */
    private View _view;
    private AddCameraStep1Controller _addCameraController = null;
    /**
     * Password text last read by generateQRCode; gotoNextScreen stores it in AddCameraModel, so it
     * holds the typed password only if generateQRCode ran first, and is null before that.
     */
    public String _wifiKeyStr;
    /**
     * Chosen SSID, set from outside through setSelectedWifiSsid and used both in the QR payload
     * and in gotoNextScreen.
     */
    private String _wifiSSID;
    private EditText _wifiPassword;
    Spinner spnrWifiSSid;
    /**
     * Bitmap from the latest generateQRCode call; each call replaces it with a new one.
     */
    private Bitmap _bmp;
    private RadioButton rbNewCameraRegistration;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The controller is built before any view exists and is then attached as listener to the
		// spinner, radio group, navigation buttons and key events below.
		_addCameraController  = new AddCameraStep1Controller(this);
		_view = inflater.inflate(R.layout.add_camera_step1, container, false);
        FontUtils.setRobotoFont(getActivity(), _view);
        setHasOptionsMenu(false);
        
        _initTitleBar();
        CheckBox cbPasswordVisibility = (CheckBox)_view.findViewById(R.id.cb_pass_visible);
        _wifiPassword = (EditText)_view.findViewById(R.id.et_wifi_password);
        spnrWifiSSid = (Spinner)_view.findViewById(R.id.spnr_select_wifi_ssid);
        spnrWifiSSid.setOnItemSelectedListener(_addCameraController);
        cbPasswordVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
            {
                // Both branches move the cursor back to the end of the text after the input type
                // changes, so typing continues after what is already there.
                if(isChecked) 
                {
                    _wifiPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    _wifiPassword.setSelection(_wifiPassword.getText().length());
                }
                else 
                {
                    _wifiPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    _wifiPassword.setSelection(_wifiPassword.getText().length());
                }
            }
        }); 

        // The password field starts out in its visible state.
        cbPasswordVisibility.setChecked(true);
        // Step 5 indicators start hidden and the step 1 label uses ic_step1_active; see
        // show5thStepEnabled.
        show5thStepEnabled(false);

        rbNewCameraRegistration = (RadioButton)_view.findViewById(R.id.rb_yes);
        // New-camera registration is the default, which makes gotoNextScreen open step 3 unless
        // the user switches.
        rbNewCameraRegistration.setChecked(true);
        RadioGroup rgNewCameraRegistration = (RadioGroup) _view.findViewById(R.id.rg_new_camera_registration);
        rgNewCameraRegistration.setOnCheckedChangeListener(_addCameraController);
       
        _initNavigationBar();
        
        // It is needed to handle back press on this layout.
        _view.setFocusableInTouchMode(true);
        _view.requestFocus();
        _view.setOnKeyListener(_addCameraController);      
        // Starts filling the SSID spinner, either by asking for permissions or directly; see
        // checkCoarseLocationPermission.
        checkCoarseLocationPermission();
        
        return _view;
	}
	
	private void _initTitleBar() 
	{
        View toolbar = _view.findViewById(R.id.title_bar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_add_camera);
    }

	
	private void _initNavigationBar() 
	{
		LinearLayout llNext = (LinearLayout) _view.findViewById(R.id.ll_next);
		llNext.setVisibility(View.VISIBLE);
		llNext.setOnClickListener(_addCameraController);
		
		LinearLayout llPrev = (LinearLayout) _view.findViewById(R.id.ll_prev);
		llPrev.setVisibility(View.VISIBLE);
		llPrev.setOnClickListener(_addCameraController);
	}
    
	public void hideSoftKeyboard() 
	{
		VCLog.debug("GUI", "FragmentAddCamera: hideSoftKeyboard");
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the password field's window token, so it needs the view to exist.
		imm.hideSoftInputFromWindow(_wifiPassword.getWindowToken(), 0);
	}
	
	@Override
    public void onResume() 
    {
	    // Controller listeners are registered only while resumed and removed again in onPause,
	    // keeping the two calls paired.
	    _addCameraController.registerListeners();
	    super.onResume();
	 }
	 
	@Override
	public void onPause() 
	{
		_addCameraController.unregisterListeners();
	    super.onPause(); 
	}
	 
	public void setSelectedWifiSsid(String wifiSsid) 
	{
		_wifiSSID = wifiSsid;
	}
	
	public boolean isNewCameraRegistation() 
	{
		// gotoNextScreen uses this to choose between step 3 and step 2.
		return rbNewCameraRegistration.isChecked();
	}
	
	public boolean isWifiSsidSelected() 
	{
		Spinner wifiSsidSpinner = (Spinner) _view.findViewById(R.id.spnr_select_wifi_ssid);
		// Position 0 is the choose-wireless-network placeholder inserted by fillCurrentWifi and
		// populateWifiSsid, so only a position above 0 counts as a real network.
		return wifiSsidSpinner.getSelectedItemPosition() > 0;
	}
	
	/**
	 * Builds a square QR bitmap sized to the screen from the SSID, the typed password, the
	 * customer id, a fixed LO=US value and the given model number, and stores it in
	 * AddCameraModel.
	 */
	public void generateQRCode(String modelNumber)
    {
	    try 
	    {
	        _wifiKeyStr = _wifiPassword.getText().toString();
	    } catch (Exception e) 
	    {
	        VCLog.error("GUI", "FragmentAddCamera: generateQRCode: Exception->"+e.getMessage());
	    }
	    
	    
	    //get customerId from IVCustomer.
	    String customerId = IVCustomer.getInstance().getCustomerId();
	    
	    // build bitmap
	    Bitmap.Config bmpType = Bitmap.Config.RGB_565;
	    // Side length in pixels, shared by the bitmap and the encoder so the matrix and bitmap
	    // normally line up one-to-one.
	    int displayMetric = _getQrCodeHeightWidth();
	    
	    _bmp = Bitmap.createBitmap(displayMetric, displayMetric, bmpType);
	    
	    QRCodeWriter writer = new QRCodeWriter();
        // The payload is newline-separated KEY=value lines under a [WIFI] header; for SSID
        // HomeNet, password abc, customer 42 and model X1 it reads [WIFI], SS=HomeNet, KI=abc,
        // CI=42, LO=US, CT=X1, and the KI line is left out when the password is empty.
        String bmpStr = "[WIFI]";
        bmpStr += "\nSS=" + _wifiSSID;
        if (!TextUtils.isEmpty(_wifiKeyStr)) 
        {
            bmpStr += "\nKI=" + _wifiKeyStr;
        }
        bmpStr += "\nCI=" + customerId;
        bmpStr += "\nLO=US";
        bmpStr += "\nCT=" + modelNumber;
        
        BitMatrix bitMatrix = null;
        try 
        {
            // Requesting exactly displayMetric by displayMetric makes the writer scale the code up
            // to that size.
            bitMatrix = writer.encode(bmpStr, BarcodeFormat.QR_CODE, displayMetric, displayMetric);
        } catch (WriterException e1) 
        {
            e1.printStackTrace();
        }
        
        // Cells are copied one pixel at a time, black where set and white elsewhere; the labelled
        // break ends both loops on the first setPixel failure, such as a matrix wider than the
        // bitmap, leaving the remaining pixels undrawn.
        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        
        //Draw the bit matrix with white and black lines; stop drawing on the first failure
        drawLoop:
        for (int x = 0; x < bitMatrixWidth; x++) 
        {
            for (int y = 0; y < bitMatrixHeight; y++) 
            {
                try 
                {
                    _bmp.setPixel(x, y, (bitMatrix.get(x, y) ?  Color.BLACK : Color.WHITE));
                } 
                catch (Exception e) 
                {
                    System.out.println(e.getMessage());                
                    break drawLoop;
                }
            }
        }
	    
	    
	    // store qrBitmap
	    AddCameraModel.getInstance().setQrCode(_bmp);
    }
	 
    /**
     * Returns the smaller screen dimension minus 30 pixels, for example 1080 by 1920 gives 1050,
     * so the square code fits in either orientation with a margin.
     */
    private int _getQrCodeHeightWidth()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        if ((width - 30) < (height - 30))
        {
            height = width - 30;
        }
        else
        {
            height = height - 30;
        }

        return height;

    }
    
  	/**
  	 * With show true the step 1 label gets ic_nostep1_active and the step 5 icon and label appear;
  	 * with false it gets ic_step1_active and both step 5 views are set to GONE, so they take no
  	 * layout space.
  	 */
  	public void show5thStepEnabled(boolean show)
	{	
  	    View bottomBar = _view.findViewById(R.id.bottom_bar);
        TextView tvStep1 = (TextView) bottomBar.findViewById(R.id.tv_step1);
        ImageView ivStep5 = (ImageView) bottomBar.findViewById(R.id.iv_step5);
        TextView tvStep5 = (TextView) bottomBar.findViewById(R.id.tv_step5);
        
        if(show)
        {
            tvStep1.setBackgroundResource(R.drawable.ic_nostep1_active);
            ivStep5.setVisibility(View.VISIBLE);
            tvStep5.setVisibility(View.VISIBLE);
        }
        else
        {
            tvStep1.setBackgroundResource(R.drawable.ic_step1_active);
            ivStep5.setVisibility(View.GONE);
            tvStep5.setVisibility(View.GONE);
        }
	}
  	/**
  	 * Saves the SSID and password into AddCameraModel, then replaces this fragment: a new
  	 * registration clears any selected camera id and opens step 3, otherwise step 2 opens. Tablets
  	 * place the next fragment in the add-camera popup container, phones in the main fragment
  	 * container.
  	 */
  	public void gotoNextScreen()
  	{  	  
  	    VCLog.debug("GUI", "FragmentAddCameraStep1: gotoNextScreen");
  	    AddCameraModel addCameraModel = AddCameraModel.getInstance();
  	    addCameraModel.setSelectedWifiSsid(_wifiSSID);
  	    addCameraModel.setWifiPassword(_wifiKeyStr);
  	    
  	    FragmentTransaction transaction;
  	    BaseFragment fragment;
  	    String fragTag = "";
  	    
  	    if(isNewCameraRegistation())
  	    {
  	        //goto step3.
  	        addCameraModel.setSelectedCameraId(null);
  	        fragment = new FragmentAddCameraStep3();
  	        addCameraModel.setRegistrationType(AddCameraModel.REGISTRATION_TYPE_NEW);
  	        fragTag = "Add_Camera_Step3";
  	    }
  	    else
  	    {
  	        fragment = new FragmentAddCameraStep2();  		
            addCameraModel.setRegistrationType(AddCameraModel.REGISTRATION_TYPE_OLD);
            fragTag= "Add_Camera_Step2";
  	    }
  	    
  	    // Remove and add go into one transaction so the swap is committed as a single change.
  	    transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        
        if(DeviceUtils.isTabletDevice())
        {
            transaction.add(R.id.ll_fragments_container_add_camera_popup_tablet, fragment, fragTag);
        }
        else
        {
            transaction.add(R.id.ll_fragments_container, fragment, fragTag);
        }        
        
        transaction.commit();
        
    }
  	
  	/**
  	 * On phones the camera list fragment takes this one's place; on tablets nothing is added and
  	 * the popup container is hidden instead, so the popup closes once this fragment is removed.
  	 */
  	public void gotoPreviousScreen()
  	{
  	    // goto previous screen.  	    
  	    FragmentCamerasList fragment = new FragmentCamerasList();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        if(!DeviceUtils.isTabletDevice())
        {
            transaction.add(R.id.ll_fragments_container, fragment);
        }
        else
        {
            RelativeLayout llPopupContainerForTablet = (RelativeLayout)getActivity().findViewById(R.id.ll_fragments_container_add_camera_popup_tablet);
            llPopupContainerForTablet.setVisibility(View.GONE);
        }
        transaction.commit();
  	}
  	
 
  	/**
  	 * Returns false after requesting fine location together with the two Wi-Fi state permissions,
  	 * leaving the rest to onRequestPermissionsResult. Returns true once fine location is held,
  	 * after invoking NetworkUtils.getAvailableWifiSsids when GPS is on, or after showing only the
  	 * connected network plus an enable-GPS error dialog when it is off.
  	 */
  	public boolean checkCoarseLocationPermission()
    {
        VCLog.info("GUI", "test: FragmentLiveVideo: checkPermission:");
        if (getActivity().checkSelfPermission(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(
                    new String[]{ACCESS_FINE_LOCATION, ACCESS_WIFI_STATE, CHANGE_WIFI_STATE},
                    AppConstants.PERMISSIONS_REQUEST_COARSE_LOCATION);
            return false;
        }
        if(NetworkUtils.isGPSEnabled(getActivity()))
        {
            NetworkUtils.getAvailableWifiSsids();
        }else{
            fillCurrentWifi();
            IVDialog.showErrorDialog(getActivity(),getString(R.string.msg_enable_gps));
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // It must match the request code used in checkCoarseLocationPermission.
        if(requestCode == AppConstants.PERMISSIONS_REQUEST_COARSE_LOCATION)
        {
            TextView textView = (TextView) _view.findViewById(R.id.tv_alert_msg);
            // Only the first result, ACCESS_FINE_LOCATION as the first entry of the requested
            // array, decides the outcome; an empty result array, as when the request is
            // interrupted, counts as denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                textView.setVisibility(View.GONE);
                if(NetworkUtils.isGPSEnabled(getActivity()))
                {
                    NetworkUtils.getAvailableWifiSsids();
                }else{
                    fillCurrentWifi();
                }

            }
            else
            {
                // On denial the spinner still offers the connected network, and the alert text
                // turns into a link that calls checkCoarseLocationPermission, asking again.
                fillCurrentWifi();
                // Enable the request permission text.
                String alertMsg = getString(R.string.msg_allow_coarse_loc);
                SpannableString spannableString  = new SpannableString(alertMsg);
                // Now set the click event on the request permission part.
                ClickableSpan clickableSpan = new ClickableSpan()
                {
                    @Override
                    public void onClick(View widget) {
                         checkCoarseLocationPermission();
                    }
                    @Override
                    public void updateDrawState(TextPaint ds)
                    {
                        super.updateDrawState(ds);
                        // Draws the link in the app's blue color, underlined.
                        ds.setColor(getActivity().getResources().getColor(R.color.blue, null));
                        ds.setUnderlineText(true);
                    }
                };
                // Characters 81 to 93 of msg_allow_coarse_loc become the link, so that string must
                // be at least 94 characters long or setSpan throws.
                spannableString.setSpan(clickableSpan, 81, 94, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(spannableString);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Fills the spinner with the placeholder at index 0 and the currently connected SSID at index
     * 1; the list always has two entries here, so the connected network is preselected.
     */
    public void fillCurrentWifi(){
        ArrayList<String> wifiSsids = new ArrayList<String>();
        wifiSsids.add(0, getString(R.string.lbl_choose_wireless_network));
        wifiSsids.add(1,NetworkUtils.getCurrentlyConnectedWifiSsid());
        // Keeps the controller attached as the spinner's listener whenever its contents are
        // replaced.
        spnrWifiSSid.setOnItemSelectedListener(_addCameraController);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.select_wifi_spinner_item, wifiSsids);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrWifiSSid.setAdapter(adapter);

        if(wifiSsids.size()>1)
            spnrWifiSSid.setSelection(1);
    }
    /**
     * Inserts the placeholder at index 0 of the caller's own list, so the list passed in is
     * changed, then rebuilds the spinner on the UI thread, since Android views may only be touched
     * there; with at least one real SSID the first one is preselected.
     */
    public void populateWifiSsid(final ArrayList<String> availableWifiSsid)
    {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                availableWifiSsid.add(0, getString(R.string.lbl_choose_wireless_network));
                spnrWifiSSid.setOnItemSelectedListener(_addCameraController);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.select_wifi_spinner_item, availableWifiSsid);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnrWifiSSid.setAdapter(adapter);

                if(availableWifiSsid.size()>1)
                    spnrWifiSSid.setSelection(1);
            }
        });
    }

    @Override
    public void onBackPress() 
    {
      // The back key behaves the same as the previous-screen navigation.
      gotoPreviousScreen();  	    
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
