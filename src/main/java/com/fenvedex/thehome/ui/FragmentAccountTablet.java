/*
 * Shows the signed-in customer's account details on a tablet as a two-pane screen. The left pane
 * lists name, email and password rows, and the right pane (profile_container) hosts a child
 * fragment, starting with FragmentUpdateName. AccountTabletController receives the back-arrow and
 * row clicks. _adjustLayoutWeights and _adjustViews tune the layout to orientation once at
 * creation and again from onConfigurationChanged. Both need initUI to have filled the pane and row
 * fields first. The shown values are read from the IVCustomer singleton at creation and can be
 * refreshed through the public setText methods.
 */
package com.fenvedex.thehome.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.AccountTabletController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

public class FragmentAccountTablet extends BaseFragment
{
    private View _view;
    private LinearLayout _llLeftPane;
    private LinearLayout _llRightPane;
    private LinearLayout _llPassword;
    private LinearLayout _llName;
    private LinearLayout _llEmail;
    /**
     * Created in onCreateView with this fragment, used as the click listener for the back icon and
     * rows, and unregistered in onDestroy.
     */
    private AccountTabletController _controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        _view =  inflater.inflate(R.layout.update_account_tablet, container, false);
        _controller = new AccountTabletController(this);

        FontUtils.setRobotoFont(getActivity(), _view);

        // Init TitleBar
        View titleBar = _view.findViewById(R.id.title_bar);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.lbl_account_info);

        ImageView ivBack = (ImageView) titleBar.findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(_controller);

        // Must run before the two adjust calls below, which dereference the pane and row fields it
        // assigns.
        initUI();

        int orientation = getResources().getConfiguration().orientation;
        _adjustLayoutWeights(orientation);
        _adjustViews(orientation);

        // TODO Why set Name as default content?
        _loadDefaultFragment();

        // Each setter looks its TextView up again from _view, so they can also be called later to
        // refresh the shown values.
        setTextEmail();
	    setTextName();
	    setTextPassword();
		
		// Declares that this fragment adds no options-menu items.
		setHasOptionsMenu(false);
		
        return _view;
    }

    /**
     * Caches the panes and the three rows. The rl_name and rl_password containers only get the
     * controller as click listener and are not kept in fields.
     */
    private void initUI()
    {
        _llLeftPane = (LinearLayout) _view.findViewById(R.id.ll_left_pane);
        _llRightPane = (LinearLayout) _view.findViewById(R.id.profile_container);

        _llPassword = (LinearLayout) _view.findViewById(R.id.ll_password);
        _llName = (LinearLayout) _view.findViewById(R.id.ll_name);
        _llEmail = (LinearLayout) _view.findViewById(R.id.ll_email);
        RelativeLayout llNamePassword = (RelativeLayout) _view.findViewById(R.id.rl_name);
        RelativeLayout llEmailPassword = (RelativeLayout) _view.findViewById(R.id.rl_password);

        llNamePassword.setOnClickListener(_controller);
        llEmailPassword.setOnClickListener(_controller);
    }

    /**
     * Landscape lays a row's label and value side by side. Portrait, and any other orientation
     * value such as undefined, stacks them.
     */
    public void adjustLayoutOrientation(LinearLayout linearLayout, int orientation)
    {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        else
        {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * In landscape the value sits right of its label, right-aligned, with margins of 10 left and
     * 20 on the other sides. In portrait it sits below the label, left-aligned, with no vertical
     * margin, and the password value is indented 15 instead of 10. setMargins takes pixels.
     */
    private void _adjustViews(int orientation)
    {
        adjustLayoutOrientation(_llName, orientation);
        adjustLayoutOrientation(_llEmail, orientation);
        adjustLayoutOrientation(_llPassword, orientation);

        TextView nameValue = (TextView) _llName.findViewById(R.id.tv_name_value);
        TextView emailValue = (TextView) _llEmail.findViewById(R.id.tv_email_value);
        TextView passwordValue = (TextView) _llPassword.findViewById(R.id.tv_password_value);

        // The casts require each value view's parent to be a LinearLayout. The params objects are
        // changed in place and then set back below so the new margins take effect.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nameValue.getLayoutParams();
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) emailValue.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) passwordValue.getLayoutParams();

        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            emailValue.setGravity(Gravity.RIGHT);
            passwordValue.setGravity(Gravity.RIGHT);
            nameValue.setGravity(Gravity.RIGHT);

            layoutParams.setMargins(10, 20, 20, 20);
            layoutParams1.setMargins(10, 20, 20, 20);
            layoutParams2.setMargins(10, 20, 20, 20);
        }
        else
        {
            emailValue.setGravity(Gravity.LEFT);
            passwordValue.setGravity(Gravity.LEFT);
            nameValue.setGravity(Gravity.LEFT);

            layoutParams.setMargins(10, 0, 20, 0);
            layoutParams1.setMargins(10, 0, 20, 0);
            layoutParams2.setMargins(15, 0, 20, 0);
        }
        nameValue.setLayoutParams(layoutParams);
        emailValue.setLayoutParams(layoutParams1);
        passwordValue.setLayoutParams(layoutParams2);
    }

    public void setTextName()
    {
        TextView nameValue = (TextView) _view.findViewById(R.id.tv_name_value);
        // String concatenation turns a null part into the text null; for example, first name Ann
        // with no last name shows as "Ann null".
        nameValue.setText(IVCustomer.getInstance().getCustomerFirstName() + " " + IVCustomer.getInstance().getCustomerLastName());
    }

    public void setTextEmail()
    {
        TextView emailValue = (TextView) _view.findViewById(R.id.tv_email_value);
        // Concatenating with an empty string converts whatever is returned to text, and a null id
        // shows as the word null.
        emailValue.setText("" + IVCustomer.getInstance().getEmailId());
    }

    public void setTextPassword()
    {
        TextView passwordValue = (TextView)_view.findViewById(R.id.tv_password_value);
    }

    @Override
    public void onResume()
    {
        // Lets the sensor choose rotation while this screen is showing, so both orientation
        // layouts can appear. It is requested before the superclass resume runs.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        super.onResume();
    }

    /**
     * Replaces whatever fragment is in the container with the given one through the activity's
     * fragment manager. No back-stack entry is added, so Back does not undo the swap.
     */
    public void loadFragment(Fragment fragment, int layoutId)
    {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(layoutId, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPress()
    {
        gotoPreviousScreen();
    }

    private void _loadDefaultFragment()
    {
        FragmentUpdateName account = new FragmentUpdateName();

        loadFragment(account, R.id.profile_container);
    }

    /**
     * Leaves for FragmentMore through the host activity, which must be a ScrPerimeterSecurityNew
     * or the cast throws ClassCastException.
     */
    public void gotoPreviousScreen()
    {
        FragmentMore frag = new FragmentMore();
        ((ScrPerimeterSecurityNew)getActivity()).switchToFragment(frag, null, this, true);
    }

    /**
     * Sets how the two panes share weighted space. In landscape, weights 1 and 2 give the left
     * pane one third. In portrait, 1.2 and 1.8 give it 40 percent, since 1.2 / (1.2 + 1.8) = 0.4.
     */
    private void _adjustLayoutWeights(int orientation)
    {
        LinearLayout.LayoutParams leftLayoutParams  = (LinearLayout.LayoutParams) _llLeftPane.getLayoutParams();
        LinearLayout.LayoutParams rightLayoutParams = (LinearLayout.LayoutParams) _llRightPane.getLayoutParams();

        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            leftLayoutParams.weight = 1.0f;
            rightLayoutParams.weight = 2.0f;
        }
        else
        {
            leftLayoutParams.weight = 1.2f;
            rightLayoutParams.weight = 1.8f;
        }

        _llLeftPane.setLayoutParams(leftLayoutParams);
        _llRightPane.setLayoutParams(rightLayoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Reapplies the same orientation styling without re-inflating, so the child fragment and
        // shown values stay as they are.
        int orientation = newConfig.orientation;

        _adjustLayoutWeights(orientation);
        _adjustViews(orientation);
    }

    @Override
    public void onDestroy()
    {
        // Unregisters the controller's notifier before the fragment is torn down.
        _controller.unregisterNotifier();
        super.onDestroy();
    }
}
