/*
 * Loads the ad list and sends impressions for one AdcConfig. requestDataList() checks connectivity
 * on the caller's thread, fetches the list on a new thread through the owned AdcXMLController and
 * saves the reload interval. It then hands the result back on the main thread. The list swap and
 * every listener callback go through mainHandler, so adDataList only changes on the main thread.
 * sendImpression() starts its own thread per ad and only logs the outcome.
 */
package net.talterel.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import com.valrora.ad.util.Util;

import net.talterel.sdk.config.AdcConfig;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.http.AdcHttpClient;
import net.talterel.sdk.listener.AdcNetworkNotifyListener;
import net.talterel.sdk.listener.AdcXMLRequestListener;
import net.talterel.sdk.util.AdcLog;
import net.talterel.sdk.util.AdcUtils;

/**
 * 広告の取得とインプレッション送信
 */
public class AdcController {

	/*
	 * 追加の設定ファイル（adc1.properties～adc5.properties）
	 */
	public enum OptionalPropertiesType{
		OPTIONAL1,
		OPTIONAL2,
		OPTIONAL3,
		OPTIONAL4,
		OPTIONAL5,
	}

	private AdcConfig config;
	private AdcXMLController xmlController;
	private ArrayList<AdcAdData> adDataList = new ArrayList<AdcAdData>();
	/**
	 * Tied to the main looper, so callbacks reach the UI thread whichever thread called
	 * requestDataList().
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public AdcController(AdcConfig config){
		this.config = config;
		this.xmlController = new AdcXMLController(config);
	}

	public AdcXMLController getXmlController(){
		return xmlController;
	}

	public AdcConfig getConfig(){
		return config;
	}

	public void resetDataList(){
		adDataList = new ArrayList<AdcAdData>();
	}

	public ArrayList<AdcAdData> getAdDataList(){
		return adDataList;
	}

	/**
	 * 広告リストをバックグラウンドで取得し、結果をメインスレッドで通知する
	 * 広告ロード間隔はSharedPreferences「ADC_AD_RELOAD」にメディアIDをキーとして保存する
	 */
	public <T extends AdcXMLRequestListener & AdcNetworkNotifyListener> void requestDataList(final T listener){
		// Needs AdcUtils.setContext() beforehand; when offline, the listener is told synchronously
		// and no thread starts.
		if(!Util.isNetworking(AdcUtils.getContext())){
			listener.onAdcRequestNotReachableStatusError();
			return;
		}
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					final ArrayList<AdcAdData> list = xmlController.requestAdList();
					// Written before the success callback is posted, so a listener reading the
					// preference on success finds the new interval.
					AdcUtils.getContext().getSharedPreferences("ADC_AD_RELOAD", Context.MODE_PRIVATE).edit()
						.putInt(AdcUtils.getAppMediaId(config), xmlController.getReloadInterval()).commit();
					mainHandler.post(new Runnable(){
						@Override
						public void run() {
							// Only success replaces the list; a timeout or error keeps the
							// previous one.
							adDataList = list;
							listener.onAdcXMLRequestSucceful();
						}
					});
				} catch (final SocketTimeoutException e) {
					AdcLog.error(e.toString());
					mainHandler.post(new Runnable(){
						@Override
						public void run() {
							listener.onAdcXMLRequestTimeout(e);
						}
					});
				} catch (final Exception e) {
					AdcLog.error(e.toString());
					mainHandler.post(new Runnable(){
						@Override
						public void run() {
							listener.onAdcXMLRequestError(e);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * インプレッションURLをバックグラウンドで送信する
	 */
	public void sendImpression(final AdcAdData data){
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					AdcHttpClient.getString(data.getImpUrl());
					AdcLog.debug("sendImpression:" + data.getArticleId());
				} catch (Exception e) {
					AdcLog.error(e.toString());
				}
			}
		}).start();
	}
}
