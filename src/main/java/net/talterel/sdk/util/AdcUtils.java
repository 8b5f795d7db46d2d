/*
 * Keeps the one process-wide Context that SDK code reads through getContext(), so setContext() has
 * to run before any code that needs it. It also reads the media ID from a config and turns a
 * Bitmap into a data URI.
 */
package net.talterel.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import net.talterel.sdk.config.AdcConfig;

/**
 * SDK共通処理
 */
public class AdcUtils {

	private static Context context;

	public static Context getContext(){
		return context;
	}

	public static void setContext(Context context){
		AdcUtils.context = context;
	}

	/**
	 * 設定のメディアIDを取得する
	 */
	public static String getAppMediaId(AdcConfig config){
		return config.getMediaId();
	}

	/**
	 * 画像をdata URI（data:image/png;base64,...）に変換する
	 * @param image 画像
	 * @param extension 画像URLの拡張子（png, jpg, jpeg, webp）
	 * @return data URI、画像が無いかサポート外の拡張子の場合はnull
	 */
	public static String bitmapToBase64String(Bitmap image, String extension){
		if(image == null || extension == null){
			return null;
		}
		Bitmap.CompressFormat format;
		String mimeType;
		// A fixed locale keeps the match independent of the device language; for example, JPG
		// selects JPEG with image/jpeg.
		String ext = extension.toLowerCase(Locale.US);
		if(ext.equals("png")){
			format = Bitmap.CompressFormat.PNG;
			mimeType = "image/png";
		}else if(ext.equals("jpg") || ext.equals("jpeg")){
			format = Bitmap.CompressFormat.JPEG;
			mimeType = "image/jpeg";
		}else if(ext.equals("webp")){
			format = Bitmap.CompressFormat.WEBP;
			mimeType = "image/webp";
		}else{
			//サポート外のフォーマット
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(format, 100, out);
		// NO_WRAP keeps the Base64 text free of line breaks, so the whole URI stays on one line.
		return "data:" + mimeType + ";base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
