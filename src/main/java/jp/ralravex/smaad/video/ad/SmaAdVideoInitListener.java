package jp.ralravex.smaad.video.ad;

/**
 * define call back method during the init SDK
 */
public interface SmaAdVideoInitListener {

    /**
     * Call back method when initial video sdk success
     */
    void onSmaAdVideoInitSuccess();

    /**
     * Call back method when initial video sdk fail
     */
    void onSmaAdVideoInitFail();
}
