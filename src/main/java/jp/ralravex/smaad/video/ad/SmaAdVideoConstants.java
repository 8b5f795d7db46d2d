/*
 * Groups the SDK's fixed values as enums: playback states, playback errors and the HTTPS
 * endpoints. Each constant keeps its code or URL in a final field that a getter returns.
 */
package jp.ralravex.smaad.video.ad;

/**
 * define all constants
 */
public class SmaAdVideoConstants {
    /**
     * Define video play status
     */
    public enum SmaAdVideoPlayStatus{
        PLAY(0),
        PAUSE(1),
        STOP(2);

        private final int value;
        SmaAdVideoPlayStatus(int status) {
            value = status;
        }

        public int getValue(){
            return value;
        }
    }

    /**
     * Define video play error status
     */
    public enum SmaAdVideoPlayError{
        /**
         * The error codes start at 200, so they never collide with the play status codes 0 to 2.
         */
        ERROR_VIDEO_NOT_READY(200),
        ERROR_VIDEO_FILE_PATH_INVALID(201),
        ERROR_VIDEO_OBJECT_INVALID(202);

        private final int value;
        SmaAdVideoPlayError(int value) {
            this.value = value;
        }

        public int getValue(){
            return this.value;
        }
    }

    /**
     * Video SDK API endpoint
     */
    public enum SmaAdVideoEndpoint{
        /**
         * RequestManager.requestByObject reads the URL from the constant stored under the "object"
         * key.
         */
        SMAAD_VIDEO_AD("https://media.smaad.net/video/ad"),
        SMAAD_VIDEO_TRACKING("https://media.smaad.net/video/tracking"),
        SMAAD_VIDEO_PING("https://media.smaad.net/video/ping");
        private final String url;
        SmaAdVideoEndpoint(String url) {
            this.url = url;
        }
        public String getUrl(){
            return this.url;
        }
    }
}
