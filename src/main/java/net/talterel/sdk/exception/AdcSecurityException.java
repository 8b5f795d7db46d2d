/*
 * Checked exception carrying only a message, so callers must declare or catch it.
 */
package net.talterel.sdk.exception;

/**
 * SDKの利用条件を満たさない場合の例外
 */
public class AdcSecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	public AdcSecurityException(String message){
		super(message);
	}
}
