package com.welriro.videocloudsdk.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.welriro.videocloudsdk.logger.VCLog;

/**
 * An ImageView that loads its image from a URL through IVVolley. setImageParams names the image
 * (camera or event id, the key in IVImageCache), the placeholder shown until an image is there,
 * and whether a loaded image goes into IVImageCache. setImageUrl shows the cached image when
 * there is one, unless setReloadNew(true) asked for a fresh download just before.
 */
public class IVImageView extends ImageView {

	private static final String REQUEST_TAG = "IVImageView";

	private String _imageId;
	private Bitmap _defaultImage;
	private boolean _cacheImage;
	private boolean _reloadNew;
	private ImageRequest _request;

	public IVImageView(Context context) {
		super(context);
	}

	public IVImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * When the id differs from the previous one (a recycled list row, another event), the
	 * placeholder is shown at once; for the same id the current image stays until a new one
	 * arrives.
	 */
	public void setImageParams(String imageId, Bitmap defaultImage, boolean cacheImage) {
		boolean isNewImage = _imageId == null || !_imageId.equals(imageId);
		_imageId = imageId;
		_defaultImage = defaultImage;
		_cacheImage = cacheImage;
		if (isNewImage) {
			setImageBitmap(defaultImage);
		}
	}

	/**
	 * Applies to the next setImageUrl only: it skips IVImageCache and Volley's HTTP cache.
	 */
	public void setReloadNew(boolean reloadNew) {
		_reloadNew = reloadNew;
	}

	/**
	 * Shows the bitmap, or the placeholder when it is null.
	 */
	public void setBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap != null ? bitmap : _defaultImage);
	}

	/**
	 * Shows the image at url, cancelling this view's previous download. A failed download only
	 * logs, leaving the current image (or placeholder) shown.
	 */
	public void setImageUrl(final String url) {
		boolean reloadNew = _reloadNew;
		_reloadNew = false;
		final String imageId = _imageId;
		final boolean cacheImage = _cacheImage;

		if (_request != null) {
			_request.cancel();
		}
		if (!reloadNew && imageId != null) {
			Bitmap cached = IVImageCache.getBitmap(imageId);
			if (cached != null) {
				setImageBitmap(cached);
				return;
			}
		}

		_request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				if (cacheImage && imageId != null) {
					IVImageCache.putBitmap(imageId, bitmap);
				}
				setImageBitmap(bitmap);
			}
		}, 0, 0, ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VCLog.error("GUI", "IVImageView: setImageUrl: url->" + url + " error->" + error);
			}
		});
		_request.setShouldCache(!reloadNew);
		IVVolley.getInstance().addToRequestQueue(_request, REQUEST_TAG);
	}
}
