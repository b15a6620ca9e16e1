/*
 * Drives the add-camera step-3 screen. onCreateView inflates the layout, picks the header text and
 * step indicators from AddCameraModel's registration type, and hands prev/next clicks and key
 * events to an AddCameraStep3Controller built around this fragment. While the fragment is resumed,
 * a handler-driven task swaps the camera and QR-code drawables every 500 ms; onResume starts it
 * and onStop cancels it. gotoNextStep and gotoPreviousStep swap this fragment for another in a
 * single transaction, choosing the tablet container or the normal one, and onBackPress reuses the
 * backward path.
 */
package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.AddCameraModel;
import com.fenvedex.thehome.ui.controller.AddCameraStep3Controller;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.StoppableRunnable;
import com.fenvedex.thehome.utilities.VCRunnableUtils;

/**
 * This class is used to show the camera and qr code animation while adding a camera.
 */
public class FragmentAddCameraStep3 extends BaseFragment {

    private ImageView _ivSetButton;
    private ImageView _ivQrCode;
    /**
     * Root view kept from onCreateView so the _init helpers can look up their children; those
     * helpers must run only after it is assigned.
     */
    private View _view;

    // variables required for animation
    private int _setButtonAnimationCounter = 0;
    /**
     * Frame indexes and directions for the two bouncing animations. They are fields, not locals,
     * so they carry over between ticks, and startAnimation never resets them, so after onStop and
     * onResume the animation continues from the frame it stopped on.
     */
    private int _qrCodeAnimationCounter = 0;
    private boolean _forwardSetButtonAnimation = true;
    private boolean _forwardQRCodeAnimation = true;
    /**
     * Handler and task of the running animation; startAnimation replaces both each time, and
     * stopAnimation passes them to VCRunnableUtils.stopHandler.
     */
    private Handler animationHandler;
    private StoppableRunnable animationRunnable;
    /**
     * Delay in milliseconds before the first frame and between later frames.
     */
    private final long ANIMATION_TIMEOUT = 500;

    private AddCameraStep3Controller _controller;

    /**
     * This method is used to inflate the view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.add_camera_step3, container, false);

        FontUtils.setRobotoFont(getActivity(), _view);

        _ivSetButton = _view.findViewById(R.id.iv_camera);
        _ivQrCode = _view.findViewById(R.id.iv_qr_code);
        _controller = new AddCameraStep3Controller(this);

        TextView tvHeader = _view.findViewById(R.id.tv_add_camera_message);
        ImageView ivCamera = _view.findViewById(R.id.iv_two_camera);
        // Registration type REGISTRATION_TYPE_NEW shows the alternate header and hides the second camera image;
        // every other type shows both.
        if (AddCameraModel.getInstance().getRegistrationType() == AddCameraModel.REGISTRATION_TYPE_NEW) {
            tvHeader.setText(R.string.lbl_add_camera_message1_2);
            ivCamera.setVisibility(View.GONE);
        } else {
            tvHeader.setText(R.string.lbl_add_camera_message1);
            ivCamera.setVisibility(View.VISIBLE);
        }
        _initTitleBar();
        _initBottomBar();
        _initNavigationBar();

        // Key events reach only a focused view, so the root must be focusable and take focus for
        // the controller's key listener to receive anything.
        _view.setFocusableInTouchMode(true);
        _view.requestFocus();

        _view.setOnKeyListener(_controller);

        return _view;
    }

    /**
     * This method is used to initalise the action bar
     */
    private void _initTitleBar() {
        View rlTitleBar = _view.findViewById(R.id.title_bar);
        TextView tvTitle = rlTitleBar.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_add_camera);
    }

    /**
     * This method is used to initalise the bottom bar
     */
    private void _initBottomBar() {
        View llButtomBar = _view.findViewById(R.id.bottom_bar);
        TextView tvStep2 = llButtomBar.findViewById(R.id.tv_step2);
        TextView tvStep3 = llButtomBar.findViewById(R.id.tv_step3);
        ImageView ivStep5 = llButtomBar.findViewById(R.id.iv_step5);
        TextView tvStep5 = llButtomBar.findViewById(R.id.tv_step5);

        // For REGISTRATION_TYPE_NEW the second indicator is marked active and the fifth step is
        // hidden; otherwise the third is marked active and the fifth is shown. This matches
        // gotoPreviousStep, which returns to step 1 or step 2 for the same two cases.
        if (AddCameraModel.getInstance().getRegistrationType() == AddCameraModel.REGISTRATION_TYPE_NEW) {
            tvStep2.setBackgroundResource(R.drawable.ic_step2_active);
            ivStep5.setVisibility(View.GONE);
            tvStep5.setVisibility(View.GONE);
        } else {
            tvStep3.setBackgroundResource(R.drawable.ic_nostep3_active);
            ivStep5.setVisibility(View.VISIBLE);
            tvStep5.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method is used to initalise the navigation bar
     */
    private void _initNavigationBar() {
        LinearLayout llPrevNavBar = _view.findViewById(R.id.ll_prev);
        llPrevNavBar.setVisibility(View.VISIBLE);
        // Both buttons share one listener, the controller.
        llPrevNavBar.setOnClickListener(_controller);
        LinearLayout llNextNavBar = _view.findViewById(R.id.ll_next);
        llNextNavBar.setOnClickListener(_controller);
        llNextNavBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        // startAnimation cancels any earlier task before creating a new one, so each resume begins
        // with a single fresh loop.
        startAnimation();
        super.onResume();
    }

    @Override
    public void onStop() {
        stopAnimation();
        super.onStop();
    }

    /**
     * This method is used to start animation for qrCode
     */
    public void startAnimation() {
        // The old handler and runnable go to stopHandler before the fields are overwritten,
        // because nothing would reference them afterwards. On the first call both fields are still
        // null.
        stopAnimation();
        animationHandler = VCRunnableUtils.getHandler();
        animationRunnable = new StoppableRunnable() {

            @Override
            public void runnableTask() {
                try {
                    // runnableTask runs on the handler's thread, so view changes are posted to the
                    // activity's UI thread. If the fragment has no activity, getActivity() returns
                    // null, and the outer catch logs the error and calls stopAnimation.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The set-button counter bounces between 0 and 2. The direction flips
                            // at either end and then the counter steps, so starting from 0 the
                            // frames shown are 1, 2, 1, 0, repeating every four ticks (2 seconds).
                            try {
                                //setButton animation
                                if (_setButtonAnimationCounter == 0) {
                                    _forwardSetButtonAnimation = true;
                                } else if (_setButtonAnimationCounter == 2) {
                                    _forwardSetButtonAnimation = false;
                                }
                                if (_forwardSetButtonAnimation) {
                                    _setButtonAnimationCounter += 1;
                                } else {
                                    _setButtonAnimationCounter -= 1;
                                }

                                switch (_setButtonAnimationCounter) {
                                    case 0:
                                        _ivSetButton.setBackgroundResource(R.drawable.ic_camera_animation1);
                                        break;

                                    case 1:
                                        _ivSetButton.setBackgroundResource(R.drawable.ic_camera_animation2);
                                        break;

                                    case 2:
                                        _ivSetButton.setBackgroundResource(R.drawable.ic_camera_animation3);
                                        break;

                                }

                                //qr code animation
                                if (_qrCodeAnimationCounter == 0) {
                                    _forwardQRCodeAnimation = true;
                                } else if (_qrCodeAnimationCounter == 5) {
                                    _forwardQRCodeAnimation = false;
                                }
                                if (_forwardQRCodeAnimation) {
                                    _qrCodeAnimationCounter += 1;
                                } else {
                                    _qrCodeAnimationCounter -= 1;
                                }

                                // The QR counter bounces the same way over 0 to 5, showing 1, 2,
                                // 3, 4, 5, 4, 3, 2, 1, 0 and repeating every ten ticks (5
                                // seconds). It never leaves that range, so every value matches a
                                // case.
                                switch (_qrCodeAnimationCounter) {
                                    case 0:
                                        _ivQrCode.setBackgroundResource(R.drawable.ic_qrcode_animation1);
                                        break;

                                    case 1:
                                        _ivQrCode.setBackgroundResource(R.drawable.ic_qrcode_animation2);
                                        break;

                                    case 2:
                                        _ivQrCode.setBackgroundResource(R.drawable.ic_qrcode_animation3);
                                        break;

                                    case 3:
                                        _ivQrCode.setBackgroundResource(R.drawable.ic_qrcode_animation4);
                                        break;

                                    case 4:
                                        _ivQrCode.setBackgroundResource(R.drawable.ic_qrcode_animation5);
                                        break;

                                    case 5:
                                        _ivQrCode.setBackgroundResource(R.drawable.ic_qrcode_animation6);
                                        break;

                                }
                            } catch (Exception e) {
                                // A failure while updating views is logged, and the tick still
                                // schedules the next one below.
                                VCLog.error("GUI", "FragmentAddCameraStep3: AnimationTask: run: Exception->" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    VCLog.error("GUI", "FragmentAddCameraStep3: AnimationTask: Exception->" + e.getMessage());
                    e.printStackTrace();
                    stopAnimation();
                }
                // The task schedules the next tick itself by reposting whatever animationRunnable
                // currently holds, which yields one frame per ANIMATION_TIMEOUT.
                animationHandler.postDelayed(animationRunnable, ANIMATION_TIMEOUT);
            }
        };
        // Only the first tick is posted here; later ticks come from the repost inside
        // runnableTask.
        animationHandler.postDelayed(animationRunnable, ANIMATION_TIMEOUT);
    }

    /**
     * This method is used to stop animation
     */
    public void stopAnimation() {
        VCRunnableUtils.stopHandler(animationHandler, animationRunnable);
    }

    /**
     * This method is used to navigate to next step
     */
    public void gotoNextStep() {
        // The remove and the add of step 4 happen in one commit with no back-stack entry. The
        // target container depends on whether the device is a tablet.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        FragmentAddCameraStep4 fragmentAddCameraStep4 = new FragmentAddCameraStep4();
        ft.remove(this);

        if (DeviceUtils.isTabletDevice()) {
            ft.add(R.id.ll_fragments_container_add_camera_popup_tablet, fragmentAddCameraStep4, "Add_Camera_Step4");
        } else {
            ft.add(R.id.ll_fragments_container, fragmentAddCameraStep4, "Add_Camera_Step4");
        }

        ft.commit();
    }

    /**
     * This method is used to navigate to previous step
     */
    public void gotoPreviousStep() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        BaseFragment fragment;
        String fragmentTag;
        // The backward target depends on the registration type: REGISTRATION_TYPE_NEW returns to
        // step 1 and skips step 2, and every other type returns to step 2. The tag names the
        // fragment that is added.
        if (AddCameraModel.getInstance().getRegistrationType() == AddCameraModel.REGISTRATION_TYPE_NEW) {
            fragment = new FragmentAddCameraStep1();
            fragmentTag = "Add_Camera_Step1";
        } else {
            fragment = new FragmentAddCameraStep2();
            fragmentTag = "Add_Camera_Step2";
        }
        ft.remove(this);

        if (DeviceUtils.isTabletDevice()) {
            ft.add(R.id.ll_fragments_container_add_camera_popup_tablet, fragment, fragmentTag);
        } else {
            ft.add(R.id.ll_fragments_container, fragment, fragmentTag);
        }
        ft.commit();
    }

    @Override
    public void onBackPress() {
        gotoPreviousStep();
    }
}
