/*
 * Both fetches go through open(), which sets the timeouts and rejects any status but 200 before a
 * body is read. getString() then collects the body as UTF-8 text, and getImage() decodes it into a
 * Bitmap. Each call blocks, so it belongs off the main thread, and each disconnects its own
 * connection when done.
 */
package net.talterel.sdk.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SDKのHTTP通信（GETのみ）
 */
public class AdcHttpClient {

	private static final int TIMEOUT = 10000;	//接続・読み込みタイムアウト（ミリ秒）

	/**
	 * 本文を文字列で取得する
	 * @throws IOException 200以外の応答、またはタイムアウト（SocketTimeoutException）
	 */
	public static String getString(String url) throws IOException{
		HttpURLConnection con = open(url);
		try{
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while((len = in.read(buf)) != -1){
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		}finally{
			con.disconnect();
		}
	}

	/**
	 * 画像を取得する
	 * @return 画像、デコードできない場合はnull
	 */
	public static Bitmap getImage(String url) throws IOException{
		HttpURLConnection con = open(url);
		try{
			InputStream in = con.getInputStream();
			Bitmap image = BitmapFactory.decodeStream(in);
			in.close();
			return image;
		}finally{
			con.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException{
		HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		int code = con.getResponseCode();
		// Even 204 or an unfollowed redirect fails here. The connection is closed before throwing
		// because the callers' finally blocks never receive it.
		if(code != HttpURLConnection.HTTP_OK){
			con.disconnect();
			throw new IOException("HTTP " + code + ":" + url);
		}
		return con;
	}
}
