/*
 * Mutable holder for one banner as handed to AdcBannerListener. It carries the HTML and base URL
 * for a WebView, the link, an optional Bitmap, the type tag, the JS-ad flag and the text fields.
 * Every field starts as null or false and is filled only through setters, so a listener should
 * expect any getter to give null. Setters store the given object itself, so changing a passed
 * Bitmap after handing it over changes what the listener sees.
 */
package net.talterel.sdk.data;

import android.graphics.Bitmap;

/**
 * リスナーへ渡す表示用バナー
 * WebViewにはbaseURLとhtmlを読み込ませる
 */
public class AdcBannerData {

	private String articleId;
	private String typeTag;
	private String html;
	private String baseURL;
	private String linkUrl;
	private Bitmap image;
	private boolean isJS;			//他社JS広告
	private String title;
	private String description;
	private String detail;

	public String getArticleId(){
		return articleId;
	}

	public void setArticleId(String articleId){
		this.articleId = articleId;
	}

	public String getTypeTag(){
		return typeTag;
	}

	public void setTypeTag(String typeTag){
		this.typeTag = typeTag;
	}

	public String getHtml(){
		return html;
	}

	public void setHtml(String html){
		this.html = html;
	}

	public String getBaseURL(){
		return baseURL;
	}

	public void setBaseURL(String baseURL){
		this.baseURL = baseURL;
	}

	public String getLinkUrl(){
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl){
		this.linkUrl = linkUrl;
	}

	public Bitmap getImage(){
		return image;
	}

	public void setImage(Bitmap image){
		this.image = image;
	}

	public boolean isJS(){
		return isJS;
	}

	public void setJS(boolean isJS){
		this.isJS = isJS;
	}

	public String getTitle(){
		return title;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getDescription(){
		return description;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public String getDetail(){
		return detail;
	}

	public void setDetail(String detail){
		this.detail = detail;
	}
}
