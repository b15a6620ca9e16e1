/*
 * Acts as the list adapter for the second add-camera step, showing the known cameras two per row
 * and sending the user on with the camera they tap. getCount turns the camera count into a row
 * count, and getView inflates a row layout and hands it to updateView, which fills the left and
 * right cells with name, click listener, tag and thumbnail. The thumbnail is either a cached
 * bitmap or an image URL built from the server base, customer id and camera id. onClick reads back
 * the camera id that updateView stored as the cell's tag, and onKey swallows the back key.
 */
package com.fenvedex.thehome.ui.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.volley.IVImageCache;
import com.welriro.videocloudsdk.volley.IVImageView;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentAddCameraStep2;

import java.util.ArrayList;

public class AddCameraStep2Controller extends BaseAdapter implements View.OnClickListener, android.view.View.OnKeyListener
{
    private final FragmentAddCameraStep2 _fragment;
    
    /**
     * Camera ids in display order; row n shows index 2n in the left cell and 2n+1 in the right
     * cell.
     */
    private final ArrayList<String> _allCameraIds;
    
    private final LayoutInflater mInflater;
    
    /**
     * Read once in the constructor and reused in every thumbnail URL that updateView builds.
     */
    private final String customerId;

    /**
     * Placeholder decoded once and shared by every cell that has no cached thumbnail.
     */
    private Bitmap _noPreview;

    /**
     * Pixel sizes taken from dimension resources in the constructor.
     */
    private int imageWidth;

    private int imageHeight;
    
    public AddCameraStep2Controller(final FragmentAddCameraStep2 fragment)
    {
        _fragment = fragment;

        _allCameraIds = VCCameraList.getInstance().getCameraIds();

        mInflater = (LayoutInflater) fragment.getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        
        customerId = IVCustomer.getInstance().getCustomerId();

        _noPreview = BitmapFactory.decodeResource(VCApplication.getAppContext().getResources(),
                R.drawable.image_nopreview);

        imageWidth = fragment.getResources().getDimensionPixelSize(R.dimen.iv_camera_surface_width);
        imageHeight = fragment.getResources().getDimensionPixelSize(R.dimen.iv_camera_surface_height);
    }

    @Override
    public void onClick(final View v)
    {
        // The tag on a camera cell is the camera id set in updateView, so both cells pass their
        // own id on to the next screen.
        switch(v.getId())
        {
            case R.id.ll_prev:
                _fragment.gotoPreviousScreen();
                break;
                
            case R.id.ll_select_camera_item_left:
            case R.id.ll_select_camera_item_right:
                VCLog.debug("CONTROLLER", "SelectCameraController: " + "onClick: " + "tag->" + v.getTag());
                _fragment.gotoNextScreen((String)v.getTag());
                break;
                
            default:
                break;
        }
    }
    
    @Override
    public int getCount()
    {
        // Two cameras are shown per row
        int count = _allCameraIds.size();
        
        // Rounds up so an odd camera gets its own row, e.g. 5 cameras give 5/2 = 2 plus 1 = 3
        // rows; an empty list gives 0 rows.
        count = count / 2;
        
        if(_allCameraIds.size() % 2 == 1)
        {
            count = count + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        VCLog.debug("CONTROLLER", "SelectCameraController: " + "getView: " + "position->" + position);
        
        View cameraItemView;

        // Row colour alternates by row parity: row 0 is blue, row 1 red, row 2 blue again.
        if (position % 2 == 0)
        {
            // convertView is not reused, so every call inflates a fresh row.
            cameraItemView = mInflater.inflate(R.layout.select_camera_item_blue, null);
        }
        else
        {
            cameraItemView = mInflater.inflate(R.layout.select_camera_item_red, null);
        }
        
        cameraItemView = updateView(cameraItemView, position);
        
        FontUtils.setRobotoFont(_fragment.getActivity(), cameraItemView);

        return cameraItemView;
    }

    public View updateView(View view, int position)
    {
        // position is a row index, not a camera index; it must be below getCount so the left index
        // stays inside the list.
        int cameraIndex = position * 2;
        String cameraId = _allCameraIds.get(cameraIndex);
        
        View leftView = view.findViewById(R.id.ll_select_camera_item_left);
        leftView.setOnClickListener(this);
        leftView.setTag(cameraId);
        
        TextView tv = (TextView) view.findViewById(R.id.tv_camera_name_left);
        tv.setText(VCCameraList.getInstance().getCameraName(cameraId));
        
        IVImageView imageView = (IVImageView) view.findViewById(R.id.iv_camera_image_left);
        // Only the thumbnail is guarded: the name, listener and tag are already set, so if loading
        // fails the cell can still be tapped and the error is only logged.
        try
        {
            Bitmap bitMap = IVImageCache.getBitmap(cameraId);

            imageView.setImageParams(cameraId, _noPreview, true);

            // A cached bitmap with a positive size is shown directly; anything else makes the view
            // load the camera image from its URL.
            if(bitMap != null && bitMap.getWidth() > 0 && bitMap.getHeight() > 0)
            {
                imageView.setBitmap(bitMap);
            }
            else
            {
                imageView.setImageUrl(IVServerSettings.getInstance().getMpUrl() + "customer/"
                        + customerId + "/camera/" + cameraId + "/image.jpg");
            }
        }
        catch (Throwable e)
        {
            VCLog.error("GUI", "SelectCameraController: " + "getView: " + "position->" + cameraIndex
                    + " Exception->" + e.getMessage());
        }
        
        View rightView = view.findViewById(R.id.ll_select_camera_item_right);
        
        // With 5 cameras, row 2 has left index 4 and right index 5, which is not below 5, so the
        // right cell is hidden.
        int rightIndex = cameraIndex + 1;
        if(rightIndex < _allCameraIds.size())
        {
            cameraId = _allCameraIds.get(rightIndex);
            rightView.setOnClickListener(this);
            rightView.setTag(cameraId);
        
            tv = (TextView) view.findViewById(R.id.tv_camera_name_right);
            tv.setText(VCCameraList.getInstance().getCameraName(cameraId));
            
            imageView = (IVImageView) view.findViewById(R.id.iv_camera_image_right);
            try
            {
                Bitmap bitMap = IVImageCache.getBitmap(cameraId);

                if(bitMap != null && bitMap.getWidth() > 0 && bitMap.getHeight() > 0)
                {
                    imageView.setBitmap(bitMap);
                }
                else
                {
                    imageView.setBitmap(_noPreview);
                    imageView.setImageUrl(IVServerSettings.getInstance().getMpUrl() + "customer/"
                            + customerId + "/camera/" + cameraId + "/image.jpg");
                }
            }
            catch (Throwable e)
            {   
                VCLog.error("GUI", "SelectCameraController: " + "getView: " + "position->" + cameraIndex
                        + " Exception->" + e.getMessage());
            }
        }
        else
        {
            // INVISIBLE, unlike GONE, keeps the empty cell's space in the row layout.
            rightView.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        //Disable back key from this screen
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Consuming the back key means this step can only be left through the previous control
            // or by choosing a camera.
            return true;
        }
        return false;
    }
}
