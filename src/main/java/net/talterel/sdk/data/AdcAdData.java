/*
 * Holds one ad from the list JSON. The JSON constructor reads every field with opt getters, so a
 * missing key gives an empty string or 0 instead of failing the whole list. oldPrice starts equal
 * to price.
 */
package net.talterel.sdk.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 広告リストの広告1件
 */
public class AdcAdData {

	private String articleId;
	private String type;			//広告種別（"3":他社JS）
	private String title;
	private String description;
	private String detail;			//他社JSの場合はタグ
	private String linkUrl;
	private String impUrl;			//インプレッションURL
	private int price;				//他社JSの表示回数
	private int oldPrice;			//他社JSの残り表示回数
	private JSONArray bannerList;	//{image_url, link_url, beacon_url}の配列

	/**
	 * Leaves strings null rather than empty, unlike the JSON constructor.
	 */
	public AdcAdData(){
	}

	/**
	 * 広告リストのJSONから生成する
	 */
	public AdcAdData(JSONObject json){
		articleId = json.optString("article_id");
		type = json.optString("type");
		title = json.optString("title");
		description = json.optString("description");
		detail = json.optString("detail");
		linkUrl = json.optString("link_url");
		impUrl = json.optString("imp_url");
		// optInt also accepts a numeric string such as "5"; anything else gives 0.
		price = json.optInt("price");
		oldPrice = price;
		// Null when banner_list is absent or not an array, so callers of getBannerList() must
		// check.
		bannerList = json.optJSONArray("banner_list");
	}

	public String getArticleId(){
		return articleId;
	}

	public void setArticleId(String articleId){
		this.articleId = articleId;
	}

	public String getType(){
		return type;
	}

	public String getTitle(){
		return title;
	}

	public String getDescription(){
		return description;
	}

	public String getDetail(){
		return detail;
	}

	public String getLinkUrl(){
		return linkUrl;
	}

	public String getImpUrl(){
		return impUrl;
	}

	public void setImpUrl(String impUrl){
		this.impUrl = impUrl;
	}

	public int getPrice(){
		return price;
	}

	public int getOldPrice(){
		return oldPrice;
	}

	public void setOldPrice(int oldPrice){
		this.oldPrice = oldPrice;
	}

	public JSONArray getBannerList(){
		return bannerList;
	}
}
