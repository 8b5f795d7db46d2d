package net.talterel.sdk.listener;

/**
 * ネットワーク状態の通知先
 */
public interface AdcNetworkNotifyListener {

	/*
	 * ネットワークに接続されていない
	 */
	public void onAdcRequestNotReachableStatusError();
}
