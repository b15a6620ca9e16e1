/*
 * Drives a subscription screen for the selected camera. It reads the camera's current plan and
 * loads the in-app product catalog, either from the cached singleton or by asking the subscription
 * facade. It then sorts the products into a basic, a cloud7 and a cloud30 slot, which the screen
 * reads through getters. Clicks reach onClick, which expands one plan panel at a time, toggles
 * option check boxes or starts a purchase that branches on whether any card is stored. Facade
 * results come back asynchronously through eventNotify, which updates the shared fields, the
 * camera list and the screen, and chains follow-up requests such as the status poll keyed by
 * logId.
 */
package com.fenvedex.thehome.ui.controller;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.datamodels.IVInAppProducts;
import com.welriro.videocloudsdk.datamodels.IVSubscriptionStatus;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.GetCustomerCardDetailsFromStripeResponse;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.welriro.videocloudsdk.subscriptionmanagement.ValidateCouponCodeResponse;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.model.IVCreditCardList;
import com.fenvedex.thehome.model.IVsubscribedProducts;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.CustomProgressDialog;
import com.fenvedex.thehome.ui.DialogCreator;
import com.fenvedex.thehome.ui.FragmentSubscription;
import com.fenvedex.thehome.utilities.IVDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves one FragmentSubscription as its click, check-change and event listener, and routes every
 * piece of UI work back through that screen.
 */
public class SubscriptionController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IEventListener{
	
	/**
	 * Every dialog, string lookup and activity call goes through this screen, so it must stay
	 * attached while events keep arriving.
	 */
	private FragmentSubscription _screen = null;
	
	/**
	 * Catalog read by the three slot initializers. It is set from the cached singleton or from the
	 * product-list event, and stays null until one of those happens.
	 */
	private ArrayList<IVInAppProduct> _productList = null;
	/**
	 * Basic slot. It is first built from the camera's own subscription, then replaced by the first
	 * catalog entry whose name contains basic, if the catalog has one.
	 */
	private IVInAppProduct _defaultProduct = null;
	/**
	 * Cloud7 slot. If every cloud7 catalog entry is already subscribed, a value built earlier from
	 * the camera subscription is kept rather than replaced by a catalog entry.
	 */
	private IVInAppProduct _cloud7Subscription = null;
	/**
	 * Cloud30 slot, filled by the same rules as the cloud7 slot.
	 */
	private IVInAppProduct _cloud30Subscription = null;
	
	/**
	 * The cancel-previous-subscription dialog reads its store and plan from here, so it must be
	 * set before that dialog is shown.
	 */
	private IVDeviceSubscription _previousSubscription = null;
	
	/**
	 * The 511 handler reads this: null or a plan containing basic refreshes the device
	 * subscription, and any other value goes on to the card or confirmation step.
	 */
	private String _upgradeToPlan = null;
	
	/**
	 * Plan string of the selected camera. Each slot initializer and several events rewrite it, and
	 * it is always tested by case-insensitive substring rather than by equality.
	 */
	private String _currentSubscriptionLevel = null;
	
	private VCCamera camera = null;
	
	/**
	 * Opened by the cancel dialog when the previous subscription's store is APPSTORE.
	 */
	private final String ITUNES_URL = "https://itunes.apple.com/us/app/cloudcam/id000000000?mt=8";
	/**
	 * Opened by the cancel dialog when the previous subscription's store is WEBSTORE.
	 */
	private final String WEBSTORE_URL = "http://www.cloudcam.example";
	
	/**
	 * Seeds the plan slots from the camera before registering, so any event handled afterward
	 * already sees _currentSubscriptionLevel. A camera must be selected in VCCameraList, because
	 * its subscription is read here.
	 */
	public SubscriptionController(FragmentSubscription screen) {
		this._screen = screen;
		
		_initializeCurrentProduct();
		
		registerListener();
	}
	
	/**
	 * Registers on notifiers 7 and 10007, both with the argument 500. unregisterListener removes
	 * both registrations and should be paired with this call.
	 */
	public void registerListener() {
		NotifierFactory.getInstance().getNotifier(7).registerListener(this, 500);
		NotifierFactory.getInstance().getNotifier(10007).registerListener(this, 500);
	}
	
	public void unregisterListener() {
		NotifierFactory.getInstance().getNotifier(7).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(10007).unRegisterListener(this);
	}
	
	/**
	 * With a non-empty cached catalog, this fills the slots and redraws synchronously. A null or
	 * empty cache instead triggers a facade request, and its reply runs the same initialization
	 * from eventNotify.
	 */
	public void getAllProducts() {
		ArrayList<IVInAppProduct> productList = IVInAppProducts.getInstance().getInAppProductList();
		if (productList == null || productList.size() == 0) {
			SubscriptionManagementFacade.getInstance().getAllProducts();
		} else {
			_productList = productList;
			_initializeProductDetails();
			
			ArrayList<String> productIds = new ArrayList<String>();
			for (IVInAppProduct tmpProduct : _productList) {
				productIds.add(tmpProduct.getId());
			}
		}
	}
	
	public String getCurrentSubscriptionPlan() {
		return _currentSubscriptionLevel;
	}
	
	public IVInAppProduct getDefaultProductDetails() {
		return _defaultProduct;
	}
	
	public IVInAppProduct getCloud7SubscriptionDetails() {
		return _cloud7Subscription;
	}
	
	public IVInAppProduct getCloud30SubscriptionDetails() {
		return _cloud30Subscription;
	}
	
	/**
	 * Builds a product for the slot matching the current plan from the subscription's own limits
	 * and price, so the current plan can be shown before the catalog loads. The tests run in the
	 * order basic, cloud7_cam2_monthly, cloud30_cam2_monthly. For example, a plan named
	 * cloud7_cam4 matches none of them and leaves every slot unchanged. A null subscription leaves
	 * everything as it was.
	 */
	private void _initializeCurrentProduct() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		IVDeviceSubscription subscription = VCCameraList.getInstance().getCameraById(cameraId).getCameraSubscription();
		
		if(subscription != null) {
			_currentSubscriptionLevel = subscription.getSubscriptionPlan();
			
			if(_currentSubscriptionLevel.toLowerCase().contains("basic")) {
				_defaultProduct = new IVInAppProduct();
				_defaultProduct.setId(_currentSubscriptionLevel);
				_defaultProduct.setMaxNoOfMarkedEvents(subscription.getMaxNoOfMarkedEvents());
				_defaultProduct.setMaxSpaceLimit(subscription.getMaxSpaceLimit());
				_defaultProduct.setName("basic");
				_defaultProduct.setPricePerMonth(subscription.getPricePerMonth());
			}else if(_currentSubscriptionLevel.toLowerCase().contains("cloud7_cam2_monthly")) {
				_cloud7Subscription = new IVInAppProduct();
				_cloud7Subscription.setId(_currentSubscriptionLevel);
				_cloud7Subscription.setMaxNoOfMarkedEvents(subscription.getMaxNoOfMarkedEvents());
				_cloud7Subscription.setMaxSpaceLimit(subscription.getMaxSpaceLimit());
				_cloud7Subscription.setName("cloud7_cam2_monthly");
				_cloud7Subscription.setPricePerMonth(subscription.getPricePerMonth());
			}else if(_currentSubscriptionLevel.toLowerCase().contains("cloud30_cam2_monthly")) {
				_cloud30Subscription = new IVInAppProduct();
				_cloud30Subscription.setId(_currentSubscriptionLevel);
				_cloud30Subscription.setMaxNoOfMarkedEvents(subscription.getMaxNoOfMarkedEvents());
				_cloud30Subscription.setMaxSpaceLimit(subscription.getMaxSpaceLimit());
				_cloud30Subscription.setName("cloud30_cam2_monthly");
				_cloud30Subscription.setPricePerMonth(subscription.getPricePerMonth());
			}
		}
	}
	
	/**
	 * Runs the basic, cloud7 and cloud30 initializers in that order, each calling
	 * initializePlanDetailsUI, and only then asks the screen to redraw the current plan.
	 */
	private void _initializeProductDetails() {
		_initializeBasicProductDetails();
		_initializeCloud7ProductDetails();
		_initializeCloud30ProductDetails();
		
		_screen.displayCurrentPlanDetails();
	}
	
	/**
	 * Picks the first catalog product whose name contains basic. When the camera is on a basic
	 * plan, it then copies that product's marked-event limit into the camera's subscription
	 * object. If the catalog has no basic product, the slot keeps its earlier value.
	 */
	private void _initializeBasicProductDetails() {
		for (IVInAppProduct tmpProduct : _productList) {
			if(tmpProduct.getName().toLowerCase().contains("basic")) {
				_defaultProduct = tmpProduct;
				break;
			}
		}
		
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		IVDeviceSubscription subscription = VCCameraList.getInstance().getCameraById(cameraId).getCameraSubscription();
		
		if(subscription != null) {
			_currentSubscriptionLevel = subscription.getSubscriptionPlan();
			
			if(!TextUtils.isEmpty(_currentSubscriptionLevel) && _currentSubscriptionLevel.toLowerCase().contains("basic")) {
				subscription.setMaxNoOfMarkedEvents(_defaultProduct.getMaxNoOfMarkedEvents());
			}
		}
		
		_screen.initializePlanDetailsUI("basic");
	}
	
	/**
	 * Selects in two passes: first, the first cloud7 product the user is not subscribed to; then,
	 * only if the slot is still null, the first cloud7 product at all. For example, with cloud7_a
	 * subscribed and cloud7_b not, it picks cloud7_b. With both subscribed and an empty slot, it
	 * picks cloud7_a.
	 */
	private void _initializeCloud7ProductDetails() {
		for (IVInAppProduct tmpProduct : _productList) {
			if(tmpProduct.getName().toLowerCase().contains("cloud7")) {
				if (!IVsubscribedProducts.getInstance().isSubscribed(tmpProduct.getId())) {
					_cloud7Subscription = tmpProduct;
					break;
				}
			}
		}
		
		if (_cloud7Subscription == null) {
			for (IVInAppProduct tmpProduct : _productList) {
				if(tmpProduct.getName().toLowerCase().contains("cloud7")) {
					_cloud7Subscription = tmpProduct;
					break;
				}
			}
		}
		
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		IVDeviceSubscription subscription = VCCameraList.getInstance().getCameraById(cameraId).getCameraSubscription();
		
		if(subscription != null) {
			_currentSubscriptionLevel = subscription.getSubscriptionPlan();
			
			// Any plan containing cloud7 takes the chosen product's marked-event limit into the
			// camera's stored subscription.
			if(_currentSubscriptionLevel.toLowerCase().contains("cloud7")) {
				subscription.setMaxNoOfMarkedEvents(_cloud7Subscription.getMaxNoOfMarkedEvents());
			}
		}
		
		_screen.initializePlanDetailsUI("cloud7");
	}
	
	/**
	 * Uses the same two-pass selection as the cloud7 initializer, keyed on cloud30, and copies the
	 * limit the same way.
	 */
	private void _initializeCloud30ProductDetails() {
		for (IVInAppProduct tmpProduct : _productList) {
			if(tmpProduct.getName().toLowerCase().contains("cloud30")) {
				if (!IVsubscribedProducts.getInstance().isSubscribed(tmpProduct.getId())) {
					_cloud30Subscription = tmpProduct;
					break;
				}
			}
		}
		
		if (_cloud30Subscription == null) {
			for (IVInAppProduct tmpProduct : _productList) {
				if(tmpProduct.getName().toLowerCase().contains("cloud30")) {
					_cloud30Subscription = tmpProduct;
					break;
				}
			}
		}
		
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		IVDeviceSubscription subscription = VCCameraList.getInstance().getCameraById(cameraId).getCameraSubscription();
		
		if(subscription != null) {
			_currentSubscriptionLevel = subscription.getSubscriptionPlan();
			
			if(_currentSubscriptionLevel.toLowerCase().contains("cloud30")) {
				subscription.setMaxNoOfMarkedEvents(_cloud30Subscription.getMaxNoOfMarkedEvents());
			}
		}
		
		_screen.initializePlanDetailsUI("cloud30");
	}
	
	/**
	 * Reads productId and purchaseToken from the purchase JSON and passes them to
	 * changeDeviceSubscription, together with the selected camera and the app package. A missing
	 * key throws JSONException, which is only printed, so no request is sent.
	 */
	private void _sendPurchaseDataToServer(String skuDetails) {
		try {
			JSONObject skuDetailsJSON = new JSONObject(skuDetails);
			String productId = skuDetailsJSON.getString("productId");
			String token = skuDetailsJSON.getString("purchaseToken");
			
			VCLog.debug("CONTROLLER", "SubscriptionController: _sendPurchaseDataToServer: productId->"+productId);
			
			String cameraId = VCCameraList.getInstance().getSelectedCameraId();
			String packageName = VCApplication.getAppContext().getPackageName();
			
			SubscriptionManagementFacade.getInstance().changeDeviceSubscription(
					cameraId, token, productId, packageName, false, false, 30);
			
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each product-detail JSON string whose productId equals the cloud7 or cloud30 slot id sets
	 * that slot's price. Each string is parsed in its own try, so one malformed entry is logged
	 * and skipped while the rest are still applied.
	 */
	private void _parseGetProductDetailsFromGoogleResponse(ArrayList<String> skuDetails) {
		for (String str : skuDetails) {
			try {
                JSONObject object = new JSONObject(str);
                
                String productId = object.getString("productId");
                String price = object.getString("price");
                VCLog.debug("GENERAL", "SubscriptionController: _parseGetProductDetailsFromGoogleResponse: productId->"+productId+" price->"+price);
                
                if(_cloud7Subscription.getId().equals(productId)) {
                	_cloud7Subscription.setPricePerMonth(price);
                }else if(_cloud30Subscription.getId().equals(productId)) {
                	_cloud30Subscription.setPricePerMonth(price);
                }

            } catch (Exception e) {
            	VCLog.debug("GENERAL", "SubscriptionController: _parseGetProductDetailsFromGoogleResponse: Exception->"+e.getMessage());
            	e.printStackTrace();
            }
		}
	}

	/**
	 * The plan check boxes are handled in onClick instead, which reads isChecked there.
	 */
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
	}

	@Override
	public void onClick(View v) {
		
		// The selected camera and the stored card list are read once, up front, for whichever case
		// follows.
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		ArrayList<IVCreditCard> creditCardList = IVCreditCardList.getInstance().getCreditCardList();
		
		switch (v.getId()) {
		
		case R.id.iv_back:
			// Posts the back press to the UI thread rather than calling it directly from the
			// listener.
			_screen.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_screen.getActivity().onBackPressed();
				}
			});
			break;
			
		case R.id.iv_upgrade_plan:
			//get selected service plan product detail and store it
			isUpgrade = false;
			// The view's tag must hold an IVInAppProduct. With no stored card, the card dialog
			// comes first; otherwise the confirmation message is shown. showSubscriptionComplete
			// later reads selectedProduct and isUpgrade.
			selectedProduct = (IVInAppProduct)v.getTag();
			
			if (creditCardList == null || creditCardList.isEmpty()) {
				_screen.showCreditCardDialog(false, null);
			} else {
				_screen.showSubscriptionConfirmationMsg(selectedProduct);
			}
			break;
		
		// The plan panels act as an accordion: tapping an open panel closes it, and tapping a
		// closed one first closes the other two, so at most one plan shows extra details.
		case R.id.ll_default:
			//on selecting basic subscription plan, show or hide details
			if(_screen.isPlanExtraDetailsVisible("basic")) {
				_screen.expandPlanDetailsUI("basic", false);
			}else {
				if(_screen.isPlanExtraDetailsVisible("cloud7")) {
					_screen.expandPlanDetailsUI("cloud7", false);
				}
				
				if(_screen.isPlanExtraDetailsVisible("cloud30")) {
					_screen.expandPlanDetailsUI("cloud30", false);
				}
				
				_screen.expandPlanDetailsUI("basic", true);
			}
			break;
		
		case R.id.cb_plan_option_1:
		case R.id.cb_plan_option_2:
			// The tag holds a plan string that is reduced to one of three keys, with cloud7 tested
			// before cloud30 and basic as the fallback. For example, cloud30_cam2_monthly becomes
			// cloud30.
			String planType = (String)v.getTag();
			
			if(planType.contains("cloud7")) {
				planType = "cloud7";
			}else if(planType.contains("cloud30")) {
				planType = "cloud30";
			}else {
				planType = "basic";
			}
			
			// The box's new checked state is passed on unchanged together with its view id.
			if(((CheckBox)v).isChecked()) {
				_screen.togglePlanOptionCheckBoxes(v.getId(), true, planType);
			}else {
				_screen.togglePlanOptionCheckBoxes(v.getId(), false, planType);
			}
			break;
			
		// The same accordion rule applies, centred on the cloud7 panel.
		case R.id.ll_cloud7:
			//on selecting cloud7 subscription plan, show or hide details
			if(_screen.isPlanExtraDetailsVisible("cloud7")) {
				_screen.expandPlanDetailsUI("cloud7", false);
			}else {
				if(_screen.isPlanExtraDetailsVisible("basic")) {
					_screen.expandPlanDetailsUI("basic", false);
				}
				
				if(_screen.isPlanExtraDetailsVisible("cloud30")) {
					_screen.expandPlanDetailsUI("cloud30", false);
				}
				
				_screen.expandPlanDetailsUI("cloud7", true);
			}
			
			break;
		
		// The same accordion rule applies, centred on the cloud30 panel.
		case R.id.ll_cloud30:
			//on selecting cloud30 subscription plan, show or hide details
			if(_screen.isPlanExtraDetailsVisible("cloud30")) {
				_screen.expandPlanDetailsUI("cloud30", false);
			}else {
				if(_screen.isPlanExtraDetailsVisible("basic")) {
					_screen.expandPlanDetailsUI("basic", false);
				}
				
				if(_screen.isPlanExtraDetailsVisible("cloud7")) {
					_screen.expandPlanDetailsUI("cloud7", false);
				}
				
				_screen.expandPlanDetailsUI("cloud30", true);
			}
			
			break;
			
		case R.id.btn_apply:
			_screen.toggleButton();
			break;
			
		}
	}
	
	/**
	 * Product chosen with the upgrade button. The 511 handler reads it for the confirmation
	 * message, and showSubscriptionComplete reads it to choose the completion text.
	 */
	private IVInAppProduct selectedProduct = null;
	/**
	 * Starts true and is cleared by the upgrade button. While true, the device-subscription event
	 * also reloads the catalog slots, and a cloud7 completion shows the upgrade message instead of
	 * the expiry date.
	 */
	private boolean     isUpgrade = true;
	
	public IVInAppProduct getSelectedProduct() {
		return selectedProduct;
	}
	
	public boolean isUpgrade() {
		return isUpgrade;
	}
	
	public void setIsUpgrade(boolean value) {
		isUpgrade = value;
	}
	
	// Evaluates the plan name but always reports it as not available
	private boolean _isAvailable(String subscriptionPlan) {
		if(!subscriptionPlan.toLowerCase().contains("basic") && !subscriptionPlan.toLowerCase().contains("cloud7")) {
			subscriptionPlan.toLowerCase().contains("cloud30");
		}
		return false;
	}
	
	/**
	 * Shows an OK/Cancel dialog that is dismissed on either button; only the positive button opens
	 * the web page.
	 */
	private void _showUnableToPurchaseDialog() {
		DialogInterface.OnClickListener dialogButtonClickListener = 
				new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					if(which == DialogInterface.BUTTON_POSITIVE) {
						Intent myIntent = new Intent(Intent.ACTION_VIEW, 
								Uri.parse("http://www.homecam.example"));
						_screen.getActivity().startActivity(myIntent);
					}
				}
		};
		
		String title = _screen.getString(R.string.title_info);
		String msg = _screen.getString(R.string.msg_unable_to_purchase);
		String positive = _screen.getString(R.string.btn_ok);
		String negative = _screen.getString(R.string.btn_cancel);
		
		DialogCreator dialogCreator = new DialogCreator();
		dialogCreator.showDialog(_screen.getActivity(), title, msg, positive, negative, dialogButtonClickListener);
	}
	
	/**
	 * Combines a message naming the new plan with a store-specific line naming the previous plan,
	 * and adds a button that leads to that store. Stores are matched case-insensitively: playstore
	 * and android share the store-app path, and APPSTORE and WEBSTORE open their URLs. Any other
	 * store gets the webstore wording, but its button opens nothing.
	 */
	public void _displayCancelPrevisousSubscriptionDialog() {
		final String store = _previousSubscription.getStore();
		
		final DialogInterface.OnClickListener dialogButtonClickListener = 
				new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					if(which == DialogInterface.BUTTON_POSITIVE) {
						if("playstore".equalsIgnoreCase(store) || "android".equalsIgnoreCase(store)) {
							String packageName = VCApplication.getAppContext().getPackageName();
				            // Tries the market scheme first, and falls back to the web page when
				            // no activity can handle that URI.
				            try {
				            	_screen.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, 
				    					Uri.parse("market://details?id=" + packageName)));
				            } catch (ActivityNotFoundException anfe) {
				            	_screen.getActivity().startActivity (new Intent(Intent.ACTION_VIEW, 
				    					Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
				            }
						}else if("APPSTORE".equalsIgnoreCase(store)) {
							Intent myIntent = new Intent(Intent.ACTION_VIEW, 
									Uri.parse(ITUNES_URL));
							_screen.getActivity().startActivity(myIntent);
						}else if("WEBSTORE".equalsIgnoreCase(store)) {
							Intent myIntent = new Intent(Intent.ACTION_VIEW, 
									Uri.parse(WEBSTORE_URL));
							_screen.getActivity().startActivity(myIntent);
						}
					}
				}
		};
		
		String plan = null;
		// The new plan is named cloud7, cloud30 or basic, with cloud7 tested first.
		if(_currentSubscriptionLevel.toLowerCase().contains("cloud7")) {
			plan = "cloud7";
		}else if(_currentSubscriptionLevel.toLowerCase().contains("cloud30")) {
			plan = "cloud30";
		}else {
			plan = "basic";
		}
		
		final String previousPlan = _previousSubscription.getSubscriptionPlan();
		final String title = _screen.getString(R.string.title_info);
		// The reduced plan key is inserted into the success string before the store-specific line
		// is appended after a newline.
		final String message = String.format(_screen.getString(R.string.msg_subscription_successful), plan);
		final String message2;
		final String positive;
		
		if("playstore".equalsIgnoreCase(store) || "android".equalsIgnoreCase(store)) {
			message2 = message+"\n"+String.format(_screen.getString(R.string.msg_cancel_playstore_subscription), previousPlan);
			positive = _screen.getString(R.string.btn_playstore);
		}else if("APPSTORE".equalsIgnoreCase(store)) {
			message2 = message+"\n"+String.format(_screen.getString(R.string.msg_cancel_appstore_subscription), previousPlan);
			positive = _screen.getString(R.string.btn_appstore);
		}else {
			message2 = message+"\n"+String.format(_screen.getString(R.string.msg_cancel_webstore_subscription), previousPlan);
			positive = _screen.getString(R.string.btn_webstore);
		}
		
		_screen.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DialogCreator dialogCreator = new DialogCreator();
				// A previous plan exactly equal to basic (case-sensitive) gets a single OK button;
				// any other previous plan gets the store button plus Cancel.
				if(previousPlan.equals("basic")) {
					dialogCreator.showDialog(_screen.getActivity(), title, message2, _screen.getString(R.string.btn_ok), dialogButtonClickListener);
				}else {
					dialogCreator.showDialog(_screen.getActivity(), title, message2, positive, _screen.getString(R.string.btn_cancel), dialogButtonClickListener);
				}
			}
		});
	}
	
	/**
	 * Set by the 515 event and reused for every status poll in the 519 handler.
	 */
	private String logId = null;
	
	/**
	 * Dispatches facade results by event type, and most branches dismiss the progress dialog
	 * first. The card-details case returns 2; every other type, including unknown ones, returns 3.
	 */
	@Override
	public int eventNotify(int eventType, Object eventObj) {
		
		VCLog.debug("CONTROLLER", "SubscriptionController: eventNotify: eventType->"+eventType+" eventObj->"+eventObj);
		
		switch(eventType) {
		
		case 501:
			//product list received
			_productList = (ArrayList<IVInAppProduct>)eventObj;
			
			// The received list is stored in the singleton, so later getAllProducts calls use the
			// cache instead of sending a request.
			IVInAppProducts.getInstance().setInAppProductList(_productList);
			
			_initializeProductDetails();
			
			ArrayList<String> productIds = new ArrayList<String>();
			if (_cloud7Subscription != null) {
				productIds.add(_cloud7Subscription.getId());
			}
			if (_cloud30Subscription != null) {
				productIds.add(_cloud30Subscription.getId());
			}
			break;
			
		case 502:
			//product list request failed
			Vector<Object> vectorObj  = (Vector<Object>)eventObj;
			int errorCode = (Integer)vectorObj.get(0);
			String errorMsg;
			
			// When handleCommonError returns false, a specific message is built. Any server text
			// at index 1 is appended after a space, so the text timeout yields the product-details
			// error, a space, then timeout.
			if(!IVDialog.handleCommonError(_screen.getActivity(), errorCode)) {
				String temp = (String)vectorObj.get(1);
				errorMsg = _screen.getString(R.string.err_getting_product_details);
				if(!TextUtils.isEmpty(temp)) {
					errorMsg = errorMsg+" "+temp;
				}
				
				showErrorDialog(errorMsg);
			}
			
			break;
			
		case 507:
			//subscription details of a device received
			final IVDeviceSubscription deviceSubscription = (IVDeviceSubscription)eventObj;
			try {
				// The work runs on the UI thread. The stored subscription is replaced for whatever
				// device the event names, but the screen and the slots are refreshed only when
				// that device is the selected camera.
				_screen.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
						currentPlan = deviceSubscription;

						String cameraId = VCCameraList.getInstance().getSelectedCameraId();
						if (currentPlan.getDeviceId().equals(cameraId)) {
							_currentSubscriptionLevel = currentPlan.getSubscriptionPlan();

							_screen.displayCurrentPlanDetails();

							_initializeCurrentProduct();
							
							// Only while isUpgrade is true are the slots re-read from the catalog,
							// after the current plan has been rebuilt.
							if (isUpgrade) {
								_initializeProductDetails();
							}
						}
						
						String deviceId = currentPlan.getDeviceId();
						VCCameraList.getInstance().getCameraById(deviceId).setCameraSubscription(currentPlan);
					}
				});
			} catch (Exception ex) {
				
			}

			break;

		case 504:
		case 508:
			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			
			vectorObj  = (Vector<Object>)eventObj;
			errorCode = (Integer)vectorObj.get(0);
			// Here index 1 is the server text, which is appended after two spaces instead of one.
			errorMsg = (String)vectorObj.get(1);
			
			if(!IVDialog.handleCommonError(_screen.getActivity(), errorCode)) {
				String details = _screen.getString(R.string.err_getting_subscription_details);
				if(!TextUtils.isEmpty(errorMsg)) {
					details = details+"  "+errorMsg;
				}
				
				showErrorDialog(details);
			}
			break;
			
		case 509:
			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			
			vectorObj  = (Vector<Object>)eventObj;
			String deviceId = (String)vectorObj.get(0);
			String cameraId = VCCameraList.getInstance().getSelectedCameraId();
			// The plan string changes only if the event names the selected camera. Details for the
			// selected camera are requested in either case.
			if(cameraId.equals(deviceId)) {
				_currentSubscriptionLevel = (String)vectorObj.get(1);
			}
			
			CustomProgressDialog.showProgressDialog(_screen.getActivity(), 
					_screen.getString(R.string.msg_getting_subscription_details));
			SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(cameraId);
			break;
			
		case 510:
			
			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			
			vectorObj  = (Vector<Object>)eventObj;
			errorCode = (Integer)vectorObj.get(0);
			
			if(!IVDialog.handleCommonError(_screen.getActivity(), errorCode)) {
				errorMsg = _screen.getString(R.string.err_validating_purchase_details);
				
				String temp = (String)vectorObj.get(1);
				if(!TextUtils.isEmpty(temp)) {
					errorMsg = errorMsg+" "+temp;
				}
				
				showErrorDialog(errorMsg);
			}
			break;
			
		case 511:
			
			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			
			// A pending basic upgrade, or none at all, only refreshes the device details. Any
			// other plan continues the purchase flow, checking the card list again.
			if (_upgradeToPlan == null || _upgradeToPlan.toLowerCase().contains("basic")) {
				cameraId = VCCameraList.getInstance().getSelectedCameraId();
				
				CustomProgressDialog.showProgressDialog(_screen.getActivity(), 
						_screen.getString(R.string.msg_getting_subscription_details));
				SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(cameraId);
			} else {
				if (IVCreditCardList.getInstance().getCreditCardList() == null || 
						IVCreditCardList.getInstance().getCreditCardList().isEmpty()) {
					_screen.showCreditCardDialog(false, null);
				} else {
					_screen.showSubscriptionConfirmationMsg(selectedProduct);
				}
			}
			
			break;
			
		case 512:
			
			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());	
			
			vectorObj  = (Vector<Object>)eventObj;
			errorCode = (Integer)vectorObj.get(0);
			
			if(!IVDialog.handleCommonError(_screen.getActivity(), errorCode)) {
				errorMsg = _screen.getString(R.string.err_cancelling_current_subs);
				
				String temp = (String)vectorObj.get(1);
				if(!TextUtils.isEmpty(temp)) {
					errorMsg = errorMsg+" "+temp;
				}
				
				showErrorDialog(errorMsg);
			}
			break;
			
		case 537:
			vectorObj = (Vector<Object>)eventObj;
			String camId = (String)vectorObj.get(0);
			
			// The billing end date is stored on the named camera before the completion message is
			// built, and that message reads the date of the selected camera.
			VCCameraList.getInstance().getCameraById(camId).getCameraSubscription().setBillingCycleEndDate((String)vectorObj.get(1));

			showSubscriptionComplete();
			break;
			
		case 538:
			CustomProgressDialog.dismissProgressDialog(_screen.getActivity()); 
			
			vectorObj  = (Vector<Object>)eventObj;
			errorCode = (Integer)vectorObj.get(0);
			
			if(!IVDialog.handleCommonError(_screen.getActivity(), errorCode)) {
				// Error code -3 is left without a dialog here.
				if(errorCode != -3) {
					IVDialog.showErrorDialog(_screen.getActivity(), _screen.getString(R.string.err_getting_subscription_details));
				}
			}
			break;
			
		case 519:
			//subscription status received; poll again until it is complete
			IVSubscriptionStatus status = (IVSubscriptionStatus)eventObj;

			// The order of checks matters. A success result stops polling and fetches details from
			// the portal. Otherwise a complete status stops polling and shows the result as the
			// failure text. Any other status requests the same logId again, so polling repeats
			// until one of the first two conditions holds.
			if (status.getResult().equalsIgnoreCase("success")) {
				CustomProgressDialog.dismissProgressDialog(_screen.getActivity());

				cameraId = VCCameraList.getInstance().getSelectedCameraId();
				SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDeviceFromPortal(cameraId);
			} else if (status.getStatus().equalsIgnoreCase("complete")) {
				CustomProgressDialog.dismissProgressDialog(_screen.getActivity()); 
				
				_screen.showSubscriptionFailedMsg(status.getResult());
			} else {
				SubscriptionManagementFacade.getInstance().getSubscriptionStatus(logId);			
			}
			
			break;
			
		case 10039:
			CustomProgressDialog.dismissProgressDialog(_screen.getActivity()); 
			
			IVDialog.showErrorDialog(_screen.getActivity(), (String)eventObj);
			break;
		
		case 515:
			// Index 2 of the vector holds the log id that starts the status polling.
			logId = (String)((Vector<Object>)eventObj).get(2);
			SubscriptionManagementFacade.getInstance().getSubscriptionStatus(logId);
			break;
			
		case 517:
			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			
			//Card(s) information fetching successful
			parseGetCardDetailsResponse((List)eventObj);
			// Returns 2 instead of falling through to the common return.
			return 2;
			
		case 518:
			//Card(s) information fetching failed
			IVDialog.showErrorDialog(_screen.getActivity(), _screen.getString(R.string.msg_card_details_failed));
			break;
			
		case 521:
			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			
			_screen.closeCreditCardDialog();
			
			IVDialog.showSuccessDialog(_screen.getActivity(), _screen.getString(R.string.msg_add_card_success));
			
			//Get updated card information
			SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();
			break;
			
		case 522:
			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());
			
			_screen.closeCreditCardDialog();
			
			IVDialog.showErrorDialog(_screen.getActivity(), _screen.getString(R.string.msg_add_card_failed));
			break;
			
		case 535:
			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());  
			
			@SuppressWarnings("unchecked")
			final Vector<Object> result = (Vector<Object>)eventObj;
			ValidateCouponCodeResponse orderResponse = (ValidateCouponCodeResponse)result.get(0);
			
			// A null name means the coupon is invalid. Otherwise, on the UI thread, the coupon id
			// is stored on the screen, the button text changes to remove, and the percent-off
			// message is shown.
			if (orderResponse.getName() != null) {
				final ValidateCouponCodeResponse couponResponse = orderResponse;
				_screen.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						_screen.setCouponCode(couponResponse.getId());
						_screen.setButtonText(_screen.getString(R.string.lbl_remove));
						
						String msg = String.format(_screen.getString(R.string.msg_coupon_code_off), couponResponse.getPercent_off());
						_screen.setMsg(msg);
						
						String msg1 = _screen.getString(R.string.msg_coupon_applied_successfully);
						IVDialog.showSuccessDialog(_screen.getActivity(), msg1);
					}
				});
				
			} else {
				IVDialog.showErrorDialog(_screen.getActivity(), _screen.getString(R.string.msg_coupon_invalid));
			}
			break;
			
		case 536:
			CustomProgressDialog.dismissProgressDialog(_screen.getActivity());  
			
			IVDialog.showErrorDialog(_screen.getActivity(), _screen.getString(R.string.msg_coupon_invalid));
			break;
			
		}
		
		return 3;
	}

	/**
	 * Only the positive button leaves the screen; any other button leaves it open.
	 */
	public void showErrorDialog(String errorMsg) {
		DialogInterface.OnClickListener dialogButtonClickListener = 
				new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == DialogInterface.BUTTON_POSITIVE) {
						_screen.gotoPreviousScreen();
					}
				}
		};
		
		IVDialog.showErrorDialog(_screen.getActivity(), errorMsg, dialogButtonClickListener);
	}
	
	
	/**
	 * Last device subscription received by the 507 handler, and written only inside its UI-thread
	 * runnable.
	 */
	private IVDeviceSubscription currentPlan = null;
	
	/**
	 * Chooses the completion text from selectedProduct's type. Basic, and cloud7 when not an
	 * upgrade, show the plan name with the billing end date. A cloud7 upgrade and every other type
	 * show fixed upgrade messages. A null selectedProduct shows an empty message.
	 */
	private void showSubscriptionComplete() {
		_screen.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String camId = VCCameraList.getInstance().getSelectedCameraId();
				IVDeviceSubscription deviceSubscription = VCCameraList.getInstance().getCameraById(camId).getCameraSubscription();
				
				deviceSubscription.getProductId();
				
				String msg = "";
				if (selectedProduct != null) {
					if (selectedProduct.getType().toLowerCase().contains("basic")) {
						String date = "";
						try {
							SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
							// Parsing and then formatting normalizes the date, so a single-digit
							// day or month gains a leading zero. If parsing fails, the date stays
							// empty but the message is still shown.
							Date netDate = (formatter.parse(deviceSubscription.getBillingCycleEndDate()));
							date = formatter.format(netDate);
						} catch (Exception ex) {
							ex.printStackTrace();
						}								
						msg = _screen.getString(R.string.msg_service_plan_expiry);
						msg = String.format(msg,  selectedProduct.getName(),  date);
					} else if (selectedProduct.getType().toLowerCase().contains("cloud7")) {
						if (isUpgrade) {
							msg = _screen.getString(R.string.msg_plan_upgraded_to_cloud7_successfully);
						} else {
							String date = "";
							try {
								SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
								Date netDate = (formatter.parse(deviceSubscription.getBillingCycleEndDate()));
								date = formatter.format(netDate);
							} catch (Exception ex) {
								ex.printStackTrace();
							}								
							msg = _screen.getString(R.string.msg_service_plan_expiry);
							msg = String.format(msg,  selectedProduct.getName(),  date);
						}
					} else {
						msg = _screen.getString(R.string.msg_plan_upgraded_to_cloud30_successfully);
					}
				}
				
				_displaySubscriptionCompleteDialog(msg);
			}
		});
	}
	
	/**
	 * Posts a one-button dialog to the UI thread. An exception while posting is logged and not
	 * rethrown.
	 */
	private void _displaySubscriptionCompleteDialog(final String msg) {
		try {
			_screen.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogCreator dialogCreator = new DialogCreator();
					String title = _screen.getString(R.string.title_info);
					String positive = _screen.getString(R.string.btn_ok);
					
					dialogCreator.showDialog(_screen.getActivity(), 
							title, msg, positive, null);
				}
			});
		}catch(Exception e) {
			VCLog.error("CONTROLLER", "CameraListController: _displayOfflineCameraDialog: Exception->"+e.getMessage());
		}
	}
	
	/**
	 * Turns each card response into an IVCreditCard and replaces the cached card list. A null
	 * input leaves the old cache untouched, while an empty list clears it.
	 */
	private void parseGetCardDetailsResponse(List<GetCustomerCardDetailsFromStripeResponse> cardList) {
		ArrayList<IVCreditCard> creditCardList = new ArrayList<IVCreditCard>();
		if(cardList != null) {
			for(GetCustomerCardDetailsFromStripeResponse card : cardList) {
				IVCreditCard customerCard = new IVCreditCard(card.getExpiryYear(), card.getExpiryMonth(),
						card.getStripe_customer_id(), card.isDefault_card(), card.getLast_four(),
						card.getCard_id());
				
				creditCardList.add(customerCard);
			}
			
			IVCreditCardList.getInstance().setCreditCardList(creditCardList);
		}
	}
}
