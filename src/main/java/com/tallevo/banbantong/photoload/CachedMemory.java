/*
 * A process-wide LRU cache of bitmaps keyed by url, limited to one eighth of the maximum heap and
 * measured in kilobytes. putBitmap keeps an entry that already exists, and its getBitmap check
 * also marks that entry as recently used.
 */
package com.tallevo.banbantong.photoload;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 内存缓存侧率 LRU
 */
public class CachedMemory {

	private static CachedMemory instance = new CachedMemory();
	private LruCache<String, Bitmap> cache;

	private CachedMemory() {
		initCache();
	}

	public static CachedMemory getInstance() {
		return instance;
	}

	public void putBitmap(String url, Bitmap bitmap) {
		// A second put for the same url is ignored, even when it brings a different bitmap.
		if (null == getBitmap(url)) {
			cache.put(url, bitmap);
		}
	}

	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@SuppressWarnings("deprecation")
	public void clear() {
		cache.evictAll();
	}

	@SuppressWarnings("deprecation")
	private void initCache() {
		// Example: a 64 MB heap limit gives 65536 KB, so the cache holds 8192 KB; sizeOf also
		// counts in KB, so the two units match, and a bitmap under 1 KB counts as 0.
		final int maxMemorySize = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// 使用可用内存的1/8作为缓存
		final int cacheSize = maxMemorySize / 8;
		cache = new LruCache<String, Bitmap>(cacheSize) {

			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return bitmapSizeKb(key, value);
			}

			@SuppressLint("NewApi")
			protected int bitmapSizeKb(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}
}
