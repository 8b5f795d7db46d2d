package net.talterel.sdk.listener;

/**
 * 広告リスト取得の通知先
 */
public interface AdcXMLRequestListener {

	/*
	 * 広告リストを取得した
	 */
	public void onAdcXMLRequestSucceful();

	/*
	 * タイムアウト
	 */
	public void onAdcXMLRequestTimeout(Exception e);

	/*
	 * 取得エラー（HTTPエラー、不正なJSON）
	 */
	public void onAdcXMLRequestError(Exception e);
}
