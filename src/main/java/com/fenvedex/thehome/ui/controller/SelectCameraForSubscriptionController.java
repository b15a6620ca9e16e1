/*
 * Shows every camera on the account, live ones first and then deleted ones, as rows of two or
 * three cells with name, plan label, thumbnail and any plan expiry message, and runs the
 * subscription and payment card flows from that screen. The constructor takes a snapshot of the
 * camera lists, registers for notifier events and starts subscription requests without waiting for
 * them. Their results arrive through eventNotify, which updates the model singletons and the
 * fragment. Tapping a cell records _selectedCameraId and requests that camera's details; the
 * matching 507 event then opens the subscription screen. getCount, getView and updateView turn
 * each row position into camera indexes using _noOfCamerasPerRow.
 */
package com.fenvedex.thehome.ui.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.datamodels.IVInAppProducts;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.GetCustomerCardDetailsFromStripeResponse;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.welriro.videocloudsdk.volley.IVImageCache;
import com.welriro.videocloudsdk.volley.IVImageView;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.IVCreditCardList;
import com.fenvedex.thehome.model.IVsubscribedProducts;
import com.fenvedex.thehome.model.StripeSettings;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.CustomProgressDialog;
import com.fenvedex.thehome.ui.FragmentSelectCameraForSubscription;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.IVDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SelectCameraForSubscriptionController extends BaseAdapter
		implements View.OnClickListener, IEventListener{

	private final FragmentSelectCameraForSubscription _fragment;
	private final LayoutInflater mInflater;

	private Bitmap _noPreview;

	private final String customerId;
	/**
	 * Snapshot built once in the constructor, live cameras first and then deleted ones; it does
	 * not follow later changes to VCCameraList, and its order decides which cell each camera
	 * occupies.
	 */
	private ArrayList<VCCamera> allCameras;
	private int imageWidth, imageHeight;
	private int _currentOrientation;
	/**
	 * Always 2 or 3; getCount divides by it and updateView uses it as the index base, so it must
	 * agree with the row layout that getView inflates.
	 */
	private int _noOfCamerasPerRow;
	/**
	 * Camera whose cell was last tapped; eventNotify compares incoming subscription details
	 * against it to choose between opening the subscription screen and refreshing one row.
	 */
	private String _selectedCameraId;

	public SelectCameraForSubscriptionController(
		FragmentSelectCameraForSubscription fragment, int currentOrientation) {
		_fragment = fragment;
		
		// Copying into a new list lets the addAll below append deleted cameras without changing
		// the list VCCameraList returned.
		allCameras = new ArrayList<VCCamera>(VCCameraList.getInstance().getCameraList());		
		VCLog.debug("CONTROLLER","SelectCameraForSubscriptionController SelectCameraForSubscriptionController allCameras size 1 "+allCameras.size());
		allCameras.addAll(VCCameraList.getInstance().getDeletedCameras());
		VCLog.debug("CONTROLLER","SelectCameraForSubscriptionController SelectCameraForSubscriptionController allCameras size 2 "+allCameras.size());
		mInflater = (LayoutInflater) fragment.getActivity()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		customerId = IVCustomer.getInstance().getCustomerId();
		_selectedCameraId = null;
		// Registration happens during construction, so the adapter receives events from creation
		// until unregisterListener is called.
		registerListener();
		_currentOrientation = currentOrientation;
		_noOfCamerasPerRow = 2;
		// Three cells per row only on a tablet in landscape, which is the same test getView uses
		// to pick the landscape row layout that has a right cell.
		if ((DeviceUtils.isTabletDevice() && _currentOrientation == Configuration.ORIENTATION_LANDSCAPE)) {
			_noOfCamerasPerRow = 3;
		}
		SubscriptionManagementFacade.getInstance().getAllProducts();
		// Only cameras without a cached subscription are queried, and each success comes back as
		// event 507. A failure for one camera is logged and the loop moves on to the rest.
		for(VCCamera camera:allCameras){
			try{
				if(camera.getCameraSubscription() == null){
					SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(camera.
							getCameraId());
				}}catch (Exception e) {
					VCLog.error("CONTROLLER","SelectCameraForSubscriptionController SelectCameraForSubscriptionController Exception "+e.getMessage());
				}
		}
		// A single placeholder bitmap that every thumbnail in updateCameraView is given as its
		// default image.
		_noPreview = BitmapFactory.decodeResource(VCApplication
			.getAppContext().getResources(), R.drawable.image_nopreview);
		imageWidth = (int) _fragment.getResources().getDimensionPixelSize(
			R.dimen.iv_camera_surface_width);
		imageHeight = (int) _fragment.getResources().getDimensionPixelSize(
			R.dimen.iv_camera_surface_height);
	}

	/**
	 * Any landscape orientation gives three cells per row here, without the tablet check.
	 * notifyDataSetChanged makes the list call getCount and getView again, so the row count and
	 * the cell indexes are recomputed.
	 */
	public void setOrientationMode(int orientation) {
		_currentOrientation = orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			_noOfCamerasPerRow = 3;
		else
			_noOfCamerasPerRow = 2;
		notifyDataSetChanged();
	}

	public void registerListener() {
        // The same three notifier ids must be passed to unregisterListener, or this adapter keeps
        // receiving events after its screen is gone.
        NotifierFactory.getInstance().getNotifier(7).registerListener(this, 500);
        NotifierFactory.getInstance().getNotifier(3).registerListener(this, 500);
        NotifierFactory.getInstance().getNotifier(10007).registerListener(this, 500);
	}

	public void unregisterListener() {
        NotifierFactory.getInstance().getNotifier(7).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(10007).unRegisterListener(this);
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_delete:
				// The button's label chooses the action. "delete", in any case, asks for
				// confirmation only when a card is stored and otherwise shows a toast. "add" opens
				// the card entry dialog. Any other label does nothing.
				String buttonText = ((Button)view).getText().toString();
				if(buttonText.equalsIgnoreCase("delete")){
					if(StripeSettings.getInstance().getCreditCard() != null){
						_fragment.displayCardAlertDialog("Do you want to delete this card?",buttonText);
					}else{
						CustomToast.showToast(_fragment.getActivity(), _fragment.getString(R.string.msg_card_not_exist));
					}
				}else if(buttonText.equalsIgnoreCase("add")){
					_fragment.showCreditCardDialog();
				}
				break;
				case R.id.btn_change:
					_fragment.startUpdateCard();
 				break;
			// All three cell ids share one path. The tag is the camera id set by updateCameraView,
			// which replaces the index tag that updateView sets first.
			case R.id.ll_select_camera_item_left:
			case R.id.ll_select_camera_item_middle:
			case R.id.ll_select_camera_item_right:
				_selectedCameraId = (String) view.getTag();
				VCLog.debug("CONTROLLER", "SelectCameraForSubscriptionController: onClick: tag->" + _selectedCameraId);
				// After this request, the 507 event for this same camera opens the subscription
				// screen, and an error event dismisses the progress dialog.
				CustomProgressDialog.showProgressDialog(_fragment.getActivity(),
					_fragment.getString(R.string.msg_getting_subscription_details));
				SubscriptionManagementFacade.getInstance()
					.getSubscriptionDetailsForDevice(_selectedCameraId);
				break;
			case R.id.ll_cancel:
                // Only cells of deleted cameras get this cancel link, tagged with their camera id.
                String cameraId = (String) view.getTag();
				cancelPlan(cameraId);
				break;
			case R.id.ll_back:
				// Back navigation is posted to the activity's UI thread.
				_fragment.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						_fragment.getActivity().onBackPressed();
					}
				});
				break;
		}

	}

	@Override
	public int getCount() {
		// Rounds up for any remainder of 1 or 2, which covers every remainder of a divisor of 2 or
		// 3. Example: 5 cameras, 2 per row gives 5/2 = 2 plus 1 for remainder 1, so 3 rows; 0
		// cameras gives 0 rows.
		int count = allCameras.size();
		count = (count / _noOfCamerasPerRow);
		if (allCameras.size() % _noOfCamerasPerRow == 1
			|| allCameras.size() % _noOfCamerasPerRow == 2)
			return count + 1;
		else
			return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no model object; updateView works out the cameras from the position alone.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		VCLog.debug("CONTROLLER","SelectCameraForSubscriptionController: getView: position->" + position);
		
		// convertView is ignored, so every call inflates a fresh row. The row therefore always
		// uses the layout for the current orientation and starts with no state left over from
		// another row.
		View v = null;
		if ((DeviceUtils.isTabletDevice() && _currentOrientation == Configuration.ORIENTATION_LANDSCAPE)) {
			v = mInflater.inflate(R.layout.select_camera_for_subscription_item_landscape, null);
		} else {
			v = mInflater.inflate(R.layout.select_camera_for_subscription_item_portrait, null);
		}

		v = updateView(v, position);
		FontUtils.setRobotoFont(_fragment.getActivity(), v);
		return v;
	}

	public View updateView(View v, int position) {
		// Row p holds camera indexes p*n, p*n+1 and p*n+2. A cell is filled only when its index is
		// inside the list; otherwise it stays as inflated. Example: n = 2 with 5 cameras, row 2
		// fills the left cell with camera 4 and skips the middle one.
		if (position * _noOfCamerasPerRow < allCameras.size()) {
			final VCCamera camera = allCameras.get(position * _noOfCamerasPerRow);
			View cameraLayout = v
				.findViewById(R.id.ll_select_camera_item_left);
			cameraLayout.setTag(position * _noOfCamerasPerRow);

			// Backgrounds alternate. In even rows the left and right cells are gray and the middle
			// one is white; odd rows are the reverse, so neighbouring cells contrast across a row
			// and down the list.
			if ((position % 2) == 0)
				updateCameraView(camera.getCameraId(), cameraLayout, true, position);
			else
				updateCameraView(camera.getCameraId(), cameraLayout, false, position);
		}

		if (position * _noOfCamerasPerRow + 1 < allCameras.size()) {
			final VCCamera camera = allCameras.get(position * _noOfCamerasPerRow + 1);
			View cameraLayout = v
				.findViewById(R.id.ll_select_camera_item_middle);
			cameraLayout.setTag(position * _noOfCamerasPerRow + 1);

			if ((position % 2) == 0)
				updateCameraView(camera.getCameraId(), cameraLayout, false, position);
			else
				updateCameraView(camera.getCameraId(), cameraLayout, true, position);
		}

		// Only the landscape layout has a right cell, so it is looked up under the same test
		// getView uses to inflate it.
		if ((DeviceUtils.isTabletDevice() && _currentOrientation == Configuration.ORIENTATION_LANDSCAPE)) {
			View cameraLayout = v
				.findViewById(R.id.ll_select_camera_item_right);
			if (position * _noOfCamerasPerRow + 2 < allCameras.size()) {

				final VCCamera camera = allCameras.get(position * _noOfCamerasPerRow + 2);
				cameraLayout.setTag(position * _noOfCamerasPerRow + 2);
				if ((position % 2) == 0)
					updateCameraView(camera.getCameraId(), cameraLayout, true, position);
				else
					updateCameraView(camera.getCameraId(), cameraLayout, false, position);
			}
		}

		return v;
	}

	private void updateCameraView(String cameraId, View cameraLayout, boolean grayEnabled, int
			position) {

		// Each filled cell is made visible and clickable, and its tag becomes the camera id that
		// onClick reads.
		cameraLayout.setVisibility(View.VISIBLE);
		cameraLayout.setOnClickListener(this);
		cameraLayout.setTag(cameraId);

		TextView tvName = (TextView) cameraLayout.findViewById(R.id.tv_camera_name);
		// A camera missing from the live list is one of the deleted cameras in the snapshot, and
		// it takes the else branch.
		boolean isCameraAvail = VCCameraList.getInstance().getCameraIds().contains(cameraId);
		if(isCameraAvail){
			tvName.setText(VCCameraList.getInstance().getCameraById(cameraId).getCameraName());
			if(grayEnabled)
				cameraLayout.setBackgroundResource(R.drawable.border);
			else
				cameraLayout.setBackgroundResource(R.drawable.border_with_white_bg);
		  IVDeviceSubscription subs = VCCameraList.getInstance().getCameraById(cameraId).getCameraSubscription();
		  if(subs != null){
			  TextView tv = (TextView) cameraLayout.findViewById(R.id.tv_subscription_level);
			  String plan = subs.getSubscriptionPlan();

				// The plan label is chosen by lower-case substring: "cloud7" is tested first, then
				// "cloud30", and anything else is shown as basic. Example: "Cloud30-Monthly"
				// becomes lbl_cloud30.
				if (plan.toLowerCase().contains("cloud7")) {
					tv.setText(R.string.lbl_cloud7);
				} else if (plan.toLowerCase().contains("cloud30")) {
					tv.setText(R.string.lbl_cloud30);
				} else {
					tv.setText(R.string.lbl_basic);
				}
		  		// If the subscription is downgraded, show the plan expiry message.
				if (subs.isDowngraded() && subs.getDowngradedToPlan() != null && subs
						.getBillingCycleEndDate() != null) {
					TextView exp_msg = (TextView) cameraLayout.findViewById(R.id.tv_msg_subscription);
					String date = "";
					// The end date is parsed and formatted with the same dd/MM/yyyy pattern. If
					// parsing fails, the stack trace is printed and the message is still shown,
					// with the date left empty.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
					try {
						date = simpleDateFormat.format(simpleDateFormat.parse(subs.
								getBillingCycleEndDate()));
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					String msg = String.format(_fragment.getActivity().getString(R.string.msg_service_plan_expiry), subs.getDowngradedToPlan(), date);
					exp_msg.setVisibility(View.VISIBLE);
					exp_msg.setText(msg);
				}
			}
			IVImageView thumbnail = (IVImageView) cameraLayout.findViewById(R.id.iv_camera_image);
			// The placeholder is set first. A cached bitmap with positive width and height is used
			// directly; otherwise the placeholder resource is shown and an image URL is built from
			// the server base, the customer id and the camera id.
			thumbnail.setImageParams(cameraId, _noPreview, true);
			try {
				Bitmap bitmap = IVImageCache.getBitmap(cameraId);
				if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
					thumbnail.setBitmap(bitmap);
				} else {
					thumbnail.setImageResource(R.drawable.image_nopreview);
					thumbnail.setImageUrl(
							IVServerSettings.getInstance().getMpUrl() + "customer/" + customerId + "/camera/" + cameraId + "/image.jpg");
				}
			} catch (Throwable e) {
				// Catching Throwable keeps one bad thumbnail from failing the whole row. The
				// logged position is position*2, not the cell's camera index.
				VCLog.error("GUI", "SelectCameraForSubscriptionController: getView: position->" + (position * 2) + " Exception->" + e.getMessage());
			}

		}else{
			// A deleted camera has no live object with a name, so its grayed-out cell shows the
			// camera id instead.
			tvName.setTextColor(_fragment.getActivity().getColor(R.color.disabled_gray_text));
			tvName.setText(cameraId);
			if(grayEnabled)
				cameraLayout.setBackgroundResource(R.drawable.border);
			else
				cameraLayout.setBackgroundResource(R.drawable.border_with_white_bg);
			LinearLayout cancel_plan = (LinearLayout) cameraLayout.findViewById(R.id.ll_cancel);
			cancel_plan.setTag(cameraId);
			cancel_plan.setOnClickListener(this);
			IVImageView thumbnail = (IVImageView) cameraLayout.findViewById(R.id.iv_camera_image);
			thumbnail.setImageParams(cameraId, _noPreview, true);
			try {
				Bitmap bitmap = IVImageCache.getBitmap(cameraId);
				if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
					thumbnail.setBitmap(bitmap);
				} else {
					thumbnail.setImageResource(R.drawable.image_nopreview);
					thumbnail.setImageUrl(
							IVServerSettings.getInstance().getMpUrl() + "customer/" + customerId + "/camera/" + cameraId + "/image.jpg");
				}
			} catch (Throwable e) {
				VCLog.error("GUI", "SelectCameraForSubscriptionController: getView: position->" + (position * 2) + " Exception->" + e.getMessage());
			}
			// The subscription comes from the deleted-camera list, not the live list used above.
			IVDeviceSubscription subs = VCCameraList.getInstance().getDeletedCameraById(cameraId).getCameraSubscription();
            if(subs != null){
                TextView tv = (TextView) cameraLayout.findViewById(R.id.tv_subscription_level);
                tv.setTextColor(_fragment.getActivity().getColor(R.color.disabled_gray_text));
                String plan = subs.getSubscriptionPlan();

                if (plan.toLowerCase().contains("cloud7")) {
                    tv.setText(R.string.lbl_cloud7);
                } else if (plan.toLowerCase().contains("cloud30")) {
                    tv.setText(R.string.lbl_cloud30);
                } else {
                    tv.setText(R.string.lbl_basic);
                }
                // Unlike live cameras, a deleted camera shows the expiry message whenever its end
                // date is non-empty, whether or not the plan was downgraded.
                if (subs.getBillingCycleEndDate() != null && !subs.getBillingCycleEndDate().isEmpty()) {
                    TextView exp_msg = (TextView) cameraLayout.findViewById(R.id.tv_msg_subscription);
                    String date = "";
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    try {
                        date = simpleDateFormat.format(simpleDateFormat.parse(subs.
                                getBillingCycleEndDate()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    String msg = String.format(_fragment.getActivity().getString(R.string.msg_service_plan_expiry), subs.getDowngradedToPlan(), date);
                    exp_msg.setVisibility(View.VISIBLE);
                    exp_msg.setText(msg);

                }
            }
		}
}

	@Override
	public int eventNotify(int eventID, Object data) {
		VCLog.debug("CONTROLLER","SelectCameraForSubscriptionController: eventNotify: eventType->" + eventID);
		switch (eventID) {
            case 503:
                // Event 503 replaces the app-wide subscribed product list with the list in the
                // payload.
                ArrayList list = (ArrayList) data;
                IVsubscribedProducts.getInstance().setSubscribedProductList(list);
                break;
			case 507:
				final IVDeviceSubscription subscription = (IVDeviceSubscription) data;
				final String cameraId = subscription.getDeviceId();
				// The details are stored on the live camera. Any failure here is logged, and the
				// UI step below still runs.
				try {
					VCCameraList.getInstance().getCameraById(cameraId).setCameraSubscription(subscription);
				}catch (Exception e){
					VCLog.error("CONTROLLER","SelectCameraForSubscriptionController eventNotify GET_SUBSCRIPTION_DETAILS_FOR_DEVICE_SUCCESS Exception "+e.getMessage());
				}

				// runOnUiThread makes the navigation or row refresh happen on the UI thread
				// whatever thread delivers the event.
				_fragment.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Details for the tapped camera open its subscription screen. Details for
						// any other camera refresh only its row, whose index comes from
						// _getCameraPositionInList and is -1 when the camera is not in the
						// snapshot.
						if(_selectedCameraId != null && cameraId.equals(_selectedCameraId)) {
							_fragment.gotoSubscriptionScreen(_selectedCameraId);
							VCLog.error("CONTROLLER", "SelectCameraForSubscriptionController eventNotify " +
									"selectedCameraId");
						}else{
							VCLog.error("CONTROLLER", "SelectCameraForSubscriptionController eventNotify " +
									"selectedCameraId else block");
							_fragment.updateList(_getCameraPositionInList(cameraId));
						}
					}
				});
				return 2;
			case 504:
			case 508:
			case 538:
				CustomProgressDialog.dismissProgressDialog(_fragment.getActivity());
				// These error events carry a Vector with an Integer code at index 0. IVDialog
				// handles common codes, -3 shows nothing, and any other code gets the generic
				// subscription-details error.
				int errorCode = (Integer) ((Vector) data).get(0);
				if (!IVDialog.handleCommonError(_fragment.getActivity(), errorCode) && errorCode != -3) {
					IVDialog.showErrorDialog(_fragment.getActivity(), _fragment
						.getString(R.string.err_getting_subscription_details));
				}
				break;
				case 517:
					CustomProgressDialog.dismissProgressDialog(_fragment.getActivity());
					// Event 517 replaces the stored card list before the fragment redraws its card
					// details.
					parseGetCardDetailsResponse((List<GetCustomerCardDetailsFromStripeResponse>)data);
					_fragment.setCardDetails();
					break;
            case 526:
				CustomProgressDialog.dismissProgressDialog(_fragment.getActivity());
				// Event 526 carries its message text at index 1 of the Vector.
				String payError = (String) ((Vector)data).get(1);
				IVDialog.showErrorDialog(_fragment.getActivity(),payError);
				break;
            case 537:
				// Event 537 carries a camera id at index 0 and a new billing end date at index 1.
				// The date is written onto that live camera's subscription, and the whole list is
				// then redrawn on the UI thread.
				String cameraId1 = (String) ((Vector)data).get(0);
				VCCameraList.getInstance().
							getCameraById(cameraId1).getCameraSubscription().setBillingCycleEndDate((String) ((Vector) data).get(1));
				_fragment.getActivity().runOnUiThread(new Runnable() {
					public void run() {
							notifyDataSetChanged();
					}
				});
				break;
		case 522:
			CustomProgressDialog.dismissProgressDialog(_fragment.getActivity());
			CustomToast.showToast(_fragment.getActivity(),"Failed to add card");
			break;
			case 521:
				CustomProgressDialog.dismissProgressDialog(_fragment.getActivity());
				// Event 521 requests the customer's card details from Stripe again.
				SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();
				break;
			case 525:
				CustomProgressDialog.dismissProgressDialog(_fragment.getActivity());
				_fragment.clearCardDetails();
				break;
			case 518:
				// Event 518 disables the delete button only when the code at index 0 is 404; any
				// other code only dismisses the progress dialog.
				if((Integer)((Vector)data).get(0) == 404){
					_fragment.changeDeleteButtonState(false);
				}
				CustomProgressDialog.dismissProgressDialog(_fragment.getActivity());
				break;
			default:
                break;
		}
		return 3;
	}

	/**
	 * Returns a row index that assumes two cells per row: the last matching list index divided by
	 * 2, or -1 when the camera is absent. Example: index 5 gives row 2.
	 */
	private int _getCameraPositionInList(String cameraId) {
		int position = -1;
		if(allCameras != null){
			int size = allCameras.size();
			for(int i=0 ; i<size;i++) {
				if(allCameras.get(i).getCameraId().equals(cameraId)){
					position = i / 2;
				}
			}
		}
		return position;
	}

	private void parseGetCardDetailsResponse(List <GetCustomerCardDetailsFromStripeResponse> list) {

		ArrayList<IVCreditCard> cardList = new ArrayList<>();
		// A null list returns without touching the stored cards, while an empty list replaces them
		// with an empty list.
		if(list == null || list == null){
			return;
		}
		// Cards keep the order of the response.
		for(GetCustomerCardDetailsFromStripeResponse creditCard:list){
			cardList.add(new IVCreditCard(creditCard.getExpiryYear(), creditCard.getExpiryMonth(), creditCard.getStripe_customer_id(), creditCard.isDefault_card(), creditCard.getLast_four(), creditCard.getCard_id()));
		}
		IVCreditCardList.getInstance().setCreditCardList(cardList);
	}

    /**
     * Cancelling subscribes the camera to the first product whose name contains "basic", compared
     * without case. Without such a product (not loaded yet, or none) an error is shown instead.
     */
    public void cancelPlan(String cameraId) {
    	IVInAppProduct cancelProduct = null;
    	for(IVInAppProduct product:IVInAppProducts.getInstance().getInAppProductList()){
    		if(product.getName().toLowerCase().contains("basic")){
    			cancelProduct = product;
    			break;
			}
		}
        if (cancelProduct == null) {
            IVDialog.showErrorDialog(_fragment.getActivity(), _fragment.getString(R.string.err_getting_product_details));
            return;
        }
        // The progress dialog is shown before the request, which uses the camera id and the basic
        // product's id and name.
        CustomProgressDialog.showProgressDialog(_fragment
                .getActivity(), "Canceling Plan...");
        SubscriptionManagementFacade.getInstance().createDeviceSubscriptionOnStripe(cameraId,
                null, cancelProduct.getId(), false, cancelProduct.getName());

    }

}
