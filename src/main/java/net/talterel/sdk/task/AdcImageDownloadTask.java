/*
 * Downloads one image in the background, stores it in ImageCache under its URL, and then shows it
 * in the optional ImageView on the UI thread.
 */
package net.talterel.sdk.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import net.talterel.sdk.http.AdcHttpClient;
import net.talterel.sdk.util.AdcLog;
import net.talterel.sdk.util.ImageCache;

/**
 * 画像をバックグラウンドで取得してImageCacheへ格納する
 */
public class AdcImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;	//取得後に画像を表示するView（null可）

	public AdcImageDownloadTask(ImageView imageView){
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			// Only the first URL passed to execute() is used.
			Bitmap image = AdcHttpClient.getImage(urls[0]);
			ImageCache.setImage(urls[0], image);
			return image;
		} catch (Exception e) {
			AdcLog.error(urls[0] + ":" + e);
			// Null makes onPostExecute leave the view unchanged.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap image) {
		if(imageView != null && image != null){
			imageView.setImageBitmap(image);
		}
	}
}
