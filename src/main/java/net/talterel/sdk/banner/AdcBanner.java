/*
 * Runs a rotating image or script banner ad on a timer and hands each ready banner to the receiver
 * object. load() starts a Timer whose request task asks the AdcController for an ad list through
 * requestData(). The controller replies through the AdcXMLRequestListener callbacks. On success
 * the list is group-shuffled and a display task is scheduled. randomAd() runs on the timer thread,
 * blocks while banner images are fetched into ImageCache, builds the banner HTML, and then posts
 * the listener call and the list rotation to the main thread through mHandler. The state shared by
 * both tasks and the callbacks is the flags isPause, isJsonRequest and isRandomAdStart, the two
 * tick counters and mainTimer, which pause() and stop() control.
 */
package net.talterel.sdk.banner;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.MimeTypeMap;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

import net.talterel.sdk.AdcConstants;
import net.talterel.sdk.AdcController;
import net.talterel.sdk.config.AdcConfig;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.data.AdcBannerData;
import net.talterel.sdk.exception.AdcContextNullPointerException;
import net.talterel.sdk.exception.AdcSecurityException;
import net.talterel.sdk.http.AdcHttpClient;
import net.talterel.sdk.listener.AdcBannerListener;
import net.talterel.sdk.listener.AdcNetworkNotifyListener;
import net.talterel.sdk.listener.AdcXMLRequestListener;
import net.talterel.sdk.task.AdcImageDownloadTask;
import net.talterel.sdk.util.AdcLog;
import net.talterel.sdk.util.AdcUtils;
import net.talterel.sdk.util.ImageCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdcBanner implements AdcConstants, AdcNetworkNotifyListener, AdcXMLRequestListener {

    /**
     * 画像バナー共通処理
     *
     */
	/*
	 *バナータイプ
	 */
	public enum BannerType{
		BANNER,			//バナー広告
		RECTANGLE_BANNER,	//矩形バナー
	}
	
	/*
	 * バナー受信失敗時の通知タイプ
	 */
	public enum BannerFailResult{
		ERROR_NETWORK,			//ネットワークエラー
		ERROR_NOT_FOUND,		//広告無し
		ERROR_NO_SUPPORT_IMAGE,	//サポート外のImageフォーマット
	}
	
	/**
	 * Chooses the chk_size width written into the generated HTML: 320 for BANNER, 300 for any
	 * other type.
	 */
	private BannerType bannerType = null;
	private String typeTag = null;
	/**
	 * Counts down once per timer tick on the main thread. Starting from 0, the first tick reaches
	 * -1, which triggers a request at once and resets the count to 300.
	 */
	private int dataLoadCount;				//広告データ取得間隔（Default:300秒）
	/**
	 * Counts down once per display-task tick. Once the first banner has been shown, a new banner
	 * is chosen each time the count is no longer positive, and the count is then reset to
	 * adReload.
	 */
	private int randomAdCount;				//広告表示間隔
	private Timer mainTimer;
	/**
	 * Read from SharedPreferences in load(). A value of 0 schedules each task to run once; any
	 * other value makes both tasks repeat every 1000 ms and sets the number of ticks between
	 * displays.
	 */
	private int adReload;					//広告ロード間隔(0:1回のみ)
	private boolean isFirstRequest;			//初回リクエスト判定フラグ
	private boolean isJsonRequest;			//バナーリスト取得中判定フラグ
	/**
	 * Only an AdcBannerListener receives callbacks. An Activity is accepted so init() can take its
	 * context, but it is never notified.
	 */
	private Object bannerReceiveObject;		//受信先（ActivityまたはAdcBannerListener）
	private boolean isRandomAdStart;			//ランダム広告表示開始フラグ
	private AdcController ctrl;					//親Ctrl
	private ArrayList<AdcAdData> dataList;
	/**
	 * Handler() binds to the Looper of the thread that builds this object, so every posted
	 * Runnable (requests, notifications and list rotation) runs on that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * While true, both timer tasks keep firing but return without touching the counters, so a
	 * resumed banner carries on from the same counts.
	 */
	private boolean isPause;
	
	/**
	 * Fires on the Timer thread but posts its work to mHandler, so requestData() and the counter
	 * updates happen on the handler's thread.
	 */
	private class RequestBannerListDataTimerTask extends java.util.TimerTask{
		
		private final Object lock = new Object();
		
		@Override
		public void run() {
			mHandler.post(new Runnable() {
				public void run() {
					if(isPause){
						AdcLog.debug("RequestBannerListDataTimerTask pause!!!!");
					}else{
						dataLoadCount--;
						AdcLog.debug("dataLoadCount!!:"+dataLoadCount);
						// With adReload 30 and a count of 300, a new list is requested about every
						// 300 one-second ticks. isJsonRequest stops a second request from starting
						// while a reply is still pending.
						if(dataLoadCount <= 0){
							//広告データのロード
							dataLoadCount = 300;//リセット
							if(isJsonRequest){
								AdcLog.debug("JSONリクエスト中...");
							}else{
								//ロード中フラグをオン
								isJsonRequest = true;
								//リソースロック
								synchronized(lock){
									//ロード開始
									requestData();
								}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Runs randomAd() on the timer thread because randomAd() blocks on image downloads. Running it
	 * on the handler thread would stall that thread.
	 */
	private class RandomAdTimerTask extends java.util.TimerTask{
		private final Object lock = new Object();
		
		//バナー画像の取得を待つため、メインスレッドではなくタイマースレッドで実行する
		@Override
		public void run() {
			if(isPause){
				AdcLog.debug("RandomAdTimerTask pause!!!!");
			}else{
				randomAdCount--;
				AdcLog.debug("randomAdCount:"+randomAdCount);
				// Before the first banner is shown, every tick goes straight to randomAd().
				// Afterwards, with adReload 30, the count is reset to 30 and the next display
				// comes when it has counted back down to 0.
				if(isRandomAdStart){
					if(randomAdCount>0){
						return;
					}
					randomAdCount = adReload;
				}
				synchronized(lock){
					//広告ランダム表示
					randomAd();
				}
			}
		}
	}

	/*****************************************************************************/
	/*****************************************************************************/
	/************　	コンストラクタ							  **************/
	/*****************************************************************************/
	/**
	 * コンストラクタ
	 * @param bannerReceiveObject ActivtyクラスのインスタンスまたはAdcBannerListener
	 * @param type AdcBanner.BannerType.#UpperCase( BANNER or  RECTANGLE_BANNER )
	 * @throws AdcSecurityException 
	 */
	public AdcBanner(Object bannerReceiveObject,BannerType type) throws AdcSecurityException{
		
		// With no config given, the DEFAULT properties suffix is always applied.
		AdcConfig conf = new AdcConfig();
		conf.setPropertiesSuffix(AdcConstants.PropertiesNumberEnum.DEFAULT.getSuffix());
		this.init(bannerReceiveObject, type, conf);
	}

	/**
	 * コンストラクタ
	 * @param bannerReceiveObject ActivtyクラスのインスタンスまたはAdcBannerListener
	 * @param type AdcBanner.BannerType.#UpperCase( BANNER or  RECTANGLE_BANNER )
	 * @param config AdcConfigクラスのインスタンス
	 * @throws AdcSecurityException 
	 */
	public AdcBanner(Object bannerReceiveObject,BannerType type,AdcConfig config ) throws AdcSecurityException{
		// A config passed in keeps whatever properties suffix it already has. Only a missing
		// config is replaced with a fresh AdcConfig.
		if(config == null){
			config = new AdcConfig();
		}
		this.init(bannerReceiveObject, type, config);
	}

	/**
	 * コンストラクタ
	 * @param bannerReceiveObject ActivtyクラスのインスタンスまたはAdcBannerListener
	 * @param type AdcBanner.BannerType.#UpperCase( BANNER or  RECTANGLE_BANNER )
	 * @param config AdcConfigクラスのインスタンス
	 * @throws AdcSecurityException 
	 */
	public AdcBanner(Object bannerReceiveObject,BannerType type,AdcConfig config,AdcController.OptionalPropertiesType opType ) throws AdcSecurityException{
		if(config == null){
			config = new AdcConfig();
		}
		
		// opType must not be null, because a switch on a null enum throws NullPointerException
		// before init() runs.
		switch(opType){
			case OPTIONAL1:
				config.setPropertiesSuffix(AdcConstants.PropertiesNumberEnum.OPTIONAL_FILE1.getSuffix());
				break;
			case OPTIONAL2:
				config.setPropertiesSuffix(AdcConstants.PropertiesNumberEnum.OPTIONAL_FILE2.getSuffix());
				break;
			case OPTIONAL3:
				config.setPropertiesSuffix(AdcConstants.PropertiesNumberEnum.OPTIONAL_FILE3.getSuffix());
				break;
			case OPTIONAL4:
				config.setPropertiesSuffix(AdcConstants.PropertiesNumberEnum.OPTIONAL_FILE4.getSuffix());
				break;
			case OPTIONAL5:
				config.setPropertiesSuffix(AdcConstants.PropertiesNumberEnum.OPTIONAL_FILE5.getSuffix());
				break;
			default:
				config.setPropertiesSuffix(AdcConstants.PropertiesNumberEnum.DEFAULT.getSuffix());
				break;
		}
		
		this.init(bannerReceiveObject, type, config);
	}


	/**
	 * バナー初期化処理
	 * @param bannerReceiveObject ActivtyクラスのインスタンスまたはAdcBannerListener
	 * @param type AdcBanner.BannerType.#UpperCase( BANNER or  RECTANGLE_BANNER )
	 * @param config AdcConfigクラスのインスタンス
	 * @throws AdcSecurityException 
	 */
	private void init(Object bannerReceiveObject,BannerType type,AdcConfig config ) throws AdcSecurityException{
		// A shared context must already be set, or the receiver must be an Activity. Otherwise
		// construction fails with AdcContextNullPointerException.
		if(AdcUtils.getContext() == null){
			if((bannerReceiveObject instanceof Activity)){
				AdcUtils.setContext((Activity)bannerReceiveObject);
			}else{
				throw new AdcContextNullPointerException();
			}
		}

		//パラメータを保持
		ctrl = new AdcController(config);
		// The banner type is handed to the controller's XML controller as well as kept here for
		// choosing the HTML width.
		ctrl.getXmlController().setBannerType(type);
		this.bannerType = type;
		this.bannerReceiveObject = bannerReceiveObject;

		//初期化
		isFirstRequest = true;
		isJsonRequest = false;
		isPause = false;
		isRandomAdStart = false;//広告表示開始フラグ
		adReload = 0;//広告ロードタイミング（0-1回のみ）
		dataLoadCount = 0;//広告リクエストタイミング
		randomAdCount = 0;//広告表示タイミング（EX:30-30秒間隔）

		//広告インフォメーションバナー画像の取得（全角）
		if(ImageCache.getImage("http://i.ads.example/adimage/info.png") == null){
			// Starts background downloads of the two info icons only when they are not cached.
			// randomAd() embeds them as Base64 if they have arrived by then, and otherwise falls
			// back to their URLs.
			AdcImageDownloadTask task = new AdcImageDownloadTask(null);
			task.execute("http://i.ads.example/adimage/info.png");
		}
		//広告インフォメーションバナー画像の取得（半角）
		if(ImageCache.getImage("http://i.ads.example/adimage/info_l.png") == null){
			AdcImageDownloadTask task = new AdcImageDownloadTask(null);
			task.execute("http://i.ads.example/adimage/info_l.png");
		}

	}
	/*****************************************************************************/
	/*****************************************************************************/
	/************　	コールバック								  **************/
	/*****************************************************************************/
	@Override
	public void onAdcXMLRequestSucceful() {
		AdcLog.debug("onAdcXMLRequestSucceful--");
		
		// Replaces the list that randomAd() reads. A display already in progress keeps its own
		// snapshot of the previous list.
		dataList = ctrl.getAdDataList();
		
		//広告リストが無い場合
		if(dataList.size() == 0){
			//広告無し
			if(bannerReceiveObject instanceof AdcBannerListener){
				((AdcBannerListener)bannerReceiveObject).onAdcBannerDidFailReceiveAd(BannerFailResult.ERROR_NOT_FOUND);
			}
		}else{
			//必要キャッシュ広告選定（シャッフル）
			dataList = adcSort(dataList);

			//stop()後に届いたリストでは表示を開始しない
			if(!isRandomAdStart && mainTimer != null){
				// Only the first list after load() schedules a display task, because later lists
				// find isRandomAdStart already true. A null mainTimer means stop() has run, so a
				// late reply is ignored.
				if(adReload==0){
					//1回のみ
					mainTimer.schedule(new RandomAdTimerTask(), 0);
					AdcLog.debug("1回のみ");
				}else{
					//定期的
					mainTimer.schedule(new RandomAdTimerTask(), 0, 1000);
					AdcLog.debug("定期的");
				}
			}
		}
		
		// Clearing this flag lets the request task start the next request.
		isJsonRequest = false;
		
	}
	
	/**
	 * Shuffles the ads only within consecutive groups of up to five, so each ad stays near its
	 * place in the list. For 12 ads, c is 5 and ceilValue is 3, giving groups of 5, 5 and 2 that
	 * are each shuffled and then concatenated.
	 */
	private ArrayList<AdcAdData> adcSort(ArrayList<AdcAdData> dataList) {
		ArrayList<AdcAdData> ret = dataList;
 		
		if(ret.size() > 1){
			int c = dataList.size();
			//5件を上限とする
			if(c>5){
				c =5;
			}
			
			//最大ループ回数：データ総数を設定数で割って切り上げ
			int ceilValue = (int) Math.ceil((double) ret.size()/c);
			
			ArrayList<AdcAdData> mainTemp = new ArrayList<AdcAdData>();
			for(int i=0;i<ceilValue;i++){
				ArrayList<AdcAdData> temp = new ArrayList<AdcAdData>();
				if(c > ret.size()){
					c = ret.size();
				}
				 for (int x = 0;  x < c; x++) {
					 // Removes items from the front of the list that was passed in, so that list
					 // is empty when the method returns and only the new list holds the ads. A
					 // list of 0 or 1 items is returned untouched.
					 temp.add(ret.remove(0));
				}
				Collections.shuffle(temp);
				mainTemp.addAll(temp);
			}
			ret = mainTemp;
		}
		return ret;
	}

	@Override
	public void onAdcXMLRequestTimeout(Exception e) {
		AdcLog.debug("onAdcXMLRequestTimeout");
		// A timeout is reported as a network failure and an error as "not found". Both clear
		// isJsonRequest so the request task can try again later.
		if(bannerReceiveObject instanceof AdcBannerListener){
			((AdcBannerListener)bannerReceiveObject).onAdcBannerDidFailReceiveAd(BannerFailResult.ERROR_NETWORK);
		}
		isJsonRequest = false;
	}

	@Override
	public void onAdcXMLRequestError(Exception e) {
		AdcLog.debug("onAdcXMLRequestError");
		if(bannerReceiveObject instanceof AdcBannerListener){
			((AdcBannerListener)bannerReceiveObject).onAdcBannerDidFailReceiveAd(BannerFailResult.ERROR_NOT_FOUND);
		}
		isJsonRequest = false;
	}

	@Override
	public void onAdcRequestNotReachableStatusError() {
		AdcLog.debug("onAdcRequestNotReachableStatusError");
		if(bannerReceiveObject instanceof AdcBannerListener){
			((AdcBannerListener)bannerReceiveObject).onAdcBannerDidFailReceiveAd(BannerFailResult.ERROR_NETWORK);
		}
	}


	/*****************************************************************************/
	/*****************************************************************************/
	/************　	固有関数								  **************/
	/*****************************************************************************/
	/**
	 * 広告種別タグを設定する
	 * @param type レポーティング時に利用する、top,normal,inner...などの自由文字列
	 */
	public void setTypeTag(String type){
		// Copied into every AdcBannerData that randomAd() builds. It stays null unless it is set
		// before the first display.
		this.typeTag = type;
	}
	/*****************************************************************************/
	/*****************************************************************************/
	/*****************************************************************************/

	
	/**
	 * 読み込みを開始する
	 */
	public void load()
	{
		if(mainTimer == null){
			mainTimer = new Timer();
			SharedPreferences keys = AdcUtils.getContext().getSharedPreferences("ADC_AD_RELOAD", Context.MODE_PRIVATE);		
			// The reload interval is stored per app media id under ADC_AD_RELOAD and defaults to
			// 0. It is read only when the timer is created, so a changed value takes effect only
			// after stop() and load().
			adReload = keys.getInt(AdcUtils.getAppMediaId(ctrl.getConfig()), 0);
			
			AdcLog.debug("this.adReload:"+adReload);
			
			//最初の一度のみ実行
			if(adReload==0){
				//1回のみ
				mainTimer.schedule(new RequestBannerListDataTimerTask(), 0);
			}else{
				//定期的
				mainTimer.schedule(new RequestBannerListDataTimerTask(), 0, 1000);
			}
		}else{
			// A second load() call only resumes after pause(). It never restarts a timer that is
			// already running.
			isPause = false;
		}
	}
	/**
	 * 読み込みをポーズする
	 * この関数がコールされると、JSが読み込まれていても取得されず、表示もされない
	 */
	public void pause()
	{
		// pause() before load() does nothing, so a later load() is not left paused.
		if(mainTimer!=null){
			isPause = true;
		}
		
	}
	/**
	 * 読み込みをストップする
	 * この関数がコールされると、リソースが開放され再開には load()を必要とする
	 */
	public void stop(){
		if(mainTimer!=null){
			// A cancelled Timer cannot be reused, so setting it to null makes the next load()
			// build a new one. It also makes pending display Runnables see a different timer and
			// skip.
			mainTimer.cancel();
			mainTimer = null;
		}
		// Resetting the counters to 0 makes the next load() request data and show a banner on its
		// first ticks.
		isFirstRequest = true;
		isJsonRequest = false;
		isRandomAdStart = false;
		isPause = false;
		dataLoadCount = 0;
		randomAdCount = 0;
	}
	
	/**
	 * 広告情報取得リクエスト
	 */
	public void requestData(){
		AdcLog.debug("requestData");
		//バナーデータ取得
		ctrl.resetDataList();
		ctrl.requestDataList(this);
	}
	
	/*****************************************************************************/
	/*****************************************************************************/
	/************　	広告のランダム表示						  **************/
	/*****************************************************************************/
	//JSONArrayのシャッフル
	private static JSONArray shuffleJsonArray (JSONArray array) throws JSONException {
	    // Fisher-Yates shuffle
	    Random rnd = new Random();
	    for (int i = array.length() - 1; i >= 0; i--){
	        // Draws j from 0..i inclusive, so each order is equally likely. The array is changed
	        // in place and returned as the same instance, so the shuffle also affects the caller's
	        // array.
	        int j = rnd.nextInt(i + 1);
	        // Simple swap
	        Object object = array.get(j);
	        array.put(j, array.get(i));
	        array.put(i, object);
	    }
	    return array;
	}
	//JavaScript文字列リテラル用のエスケープ
	private static String escapeJsString(String s) {
		// A null title returns null, which MessageFormat writes as the text "null".
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int k = 0; k < s.length(); k++) {
			char ch = s.charAt(k);
			switch (ch) {
				case '\\': sb.append("\\\\"); break;
				case '"': sb.append("\\\""); break;
				case '\'': sb.append("\\'"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				case '&': sb.append("\\u0026"); break;
				// U+2028 and U+2029 count as line terminators in older JavaScript and would break
				// the literal, so they are escaped as well.
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(ch); break;
			}
		}
		return sb.toString();
	}
	//HTML属性値用のエスケープ
	private static String escapeHtmlAttribute(String s) {
		// Makes the link fit inside a double-quoted HTML attribute, so a&b"c becomes
		// a&amp;b&quot;c.
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int k = 0; k < s.length(); k++) {
			char ch = s.charAt(k);
			switch (ch) {
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				default: sb.append(ch); break;
			}
		}
		return sb.toString();
	}
	/**
	 * 広告リストからランダムで表示する
	 */
	public void randomAd(){
		//タイマースレッドで実行されるため、処理する広告リストと開始時のタイマーを固定する
		final ArrayList<AdcAdData> dataList = this.dataList;
		// Taken once because stop() or a new reply can replace both fields while this method runs
		// on the timer thread. The posted Runnable compares this timer with mainTimer to detect a
		// stop.
		final Timer timer = mainTimer;
		//広告無し
		if(dataList.size() == 0){
			return;
		}
		AdcAdData targetAdData = null;
		JSONObject targetObject = null;
		boolean isOtherJS = false;
		int i;
		for(i = 0; i < dataList.size(); i++){
			targetAdData = dataList.get(i);
			// An entry of type "3" is shown as external script HTML and needs no images, so the
			// search stops at the first such entry.
			if(targetAdData.getType().equals("3")){
				isOtherJS = true;
				break;
        	}else{
	    		JSONArray bannerList = targetAdData.getBannerList();
	    		//バナーが無い
	    		if(bannerList == null){
	    			continue;
	    		}
	    		boolean isError = false;  
	    		int j = 0;
	    		//シャッフル処理
				try {
					AdcLog.debug("=====シャッフル前=====");
					for (j = 0; j < bannerList.length(); j++) {
						JSONObject jsonObject = bannerList.getJSONObject(j);
						AdcLog.debug(jsonObject.getString("image_url"));
					}
					
					// The image_url logging before and after the shuffle reads every element with
					// getJSONObject. A malformed element therefore skips this ad at the catch
					// below.
					bannerList = shuffleJsonArray(bannerList);
					
					AdcLog.debug("=====シャッフル後=====");
					for (j = 0; j < bannerList.length(); j++) {
						JSONObject jsonObject = bannerList.getJSONObject(j);
						AdcLog.debug(jsonObject.getString("image_url"));
					}
				} catch (JSONException e1) {
					AdcLog.error(e1.getLocalizedMessage());
					continue;
				}
				
				//全バナー画像をキャッシュへ取得し、最後のバナーを表示対象とする
				for (j = 0; j < bannerList.length(); j++) {
					try{
						targetObject = bannerList.getJSONObject(j);
						AdcLog.debug("表示対象:"+targetAdData.getArticleId()+":"+targetObject.getString("image_url"));
						final JSONObject bannerObject = targetObject;
						// The latch makes the timer thread wait until the worker thread has tried
						// to cache the image, so each banner is downloaded one at a time.
						final CountDownLatch start = new CountDownLatch(1);
						Thread t = new Thread(new Runnable(){
							@Override
							public void run() {
								try {
									if(ImageCache.getImage(bannerObject.getString("image_url")) == null){
										Bitmap img = AdcHttpClient.getImage(bannerObject.getString("image_url"));
										ImageCache.setImage(bannerObject.getString("image_url"), img);
									}
								} catch (Exception e) {
									AdcLog.error(e.getMessage());
								}finally{
									start.countDown();
								}
							}});
						t.start();
						start.await();
						//画像を取得できなければエラーとする
						if(ImageCache.getImage(bannerObject.getString("image_url")) == null){
							isError = true;
							targetObject = null;
						}
					}catch(Exception e){
						isError = true;
						AdcLog.error(e.getLocalizedMessage());
        				targetObject = null;
					}
				}
				
	    		//エラーが無ければ表示対象を決定
	    		if(!isError){
	    			// The search stops only when every banner image of this ad is cached. The last
	    			// banner in the shuffled order then becomes the one shown, and a single
	    			// failure moves on to the next ad.
	    			break;
	    		}
        	}
		}
		
		AdcBannerData bannerData = new AdcBannerData();
		
		//他社JS
		if(isOtherJS){
    	    // Builds a page for the external script. {2} is the title escaped for a JavaScript
    	    // string, and {4} places the ad's detail text as body markup.
    	    MessageFormat htmlFormat = new MessageFormat("<html>\n" +
    				"<head>\n" +
    				"<link rel=\"stylesheet\" type=\"text/css\" href=\"{0}\">\n" +
    				"<script type=\"text/javascript\">\n" +
    				"var chk_size = {1};\n" +
    				"var chk_asp_name = \"{2}\";\n" +
    				"var chk_os = \"android\";\n"+
    				"</script>\n" +
    				"<script type=\"text/javascript\" src=\"{3}\" charset=\"utf8\">\n"+
    				"</script>\n" +
    				"</head>\n" +
    				"<body style=\"margin:0px;\">\n" +
    				"<div style=\"margin: 0px ! important; overflow: hidden ! important; width: 100%; height: 100%;\">\n" +
    				"{4}\n" +
    				"</div>\n" +
    				"</body>\n" +
    				"</html>");
    		
    		//widthを指定.横幅を指定しないと広告が画面いっぱいに表示されてしまうため、この処理が必要
    		String width = "";
    		if(bannerType==BannerType.BANNER){
    			width = "320";
    		}else{
    			//BANNER_RECTANGLE
    			width = "300";
    		}
    		
    		if(bannerType==BannerType.BANNER){
    			// Both branches pass identical arguments. Only the width chosen above differs
    			// between banner types.
    			bannerData.setHtml(htmlFormat.format(new String[]{"https://i.ads.example/adimage/style.css",width,escapeJsString(targetAdData.getTitle()),"https://i.ads.example/adimage/script.js",targetAdData.getDetail()}));
    		}else{
    			bannerData.setHtml(htmlFormat.format(new String[]{"https://i.ads.example/adimage/style.css",width,escapeJsString(targetAdData.getTitle()),"https://i.ads.example/adimage/script.js",targetAdData.getDetail()}));
    		}
    		bannerData.setArticleId(targetAdData.getArticleId());
    		bannerData.setTypeTag(typeTag);
    		bannerData.setJS(true);
    		//baseURL
    		bannerData.setBaseURL(targetAdData.getLinkUrl());
    		//INVOKE IMP URL
			ctrl.sendImpression(targetAdData);
		//JSONの広告
	    }else{
	    		// No ad with all its images cached was found, so nothing is shown or notified on
	    		// this tick.
	    		if(targetObject == null){
	    			return;
	    		}
				//Successful Load
				try {

					bannerData.setLinkUrl(targetObject.getString("link_url"));					
					Bitmap image = ImageCache.getImage(targetObject.getString("image_url"));
					bannerData.setImage(image);
					bannerData.setArticleId(targetAdData.getArticleId());
					bannerData.setTypeTag(typeTag);
		    	    bannerData.setJS(false);
		    	    
		    	    bannerData.setTitle(targetAdData.getTitle());
		    	    bannerData.setDescription(targetAdData.getDescription());
		    	    bannerData.setDetail(targetAdData.getDetail());
		    	    
		    	    // The image is embedded as Base64 using the extension taken from its URL. A
		    	    // null result is reported as ERROR_NO_SUPPORT_IMAGE and nothing is shown.
		    	    String imgStr= AdcUtils.bitmapToBase64String(image, MimeTypeMap.getFileExtensionFromUrl(targetObject.getString("image_url")));
		    	    if(imgStr==null){
						AdcLog.debug("onAdcBannerDidFailReceiveAd:"+bannerData.getArticleId()+",Image:"+image);
						mHandler.post(new Runnable() {
							public void run() {
								if(bannerReceiveObject instanceof AdcBannerListener){
									((AdcBannerListener)bannerReceiveObject).onAdcBannerDidFailReceiveAd(BannerFailResult.ERROR_NO_SUPPORT_IMAGE);
								}
							}
						});
						return;
		    	    }

		    	    // Starts as the icon's URL and is replaced by inline Base64 data only when the
		    	    // prefetch from init() has already cached the image.
		    	    String infoBannerPng = "http://i.ads.example/adimage/info.png";
					//インフォ画像をキャッシュ or ダウンロードから取得
    	    		if(ImageCache.getImage("http://i.ads.example/adimage/info.png")!=null){
    	    			infoBannerPng = AdcUtils.bitmapToBase64String(ImageCache.getImage("http://i.ads.example/adimage/info.png"), MimeTypeMap.getFileExtensionFromUrl("http://i.ads.example/adimage/info.png"));
    	    		}
    	    		//インフォ画像(半角)をキャッシュ or ダウンロードから取得
    	    		String infoBannerLPng = "http://i.ads.example/adimage/info_l.png";
    	    		if(ImageCache.getImage("http://i.ads.example/adimage/info_l.png")!=null){
    	    			infoBannerLPng = AdcUtils.bitmapToBase64String(ImageCache.getImage("http://i.ads.example/adimage/info_l.png"), MimeTypeMap.getFileExtensionFromUrl("http://i.ads.example/adimage/info_l.png"));
    	    		}

    	    		// Slot {4} holds the small info icon, {6} the wide info panel linked to {5},
    	    		// {7} the click-through link and {8} the Base64 banner image.
    	    		MessageFormat htmlFormat = new MessageFormat("<html>\n" +
    	    				"<head>\n" +
    	    				"<link rel=\"stylesheet\" type=\"text/css\" href=\"{0}\">\n" +
    	    				"<script type=\"text/javascript\">\n" +
    	    				"var chk_size = {1};\n" +
    	    				"var chk_asp_name = \"{2}\";\n" +
    	    				"var chk_os = \"android\";\n"+
    	    				"</script>\n" +
    	    				"<script type=\"text/javascript\" src=\"{3}\" charset=\"utf8\">\n"+
    	    				"</script>\n" +
    	    				"</head>\n" +
    	    				"<body style=\"margin:0px;\">\n" +
    	    				"<div style=\"margin: 0px ! important; overflow: hidden ! important; width: 100%; height: 100%;\">\n" +
    	    				"<div style=\"position:relative !important; right: 0 !important; top: 0 !important; display:block;\" id=\"informationicon\">\n" +
    	    				"<p onclick=\"open_info();\" style=\"cursor:help;display: block; margin: 0px ! important; padding: 0px ! important; position: absolute; right: 0px; top: 0px; width: 15.5px; height: 15.5px; background: transparent url({4}) no-repeat right top; background-size: 15.5px 15.5px;\" id=\"adc_info_panel\"></p>\n" +
    	    				"<a style=\"border:0px none;padding:0px;margin:0px;height:auto;-webkit-border-radius: 0px!important\" target=\"_blank\" href=\"{5}\"><p style=\"cursor:help;display:none; margin:0px !important; padding:0px !important; position: absolute; right: 0; top: 0; width: 75px; height: 15.5px; background: url({6}) no-repeat right top; background-size: 75px 15.5px;\" id=\"adc_info_panel_L\"></p></a>\n" +
    	    				"</div>\n" +
    	    				"<a href=\"{7}\" target=\"_blank\"><img src=\"{8}\"></a>\n" +
    	    				"</div>\n" +
    	    				"</body>\n" +
    	    				"</html>");

    	    		//widthを指定.横幅を指定しないと広告が画面いっぱいに表示されてしまうため、この処理が必要
    	    		String width = "";
    	    		if(bannerType==BannerType.BANNER){
    	    			width = "320";
    	    		}else{
    	    			//BANNER_RECTANGLE
    	    			width = "300";
    	    		}
    	    		
    	    		if(bannerType==BannerType.BANNER){
    	    			// Only the link is escaped because it sits inside a double-quoted href.
    	    			bannerData.setHtml(htmlFormat.format(new String[]{"https://i.ads.example/adimage/style.css",width,"","https://i.ads.example/adimage/script.js",infoBannerPng,"https://info.ads.example/informationm/",infoBannerLPng,escapeHtmlAttribute(bannerData.getLinkUrl()),imgStr}));
    	    		}else{
    	    			bannerData.setHtml(htmlFormat.format(new String[]{"https://i.ads.example/adimage/style.css",width,"","https://i.ads.example/adimage/script.js",infoBannerPng,"https://info.ads.example/informationm/",infoBannerLPng,escapeHtmlAttribute(bannerData.getLinkUrl()),imgStr}));
    	    		}
    	    		
    	    		// The impression is sent with the chosen banner's beacon_url, not with the
    	    		// ad's own impression URL.
    	    		AdcAdData impData = new AdcAdData();
    	    		impData.setArticleId(targetAdData.getArticleId());
    	    		impData.setImpUrl(targetObject.getString("beacon_url"));
    	    		
    	    		ctrl.sendImpression(impData);
    	    		
				} catch (JSONException e1) {
					AdcLog.error(e1.getLocalizedMessage());
					return;
				}
	    }
			
		//通知と広告の入れ替えはメインスレッドで行う（停止後は行わない）
		final boolean otherJS = isOtherJS;
		// The listener calls and the list rotation run on the handler thread, while the search
		// above used the snapshot taken at the start.
		mHandler.post(new Runnable() {
			public void run() {
				// If the timer captured at the start is no longer mainTimer, stop() (and possibly
				// a new load()) has happened, so this stale result is dropped.
				if(timer != mainTimer){
					return;
				}
				if(bannerReceiveObject instanceof AdcBannerListener){
					// The first banner after a start is reported through onAdcBannerDidFinishLoad
					// and every later one through onAdcBannerDidReceiveAd. isRandomAdStart is set
					// below only after this check.
					if(!isRandomAdStart){
						//初回のみ通知
						((AdcBannerListener)bannerReceiveObject).onAdcBannerDidFinishLoad(bannerData);
					}else{
						((AdcBannerListener)bannerReceiveObject).onAdcBannerDidReceiveAd(bannerData);    
					}
				}
				//他社JSはoldPriceの回数分表示してから末尾へ回す
				if(otherJS){
					AdcAdData data = dataList.get(0);
					// With oldPrice 3 the head entry is shown three times (3 to 2, 2 to 1, then 1
					// to 0). On the third showing oldPrice is reset to price and the entry moves
					// to the end. An oldPrice of 0 or 1 rotates at once.
					if( (data.getOldPrice()-1) <= 0 ){
						data.setOldPrice(data.getPrice());
						AdcAdData rmdata = dataList.remove(0);
						dataList.add(rmdata);
					}else{
						data.setOldPrice(data.getOldPrice()-1);
					}
				}else{
					// The head of the list moves to the end after every image banner, so the next
					// search starts from the following ad.
					AdcAdData rmdata = dataList.remove(0);
					dataList.add(rmdata);
				}
				
				// Once set, the display task stops showing on every tick and shows only when
				// randomAdCount counts down, and further list replies no longer schedule display
				// tasks.
				isRandomAdStart=true;
			}
		});
	}
	//--end
}
