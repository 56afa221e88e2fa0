/*
 * Holds a service's price, sale values, info, image strings, tags and share data, and formats
 * prices as SpannableStrings with the currency prefix shrunk. Every getter returns its stored
 * field unchanged, so, unlike Product, no rule lookups or cart state affect sale values.
 */
package com.calrario.appsplash.model.descriptions;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.utility.ConfigParser;

import java.util.ArrayList;
import java.util.List;

public class Service extends BaseDescription implements SharableDescription, TaggedDescription {
    private Float price;
    private String priceText;
    private Float salePrice;
    private Float salePercentage;
    private String infoURL;
    private String infoText;
    private List<String> images = new ArrayList<>();
    private List<Tag> tags = new ArrayList<>();
    /**
     * URL and shareText default to empty strings, so the sharing getters return "" until set.
     */
    private String URL = "";
    private String shareText = "";

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public Service() { }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    /**
     * Returns the stored value as it is, with no rule-based discount, and may be null.
     */
    public Float getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(Float salePrice) {
        this.salePrice = salePrice;
    }

    public Float getSalePercentage() {
        return salePercentage;
    }

    public void setSalePercentage(Float salePercentage) {
        this.salePercentage = salePercentage;
    }

    public String getInfoURL() {
        return infoURL;
    }

    public void setInfoURL(String infoURL) {
        this.infoURL = infoURL;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public String getInfoText() {
        return infoText;
    }

    /**
     * Images are kept as plain strings here rather than image objects.
     */
    public List<String> getImages() {
        return images;
    }

    public List<Tag> getTags() {
        return tags;
    }

    /**
     * Prepends the application currency and a space, then shrinks only the currency characters to
     * 70% size.
     */
    public SpannableString formatPrice() {
        SpannableString priceSpannable = new SpannableString(Main.application.getCurrency() + " " + ConfigParser.DECIMAL_FORMAT.format(this.price));
        priceSpannable.setSpan(new RelativeSizeSpan(0.7f), 0, Main.application.getCurrency().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return priceSpannable;
    }

    /**
     * An instance method here, unlike Product's static overload, so an instance is needed to
     * format an arbitrary value.
     */
    public SpannableString formatPrice(Float price) {
        SpannableString priceSpannable = new SpannableString(Main.application.getCurrency() + " " + ConfigParser.DECIMAL_FORMAT.format(price));
        priceSpannable.setSpan(new RelativeSizeSpan(0.7f), 0, Main.application.getCurrency().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return priceSpannable;
    }

    /**
     * Formats the raw salePrice field directly; nothing is recomputed before display.
     */
    public SpannableString formatSalePrice() {
        SpannableString priceSpannable = new SpannableString(Main.application.getCurrency() + " " + ConfigParser.DECIMAL_FORMAT.format(salePrice));
        priceSpannable.setSpan(new RelativeSizeSpan(0.7f), 0, Main.application.getCurrency().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return priceSpannable;
    }

}
