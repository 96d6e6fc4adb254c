/*
 * Holds one notice as Gson decodes it from JSON, mapping each wire key named in @SerializedName
 * onto a private field. The class declares no setters or constructor, so code outside it can set
 * the fields only by reflection, as Gson does. Each String getter passes its field through
 * nullToEmpty, while the two Integer getters return the raw field.
 */
package io.totalcoin.lib.core.base.data.pojo;

import com.google.gson.annotations.SerializedName;

import static io.totalcoin.lib.core.utils.StringUtils.nullToEmpty;

public class Notice {

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "text")
    private String text;

    @SerializedName(value = "notice")
    private String notice;

    @SerializedName(value = "requestNumber")
    private String requestNumber;

    @SerializedName(value = "currency")
    private String currency;

    @SerializedName(value = "noticeSubtype")
    private String noticeSubtype;

    @SerializedName(value = "dealId")
    private String dealId;

    @SerializedName(value = "requestCurrency")
    private String requestCurrency;

    /**
     * Boxed Integer rather than int, so a key absent from the JSON leaves this null instead of 0.
     */
    @SerializedName(value = "requested_code")
    private Integer requestedCode;

    @SerializedName(value = "less_code")
    private Integer lessCode;

    @SerializedName(value = "guid")
    private String guid;

    @SerializedName(value = "category_id")
    private String categoryId;

    @SerializedName(value = "category_title")
    private String categoryTitle;

    public String getTitle() {
        return nullToEmpty(title);
    }

    public String getText() {
        return nullToEmpty(text);
    }

    public String getNotice() {
        return nullToEmpty(notice);
    }

    public String getRequestNumber() {
        return nullToEmpty(requestNumber);
    }

    public String getCurrency() {
        return nullToEmpty(currency);
    }

    public String getNoticeSubtype() {
        return nullToEmpty(noticeSubtype);
    }

    public String getDealId() {
        return nullToEmpty(dealId);
    }

    public String getRequestCurrency() {
        return nullToEmpty(requestCurrency);
    }

    /**
     * Can return null because, unlike the String getters, it is not passed through nullToEmpty;
     * the same holds for getLessCode.
     */
    public Integer getRequestedCode() {
        return requestedCode;
    }

    public Integer getLessCode() {
        return lessCode;
    }

    public String getGuid() {
        return nullToEmpty(guid);
    }

    public String getCategoryId() {
        return nullToEmpty(categoryId);
    }

    public String getCategoryTitle() {
        return nullToEmpty(categoryTitle);
    }
}
