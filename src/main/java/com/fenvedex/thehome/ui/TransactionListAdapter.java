/*
 * Lists the transactions held by the TransactionHistory singleton, one billing_history_item row
 * each, showing the camera name (or its id when no named camera matches), the billing detail, the
 * date and the amount. setTransactionListAndNotify reads the list reference again and refreshes
 * the view.
 */
package com.fenvedex.thehome.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.Transaction;
import com.fenvedex.thehome.model.TransactionHistory;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;

import java.util.ArrayList;

public class TransactionListAdapter extends BaseAdapter{
	
	LayoutInflater inflater = null;
	private ArrayList<Transaction> transactionList;
	Context context;
	
	public TransactionListAdapter(Context context)
	{
		this.inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		 this.context = context;
		
		setTransactionListAndNotify();
	}
	
	public void setTransactionListAndNotify()
	{
		this.transactionList = TransactionHistory.getInstance().getTransactionList();
		
		// Runs from the constructor too, before any view is attached.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() 
	{
		int size = 0;
		// A null list counts as empty, giving zero rows.
		if(transactionList!=null)
			size = this.transactionList.size();
		return size;
	}

	@Override
	public Transaction getItem(int position) 
	{
		return transactionList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A new row is inflated on each call, and convertView is not reused.
		View view = inflater.inflate(R.layout.billing_history_item, null);
		
		return updateView(view,position,getItem(position));
	}
	
	public synchronized View updateView(View v, int position, Transaction transaction) 
	{
		TextView tvCameraID = (TextView) v.findViewById(R.id.tv_camera_id);
		
		VCCamera camera = VCCameraList.getInstance().getCameraById(transaction.getCameraId());
		
		// Falls back to the raw camera id when the camera is unknown or its name is empty.
		if(camera!=null && !TextUtils.isEmpty(camera.getCameraName()))
		{
			tvCameraID.setText(camera.getCameraName());
		}
		else
		{
			tvCameraID.setText(transaction.getCameraId());
		}

		TextView tvBillingDetail = (TextView) v.findViewById(R.id.tv_billing_detail);
		tvBillingDetail.setText(transaction.getBillingsDetail());
		
		TextView tvBillingDate = (TextView) v.findViewById(R.id.tv_billing_date);
		tvBillingDate.setText(transaction.getDate());

		TextView tvBillingAmt = (TextView) v.findViewById(R.id.tv_billing_amount);
		// Prefixed with a dollar sign, so an amount of 9.99 shows as "$9.99".
		tvBillingAmt.setText(String.valueOf("$"
				+ transaction.getTransactionAmount()));
		
		
		
		v.invalidate();

		// Applied last so it covers every text set above.
		FontUtils.setRobotoFont(context, v);
		return v;
	}
}
