/*
 * Second add-camera screen, reached from step 1 when an existing camera is registered; it lists
 * cameras through AddCameraStep2Controller, which also serves as key listener and previous-button
 * handler. The UI is wired in onStart, and isFragmentActive is true from onStart and onResume
 * until onPause. gotoNextScreen records the given cloud id in AddCameraModel and swaps to step 3,
 * while back or previous builds a fresh step 1.
 */
package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.AddCameraModel;
import com.fenvedex.thehome.ui.controller.AddCameraStep2Controller;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;

public class FragmentAddCameraStep2 extends BaseFragment 
{
        private AddCameraStep2Controller _controller = null;
        private ListView _listView;
        /**
         * Public flag set true in onStart and onResume and false in onPause, so it can be read
         * from outside to tell whether the screen is in the foreground.
         */
        public boolean isFragmentActive;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
        {
            _controller  = new AddCameraStep2Controller(this);
            View mView = inflater.inflate(R.layout.add_camera_step2, container, false);
            FontUtils.setRobotoFont(getActivity(), mView);
            setHasOptionsMenu(false);

            // It is needed to handle back press on this layout.
            mView.setFocusableInTouchMode(true);
            mView.requestFocus();
            mView.setOnKeyListener(_controller);
            return mView;
        }

        /**
         * Runs after onCreateView, so getView() is non-null in the init helpers; because it runs
         * on every start, the title, list adapter, bottom bar and navigation are rebuilt each time
         * the fragment starts again.
         */
        @Override
        public void onStart() 
        {

            VCLog.info("GUI", "FragmentSelectCamera: onStart");    
            _initTitleBar();
            _initUI();
            _initBottomBar();
            _initNavigationBar();
            isFragmentActive = true;
            super.onStart();
        }

        private void _initTitleBar() 
        {
            View toolbar = getView().findViewById(R.id.title_bar);
            TextView tvTitle = (TextView) toolbar.findViewById(R.id.tv_title);
            tvTitle.setText(R.string.title_add_camera);
        }

        private void _initBottomBar() 
        {
            View bottomBar = getView().findViewById(R.id.bottom_bar);
            TextView tvStep2 = (TextView) bottomBar.findViewById(R.id.tv_step2);
            ImageView ivStep5 = (ImageView) bottomBar.findViewById(R.id.iv_step5);
            TextView tvStep5 = (TextView) bottomBar.findViewById(R.id.tv_step5);
            
            // Step 2 always shows ic_nostep2_active and the step 5 indicators, matching
            // show5thStepEnabled(true) on step 1.
            tvStep2.setBackgroundResource(R.drawable.ic_nostep2_active);
            ivStep5.setVisibility(View.VISIBLE);
            tvStep5.setVisibility(View.VISIBLE);
        }
        
        /**
         * Only the previous button is shown; moving forward happens through gotoNextScreen.
         */
        private void _initNavigationBar() 
        {
            LinearLayout prevNav = (LinearLayout) getView().findViewById(R.id.ll_prev);
            prevNav.setVisibility(View.VISIBLE);
            prevNav.setOnClickListener(_controller);
        }

        private void _initUI() 
        {
             _listView = (ListView) getView().findViewById(R.id.lv_contentsList);
             // The controller doubles as the ListView adapter, which is why updateList hands row
             // views back to it.
             _listView.setAdapter(_controller);
             _listView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResume() 
        {
            isFragmentActive = true;  
            super.onResume();
        }

        @Override
        public void onPause() 
        {
            VCLog.info("GUI", "FragmentSelectCamera: onPause");    
            isFragmentActive = false;
            super.onPause();
        }
        
        /**
         * Refreshes one row in place when it is on screen: id is an adapter position, mapped to a
         * child index by subtracting the first visible position, so first visible 10 and id 12
         * give child 2; rows off screen are skipped since their views are rebuilt by the adapter
         * when scrolled into view.
         */
        public void updateList(int id) 
        {
            if (_listView != null) 
            {
                int firstVisiblePosition = _listView.getFirstVisiblePosition();
                int lastVisiblePosition = _listView.getLastVisiblePosition();

                if (id >= firstVisiblePosition && id <= lastVisiblePosition) 
                {
                    View view =  _listView.getChildAt(id - firstVisiblePosition);
                        if (view != null) 
                        {
                            _controller.updateView(view, id);
                        }
                }
            }
        }

        /**
         * Stores the chosen cloud id in AddCameraModel and replaces this fragment with step 3
         * under the Add_Camera_Step3 tag, in the tablet popup container or the phone container.
         */
        public void gotoNextScreen(String selectedCloudId)
        {
            AddCameraModel addCameraModel = AddCameraModel.getInstance();
            addCameraModel.setSelectedCameraId(selectedCloudId);
            FragmentAddCameraStep3 fragment = new FragmentAddCameraStep3();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            if(DeviceUtils.isTabletDevice())
            {
                transaction.add(R.id.ll_fragments_container_add_camera_popup_tablet, fragment, "Add_Camera_Step3");
            }
            else
            {
                transaction.add(R.id.ll_fragments_container, fragment, "Add_Camera_Step3");
            }           
            transaction.commit();  
        }
        
        /**
         * Goes back by creating a new step 1 fragment, so step 1 starts over with its defaults,
         * including the new-registration choice.
         */
        public void gotoPreviousScreen() 
        {
            FragmentAddCameraStep1 fragment = new FragmentAddCameraStep1();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            if(DeviceUtils.isTabletDevice())
            {
                transaction.add(R.id.ll_fragments_container_add_camera_popup_tablet, fragment, "Add_Camera_Step1");
            }
            else
            {
                transaction.add(R.id.ll_fragments_container, fragment, "Add_Camera_Step1");
            }           
            transaction.commit();
        }
        	
        @Override
        public void onBackPress() 
        {
          gotoPreviousScreen();  	    
        }

}
