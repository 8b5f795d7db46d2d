/*
 * Stand-in for the tracking service's Android SDK, which no registry serves: only what
 * net.brinenor.tracking.unity.Tracker calls. It sends nothing anywhere; Nex8Tracker logs each event.
 */
package net.brinenor.tracking.android;

public final class CustomParameter {
    private final String key;
    private final String value;

    private CustomParameter(final Builder builder) {
        key = builder.key;
        value = builder.value;
    }

    @Override
    public String toString() {
        return "CustomParameter{key=" + key + ", value=" + value + "}";
    }

    public static final class Builder {
        private String key;
        private String value;

        public Builder key(final String key) {
            this.key = key;
            return this;
        }

        public Builder value(final String value) {
            this.value = value;
            return this;
        }

        public CustomParameter build() {
            return new CustomParameter(this);
        }
    }
}
