package net.talterel.sdk.listener;

import net.talterel.sdk.banner.AdcBanner;
import net.talterel.sdk.data.AdcBannerData;

/**
 * バナー受信の通知先
 */
public interface AdcBannerListener {

	/*
	 * 最初のバナーを受信した
	 */
	public void onAdcBannerDidFinishLoad(AdcBannerData data);

	/*
	 * ローテーションで次のバナーを受信した
	 */
	public void onAdcBannerDidReceiveAd(AdcBannerData data);

	/*
	 * バナーの受信に失敗した
	 */
	public void onAdcBannerDidFailReceiveAd(AdcBanner.BannerFailResult result);
}
