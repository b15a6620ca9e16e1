/*
 * Shows the subscription plans for the selected camera and handles choosing, confirming and paying
 * for a plan. onCreateView inflates _view, builds a SubscriptionController with this fragment, and
 * makes the controller the click and check listener for the back icon, the Apply button, the plan
 * rows, the checkboxes and the upgrade icon. onStart asks the controller for all products, and
 * onResume registers the controller's listener before requesting fresh subscription details. The
 * public methods draw plan rows, expand or collapse them, keep one option checked, read the chosen
 * product id, and show the card, confirmation and error dialogs. Each method reaches its views
 * through _view, and the static _couponCode is shared by every instance.
 */
package com.fenvedex.thehome.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.IVCreditCardList;
import com.fenvedex.thehome.model.IVsubscribedProducts;
import com.fenvedex.thehome.model.StripeSettings;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.SubscriptionController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.IVDialog;
import com.stripe.android.model.Card;
import com.stripe.android.view.CardInputWidget;
import com.stripe.android.view.StripeEditText;

public class FragmentSubscription extends BaseFragment
{
	/**
	 * Created anew on each onCreateView; registered in onResume and unregistered in onDestroy, so
	 * its listener lives for as long as this fragment.
	 */
	private SubscriptionController _controller;
	
	private View _view;
	/**
	 * Static, so one value is shared by all instances of this fragment. It is written by
	 * setCouponCode, sent when a subscription is confirmed, and set to null by onPause and by
	 * toggleButton's remove path.
	 */
	private static String _couponCode;
	EditText etCouponCode;
	Button btnApply;
	TextView tvMsg;
	TextView tvServicePlanMsg;
	
	/**
	 * Holds only the most recently built credit card dialog, which is the one
	 * closeCreditCardDialog dismisses.
	 */
	private Dialog dialog = null;
	private Dialog confirmationDialog = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Must be assigned first, because _initTitleBar and _setSelectedPlanName look up their
		// views through _view.
		_view = inflater.inflate(R.layout.subscription2, container, false);
		_controller = new SubscriptionController(this);
		// Pans the window instead of resizing it, and keeps the keyboard hidden when the screen
		// opens even though it has a coupon field.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		_initTitleBar();
		// Requires that the selected camera id resolves to a camera, since the camera's
		// subscription is read without a null check.
		_setSelectedPlanName();
		
		//display Subscription Link
		TextView tvSubscriptionLink = (TextView) _view.findViewById(R.id.subscriptionLink);
		// Without LinkMovementMethod, links in the TextView's text would display but would not
		// respond to taps.
		tvSubscriptionLink.setMovementMethod(LinkMovementMethod.getInstance());
		
		//Set Titles in the plan details
		LinearLayout llTitles = (LinearLayout) _view.findViewById(R.id.ll_titles);
		// The heading row uses the same view ids as the plan rows. Here those cells get column
		// titles, and the event icon is hidden so the heading lines up with the plan rows.
		TextView tvPlanName = (TextView) llTitles.findViewById(R.id.tv_plan_name);		
		tvPlanName.setText(R.string.title_plan_name);
		tvPlanName.setGravity(Gravity.CENTER);
		tvPlanName.setTextAppearance(R.style.tv_message_blue_style);
		
		TextView tvStorage = (TextView) llTitles.findViewById(R.id.tv_storage_days);
		tvStorage.setText(R.string.title_storage_days);
		tvStorage.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tvStorage.setTextAppearance(R.style.tv_message_blue_style);
		
		ImageView ivEventCount = (ImageView) llTitles.findViewById(R.id.iv_event_count);
		ivEventCount.setVisibility(View.GONE);
		
		TextView tvArchives = (TextView) llTitles.findViewById(R.id.tv_event_count);
		tvArchives.setText(R.string.title_max_archive);
		tvArchives.setGravity(Gravity.CENTER);
		tvArchives.setTextAppearance(R.style.tv_message_blue_style);
		
		//init back button
		ImageView ivBack = (ImageView) _view.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(_controller);
		
		this.etCouponCode = (EditText) _view.findViewById(R.id.et_coupon_code);
		this.btnApply = (Button) _view.findViewById(R.id.btn_apply);
		this.btnApply.setOnClickListener(_controller);
		this.tvMsg = (TextView) _view.findViewById(R.id.tv_msg);
		this.tvServicePlanMsg = (TextView) _view.findViewById(R.id.tv_service_plan_msg);
		
		//hide bottom bar
		toggleBottomBarVisibility(false);
		
		return _view;
	}
	
	/**
	 * Returns the field's current text, not the static _couponCode; toggleButton sends this text
	 * for validation.
	 */
	public String getCouponCode() 
	{
		return this.etCouponCode.getText().toString();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start. Plan rows stay hidden behind the loading layout until
		// initializePlanDetailsUI finds a product for a plan.
		_controller.getAllProducts();
	}
	
	/**
	 * Sets the text of the title in the title bar
	 */
	private void _initTitleBar()
	{
		TextView tvTitle = (TextView) _view.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_subscription_plans);
	}
	
	/**
	 * Writes the static field, so the code stays in effect for any instance until onPause or
	 * toggleButton clears it.
	 */
	public void setCouponCode(String couponCode) {
		_couponCode = couponCode;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		VCLog.error("GUI", "check FragmentSubscription: onResume");
		// The current plan is drawn from cached camera data first. The listener is registered
		// before the fresh details are requested, so the reply is not missed.
		displayCurrentPlanDetails();
		_controller.registerListener();
		SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(VCCameraList.getInstance().getSelectedCameraId());
		hideKeyBoard();
	}
	
	
	/**
	 * Sets the details of the current plan in the ui based on the camera selected
	 */
	public void displayCurrentPlanDetails() 
	{
		try 
		{
			// runOnUiThread lets this be called from background callbacks. The outer catch also
			// absorbs the failure when getActivity() is null after the fragment has been detached.
			getActivity().runOnUiThread(new Runnable() 
			{	
				@Override
				public void run() 
				{	
					LinearLayout llCurrentPlan = (LinearLayout) _view.findViewById(R.id.ll_current_plan_details);
					try {
						llCurrentPlan.setVisibility(View.VISIBLE);
						
						//get the cloud subscription info to display on the ui
						String cameraId = VCCameraList.getInstance().getSelectedCameraId();
						IVDeviceSubscription cloudSubscription = VCCameraList.getInstance().getCameraById(cameraId).getCameraSubscription();
						// The expiry notice is only ever made visible here; no branch hides it
						// again, so once shown it stays for the life of this view.
						if (cloudSubscription != null && cloudSubscription.isDowngraded()) {
							tvServicePlanMsg.setText(getString(R.string.msg_service_plan_expiry, cloudSubscription.getDowngradedToPlan(), cloudSubscription.getDowngradesAt()));
							tvServicePlanMsg.setVisibility(View.VISIBLE);
						}
						
						if (cloudSubscription != null) 
						{						
							_setSelectedPlanName();
							
							TextView tvMarkedEvents = (TextView) _view.findViewById(R.id.tv_marked_events);
							ProgressBar pbMarkedEvents = (ProgressBar) _view.findViewById(R.id.pb_marked_events);

							String subscriptionType = cloudSubscription.getSubscriptionPlan();
							int maxMarkedEvents = 0;
							// The plan name is matched by lowercase substring. For example,
							// "Cloud30_Monthly" contains "cloud30" but not "cloud7". If no name
							// matches, maxMarkedEvents stays 0.
							if (subscriptionType.toLowerCase().contains("basic")) {
								maxMarkedEvents = _controller.getDefaultProductDetails().getMaxNoOfMarkedEvents();
							} else if (subscriptionType.toLowerCase().contains("cloud7")) {
								maxMarkedEvents = _controller.getCloud7SubscriptionDetails().getMaxNoOfMarkedEvents();
							} else if (subscriptionType.toLowerCase().contains("cloud30")) {
								maxMarkedEvents = _controller.getCloud30SubscriptionDetails().getMaxNoOfMarkedEvents();
							}

							cloudSubscription.getMaxSpaceLimit();
							cloudSubscription.getUsedSpaceLimit();
							int noOfMarkedEvents = cloudSubscription.getNoOfMarkedEvents();

							tvMarkedEvents.setText(noOfMarkedEvents + "");
								
							// The float cast avoids integer division, which would truncate to 0.
							// Example: 4 of 10 gives (4/10f)*100 = 40. With a max of 0, the
							// division yields NaN or infinity before the int cast.
							pbMarkedEvents.setSecondaryProgress((int) ((noOfMarkedEvents / (float) maxMarkedEvents) * 100));
						}
					} 
					catch (Exception e) 
					{
						VCLog.error("GUI", "FragmentSubscription: displayCurrentPlanDetails: run: Exception->" + e.getMessage());
						llCurrentPlan.setVisibility(View.GONE);
						e.printStackTrace();
					}
				}
			});	
		} 
		catch (Exception e) 
		{
			VCLog.error("GUI", "FragmentSubscription: displayCurrentPlanDetails: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Sets the details of the subscription plans in the ui
	 * @param planType
	 */
	public void initializePlanDetailsUI(final String planType)
	{	
		try 
		{
			getActivity().runOnUiThread(new Runnable() 
			{	
				@Override
				public void run() 
				{	
					try 
					{
						VCLog.debug("GUI", "FragmentSubscription: initializePlanDetailsUI: planType->" + planType);
						
						// planType must be exactly "basic", "cloud7" or "cloud30". Any other value
						// leaves the product null, and nothing is drawn.
						IVInAppProduct ivInAppProduct = null;
						if ("basic".equals(planType))
						{
							ivInAppProduct = _controller.getDefaultProductDetails();
						}
						else if ("cloud7".equals(planType))
						{
							ivInAppProduct = _controller.getCloud7SubscriptionDetails();
						}
						else if ("cloud30".equals(planType))
						{
							ivInAppProduct = _controller.getCloud30SubscriptionDetails();
						}
						
						// If the controller has no product for this plan, the row is left
						// untouched. A product being present is only the trigger for drawing the
						// row.
						if (ivInAppProduct != null)
						{				
							// Substring test on the lowercased current plan. For example,
							// "cloud7_monthly" marks the cloud7 row as current.
							boolean isCurrentPlan = _controller.getCurrentSubscriptionPlan().toLowerCase().contains(planType);
							
							LinearLayout llPlan = null;
							if ("basic".equals(planType))
							{
								llPlan = (LinearLayout) _view.findViewById(R.id.ll_default);
								
								TextView tvPlanName = (TextView) llPlan.findViewById(R.id.tv_plan_name);
								tvPlanName.setText(R.string.lbl_basic);
								
								TextView tvStorageDays = (TextView) llPlan.findViewById(R.id.tv_storage_days);
								// The storage days and event counts are fixed text here; none of
								// them is read from ivInAppProduct.
								tvStorageDays.setText("1 day");
								
								TextView tvEventCount = (TextView) llPlan.findViewById(R.id.tv_event_count_value);
								tvEventCount.setText("3");
								
								ImageView ivCheckMark = (ImageView) llPlan.findViewById(R.id.iv_check_mark);								
								// The current plan gets the white-background border and a visible
								// check mark. INVISIBLE, unlike GONE, keeps the mark's space so
								// the rows stay aligned.
								if (isCurrentPlan) {
									llPlan.setBackgroundResource(R.drawable.border_with_white_bg);
									ivCheckMark.setVisibility(View.VISIBLE);
								} else {
									llPlan.setBackgroundResource(R.drawable.border);
									ivCheckMark.setVisibility(View.INVISIBLE);
								}
							}
							else if ("cloud7".equals(planType))
							{
								llPlan = (LinearLayout) _view.findViewById(R.id.ll_cloud7);
								
								TextView tvPlanName = (TextView) llPlan.findViewById(R.id.tv_plan_name);
								tvPlanName.setText(R.string.lbl_cloud7);
								
								TextView tvStorageDays = (TextView) llPlan.findViewById(R.id.tv_storage_days);
								tvStorageDays.setText("7 days");
								
								TextView tvEventCount = (TextView) llPlan.findViewById(R.id.tv_event_count_value);
								tvEventCount.setText("10");
								
								ImageView ivCheckMark = (ImageView) llPlan.findViewById(R.id.iv_check_mark);								
								if (isCurrentPlan) {
									llPlan.setBackgroundResource(R.drawable.border_with_white_bg);
									ivCheckMark.setVisibility(View.VISIBLE);
								} else {
									llPlan.setBackgroundResource(R.drawable.border);
									ivCheckMark.setVisibility(View.INVISIBLE);
								}
							}
							else if ("cloud30".equals(planType))
							{
								llPlan = (LinearLayout) _view.findViewById(R.id.ll_cloud30);
								
								TextView tvPlanName = (TextView) llPlan.findViewById(R.id.tv_plan_name);
								tvPlanName.setText(R.string.lbl_cloud30);
								
								TextView tvStorageDays = (TextView) llPlan.findViewById(R.id.tv_storage_days);
								tvStorageDays.setText("30 days");
								
								TextView tvEventCount = (TextView) llPlan.findViewById(R.id.tv_event_count_value);
								tvEventCount.setText("50");
								
								ImageView ivCheckMark = (ImageView) llPlan.findViewById(R.id.iv_check_mark);								
								if (isCurrentPlan) {
									llPlan.setBackgroundResource(R.drawable.border_with_white_bg);
									ivCheckMark.setVisibility(View.VISIBLE);
								} else {
									llPlan.setBackgroundResource(R.drawable.border);
									ivCheckMark.setVisibility(View.INVISIBLE);
								}
							}

							// Every successful call hides the loading layout and shows the titles,
							// so the first plan drawn reveals the table.
							LinearLayout loadingLayout = (LinearLayout) _view.findViewById(R.id.ll_loading_plan_details);
							loadingLayout.setVisibility(View.GONE);
							
							LinearLayout titleLayout = (LinearLayout) _view.findViewById(R.id.ll_titles);
							titleLayout.setVisibility(View.VISIBLE);
							llPlan.setVisibility(View.VISIBLE);
							// The row's click goes to the controller. The row becomes visible only
							// after its cells have been filled.
							llPlan.setOnClickListener(_controller);
						}
					} 
					catch (Exception e) 
					{
						VCLog.error("GUI", "FragmentSubscription: initializePlanDetailsUI: run: Exception->" + e.getMessage());
						e.printStackTrace();
					}
				}
			});	
		} 
		catch (Exception e) 
		{
			VCLog.error("GUI", "FragmentSubscription: initializePlanDetailsUI: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Reports whether the plan's extra details panel is open. An unknown planType leaves llPlan
	 * null, and the next line throws a NullPointerException.
	 */
	public boolean isPlanExtraDetailsVisible(String planType) {
		LinearLayout planExtraDetailsLayout = null;
		LinearLayout llPlan = null;
		
		if ("basic".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_default);
		} else if ("cloud7".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_cloud7);
		} else if ("cloud30".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_cloud30);
		}
		
		planExtraDetailsLayout = (LinearLayout) llPlan.findViewById(R.id.ll_plan_extra_details);
		return planExtraDetailsLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * On expand, this greens the border, shows the option checkboxes, tags them with product ids
	 * for getSelectedPlanId, tags the upgrade icon with the product, and sets the icon's label and
	 * enabled state from the current plan. On collapse, it restores the row border and hides the
	 * panel.
	 */
	public void expandPlanDetailsUI(final String planType, final boolean isExpand)
	{
		try 
		{
			getActivity().runOnUiThread(new Runnable() 
			{	
				@Override
				public void run() {
					try {
						IVInAppProduct ivInAppProduct = null;
						if ("basic".equals(planType)) {
							ivInAppProduct = _controller.getDefaultProductDetails();
						} else if ("cloud7".equals(planType)) {
							ivInAppProduct = _controller.getCloud7SubscriptionDetails();
						} else if ("cloud30".equals(planType)) {
							ivInAppProduct = _controller.getCloud30SubscriptionDetails();
						}
					
						if (ivInAppProduct != null) {
							LinearLayout llPlan = null;
							
							if ("basic".equals(planType)) {
								llPlan = (LinearLayout) _view.findViewById(R.id.ll_default);
							} else if ("cloud7".equals(planType)) {
								llPlan = (LinearLayout) _view.findViewById(R.id.ll_cloud7);
							} else if ("cloud30".equals(planType)) {
								llPlan = (LinearLayout) _view.findViewById(R.id.ll_cloud30);
							}
							
							LinearLayout planExtraDetailsLayout = (LinearLayout) llPlan.findViewById(R.id.ll_plan_extra_details);
							if (isExpand) {
								llPlan.setBackgroundResource(R.drawable.subscription_plan_border_green);
								planExtraDetailsLayout.setVisibility(View.VISIBLE);
								planExtraDetailsLayout.setOnClickListener(_controller);
								
								TextView tvPlanOption1Duration = (TextView) planExtraDetailsLayout.findViewById(R.id.tv_plan_option1_duration);
								TextView tvPlanOption2Duration = (TextView) planExtraDetailsLayout.findViewById(R.id.tv_plan_option2_duration);
	
								TextView tvPlanOption1Price = (TextView) llPlan.findViewById(R.id.tv_plan_option1_price);
								TextView tvPlanOption2Price = (TextView) llPlan.findViewById(R.id.tv_plan_option2_price);
								
								TextView tvUpgrade = (TextView) planExtraDetailsLayout.findViewById(R.id.tv_upgrade_plan);
								CheckBox cbPlanOption1 = (CheckBox) llPlan.findViewById(R.id.cb_plan_option_1);
								CheckBox cbPlanOption2 = (CheckBox) llPlan.findViewById(R.id.cb_plan_option_2);
								ImageView ivUpgradePlan = (ImageView) llPlan.findViewById(R.id.iv_upgrade_plan);
								// Both boxes are reset so no choice carries over from an earlier
								// expansion. If the controller is already attached from a previous
								// expansion, a box that changes here fires its callback.
								cbPlanOption1.setChecked(false);
								cbPlanOption2.setChecked(false);

								cbPlanOption1.setOnCheckedChangeListener(_controller);
								cbPlanOption2.setOnCheckedChangeListener(_controller);
								cbPlanOption1.setOnClickListener(_controller);
								cbPlanOption2.setOnClickListener(_controller);
								
								ivUpgradePlan.setOnClickListener(_controller);
								// The controller can read the whole product back from the icon's
								// tag when the icon is tapped.
								ivUpgradePlan.setTag(ivInAppProduct);
								
								String currentPlan = _controller.getCurrentSubscriptionPlan();
								
								// Basic has a single free option, pre-checked and tagged with the
								// basic product id; option 2 is hidden. The icon is disabled while
								// already on basic, and otherwise becomes an enabled Downgrade
								// button.
								if ("basic".equals(planType)) {
									TextView tvSeparator = (TextView) planExtraDetailsLayout.findViewById(R.id.tv_plan_option1_separator);
									cbPlanOption1.setTag(ivInAppProduct.getId());
									cbPlanOption1.setChecked(true);
									tvSeparator.setVisibility(View.GONE);									
									tvPlanOption1Duration.setVisibility(View.GONE);
									tvPlanOption1Price.setText(R.string.lbl_free);
									
									LinearLayout llPlanOption2 = (LinearLayout) planExtraDetailsLayout.findViewById(R.id.ll_plan_option_2);
									llPlanOption2.setVisibility(View.GONE);

									if (currentPlan.toLowerCase().contains("basic")) {
										ivUpgradePlan.setEnabled(false);
										ivUpgradePlan.setBackgroundResource(R.drawable.btn_upgrade_selector);
										tvUpgrade.setText(R.string.lbl_upgrade);
									} else {
										ivUpgradePlan.setEnabled(true);
										ivUpgradePlan.setBackgroundResource(R.drawable.btn_downgrade_selector);
										tvUpgrade.setText(R.string.lbl_downgrade);
									}
								}
								else if ("cloud7".equals(planType)) {
									IVInAppProduct cloud7 = _controller.getCloud7SubscriptionDetails();									
									String cloud7Id = cloud7.getId();
									
                                    // In this branch, ivInAppProduct and cloud7 both come from
                                    // getCloud7SubscriptionDetails, and option 2 is tagged with
                                    // cloud7's id as well.
                                    if (IVsubscribedProducts.getInstance().isSubscribed(cloud7Id))
									    cbPlanOption1.setTag(ivInAppProduct.getId());
                                    else
                                        cbPlanOption1.setTag(cloud7Id);
                                    cbPlanOption2.setTag(cloud7.getId());
									tvPlanOption1Price.setText("$9.95");
									tvPlanOption1Duration.setText(R.string.lbl_7days);
									
									// Current plan cloud30 gives an enabled Downgrade button.
									// Current plan basic gives an enabled Upgrade button. Any
									// other plan, for example cloud7 itself, gives a disabled
									// Upgrade button.
									if (currentPlan.toLowerCase().contains("cloud30")) {
										ivUpgradePlan.setEnabled(true);
										ivUpgradePlan.setBackgroundResource(R.drawable.btn_downgrade_selector);
										tvUpgrade.setText(R.string.lbl_downgrade);
									} else if (currentPlan.toLowerCase().contains("basic")) {
										ivUpgradePlan.setEnabled(true);
										ivUpgradePlan.setBackgroundResource(R.drawable.btn_upgrade_selector);
										tvUpgrade.setText(R.string.lbl_upgrade);
									} else {
										ivUpgradePlan.setEnabled(false);
										ivUpgradePlan.setBackgroundResource(R.drawable.btn_upgrade_selector);
										tvUpgrade.setText(R.string.lbl_upgrade);
									}
								}
								else if ("cloud30".equals(planType)) {
									IVInAppProduct cloud30 = _controller.getCloud30SubscriptionDetails();
									String cloud30Id = cloud30.getId();

                                    if (IVsubscribedProducts.getInstance().isSubscribed(cloud30Id))
                                        cbPlanOption1.setTag(ivInAppProduct.getId());
									else
                                        cbPlanOption1.setTag(cloud30Id);
                                    cbPlanOption2.setTag(cloud30.getId());
									tvPlanOption1Price.setText("$29.95");
									tvPlanOption1Duration.setText(R.string.lbl_1month);									
									// Enabled unless the camera is already on cloud30. In the
									// enabled case, the icon's background and label are not set
									// here, so they keep their layout or earlier values.
									ivUpgradePlan.setEnabled(true);
									
									if (currentPlan.toLowerCase().contains("cloud30"))
									{
										ivUpgradePlan.setEnabled(false);
										ivUpgradePlan.setBackgroundResource(R.drawable.btn_upgrade_selector);
										tvUpgrade.setText(R.string.lbl_upgrade);
									}
								}

							} else {
								// Collapsing restores the same border choice that
								// initializePlanDetailsUI makes for current and non-current plans.
								String currentPlan = _controller.getCurrentSubscriptionPlan();
								if (currentPlan.toLowerCase().contains(planType)) {
									llPlan.setBackgroundResource(R.drawable.border_with_white_bg);
								} else {
									llPlan.setBackgroundResource(R.drawable.border);
								}
								
								planExtraDetailsLayout.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) 	{
						VCLog.error("GUI", "FragmentSubscription: expandPlanDetailsUI: run: Exception->" + e.getMessage());
						e.printStackTrace();
					}
				}
			});	
		} 
		catch (Exception e) 
		{
			VCLog.error("GUI", "FragmentSubscription: expandPlanDetailsUI: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes the two checkboxes act like radio buttons: both are cleared, then only the one
	 * matching checkBoxId is checked again, and only if isChecked. Because the controller is the
	 * checked-change listener, each state change made here fires its callback again.
	 */
	public void togglePlanOptionCheckBoxes(int checkBoxId, boolean isChecked, String planType)
	{
		LinearLayout llPlan = null;
		if ("basic".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_default);
		} else if ("cloud7".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_cloud7);
		} else if ("cloud30".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_cloud30);
		}
		
		CheckBox cb1 = (CheckBox) llPlan.findViewById(R.id.cb_plan_option_1);
		CheckBox cb2 = (CheckBox) llPlan.findViewById(R.id.cb_plan_option_2);
		cb1.setChecked(false);
		cb2.setChecked(false);
		// Any id other than option 1's counts as option 2. Example: option 2 tapped on gives cb1
		// false and cb2 true. Option 2 tapped off leaves both unchecked.
		if (checkBoxId == cb1.getId()) {
			if (isChecked) {
				cb1.setChecked(true);
			}
		} else {
			if (isChecked) {
				cb2.setChecked(true);
			}
		}
	}

	/**
	 * Returns the id tag that expandPlanDetailsUI put on the first checked box, or null when
	 * neither box is checked.
	 */
	public String getSelectedPlanId(String planType) {
		LinearLayout llPlan = null;
		if ("basic".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_default);
		} else if ("cloud7".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_cloud7);
		} else if ("cloud30".equals(planType)) {
			llPlan = (LinearLayout) _view.findViewById(R.id.ll_cloud30);
		}
		
		LinearLayout planExtraDetailsLayout = (LinearLayout) llPlan.findViewById(R.id.ll_plan_extra_details);
		
		CheckBox cb1 = (CheckBox) planExtraDetailsLayout.findViewById(R.id.cb_plan_option_1);
		CheckBox cb2 = (CheckBox) planExtraDetailsLayout.findViewById(R.id.cb_plan_option_2);
		if (cb1.isChecked()) {
			return (String) cb1.getTag();
		}
		if (cb2.isChecked()) {
			return (String) cb2.getTag();
		}
		return null;
	}
	
	/**
	 * Fills the current plan label for the selected camera. The basic case passes the literal
	 * "basic", while the cloud plans pass their string resources.
	 */
	private void _setSelectedPlanName() 
	{
		//set current plan
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		IVDeviceSubscription cloudSubscription = VCCameraList.getInstance().getCameraById(cameraId).getCameraSubscription();
		
		if (cloudSubscription != null) {
			
			String subscriptionType = cloudSubscription.getSubscriptionPlan();
			TextView tvPlan = (TextView) _view.findViewById(R.id.tv_current_plan);

			if (subscriptionType.toLowerCase().contains("basic")) {
				tvPlan.setText(String.format(getString(R.string.lbl_current_plan), "basic"));
			} else if (subscriptionType.toLowerCase().contains("cloud7")) {
				tvPlan.setText(String.format(getString(R.string.lbl_current_plan), getString(R.string.lbl_cloud7)));
			} else if (subscriptionType.toLowerCase().contains("cloud30")) {
				tvPlan.setText(String.format(getString(R.string.lbl_current_plan), getString(R.string.lbl_cloud30)));
			}
		}
	}

	
	/**
	 * Goes back to the previous screens listed below
	 */
	public void gotoPreviousScreen()
	{
		// The tag that was given when this fragment was switched in decides which screen to return
		// to. A tag that matches none of the branches does nothing.
		String currentScr = this.getTag();
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		if ("Fragment_Subscription".equals(currentScr)) 
		{
			FragmentSelectCameraForSubscription frag = new FragmentSelectCameraForSubscription();
			((ScrPerimeterSecurityNew) getActivity()).switchToFragment(frag, "Select_Camera_For_Subscription", this, true);
		} 
		else if ("Fragment_Subscription_From_CameraList".equals(currentScr)) 
		{
			FragmentCamerasList frag = new FragmentCamerasList();
			((ScrPerimeterSecurityNew) getActivity()).switchToFragment(frag, null, this, true);
			setSelectedTab(ScrPerimeterSecurityNew.DEVICE_ITEM_ID);
		} 
		else if ("Fragment_Subscription_From_AlertList".equals(currentScr)) 
		{
			FragmentAlertsList frag = new FragmentAlertsList();
			((ScrPerimeterSecurityNew) getActivity()).switchToFragment(frag, null, this, true);
			setSelectedTab(ScrPerimeterSecurityNew.EVENT_ITEM_ID);
		} 
		else if ("Fragment_Subscription_From_AlertListByCamera".equals(currentScr)) 
		{
			// Rebuilds the per-camera alert list from the cached events and event count of the
			// selected camera.
			FragmentAlertsListByCamera frag = new FragmentAlertsListByCamera(cameraId, VCCameraList.getInstance().getEventListForCamera(cameraId), VCCameraList.getInstance().getNoOfEventsForCamera(cameraId));
			((ScrPerimeterSecurityNew) getActivity()).switchToFragment(frag, "Fragment_Alerts_List_By_Camera", this, true);
			setSelectedTab(ScrPerimeterSecurityNew.EVENT_ITEM_ID);
		} 
		else if ("Fragment_Subscription_From_AlertVideo".equals(currentScr)) 
		{
			// The static fields on the target fragment classes supply the arguments that screen
			// was first opened with.
			FragmentAlertVideo frag = new FragmentAlertVideo(FragmentAlertVideo.vcEvents, FragmentAlertVideo.from);
			((ScrPerimeterSecurityNew) getActivity()).switchToFragment(frag, "Fragment_Alerts_Video", this, true);
			setSelectedTab(ScrPerimeterSecurityNew.EVENT_ITEM_ID);
		} 
		else if ("Fragment_Subscription_From_Settings".equals(currentScr)) 
		{
			FragmentCameraSettings frag = new FragmentCameraSettings(FragmentCameraSettings.from);
			((ScrPerimeterSecurityNew) getActivity()).switchToFragment(frag, "Fragment_Camera_Settings", this, true);
			setSelectedTab(ScrPerimeterSecurityNew.DEVICE_ITEM_ID);
		}
		else if ("Fragment_Subscription_From_CRS_View".equals(currentScr)) 
		{
			BaseFragment crsFrag;
			// Basic plans return to the live view, and other plans to the recorded view. Both
			// receive FragmentLiveVideoNew.from.
			String subscriptionPlan = VCCameraList.getInstance().getCameraById(cameraId).getCameraSubscription().getSubscriptionPlan();
			if (subscriptionPlan.toLowerCase().contains("basic")) {
				crsFrag = new FragmentLiveVideoNew(FragmentLiveVideoNew.from);
			} else {
				crsFrag = new FragmentCRSRecordedView(FragmentLiveVideoNew.from);
			}
			
			((ScrPerimeterSecurityNew) getActivity()).switchToFragment(crsFrag, "Fragment_Live_Video", this, true);

		}
		else if ("Fragment_Subscription_From_Recording_mode".equals(currentScr)) 
		{
			FragmentRecordingMode frag = new FragmentRecordingMode();
			((ScrPerimeterSecurityNew) getActivity()).switchToFragment(frag, "Fragment_Record_Mode", this, true);
			setSelectedTab(ScrPerimeterSecurityNew.DEVICE_ITEM_ID);
		}
	}
	
	@Override
	public void onBackPress() 
	{
		gotoPreviousScreen();
	}
	
	@Override
	public void onDestroy() 
	{
		// Unregistered before super.onDestroy so the controller does not receive callbacks for a
		// destroyed fragment.
		_controller.unregisterListener();
		super.onDestroy();
	}

	/* stripe integration */
	public void showCreditCardDialog(boolean showSuggestion, final String stripUpdateCardId) {
		// A new dialog is built on each call and replaces the reference, so closeCreditCardDialog
		// can reach only the latest one.
		dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.stripe_credit_card_new);
		dialog.setTitle("Credit Card!");
		final CardInputWidget widget = (CardInputWidget) dialog.findViewById(R.id.card_input_widget);
		final StripeEditText etZip = (StripeEditText) dialog.findViewById(R.id.et_zip_code);

		ImageView btnSubmit = (ImageView) dialog.findViewById(R.id.btn_submit);
		// showSuggestion doubles as the flag that chooses between updating an existing card, with
		// stripUpdateCardId, and adding a new one.
		final boolean isUpdate = showSuggestion;
		
		View rlTitleBar = dialog.findViewById(R.id.title_bar);
		rlTitleBar.setVisibility(View.GONE);
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// CardInputWidget.getCard returns null when the entered card data is incomplete or
				// invalid, which leads to the toast below.
				Card card = widget.getCard();
				if (card != null) {
					String cardNum = card.getNumber();
					String cvc = card.getCVC();
					int month = card.getExpMonth();
					int year = card.getExpYear();
					String zip = etZip.getText().toString();
					
					String message;
					if (isUpdate)
						message = "Updating card...";
					else
						message = "Adding card...";
					
					CustomProgressDialog.showProgressDialog(getActivity(), message);
					
					// The dialog stays open after submitting. The result is handled elsewhere, and
					// closeCreditCardDialog dismisses the dialog.
					StripeSettings.getInstance().createOrUpdateCreditCard(
							isUpdate, cardNum, cvc, month, year, zip, stripUpdateCardId);
				} else {
					CustomToast.showToast(getActivity(), getString(R.string.msg_enter_proper_details));
				}
			}
		});
		dialog.show();
	}
	
	public void closeCreditCardDialog() {
		// Posted to the UI thread so that network callbacks can close the dialog.
		getActivity().runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Chooses the confirmation text and the controller's upgrade flag by comparing the chosen
	 * product's name with the camera's current plan. If no branch matches, for example cloud7
	 * while already on cloud7, the message stays empty and the flag keeps its previous value.
	 */
	public void showSubscriptionConfirmationMsg(final IVInAppProduct product) {
		//get cloud subscription for the selected camera
		final String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		// Requires a primary card, whose last four digits appear in the upgrade messages.
		String lastFour = IVCreditCardList.getInstance().getPrimaryCard().getLastFour();
        final IVDeviceSubscription deviceSubscription = VCCameraList.getInstance().getCameraById(cameraId).getCameraSubscription();
        String currentPlan = deviceSubscription.getSubscriptionPlan().toLowerCase();
           
		// This lowercased product name is later passed to expandPlanDetailsUI as a planType, which
		// only acts on the exact values "basic", "cloud7" and "cloud30".
		final String selectedProdId = product.getName().toLowerCase();
		
		String confirmationMsg = "";
		// if current plan is cloud7/cloud30 & user opts for basic
        if (selectedProdId.contains("basic") &&
        		(currentPlan.contains("cloud7") ||
        				currentPlan.contains("cloud30"))) {
            confirmationMsg = getString(R.string.msg_downgrade_camera_alert);
			_controller.setIsUpgrade(false);
        } 		
		// if user opts for cloud30 - upgrade
		else if (selectedProdId.contains("cloud30")) 
		{
			confirmationMsg = getString(R.string.msg_upgrade_camera_to_premium_alert, lastFour);
			_controller.setIsUpgrade(true);
		} 
		// if current plan is default & user opts for cloud7 - upgrade
		else if (selectedProdId.contains("cloud7") &&
                (currentPlan.contains("basic") ||
                 currentPlan.contains("basic"))) {
			_controller.setIsUpgrade(true);
			confirmationMsg = getString(R.string.msg_upgrade_camera_to_pro_alert, lastFour);
		} // if current plan is cloud30 & user opts for cloud7 - downgrade
		else if (selectedProdId.contains("cloud7") &&
                  (currentPlan.contains("cloud30") ||
                   currentPlan.contains("cloud30"))) {
			confirmationMsg = getString(R.string.msg_downgrade_camera_alert);
			_controller.setIsUpgrade(false);
		}
		
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:					
					// Sends the controller's selected product id, not the product passed to this
					// method, together with the shared coupon code, which may be null.
					SubscriptionManagementFacade.getInstance().createDeviceSubscriptionOnStripe(cameraId, 
							_controller.getSelectedProduct().getId(), _controller.isUpgrade(), _couponCode);					
					dialog.dismiss();
					// The chosen plan's panel is collapsed, then the progress dialog is shown
					// while the subscription request runs.
					expandPlanDetailsUI(selectedProdId, false);
					CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_subscribing_please_wait));
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};
		
		IVDialog.showConfirmationDialog(getActivity(), confirmationMsg, onClickListener);
	}
	
	public void showSubscriptionFailedMsg(String errorMsg){
		// Both buttons only dismiss the error dialog.
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:					
					dialog.dismiss();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};
		IVDialog.showErrorDialog(getActivity(), errorMsg, onClickListener);
	}

	/**
	 * The button's label doubles as its state. While the label reads Apply, the typed code is sent
	 * for validation. Any other label acts as a remove: the coupon is cleared and the label reset.
	 * The comparison ignores case.
	 */
	public void toggleButton() {
		if (this.btnApply.getText().toString().equalsIgnoreCase(getString(R.string.lbl_apply))) {
			CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_loading));
			SubscriptionManagementFacade.getInstance().validateCouponCode(getCouponCode());
		} else {
			_couponCode = null;
			this.tvMsg.setText("");
			this.btnApply.setText(getString(R.string.lbl_apply));
		}
	}

	/**
	 * Changing the label also switches the mode that toggleButton picks on the next tap.
	 */
	public void setButtonText(String text) {
		this.btnApply.setText(text);
	}
	
	public void setMsg(String msg) {
		this.tvMsg.setText(msg);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pausing drops any applied coupon and resets the button, so a coupon has to be applied
		// again after returning.
		_couponCode = null;
		this.tvMsg.setText("");
		this.btnApply.setText(getString(R.string.lbl_apply));
		
		hideKeyBoard();
	}
	
	public void hideKeyBoard() {
		// Any view attached to the window can provide the token; the Apply button is used here.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.btnApply.getWindowToken(), 0);
	}
}
