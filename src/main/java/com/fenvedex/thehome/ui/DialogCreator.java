/*
 * Builds a modal alert dialog with either one button or two, and restyles its title, message and
 * buttons with the Roboto font. The builder and the current dialog are static, so every
 * DialogCreator instance shares them, and each call first dismisses whatever dialog the last call
 * left open. Neither variant can be closed by the back key or by an outside touch. Only a button
 * press closes the dialog, and that press goes to the caller's listener.
 */
package com.fenvedex.thehome.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.TextView;

import com.welriro.videocloudsdk.logger.VCLog;

/**
 * This class is used for create generic dialog to show messages on screen.
 */
public class DialogCreator {

    /**
     * Static, so a new call on any instance overwrites the builder used by an earlier call.
     */
    private static AlertDialog.Builder builder;
    /**
     * The dialog shown by the last call on any instance; it is kept so the next call can dismiss
     * it first.
     */
    private static AlertDialog alertDialog;
    
    public void showDialog(Context context, String title, String message, String positiveButtonName,
            final DialogInterface.OnClickListener listener) {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonName, listener);

        // Closes the previous dialog so only one stays on screen; a failing dismiss is logged and
        // does not stop the new dialog from showing.
        if(alertDialog!=null){
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                VCLog.error("GUI", "DialogCreator: showDialog1: Exception->" + e.getMessage());
            }
        }
        try {
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            // With both cancel options off, only the positive button closes this dialog.
            alertDialog.setCancelable(false);
            alertDialog.show();

            // The title view has no public id constant, so its id is looked up by name in the
            // platform package; if that lookup fails, the exception below skips the rest of the
            // font styling, but the dialog stays visible.
            int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
            TextView dialogTitle = (TextView) alertDialog.findViewById(titleId);
            TextView tv_message = (TextView) alertDialog.findViewById(android.R.id.message);
            Button btn_done = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            dialogTitle.setTypeface(tf);
            tv_message.setTypeface(tf);
            btn_done.setTypeface(tf);

        } catch (Exception e) {
            // Any failure after show() leaves the dialog on screen with only part of the styling
            // applied.
            VCLog.error("GUI", "DialogCreator: showDialog1: Exception->" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void showDialog(Context context, String title, String message,
            String positiveButtonName, String negativeButtonName,final DialogInterface.OnClickListener listener) {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonName, listener);
        // Both buttons report to the same listener, which tells them apart by the which argument,
        // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        builder.setNegativeButton(negativeButtonName, listener);
        
        if(alertDialog!=null){
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                VCLog.error("GUI", "DialogCreator: showDialog1: Exception->" + e.getMessage());
            }
        }

        try {
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
            TextView dialogTitle = (TextView) alertDialog.findViewById(titleId);
            TextView tv_message = (TextView) alertDialog.findViewById(android.R.id.message);
            
            // The auto-link mask only affects text set after it, so the message is set again to
            // turn web URLs into links.
            tv_message.setAutoLinkMask(Linkify.WEB_URLS);
            tv_message.setText(message);
            
            Button btn_done = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button btn_cancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            dialogTitle.setTypeface(tf);
            tv_message.setTypeface(tf);
            btn_done.setTypeface(tf);
            btn_cancel.setTypeface(tf);

        } catch (Exception e) {
            VCLog.error("GUI", "DialogCreator: showDialog1: Exception->" + e.getMessage());
            e.printStackTrace();
        }
    }

}
