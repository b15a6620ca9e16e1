package com.fenvedex.thehome.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.ChangeNetworkStep2Controller;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.IVDialog;
import com.fenvedex.thehome.utilities.StoppableRunnable;
import com.fenvedex.thehome.utilities.VCRunnableUtils;

/**
 * This is the Step2 of camera change network, it updates progress while connecting to the network
 * 
 */
public class FragmentChangeNetworkStep2 extends BaseFragment {

    private ImageView _ivProgress; // It's progress image
    private TextView _tvProgress; // It's text in process bar, it shows progress messages while connecting to network.
    private TextView _tvProgressPercentage; // It's text in progress bar, it shows percentage.
    private ImageView _ivProcessComplete;
    private ChangeNetworkStep2Controller _controller = null;
    private View _view; // It is root view for the fragment layout
    private Handler animationHandler;
    private StoppableRunnable animationRunnable;
    /**
     * Each tick adds 10 and wraps at 360, so the angle always stays between 0 and 350 in steps of
     * 10.
     */
    private int _rotationAngle = 0; // Angle for rotating the progress image
    /**
     * This is the delay in milliseconds between rotation ticks. At 10 degrees per tick, a full
     * turn takes 36 ticks, which is 9 seconds.
     */
    private final long ANIMATION_TIMEOUT = 250; // Used for animation
    private String _newSSID;

    /**
     * Constructor
     * 
     * @param ssid
     * It is the name of the WI-FI the selected camera to connect to
     */
    public FragmentChangeNetworkStep2(String ssid) {
        // The SSID is stored as given, and getSSID hands it back unchanged, including null.
        _newSSID = ssid;
    }

    /**
     * It creates view for the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new controller is built on every view creation. onResume, onPause and onDestroy use
        // it, so they rely on onCreateView having run first.
        _controller = new ChangeNetworkStep2Controller(this);
        _view = inflater.inflate(R.layout.change_network_step2, container, false);

        _initTitleBar();
        FontUtils.setRobotoFont(getActivity(), _view);
        setHasOptionsMenu(false);

        _tvProgress = (TextView) _view.findViewById(R.id.tv_progress);
        _ivProgress = (ImageView) _view.findViewById(R.id.iv_progress);
        _ivProcessComplete = (ImageView) _view.findViewById(R.id.iv_process_complete);
        _ivProcessComplete.setOnClickListener(_controller);
        _tvProgressPercentage = (TextView) _view.findViewById(R.id.tv_progress_percentage);

        ImageView backIcon = (ImageView) _view.findViewById(R.id.iv_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(_controller);
        
        // The key listener only receives events while the root view has focus. Making it focusable
        // in touch mode and requesting focus lets the hardware back key reach the controller.
        _view.setFocusableInTouchMode(true);
        _view.requestFocus();
        _view.setOnKeyListener(_controller);

        return _view;
    }

    /**
     * It returns SSID name
     * 
     * @return String
     * It is SSID for the camera, to which the user selected
     */
    public String getSSID() {
        return _newSSID;
    }

    /**
     * It initializes title bar
     */
    private void _initTitleBar() {
        // Set title in the title bar
        View titleBar = _view.findViewById(R.id.title_bar);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.modify_network);
    }

    /**
     * Method is called automatically from the system once the fragment has been created and displayed.
     */
    @Override
    public void onResume() {

        // startAnimation cancels any running task first, so resuming more than once does not stack
        // rotation ticks.
        startAnimation();
        // Register the listeners
        _controller.registerListeners();

        // The animation and listeners are started before the superclass resume runs.
        super.onResume();
    }

    /**
     * When back button is pressed, this method go to the previous Fragment of the change network steps. That will be
     * change network.
     */
    public void gotoPreviousScreen() {
        FragmentChangeNetwork change_network;
        // This fragment is removed and a fresh FragmentChangeNetwork is added in one transaction.
        // Nothing goes on the back stack, so the previous screen is a new instance.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        change_network = new FragmentChangeNetwork();
        transaction.remove(this);
        // Tablets host this flow in the popup container and phones in the main container. Both use
        // the same tag.
        if (DeviceUtils.isTabletDevice())
            transaction.add(R.id.ll_fragments_container_add_camera_popup_tablet, change_network,
                    "Fragment_Change_Network");
        else
            transaction.add(R.id.ll_fragments_container, change_network, "Fragment_Change_Network");
        transaction.commit();
    }

    /**
     * Replaces the fragment with network settings fragment.
     */
    public void startNetworkSettings() {

        FragmentNetworkSetings networkSettings = new FragmentNetworkSetings();
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, networkSettings,
                "Fragment_Network_Settings");
        transaction.commit();

    }

    /**
     * It starts displaying animation
     */
    public void startAnimation() {
        // Stop animation if it is already running
        stopAnimation();

        // The rotation itself is applied through runOnUiThread, so the tick does not depend on
        // which thread this handler runs on.
        animationHandler = VCRunnableUtils.getHandler();

        StoppableRunnable animationTask = new StoppableRunnable() {

            @Override
            public void runnableTask() {

                try {
                    // getActivity() returns null once the fragment is detached. The resulting
                    // exception is caught below, which stops the animation.
                    FragmentChangeNetworkStep2.this.getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                // Example: at 350 the angle becomes 360, then wraps to 0.
                                _rotationAngle += 10;
                                _rotationAngle %= 360;
                                _ivProgress.setRotation(_rotationAngle);
                            } catch (Exception e) {
                                VCLog.error("GUI",
                                        "FragmentAddCameraStep5: AnimationTask: run: Exception->" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    VCLog.error("GUI", "FragmentAddCameraStep5: AnimationTask: Exception->" + e.getMessage());
                    e.printStackTrace();
                    stopAnimation();
                }
                // The task re-posts itself through the field, so the single post below keeps the
                // rotation going every 250 ms.
                animationHandler.postDelayed(FragmentChangeNetworkStep2.this.animationRunnable, ANIMATION_TIMEOUT);
            }
        };
        // The runnable is stored before it is posted, so stopAnimation can find it and remove it.
        animationRunnable = animationTask;
        animationHandler.postDelayed(animationTask, ANIMATION_TIMEOUT);
    }

    /**
     * It stops animation
     */
    public void stopAnimation() {
        // This removes the current runnable from the current handler. startAnimation calls it
        // first so that a new task replaces any old one.
        VCRunnableUtils.stopHandler(animationHandler, animationRunnable);
    }

    /**
     * It updates progress image by calculating given percentage and changes text
     * 
     * @param percentage
     * It is value by which the progress image is calculated
     */
    public void updateProgressImage(final int percentage) {

        try {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Only these exact values change the image. They are 100/8 steps truncated
                        // to int: 12.5 becomes 12, 37.5 becomes 37, and so on. Any other value
                        // only updates the percentage text.
                        switch (percentage) {
                        case 12:
                            // Update progress image
                            _ivProgress.setImageResource(R.drawable.ic_connecting1);
                            // Keep the current rotation for the new image
                            _ivProgress.setRotation(_rotationAngle);
                            break;
                        case 25:
                            // Update progress image
                            _ivProgress.setImageResource(R.drawable.ic_connecting2);
                            // Keep the current rotation for the new image
                            _ivProgress.setRotation(_rotationAngle);
                            break;
                        case 37:
                            // Update progress image
                            _ivProgress.setImageResource(R.drawable.ic_connecting3);
                            // Keep the current rotation for the new image
                            _ivProgress.setRotation(_rotationAngle);
                            break;
                        case 50:
                            // Update progress image
                            _ivProgress.setImageResource(R.drawable.ic_connecting4);
                            // Keep the current rotation for the new image
                            _ivProgress.setRotation(_rotationAngle);
                            break;
                        case 62:
                            // Update progress image
                            _ivProgress.setImageResource(R.drawable.ic_connecting5);
                            // Keep the current rotation for the new image
                            _ivProgress.setRotation(_rotationAngle);
                            break;
                        case 75:
                            // Update progress image
                            _ivProgress.setImageResource(R.drawable.ic_connecting6);
                            // Keep the current rotation for the new image
                            _ivProgress.setRotation(_rotationAngle);
                            break;
                        case 87:
                            // Update progress image
                            _ivProgress.setImageResource(R.drawable.ic_connecting7);
                            // Keep the current rotation for the new image
                            _ivProgress.setRotation(_rotationAngle);
                            break;
                        case 100:
                            // At 100 the spinner stops and is hidden, and the completion image
                            // appears. That image is clickable through the controller.
                            stopAnimation();
                            // This TextView local shadows the int percentage only inside the
                            // switch block. The check below still sees the int.
                            TextView percentage = (TextView) getView().findViewById(R.id.tv_connecting);
                            percentage.setVisibility(View.GONE);
                            _ivProgress.setVisibility(View.GONE);
                            _tvProgressPercentage.setVisibility(View.GONE);
                            _ivProcessComplete.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                        }
                        // At 100 the percentage text is already hidden, so it is not updated.
                        if(percentage != 100) {
                            // Show the percentage text
                            _tvProgressPercentage.setText(percentage + "%");                            
                        }
                    } catch (Exception ex) {
                        VCLog.error("GUI",
                                "FragmentChangeNetworkStep2: updateProgressPercentage: run: Exception->"
                                        + ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            VCLog.error("GUI", "FragmentChangeNetworkStep2: updateProgressPercentage: Exception->" + ex.getMessage());
            ex.printStackTrace();
            // Failing to reach the activity means the screen is gone, so the rotation is stopped
            // as well.
            stopAnimation();
        }
    }

    /**
     * It updates text while connecting to network
     * 
     * @param textResId
     * It is resource id of text to be set in a text view
     */
    public void updateProgressText(final int textResId) {

        try {

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    try {
                        _tvProgress.setText(textResId);
                    } catch (Exception ex) {
                        VCLog.error("GUI",
                                "FragmentChangeNetworkStep2: updateProgressText: run: Exception->" + ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            VCLog.error("GUI", "FragmentChangeNetworkStep2: updateProgressText: Exception->" + ex.getMessage());
            ex.printStackTrace();
            stopAnimation();
        }
    }

    /**
     * It displays the failed error ,when user selects to modify the camera wifi user will get a pop up stating "unable
     * to change wi-fi" message and it redirects to change wi-fi screen.
     */
    public void displayUpdateNetworkFailed() {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only the positive button dismisses the dialog and returns to the change network
                // screen.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    gotoPreviousScreen();
                }
            }
        };

        // getActivity() and getString() both need the fragment to still be attached when this is
        // called.
        IVDialog.showErrorDialog(getActivity(), getString(R.string.msg_unable_to_change_wifi), listener);
    }

    /**
     * Method is called when the fragment is paused.
     */
    @Override
    public void onPause() {
        // Stop the animation
        stopAnimation();
        // Unregister the registered listeners
        _controller.unregisterListeners();

        // The animation is stopped and the listeners are released before the superclass pause
        // runs.
        super.onPause();
    }
    
    /**
     * Handle onBackPress event, when user presses hard back key
     * Performs on back button press action
     */
    @Override
    public void onBackPress() {
        gotoPreviousScreen();
    }

    /**
     * Called before fragment is destroyed.
     */
    @Override
    public void onDestroy() {

        // Unregister the registered listeners
        _controller.unregisterListeners();
        // Listeners are unregistered again here even though onPause already does so. The
        // controller's camera details handler is also stopped before the fragment goes away.
        _controller.stopGetCameraDetailsHandler();
        super.onDestroy();
    }
}
