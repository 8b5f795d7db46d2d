package jp.ralravex.smaad.video.ad;

/**
 * define call back method during the play video
 */
public interface SmaAdVideoPlayListener {
    /**
     * Call back method when play video complete
     */
    void onComplete();

    /**
     * Call back method when play video error
     * @param status
     */
    void onError(SmaAdVideoConstants.SmaAdVideoPlayError status);

    /**
     * Return play video status (ex. PLAY, PAUSE, STOP)
     * @param status
     */
    void onPlayVideoStatus(SmaAdVideoConstants.SmaAdVideoPlayStatus status);
}
