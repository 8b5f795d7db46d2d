/*
 * Stand-in for the tracking service's Android SDK, which no registry serves: only what
 * net.brinenor.tracking.unity.Tracker calls. It sends nothing anywhere; Nex8Tracker logs each event.
 */
package net.brinenor.tracking.android;

public final class Item {
    private final String category1;
    private final String category2;
    private final String category3;
    private final String name;
    private final String webSiteUrl;
    private final String appUrlScheme;
    private final String code;
    private final String largeImageUrl;
    private final String smallImageUrl;
    private final String sku;
    private final String explanation;
    private final String currency;
    private final Integer stock;
    private final Integer quantity;
    private final Double costPrice;
    private final Double unitPrice;
    private final Double amountPrice;

    private Item(final Builder builder) {
        category1 = builder.category1;
        category2 = builder.category2;
        category3 = builder.category3;
        name = builder.name;
        webSiteUrl = builder.webSiteUrl;
        appUrlScheme = builder.appUrlScheme;
        code = builder.code;
        largeImageUrl = builder.largeImageUrl;
        smallImageUrl = builder.smallImageUrl;
        sku = builder.sku;
        explanation = builder.explanation;
        currency = builder.currency;
        stock = builder.stock;
        quantity = builder.quantity;
        costPrice = builder.costPrice;
        unitPrice = builder.unitPrice;
        amountPrice = builder.amountPrice;
    }

    @Override
    public String toString() {
        return "Item{category1=" + category1 + ", category2=" + category2 + ", category3=" + category3
                + ", name=" + name + ", webSiteUrl=" + webSiteUrl + ", appUrlScheme=" + appUrlScheme
                + ", code=" + code + ", largeImageUrl=" + largeImageUrl + ", smallImageUrl=" + smallImageUrl
                + ", sku=" + sku + ", explanation=" + explanation + ", currency=" + currency
                + ", stock=" + stock + ", quantity=" + quantity + ", costPrice=" + costPrice
                + ", unitPrice=" + unitPrice + ", amountPrice=" + amountPrice + "}";
    }

    public static final class Builder {
        private String category1;
        private String category2;
        private String category3;
        private String name;
        private String webSiteUrl;
        private String appUrlScheme;
        private String code;
        private String largeImageUrl;
        private String smallImageUrl;
        private String sku;
        private String explanation;
        private String currency;
        private Integer stock;
        private Integer quantity;
        private Double costPrice;
        private Double unitPrice;
        private Double amountPrice;

        public Builder category1(final String category1) {
            this.category1 = category1;
            return this;
        }

        public Builder category2(final String category2) {
            this.category2 = category2;
            return this;
        }

        public Builder category3(final String category3) {
            this.category3 = category3;
            return this;
        }

        public Builder name(final String name) {
            this.name = name;
            return this;
        }

        public Builder webSiteUrl(final String webSiteUrl) {
            this.webSiteUrl = webSiteUrl;
            return this;
        }

        public Builder appUrlScheme(final String appUrlScheme) {
            this.appUrlScheme = appUrlScheme;
            return this;
        }

        public Builder code(final String code) {
            this.code = code;
            return this;
        }

        public Builder largeImageUrl(final String largeImageUrl) {
            this.largeImageUrl = largeImageUrl;
            return this;
        }

        public Builder smallImageUrl(final String smallImageUrl) {
            this.smallImageUrl = smallImageUrl;
            return this;
        }

        public Builder sku(final String sku) {
            this.sku = sku;
            return this;
        }

        public Builder explanation(final String explanation) {
            this.explanation = explanation;
            return this;
        }

        public Builder currency(final String currency) {
            this.currency = currency;
            return this;
        }

        public Builder stock(final int stock) {
            this.stock = stock;
            return this;
        }

        public Builder quantity(final int quantity) {
            this.quantity = quantity;
            return this;
        }

        public Builder costPrice(final double costPrice) {
            this.costPrice = costPrice;
            return this;
        }

        public Builder unitPrice(final double unitPrice) {
            this.unitPrice = unitPrice;
            return this;
        }

        public Builder amountPrice(final double amountPrice) {
            this.amountPrice = amountPrice;
            return this;
        }

        public Item build() {
            return new Item(this);
        }
    }
}
