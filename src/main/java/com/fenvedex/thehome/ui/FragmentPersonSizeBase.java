/*
 * Lets the user size a person-detection box by dragging a pointer over a live camera preview, kept
 * in step with width and height seekbars measured in percent of the preview.
 * _initCameraPreviewSize must run first: it fixes the preview size, the pixels-per-percent scale
 * and the drag limits that the gesture listener and setSeekBarValue rely on. Drags are turned back
 * from pixels into percent and passed to subclass hooks and the seekbars. A background thread
 * refreshes the preview every 3 s while _isFragmentActive holds, and saving sends min or max size
 * settings through the controller.
 */
package com.fenvedex.thehome.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.volley.IVImageCache;
import com.welriro.videocloudsdk.volley.IVImageView;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.PersonSizeBaseController;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public abstract class FragmentPersonSizeBase extends FragmentSettingsBase
{
	protected IVImageView _ivCameraPreview;
	protected FrameLayout _frPreview;
	protected ImageView _ivPointer;
	private Bitmap _noPreview;
	protected View _view;
	/**
	 * Read by the polling thread and by DownloadImageTask; onStop clears it, which ends the
	 * polling loop, and volatile lets the background thread see that change.
	 */
	protected volatile boolean _isFragmentActive;
	protected PersonSizeBaseController _controller;
	protected SeekBar _widthSeekbar,_heightSeekbar;
	protected TextView _tvWidthProgress,_tvHeightProgress;
	protected LinearLayout llWidth,llHeight;
	/**
	 * Preview size in pixels, rounded down to a multiple of 100 so that one percent of either side
	 * is a whole number of pixels.
	 */
	private int cameraPreviewWidth,cameraPreviewHeight;
	/**
	 * Largest pointer width and height in pixels allowed while dragging; the smallest are
	 * _negXLimit and _negYLimit, which stay 0 for FragmentMinimumSize.
	 */
	protected int _posXLimit = 0,_posYLimit = 0;
	/**
	 * _scaleX and _scaleY are pixels per one percent of the preview; _prevX and _prevY hold the
	 * last touch position, set on ACTION_DOWN and moved forward on every scroll so each drag step
	 * is measured from the previous event.
	 */
	protected int _scaleX = 0,_scaleY = 0, _prevX = 0,_prevY = 0;
	protected int _negXLimit = 0,_negYLimit = 0;
	


	/**
	 * _view and _controller must already be set. Phone example: a 1080 px wide screen gives
	 * 1080-10=1070 wide and 1070*9/16=601 high, rounded down to 1000x600, so _scaleX=10 and
	 * _scaleY=6.
	 */
	protected void _initCameraPreviewSize(int ogrientation)
	{
		_frPreview = (FrameLayout) _view.findViewById(R.id.fl_preview);
		_ivPointer = (ImageView) _view.findViewById(R.id.iv_pointer);
		_ivCameraPreview = (IVImageView) _view.findViewById(R.id.iv_camera_preview);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width;
		
		boolean isTablet = DeviceUtils.isTabletDevice();
		int sp = 10;

		// Tablets use two thirds of the screen width in landscape with a 200 px margin, and 1.8/3
		// of it in portrait with the default 10 px margin.
		if (isTablet)
		{
			if(ogrientation == Configuration.ORIENTATION_LANDSCAPE) {
				width = (int) (displaymetrics.widthPixels * 2 / 3f);
				sp = 200;
			}
			else
				width =(int) (displaymetrics.widthPixels * 1.8 / 3.0);
		}
		else
			width = displaymetrics.widthPixels;

		cameraPreviewWidth = width - sp;
		cameraPreviewHeight = (int) (cameraPreviewWidth * (9 / 16f));
		
		if(cameraPreviewWidth % 100 != 0) {
			
			cameraPreviewWidth = cameraPreviewWidth - (cameraPreviewWidth % 100);
		}
		
		if(cameraPreviewHeight % 100 != 0) {
			
			cameraPreviewHeight = cameraPreviewHeight - (cameraPreviewHeight % 100);
		}

		_noPreview = BitmapFactory.decodeResource(VCApplication.getAppContext().getResources(), R.drawable.image_nopreview);

		_scaleX = (int) (cameraPreviewWidth /100.0);
		_scaleY = (int) (cameraPreviewHeight /100.0);
		
		// Minimum-size screens cap growth at the camera's stored maximum plus one percent: a max
		// width of 50 on a 1000 px preview gives _posXLimit = 1000*51/100 = 510. Other screens may
		// grow to the full preview but not shrink below the stored minimum plus one percent.
		if(this instanceof FragmentMinimumSize) {
			
			int camMaxWidth = getCameraMaxWidthValue() + 1;
			int camMaxHeight = getCameraMaxHeightValue() + 1;

			_posXLimit = (int) (cameraPreviewWidth  * (camMaxWidth / 100d));
			_posYLimit = (int) (cameraPreviewHeight  * (camMaxHeight / 100d));
		
		} else {
			
			_posXLimit = cameraPreviewWidth;
			_posYLimit = cameraPreviewHeight;
			
			int camMinWidth = getCameraMinWidthValue()+1;
			int camMinHeight = getCameraMinHeightValue()+1;

			_negXLimit = (int) (cameraPreviewWidth  * (camMinWidth / 100d));
			_negYLimit = (int) (cameraPreviewHeight  * (camMinHeight / 100d));
		}
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) _frPreview.getLayoutParams();
		params.width = cameraPreviewWidth;
		params.height = cameraPreviewHeight;

		_frPreview.setLayoutParams(params);
		
		// The touch listener records where a press starts before the gesture detector sees it, so
		// the first onScroll offset is measured from the press point.
		final GestureDetector myGesture = new GestureDetector(getActivity(), new MyOnGestureListener());
		_ivPointer.setOnClickListener(_controller);
		_ivPointer.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					_prevX = (int) event.getX();
					_prevY = (int) event.getY();
				}
				return myGesture.onTouchEvent(event);
			}
		});
		_ivPointer.setClickable(true);
		// Initial pointer size is the controller's stored percentage times pixels per percent,
		// e.g. 30 * 10 = 300 px wide.
		_ivPointer.getLayoutParams().width = _controller.getProgressMinWidthValue()*_scaleX;
		_ivPointer.getLayoutParams().height = _controller.getProgressMinHeightValue()*_scaleY;
		_ivPointer.requestLayout();
	}

	/**
	 * Each of the four getters reads one people-size bound of the currently selected camera.
	 */
	public int getCameraMaxWidthValue()
	{
		String id = VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById(id).getPeopleMaxWidth();
	}

	public int getCameraMaxHeightValue()
	{
		String id = VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById(id).getPeopleMaxHeight();
	}

	public int getCameraMinHeightValue()
	{
		String id = VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById(id).getPeopleMinHeight();
	}

	public int getCameraMinWidthValue()
	{
		String id = VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById(id).getPeopleMinWidth();
	}
	protected void adjustViews(int orientation) {
		adjustLayoutOrientation(llHeight,orientation);
		adjustLayoutOrientation(llWidth,orientation);
	}
	
	/**
	 * Recomputing the preview after rotation keeps the limits and scale matched to the new screen
	 * width.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		_initCameraPreviewSize(newConfig.orientation);
		adjustViews(newConfig.orientation);

	}

	/**
	 * Turns drags on the pointer into width or height changes; only onScroll acts, the other
	 * callbacks just claim or decline the event.
	 */
	class MyOnGestureListener implements GestureDetector.OnGestureListener
	{
		int MIN_DIST = 100;

		@Override
		public boolean onDown(MotionEvent e)
		{          
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			return true;
		}     

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e)
		{ 

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			float curX = e2.getX();
			float curY = e2.getY();

			int offSetX = 0,offSetY = 0;
			
			offSetX = (int) (curX - _prevX); //IF +Ve then Right Side Drag
			offSetY = (int) (curY - _prevY); //IF +Ve then Down Side Drag

			Log.d("onFling", "onScroll   x->" + _prevX + " , " + curX + " y->"+ _prevY+ " , " + curY);
			// Each diff is this step's movement on one axis less 25 px, so a negative value means
			// that axis moved under 25 px.
			float diffX = (Math.abs(Math.abs(_prevX) - Math.abs(curX))) - 25;
			float diffY = (Math.abs(Math.abs(_prevY) - Math.abs(curY))) - 25;

			_prevX = (int)curX;
			_prevY = (int)curY;

			// Steps moving right-and-down or left-and-up change nothing but are still consumed.
			if((offSetX > 0 && offSetY > 0) || (offSetX <0 && offSetY <0) )
				return true;

			// Height branch: the horizontal step was under 25 px and smaller than the vertical
			// one. Example: prevX 50 to 45 and prevY 100 to 140 give diffX=-20 and diffY=15, so
			// the height grows by 40 px, capped at _posYLimit.
			if (diffX < diffY && diffX<0)
			{
				int valToSet = 0;
				int value = 0;

				int height = _ivPointer.getLayoutParams().height;
				
				if(offSetY>0) {

					if(curY > _posYLimit)
						valToSet = _posYLimit;

					valToSet = height + Math.abs(offSetY);
					
					if(valToSet > _posYLimit)
						valToSet = _posYLimit;

				}else {

					if(curY<_negYLimit)
						valToSet = _negYLimit;

					valToSet = height - Math.abs(offSetY);
					if(valToSet<_negYLimit)
						valToSet = _negYLimit;
				}
				
				// The pixel height goes back to a percentage, e.g. 340 px / 6 = 56; ids 105 and
				// 106 pick the height seekbar for the minimum and maximum screens.
				value = valToSet/_scaleY;
				toggleHeightSetDefault(value);

				if(FragmentPersonSizeBase.this instanceof FragmentMinimumSize) {

					setSeekBarTextValue(value,105);
					setSeekBarValue(value, 105);

				} else {

					setSeekBarTextValue(value,106);
					setSeekBarValue(value, 106);
				}

				_ivPointer.getLayoutParams().height = valToSet;
				_ivPointer.requestLayout();
				return true;

			} else if (diffY < diffX && diffY<0)
			{
				int valToSet = 0;
				int value = 0;
				
				int width = _ivPointer.getLayoutParams().width;

				if(offSetX>0) {

					if(curX > _posXLimit)
						valToSet = _posXLimit;

					valToSet = width + Math.abs(offSetX);
						
					if(valToSet > _posXLimit)
						valToSet = _posXLimit;

				}else {

					if(curX<_negXLimit)
						valToSet = _negXLimit;

					valToSet = width - Math.abs(offSetX);
					if(valToSet<_negXLimit)
						valToSet = _negXLimit;
				}
				
				value = valToSet/_scaleX;
				toggleWidthSetDefault(value);

				if(FragmentPersonSizeBase.this instanceof FragmentMinimumSize) {

					setSeekBarTextValue(value,103);
					setSeekBarValue(value, 103);

				} else {

					setSeekBarTextValue(value,104);
					setSeekBarValue(value, 104);
				}

				_ivPointer.getLayoutParams().width = valToSet;
				_ivPointer.requestLayout();
				return true;

			} else
				return false;
		}

		@Override
		public void onShowPress(MotionEvent e)
		{
		}
	}

	/**
	 * Subclasses show the value on the label chosen by the same 103 to 106 ids that
	 * setSeekBarValue uses.
	 */
	public abstract void setSeekBarTextValue(int value, int id);

	protected abstract void toggleWidthSetDefault(int value);

	protected abstract void toggleHeightSetDefault(int value);

	/**
	 * Ids 103 and 104 move the width seekbar and resize the pointer to value*_scaleX; 105 and 106
	 * do the same for height; any other id is ignored.
	 */
	public void setSeekBarValue(int value,int id) {

		switch (id) {
		case 103:
		case 104:
			_widthSeekbar.setProgress(value);
			_ivPointer.getLayoutParams().width =value*_scaleX;
			_ivPointer.requestLayout();
			break;

		case 105:
		case 106:
			_heightSeekbar.setProgress(value);
			_ivPointer.getLayoutParams().height = value*_scaleY;
			_ivPointer.requestLayout();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows the cached frame of the selected camera only when it is online, then polls a fresh
	 * preview every 3 s on a background thread until _isFragmentActive turns false, after which
	 * the image stream is deleted.
	 */
	protected void _setCameraPreviewImage()
	{
		VCCamera vcCamera = VCCameraList.getInstance().getCameraById(VCCameraList.getInstance().getSelectedCameraId());
		if (vcCamera.getCameraStatus() == VCCamera.CameraStatus.Online) {

			String id = VCCameraList.getInstance().getSelectedCameraId();
			Bitmap recentImage = IVImageCache.getBitmap(id);

			BitmapDrawable image = new BitmapDrawable(getResources(), recentImage);
			_ivCameraPreview.setBackground(image);

			final String cameraId = vcCamera.getCameraId();
			
			new Thread(new Runnable() { 

				@Override
				public void run() {

					DeviceManagementFacade.getInstance().updateImageStereamInterval(cameraId, 1);

					while (_isFragmentActive) {

						try {

							// Each round starts a new AsyncTask; a failure to start one is logged
							// and the loop continues.
							new DownloadImageTask().execute(cameraId);

						} catch (Throwable e) {

							VCLog.error("GUI","FragmentMinimumSize: _initUI: Exception while initializing DownloadImageTask->"+e.getMessage());
						}
						try {

							Thread.sleep(3000);

						} catch (InterruptedException e) {

							e.printStackTrace();
						}
					}

					DeviceManagementFacade.getInstance()
							.deleteImageStream(cameraId);
				}

			}).start();
		}
	}

	/**
	 * Downloads one preview off the UI thread, caches it only when it has a non-zero size, and
	 * shows it on the UI thread.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		private String _cameraId;

		@Override
		protected Bitmap doInBackground(String... cameraId) {

			_cameraId = cameraId[0];
			Bitmap tempImage = DeviceManagementFacade.getInstance().getDevicePreviewImage(_cameraId, false, 0);
			
			if(tempImage!=null && tempImage.getHeight()>0 && tempImage.getWidth()>0 )
				IVImageCache.putBitmap(_cameraId, tempImage);
			return tempImage;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			try {

				// A frame arriving after onStop is dropped so the stopped view is not touched.
				if (!_isFragmentActive)
					return;

				if (bitmap != null && bitmap.getHeight()>0 && bitmap.getWidth()>0) {

					BitmapDrawable image = new BitmapDrawable(getResources(),bitmap);
					_ivCameraPreview.setBackground(image);
				}
			} catch (Exception e) {
				VCLog.error("GUI", "FragmentMinimumSize: DownloadImageTask: onPostExecute: Exception->" + e.getMessage());
			}
		}
	}

	/**
	 * Disables the save button and registers for the result before saving to camera and server;
	 * FragmentMaximumSize saves the max-size parameters, every other subclass the min-size ones.
	 */
	@Override
	protected void dialogOkButtonClicked() {
		changeSaveButtonState(false);
		_controller.registerNotifier();
		if(this instanceof FragmentMaximumSize) {

			_controller.saveSettingsToCamera();
			_controller.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_MAX_SIZE_PARAMS);

		}else{

			_controller.saveSettingsToCamera();
			_controller.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_MIN_SIZE_PARAMS);
		}
	}
	
	/**
	 * Replaces this screen with FragmentPersonSize in the phone fragment container.
	 */
	public void startPersonSize(){
		
		FragmentPersonSize fps = new FragmentPersonSize(); 
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fps, "Fragment_Person_Size");
		transaction.commit();
	}
	/**
	 * Tablets return to the video analytics settings panel; phones to the person-size screen.
	 */
	@Override
	public void gotoPreviousScreen() {

		if (DeviceUtils.isTabletDevice()) {
			loadPreviousScreen();
		} 
		else 
		{
			startPersonSize();
		}
		
	}
	public void loadPreviousScreen(){
			FragmentVideoAnalyticsTablet fragment = new FragmentVideoAnalyticsTablet();
			FragmentTransaction tabTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			tabTransaction.replace(R.id.settings_container, fragment);
			tabTransaction.commit();
	}

	@Override
	public void onStop() {
		// Clearing the flag stops the polling thread after its current sleep and makes pending
		// downloads skip their update.
		_isFragmentActive = false;
		super.onStop();
	}

	@Override
	public void onBackPress() 
	{
		// Unsaved changes bring up the save dialog; otherwise navigation goes straight back.
		if ( _controller.isSettingsChanged()) 
			displaySaveSettingsDialog();
		else 
			gotoPreviousScreen();
	}

}
