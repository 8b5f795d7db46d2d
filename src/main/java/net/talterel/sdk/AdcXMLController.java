/*
 * Fetches and parses the ad list for the configured media and the current banner type. The call
 * blocks on HTTP, so it belongs off the main thread. Each call overwrites the reload interval that
 * AdcController later reads.
 */
package net.talterel.sdk;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.talterel.sdk.banner.AdcBanner;
import net.talterel.sdk.config.AdcConfig;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.http.AdcHttpClient;
import net.talterel.sdk.util.AdcUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 広告リストの取得と解析
 */
public class AdcXMLController {

	private AdcConfig config;
	private AdcBanner.BannerType bannerType;
	private int reloadInterval;			//広告ロード間隔（秒、0:1回のみ）

	public AdcXMLController(AdcConfig config){
		this.config = config;
	}

	public void setBannerType(AdcBanner.BannerType bannerType){
		this.bannerType = bannerType;
	}

	public int getReloadInterval(){
		return reloadInterval;
	}

	/**
	 * メディアIDとバナータイプで広告リストを取得する（メインスレッド以外で呼ぶこと）
	 * @return 広告リスト
	 */
	public ArrayList<AdcAdData> requestAdList() throws IOException, JSONException{
		String url = config.getAdListUrl()
				+ "?media_id=" + URLEncoder.encode(String.valueOf(AdcUtils.getAppMediaId(config)), "UTF-8")
				+ "&banner_type=" + bannerType;
		JSONObject json = new JSONObject(AdcHttpClient.getString(url));
		reloadInterval = json.optInt("reload_interval", 0);

		ArrayList<AdcAdData> list = new ArrayList<AdcAdData>();
		// A response without ads throws JSONException instead of giving an empty list.
		JSONArray ads = json.getJSONArray("ads");
		for(int i = 0; i < ads.length(); i++){
			list.add(new AdcAdData(ads.getJSONObject(i)));
		}
		return list;
	}
}
