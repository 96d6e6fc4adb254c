/*
 * Holds the data of one notification or push message as a mutable bean: callers create it empty,
 * fill it through setters, then pass it between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel move eleven string fields in one shared order, status first and
 * systemMessageCategoryTitle last. Getters return stored values unchanged, except the three
 * system-message getters, which convert null to an empty string.
 */
package io.totalcoin.lib.core.base.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import io.totalcoin.lib.core.utils.StringUtils;

/**
 * Class describing notification data. Also stands for {@code PushNotification} and
 * {@code PushMessage} (their getType() is {@link #getSubType()}).
 */
public class NotificationModel implements Parcelable {
    /**
     * Android finds this field by the name CREATOR when unparcelling, so its name, visibility and
     * static modifier cannot change.
     */
    public static final Creator<NotificationModel> CREATOR = new NotificationCreator();
    private String status;
    private String title;
    private String text;
    private String guid;
    private String currency;
    private String subType;
    private String dealId;
    private String requestCurrency;
    /**
     * Boxed Integer rather than int, so null can mean the value was never set. Callers unboxing
     * getRank or getCount into an int get a NullPointerException in that case.
     */
    private Integer rank;
    private Integer count;
    private String systemMessageGuid;
    private String systemMessageCategoryId;
    private String systemMessageCategoryTitle;

    /**
     * Leaves every field null until the setters assign values.
     */
    public NotificationModel() {
    }

    /**
     * Reads eleven strings in the same order writeToParcel writes them. Swapping two reads
     * silently moves values between fields, since all of them are strings and nothing checks which
     * is which.
     */
    protected NotificationModel(Parcel in) {
        this.status = in.readString();
        this.title = in.readString();
        this.text = in.readString();
        this.guid = in.readString();
        this.currency = in.readString();
        this.subType = in.readString();
        this.dealId = in.readString();
        this.requestCurrency = in.readString();
        this.systemMessageGuid = in.readString();
        this.systemMessageCategoryId = in.readString();
        this.systemMessageCategoryTitle = in.readString();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getRequestCurrency() {
        return requestCurrency;
    }

    public void setRequestCurrency(String requestCurrency) {
        this.requestCurrency = requestCurrency;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    /**
     * Returns "" when no GUID was set, so callers can compare or display it without a null check;
     * the two category getters below behave the same way.
     */
    public String getSystemMessageGuid() {
        return StringUtils.nullToEmpty(systemMessageGuid);
    }

    public void setSystemMessageGuid(String systemMessageGuid) {
        this.systemMessageGuid = systemMessageGuid;
    }

    public String getSystemMessageCategoryId() {
        return StringUtils.nullToEmpty(systemMessageCategoryId);
    }

    public void setSystemMessageCategoryId(String systemMessageCategoryId) {
        this.systemMessageCategoryId = systemMessageCategoryId;
    }

    public String getSystemMessageCategoryTitle() {
        return StringUtils.nullToEmpty(systemMessageCategoryTitle);
    }

    public void setSystemMessageCategoryTitle(String systemMessageCategoryTitle) {
        this.systemMessageCategoryTitle = systemMessageCategoryTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each writeString call here has a matching readString in the Parcel constructor at the same
     * position. Any new field must be added to both at matching positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.guid);
        dest.writeString(this.currency);
        dest.writeString(this.subType);
        dest.writeString(this.dealId);
        dest.writeString(this.requestCurrency);
        dest.writeString(this.systemMessageGuid);
        dest.writeString(this.systemMessageCategoryId);
        dest.writeString(this.systemMessageCategoryTitle);
    }

    /**
     * Prints raw fields with m-prefixed labels, so unset values appear as null rather than as the
     * empty strings the system-message getters return.
     */
    @Override
    public String toString() {
        return "NotificationModel{" +
                "mStatus='" + status + '\'' +
                ", mTitle='" + title + '\'' +
                ", mText='" + text + '\'' +
                ", mGuid='" + guid + '\'' +
                ", mCurrency='" + currency + '\'' +
                ", mSubType='" + subType + '\'' +
                ", mDealId='" + dealId + '\'' +
                ", mRequestCurrency='" + requestCurrency + '\'' +
                ", mSystemMessageGuid='" + systemMessageGuid + '\'' +
                ", mSystemMessageCategoryId='" + systemMessageCategoryId + '\'' +
                ", mSystemMessageCategoryTitle='" + systemMessageCategoryTitle + '\'' +
                '}';
    }

    /**
     * Private creator behind CREATOR; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    private static final class NotificationCreator implements Parcelable.Creator<NotificationModel> {
        @Override
        public NotificationModel createFromParcel(Parcel source) {
            return new NotificationModel(source);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    }
}
