/*
 * Fixed-message failure for a missing Context, catchable as its parent AdcSecurityException like
 * any other SDK usage failure.
 */
package net.talterel.sdk.exception;

/**
 * Contextが未設定で、受信先もActivityではない場合の例外
 */
public class AdcContextNullPointerException extends AdcSecurityException {

	private static final long serialVersionUID = 1L;

	public AdcContextNullPointerException(){
		super("Context is null: pass an Activity or call AdcUtils.setContext() first");
	}
}
