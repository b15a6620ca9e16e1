package com.fenvedex.thehome.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

/**
 * Extending class has to implement below methods
 * 
 * protected void dialogOkButtonClicked();
 * public void gotoPreviousScreen();
 * 
 */
public abstract class FragmentSettingsBase extends BaseFragment
{
    /* UI Elements */
    public   ImageView       ivSave;
    /**
     * Subclasses must assign ivSave and pbSave before changeSaveButtonState runs.
     */
    public   ProgressBar pbSave;
    
    
    /**
     * Set the title text in the title bar.
     * 
     * @param view Fragment UI view instance
     * @param labelId title string resource
     */
    protected void initializeTitleBar(View view, int labelId)
    {
        // Set Title Text.
        View titleBar = view.findViewById(R.id.title_bar);
        TextView titleElement = (TextView)titleBar.findViewById(R.id.tv_title);
        titleElement.setText (labelId);
        
        return;
    }
    
    /**
     * Change state of Save button based on requirement.
     * 
     * @param shouldEnable true when enabling save button.
     */
    public void changeSaveButtonState(final boolean shouldEnable){
        Activity activity = this.getActivity();
        // A detached fragment has no activity, so the update is skipped.
        if(activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ivSave.setEnabled(shouldEnable);
                // The spinner is the reverse of Save: disabled Save shows the spinner while a save
                // runs, and enabled Save hides it.
                pbSave.setVisibility(shouldEnable ? View.INVISIBLE : View.VISIBLE);
            }
        });
        
        return;
    }
    
    /*
     * Called when OK button on "Save changes" dialog is clicked by user.
     */
    protected abstract void dialogOkButtonClicked();

    /**
     * Display dialog prompting user to save changes.
     */
    public void displaySaveSettingsDialog()
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Save is disabled and the spinner shown before the subclass starts
                        // saving.
                        changeSaveButtonState(false);
                        // Yes button clicked
                        dialogOkButtonClicked();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // No button clicked
                        gotoPreviousScreen();
                        break;
                }
            }
        };
        DialogCreator dialogCreator = new DialogCreator();
        dialogCreator.showDialog(getActivity(), this.getString(R.string.title_info),
                this.getString(R.string.lbl_save_changes), this.getString(R.string.btn_yes),
                this.getString(R.string.btn_no), dialogClickListener);
        
        return;
    }
    
    /**
     * It is called to open the previous screen.
     */
    public abstract void gotoPreviousScreen();

    /**
     * Method to adjust layout based on Orientation. For landscape layout
     * needs to be horizontal. 
     * 
     * @param llControl layout to adjust
     * @param orientation current orientation
     */
    public void adjustLayoutOrientation(LinearLayout llControl, int orientation) 
    {
        // Any orientation other than landscape, including undefined, gives a vertical layout.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llControl.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            llControl.setOrientation(LinearLayout.VERTICAL);
        }
    }
}
