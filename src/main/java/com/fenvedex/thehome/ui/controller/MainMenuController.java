/*
 * Drives a bottom-bar tab menu: clicks on the tab views swap the fragment shown in one container,
 * and two notifier events refresh the alert-count badge on the bar. All state is static and shared
 * by the instance and static methods: the menu fragment stored by the constructor, the fragment
 * currently on screen and the id of the highlighted tab. A controller must be constructed before
 * any static method runs, because each one casts and dereferences the stored menu fragment.
 * registerListener and unregisterNotifier are a pair acting on the same two notifiers.
 */
package com.fenvedex.thehome.ui.controller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEventList;
import com.fenvedex.thehome.ui.FragmentAlertVideo;
import com.fenvedex.thehome.ui.FragmentAlertsByCamera;
import com.fenvedex.thehome.ui.FragmentAlertsList;
import com.fenvedex.thehome.ui.FragmentAlertsListByCamera;
import com.fenvedex.thehome.ui.FragmentBottomBarMenu;
import com.fenvedex.thehome.ui.FragmentCamerasList;
import com.fenvedex.thehome.ui.FragmentHome;
import com.fenvedex.thehome.ui.FragmentMore;

public class MainMenuController implements View.OnClickListener, IEventListener {

	// Reference of the fragment of the main menu
	private static Fragment _mainMenuFragment = null;
	// Reference of the fragment of the previous screen
	public static Fragment oldFrag = null;
	// Id of the last selected bottom bar tab
	private static int _idBtnLastSelected = R.id.ll_cameras;
	public static boolean isFromLogin = true;
	/**
	 * Read but never written in this class; 0 gives an empty badge, while 5, for example, gives
	 * the text " (5)".
	 */
	public static int alertsCount = 0;

	/**
	 * Resetting oldFrag means that tab clicks do nothing until updateScreen has installed a first
	 * screen.
	 */
	public MainMenuController(Fragment mainMenu) {
		_mainMenuFragment = mainMenu;

		oldFrag = null;
	}

	/**
	 * Listens on notifiers 4 and 1 with the same 1000 argument; unregisterNotifier removes this
	 * object from exactly these two.
	 */
	public void registerListener() {
		// Register on the service and cloud notifiers
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(4);
		notifier.registerListener(this, 1000);

		NotifierFactory.getInstance().getNotifier(1)
				.registerListener(this, 1000);
	}

	/**
	 * Each recognised tab follows the same steps: remove the current fragment, move the highlight,
	 * build a new fragment, replace the container and commit. Names are matched case-sensitively,
	 * a null tab throws, and an unknown name changes nothing on screen.
	 */
	public static void updateScreen(String tab) {
		// Runs for any name other than "Events", including unknown ones, and resets the screen
		// type that the Events branch reads below to choose between its two fragments.
		if (!tab.equals("Events")) {
			VCEventList.getInstance().clearEventsScreenType();
		}

		FragmentManager fm = _mainMenuFragment.getFragmentManager();
		Fragment fragmentContents;
		FragmentTransaction ft = fm.beginTransaction();

		if (tab.equals("Home")) {
			if (oldFrag != null) {
				ft.remove(oldFrag);
			}

			((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(
					R.id.ll_home, _idBtnLastSelected);
			// Updated only after setMenuSelectionBg, so that call still receives the previously
			// highlighted tab as its second argument; reversing the order would pass the same id
			// twice.
			_idBtnLastSelected = R.id.ll_home;
			fragmentContents = new FragmentHome();

			ft.replace(R.id.ll_fragments_container, fragmentContents);

			// onClick compares against this type to skip reloading the tab that is already shown.
			oldFrag = fragmentContents;

			// --------------------------------------
			// Commits this transaction so that the changes will take effect
			ft.commit();
			// --------------------------------------
		} else if (tab.equals("Cameras")) {
			if (oldFrag != null) {
				ft.remove(oldFrag);
			}

			((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(
					R.id.ll_cameras, _idBtnLastSelected);
			_idBtnLastSelected = R.id.ll_cameras;
			fragmentContents = new FragmentCamerasList();

			ft.replace(R.id.ll_fragments_container, fragmentContents);

			oldFrag = fragmentContents;

			// --------------------------------------
			// Commits this transaction so that the changes will take effect
			ft.commit();
			// --------------------------------------
		} else if (tab.equals("Events")) {
			if (oldFrag != null) {
				ft.remove(oldFrag);
			}

			((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(
					R.id.ll_alerts, _idBtnLastSelected);
			_idBtnLastSelected = R.id.ll_alerts;
			// Screen type 1 shows all events, otherwise the events of one camera
			if (VCEventList.getInstance().getEventScreenType() == 1) {
				fragmentContents = new FragmentAlertsList();
			} else {
				// Uses the camera id last stored in FragmentAlertVideo.cameraId, along with that
				// camera's event list and event count from VCCameraList.
				fragmentContents = new FragmentAlertsListByCamera(
						FragmentAlertVideo.cameraId,
						VCCameraList.getInstance().getEventListForCamera(
								FragmentAlertVideo.cameraId),
						VCCameraList.getInstance().getNoOfEventsForCamera(
								FragmentAlertVideo.cameraId));
			}

			ft.replace(R.id.ll_fragments_container, fragmentContents);

			oldFrag = fragmentContents;

			// --------------------------------------
			// Commits this transaction so that the changes will take effect
			ft.commit();
			// --------------------------------------
		} else if (tab.equals("Settings")) {
			if (oldFrag != null) {
				ft.remove(oldFrag);
			}

			((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(
					R.id.ll_more, _idBtnLastSelected);
			_idBtnLastSelected = R.id.ll_more;
			fragmentContents = new FragmentMore();
			ft.replace(R.id.ll_fragments_container, fragmentContents);

			oldFrag = fragmentContents;

			// --------------------------------------
			// Commits this transaction so that the changes will take effect
			ft.commit();
			// --------------------------------------
		}
	}

	/**
	 * Moves only the highlight; the container and oldFrag are left unchanged, so this suits
	 * screens installed by other code.
	 */
	public static void setSelectedTab(String tab) {
		if (tab.equals("Home")) {
			((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(
					R.id.ll_home, _idBtnLastSelected);
			_idBtnLastSelected = R.id.ll_home;
		} else if (tab.equals("Cameras")) {
			((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(
					R.id.ll_cameras, _idBtnLastSelected);
			_idBtnLastSelected = R.id.ll_cameras;
		} else if (tab.equals("Events")) {
			((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(
					R.id.ll_alerts, _idBtnLastSelected);
			_idBtnLastSelected = R.id.ll_alerts;
		} else if (tab.equals("Settings")) {
			((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(
					R.id.ll_more, _idBtnLastSelected);
			_idBtnLastSelected = R.id.ll_more;
		}
	}

	@Override
	public void onClick(View v) {
		// A click reloads its tab only when a screen is already shown and it is of another type,
		// so tapping the active tab does nothing.
		switch (v.getId()) {

		case R.id.ll_home:
			if (oldFrag != null && !(oldFrag instanceof FragmentHome)) {
				updateScreen("Home");
			}
			break;
		case R.id.ll_alerts:
			// Any of the three alert fragment types counts as already being on Events; after
			// switching, the badge text is cleared.
			if (oldFrag != null && !(oldFrag instanceof FragmentAlertsList)
					&& !(oldFrag instanceof FragmentAlertsListByCamera) && !(oldFrag instanceof FragmentAlertsByCamera)) {
				updateScreen("Events");
				FragmentBottomBarMenu.setNoOfAlerts("");
			}
			break;
		case R.id.ll_cameras:
			if (oldFrag != null && !(oldFrag instanceof FragmentCamerasList)) {
				updateScreen("Cameras");
			}
			break;
		case R.id.ll_more:
			if (oldFrag != null && !(oldFrag instanceof FragmentMore)) {
				updateScreen("Settings");
			}
			break;
		}
	}

	/**
	 * The selected id is passed first and the previous id second, and _idBtnLastSelected is not
	 * updated.
	 */
	public static void setSelectBackground(int lastId, int idSelected) {
		((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(idSelected,
				lastId);
	}

	/**
	 * Sets the id without repainting, so the next highlight call treats this id as the one to
	 * un-highlight.
	 */
	public void setIdBtnLastSelected(int idBtnLastSelected) {
		_idBtnLastSelected = idBtnLastSelected;
	}

	@Override
	public int eventNotify(int event, Object data) {
		VCLog.info("CONTROLLER", "MainMenuController: eventNotify: eventType->"
				+ event);

		int eventState = 3;
		switch (event) {

		case 601:
			try {
				// The badge is view state, so it is posted to the UI thread; if the fragment is
				// detached, getActivity() returns null and the resulting exception is caught and
				// logged below.
				_mainMenuFragment.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (alertsCount == 0) {
							FragmentBottomBarMenu
									.setNoOfAlerts("");
						} else {
							FragmentBottomBarMenu.setNoOfAlerts(
									" (" + alertsCount + ")");
						}
					}
				});
			} catch (Exception e) {
				VCLog.error("CONTROLLER",
						"MainMenuController: eventNotify: GET_EVENT: Exception->"
								+ e.getMessage());
			}

			eventState = 2;
			break;

		case 603:
			try {
				_mainMenuFragment.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (alertsCount == 0) {
							FragmentBottomBarMenu
									.setNoOfAlerts("");
						} else {
							FragmentBottomBarMenu.setNoOfAlerts(
									" (" + alertsCount + ")");
						}
					}
				});
			} catch (Exception e) {
				VCLog.error("CONTROLLER",
						"MainMenuController: eventNotify: GET_EVENT: Exception->"
								+ e.getMessage());
			}

			eventState = 2;
			break;
		}

		return eventState;
	}

	/**
	 * Must be matched with registerListener, since it removes this object from the same notifiers
	 * 4 and 1.
	 */
	public void unregisterNotifier() {
		// Unregister from the service and cloud notifiers
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(4);
		notifier.unRegisterListener(this);

		NotifierFactory.getInstance().getNotifier(1)
				.unRegisterListener(this);
	}

	public static void toggleBottomBarVisibility(boolean visible) {
		((FragmentBottomBarMenu) _mainMenuFragment).toggleBottomMenuVisibility(visible);
	}

	/**
	 * Returns an R.id of a tab view, not one of the tab names that updateScreen accepts.
	 */
	public static int getLastSelectedTab() {
		return _idBtnLastSelected;
	}
}
