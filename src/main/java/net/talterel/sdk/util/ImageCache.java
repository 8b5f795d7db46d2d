/*
 * Process-wide URL-to-Bitmap map, synchronized for download threads and UI readers; it never
 * evicts, and null images are not stored.
 */
package net.talterel.sdk.util;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * URLをキーとする画像キャッシュ
 */
public class ImageCache {

	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	public static Bitmap getImage(String url){
		return cache.get(url);
	}

	public static void setImage(String url, Bitmap image){
		if(image != null){
			cache.put(url, image);
		}
	}
}
