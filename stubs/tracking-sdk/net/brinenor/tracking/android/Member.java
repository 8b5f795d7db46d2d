/*
 * Stand-in for the tracking service's Android SDK, which no registry serves: only what
 * net.brinenor.tracking.unity.Tracker calls. It sends nothing anywhere; Nex8Tracker logs each event.
 */
package net.brinenor.tracking.android;

public final class Member {
    public enum Sex { Male, Female }

    public enum Generation { Tenth, Twenties, Thirties, Forties, Fifties, Sixties, SeventiesOver }

    private final String occupation;
    private final String residence;
    private final String accountId;
    private final Sex sex;
    private final Generation generation;
    private final Integer birthTime;

    private Member(final Builder builder) {
        occupation = builder.occupation;
        residence = builder.residence;
        accountId = builder.accountId;
        sex = builder.sex;
        generation = builder.generation;
        birthTime = builder.birthTime;
    }

    @Override
    public String toString() {
        return "Member{occupation=" + occupation + ", residence=" + residence + ", accountId=" + accountId
                + ", sex=" + sex + ", generation=" + generation + ", birthTime=" + birthTime + "}";
    }

    public static final class Builder {
        private String occupation;
        private String residence;
        private String accountId;
        private Sex sex;
        private Generation generation;
        private Integer birthTime;

        public Builder occupation(final String occupation) {
            this.occupation = occupation;
            return this;
        }

        public Builder residence(final String residence) {
            this.residence = residence;
            return this;
        }

        public Builder accountId(final String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder sex(final Sex sex) {
            this.sex = sex;
            return this;
        }

        public Builder generation(final Generation generation) {
            this.generation = generation;
            return this;
        }

        public Builder birthTime(final int birthTime) {
            this.birthTime = birthTime;
            return this;
        }

        public Member build() {
            return new Member(this);
        }
    }
}
