package jp.ralravex.smaad.video.ad;

/**
 * define call back interface when video is ready to play
 */
public interface SmaAdVideoCanPlayListener {
    /**
     * call back method when video check can play or not
     * @param result
     * @param vastXML
     * @param packageName
     */
    void onResult(boolean result, String vastXML, String packageName);
}
