package com.welriro.videocloudsdk.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory image cache shared by the screens, keyed by camera id (previews) or event id
 * (thumbnails). It holds up to an eighth of the heap; the least recently used images go first.
 */
public class IVImageCache {

	private static final LruCache<String, Bitmap> _cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// in kilobytes, like the cache size
			return bitmap.getByteCount() / 1024 + 1;
		}
	};

	/**
	 * The cached image, or null when there is none.
	 */
	public static Bitmap getBitmap(String key) {
		return _cache.get(key);
	}

	public static void putBitmap(String key, Bitmap bitmap) {
		_cache.put(key, bitmap);
	}

	/**
	 * Drops every image, for example on logout.
	 */
	public static void clearCache() {
		_cache.evictAll();
	}
}
