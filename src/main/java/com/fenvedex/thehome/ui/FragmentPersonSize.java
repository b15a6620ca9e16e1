/*
 * Shows the person-size settings entry screen, with rows for the minimum and maximum size. The
 * PersonSizeController receives clicks from the back button and from both rows, and it calls the
 * public methods below to navigate. Each navigation removes this fragment and adds a new target
 * fragment with a tag in ll_fragments_container, in one transaction and without the back stack.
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
import com.fenvedex.thehome.ui.controller.PersonSizeController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

/**
 * The Class FragmentPersonSize. 
 * 
 * Fragment responsible for displaying Person Size of 
 * Video settings Module.
 */
public class FragmentPersonSize extends BaseFragment{
	private View view;
	private PersonSizeController _personSizeController;
	
	@Override
	public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle bundle) {
		view = inflater.inflate(R.layout.camera_setting_person_size , container , false);
		// Created before initUI, which attaches it as the click listener for the back button and
		// both size rows.
		_personSizeController = new PersonSizeController(this);
		FontUtils.setRobotoFont(getActivity(),view);	
		setHasOptionsMenu(false);
		initUI();
		return view;
	}
	
	/**
	 * Initialize UI components.
	 */
	private void  initUI() {
		ImageView btnBack = (ImageView) view.findViewById(R.id.iv_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(_personSizeController);
		
		RelativeLayout rlMinSize = (RelativeLayout) view.findViewById(R.id.rl_min_size);
		RelativeLayout rlMaxSize = (RelativeLayout) view.findViewById(R.id.rl_max_size);
		rlMinSize.setOnClickListener(_personSizeController);
		rlMaxSize.setOnClickListener(_personSizeController);
		
		View tbView = view.findViewById(R.id.title_bar);
		TextView titlebarTv = (TextView)tbView.findViewById(R.id.tv_title);
		titlebarTv.setText(R.string.title_event_settings);
	}

	/**
	 * Starts the Minimum Size screen
	 */
	public void startMinimumSize () {
		FragmentMinimumSize fragmentMinimumSize = new FragmentMinimumSize();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Removing this fragment and adding the new one in the same transaction makes both changes
		// take effect together when it is committed.
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragmentMinimumSize, "Fragment_Min_Size");
		transaction.commit();
	}
	
	/**
	 * Starts Maximum Size Screen
	 */
	public void startMaximuSize() {
		FragmentMaximumSize fragmentMaximumSize = new FragmentMaximumSize();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragmentMaximumSize, "Fragment_Max_Size");
		transaction.commit();
	}
	
	/**
	 * Initiates fragment Video Analytics.
	 */
	public void backToVideoAnalytics() {
		FragmentVideoAnalytics fragmentVideoAnalytics = new FragmentVideoAnalytics();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		// A fresh FragmentVideoAnalytics is created each time, rather than an earlier instance
		// being restored.
		transaction.add(R.id.ll_fragments_container, fragmentVideoAnalytics, "Fragment_Video_Analytics");
		transaction.commit();
	}

	@Override
	public void onBackPress() {
		// The system back press also returns to Video Analytics.
		backToVideoAnalytics();
	}
}
