/*
 * Runs the add-camera error screen. onCreateView picks the messages from AddCameraModel's
 * registration type and sends retry, wait, cancel and key events to AddCameraErrorController. The
 * three public navigation methods swap this fragment for step 1, step 5 or the camera list. Each
 * onResume starts two worker threads, one for _ivError1 chosen by the same registration type and a
 * rapid blink for _ivError2. They sleep, then post drawable changes through runOnUiThread, and
 * stop once onPause clears _isFragmentActive or a later resume bumps _animationGeneration.
 */
package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.AddCameraModel;
import com.fenvedex.thehome.ui.controller.AddCameraErrorController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;

/**
 * Shown when adding a camera fails. Registration type REGISTRATION_TYPE_NEW picks one message set and the red/blue
 * pattern. Any other type gets the 3-second red pattern. The dots are animated by background
 * threads while the fragment is resumed.
 */
public class FragmentAddCameraError extends BaseFragment {

    /**
     * All three timeouts are sleep lengths in milliseconds between blink steps.
     */
    private final long RED_3_SECOND_BLINK_ANIMATION_TIMEOUT = 3000;

    private final long RED_BLUE_BLINK_ANIMATION_TIMEOUT = 1000;

    /**
     * At 100 ms per step, _ivError2 completes a blue/off cycle every 200 ms.
     */
    private final long RAPID_BLUE_BLINK_ANIMATION_TIMEOUT = 100;

    private View _view;

    /**
     * Set in onResume and cleared in onPause; every animation loop checks it before each step.
     */
    private boolean _isFragmentActive;

    /**
     * Incremented on every onResume. A thread runs only while this still equals the value it
     * started with, so threads from an earlier resume end even if the fragment is active again.
     */
    private volatile int _animationGeneration;

    private ImageView _ivError1;

    private ImageView _ivError2;

    private AddCameraErrorController _controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.add_camera_error, container, false);

        FontUtils.setRobotoFont(getActivity(), _view);
        _ivError1 = (ImageView) _view.findViewById(R.id.iv_error1);
        _ivError2 = (ImageView) _view.findViewById(R.id.iv_error2);

        _controller = new AddCameraErrorController(this);

        TextView tvTypeHeading = (TextView) _view.findViewById(R.id.tv_error_type);
        TextView tvLabelError = (TextView) _view.findViewById(R.id.tv_error_message1);
        TextView tvLabelError4 = (TextView) _view.findViewById(R.id.tv_error_message3);
        // Only REGISTRATION_TYPE_NEW gets the unable-to-connect messages and the red/blue heading.
        // Every other type falls to the else branch.
        if (AddCameraModel.getInstance().getRegistrationType() == AddCameraModel.REGISTRATION_TYPE_NEW) {
            tvLabelError.setText(R.string.msg_camera_is_unable_to_connect);
            tvLabelError4.setText(R.string.msg_camera_registerd_in_diff_account);
            tvTypeHeading.setText(R.string.lbl_red_blue_alternate);
        } else {
            tvLabelError.setText(R.string.msg_camera_able_to_connect_wireless);
            tvLabelError4.setText(R.string.msg_camera_connected);
            tvTypeHeading.setText(R.string.lbl_red_blink_3_seconds);
        }

        _initTitleBar();

        ImageView ivRetry = (ImageView) _view.findViewById(R.id.iv_retry);
        ivRetry.setOnClickListener(_controller);
        ImageView ivWait = (ImageView) _view.findViewById(R.id.iv_wait);
        ivWait.setOnClickListener(_controller);

        ImageView ivCancel = (ImageView) _view.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(_controller);

        // The root view must hold focus for its key listener to fire, which routes key events to
        // the controller.
        _view.setFocusableInTouchMode(true);
        _view.requestFocus();
        _view.setOnKeyListener(_controller);

        return _view;
    }

    private void _initTitleBar() {
        View view = _view.findViewById(R.id.title_bar);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_error);
    }

    @Override
    public void onResume() {
        _isFragmentActive = true;
        // Bumped before any thread starts, so new threads capture the new value and loops from an
        // earlier resume see a mismatch and exit.
        _animationGeneration++;
        if (AddCameraModel.getInstance().getRegistrationType() == AddCameraModel.REGISTRATION_TYPE_NEW) {
            _startRedBlueBlinkAnimation();
        } else {
            _startRed3SecondBlinkAnimation();
        }
        // _ivError2 blinks on every resume whatever the registration type.
        _startRapidBlueBlinkAnimation();

        super.onResume();
    }

    @Override
    public void onPause() {
        _isFragmentActive = false;
        super.onPause();
    }

    /**
     * The empty override makes the back-press hook do nothing on this screen.
     */
    @Override
    public void onBackPress() {
    }

    private void _startRedBlueBlinkAnimation() {
        final int generation = _animationGeneration;

        Thread blinkingThread = new Thread(new Runnable() {

            @Override
            public void run() {
                final int currentTick = 0;
                int tick = currentTick;
                // The condition is tested only between steps, so a thread asleep when onPause runs
                // still posts one more change before exiting.
                while (_isFragmentActive && generation == _animationGeneration) {
                    tick++;

                    try {
                        Thread.sleep(RED_BLUE_BLINK_ANIMATION_TIMEOUT);

                        final int currentTick1 = tick;
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Odd ticks show blue and even ticks red, one step per second:
                                // blue at 1 s, red at 2 s, blue at 3 s.
                                if (currentTick1 % 2 == 0) {
                                    _ivError1.setBackgroundResource(R.drawable.ic_dot_red);
                                } else {
                                    _ivError1.setBackgroundResource(R.drawable.ic_dot_blue);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A failed sleep or post is printed and the loop carries on with the next
                        // tick.
                        e.printStackTrace();
                    }
                }
            }
        });
        blinkingThread.start();
    }

    private void _startRapidBlueBlinkAnimation() {
        final int generation = _animationGeneration;
        Thread mythread = new Thread(new Runnable() {

            @Override
            public void run() {
                final int currentTick = 0;
                int tick = currentTick;
                while (_isFragmentActive && generation == _animationGeneration) {
                    tick++;
                    try {
                        Thread.sleep(RAPID_BLUE_BLINK_ANIMATION_TIMEOUT);
                        final int currentTick1 = tick;
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Even ticks show blue and odd ticks the normal dot, so the first
                                // change at 100 ms shows normal.
                                if (currentTick1 % 2 == 0) {
                                    _ivError2.setBackgroundResource(R.drawable.ic_dot_blue);
                                } else {
                                    _ivError2.setBackgroundResource(R.drawable.ic_dot_normal);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mythread.start();
    }

    private void _startRed3SecondBlinkAnimation() {
        final int generation = _animationGeneration;
        Thread mythread = new Thread(new Runnable() {

            @Override
            public void run() {
                final int currentTick = 0;
                int tick = currentTick;

                while (_isFragmentActive && generation == _animationGeneration) {
                    tick++;
                    try {
                        // The wait depends on the coming tick. Tick 1 waits 1 s and then shows
                        // normal; tick 2 waits 3 s and then shows red. So red appears at 4 s, goes
                        // off at 5 s and returns at 8 s: one second of red, then three off.
                        if (tick % 2 == 0) {
                            Thread.sleep(RED_3_SECOND_BLINK_ANIMATION_TIMEOUT);
                        } else {
                            Thread.sleep(RED_BLUE_BLINK_ANIMATION_TIMEOUT);
                        }
                        final int currentTick1 = tick;
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (currentTick1 % 2 == 0) {
                                    _ivError1.setBackgroundResource(R.drawable.ic_dot_red);
                                } else {
                                    _ivError1.setBackgroundResource(R.drawable.ic_dot_normal);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mythread.start();
    }

    /**
     * Removes this fragment and adds a new step-1 fragment, tagged Add_Camera_Step1, into the
     * tablet popup container or the phone container as DeviceUtils reports.
     */
    public void retryAndGotoFirstStep() {
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        FragmentAddCameraStep1 addCameraStep1Fragment = new FragmentAddCameraStep1();
        ft.remove(this);
        if (DeviceUtils.isTabletDevice()) {
            ft.add(R.id.ll_fragments_container_add_camera_popup_tablet, addCameraStep1Fragment, "Add_Camera_Step1");
        } else
            ft.add(R.id.ll_fragments_container, addCameraStep1Fragment, "Add_Camera_Step1");
        ft.commit();
    }

    /**
     * Same swap as the retry path, but to step 5 with tag Add_Camera_Step5.
     */
    public void waitAndGotoPreviousStep() {
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        FragmentAddCameraStep5 addCameraStep5Fragment = new FragmentAddCameraStep5();
        ft.remove(this);
        if (DeviceUtils.isTabletDevice()) {
            ft.add(R.id.ll_fragments_container_add_camera_popup_tablet, addCameraStep5Fragment, "Add_Camera_Step5");
        } else
            ft.add(R.id.ll_fragments_container, addCameraStep5Fragment, "Add_Camera_Step5");
        ft.commit();
    }

    /**
     * On tablet the popup container is hidden and nothing is added. On phone the camera list is
     * added to ll_fragments_container and the bottom bar is shown.
     */
    public void cancelAndGotoCameraListScreen() {
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        FragmentCamerasList cameraListFragment = new FragmentCamerasList();
        ft.remove(this);
        if (DeviceUtils.isTabletDevice()) {
            RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.ll_fragments_container_add_camera_popup_tablet);
            rl.setVisibility(View.GONE);
        } else {
            ft.add(R.id.ll_fragments_container, cameraListFragment);
            toggleBottomBarVisibility(true);
        }
        ft.commit();
    }
}
