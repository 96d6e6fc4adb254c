package io.totalcoin.lib.core.base.data.pojo;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.Set;

/**
 * The app's stored settings (files/preferences.json). Callers use other names for some members;
 * each member's Javadoc lists the names it stands for, and callers point at the member.
 */
public class ApplicationPreferences {

    private static final String CURRENCY_USD = "USD";
    private static final String CURRENCY_RUB = "RUB";

    @SerializedName("auth-token")
    private String      authToken;
    @SerializedName("session-token")
    private String      sessionToken;
    @SerializedName("login")
    private String      login;
    @SerializedName("enabled-currency")
    private Set<String> enabledCurrencies;
    @SerializedName("currency")
    private String      currency;
    @SerializedName("otc-currency")
    private String      otcCurrency;
    @SerializedName("legacy-pin")
    private String      legacyPin;
    @SerializedName("pin")
    private String      pin;
    /**
     * Gson builds the object through the implicit no-arg constructor, so these initializers run. A
     * key missing from older JSON therefore reads as true, not false.
     */
    @SerializedName("wallet_portfolio_hint_visible")
    private boolean     walletPortfolioHintVisible = true;
    @SerializedName("adv_create_terms_visible")
    private boolean     advCreateTermsVisible      = true;
    @SerializedName("first_time_open")
    private boolean     firstTimeOpen              = true;
    @SerializedName("affiliate_guide_visible")
    private boolean     affiliateGuideVisible      = true;
    @SerializedName("last_selected_country")
    private Country     lastSelectedCountry;
    @SerializedName("is_otc_user_in_offer_visible")
    private boolean     otcUserInOfferVisible;
    @SerializedName("last_country")
    private String      lastCountry;
    /**
     * Missing from the JSON, this reads as 0. Likewise, last2faProposalShownTime reads as 0.
     */
    @SerializedName("launch_count")
    private int         launchCount;
    @SerializedName("last_2fa_proposal_shown_time")
    private long        last2faProposalShownTime;

    /**
     * Null comes back as "". Callers check isEmpty() rather than null, and the same holds for the
     * other string getters.
     */
    public String getAuthToken() {
        return StringUtils.nullToEmpty(authToken);
    }

    public void setAuthToken(String token) {
        this.authToken = token;
    }

    public String getSessionToken() {
        return StringUtils.nullToEmpty(sessionToken);
    }

    public void setSessionToken(String token) {
        sessionToken = token;
    }

    /** Login (the phone number). Also stands for getAccount(), getPassword(), getPhoneNumber(). */
    public String getLogin() {
        return StringUtils.nullToEmpty(login);
    }

    public void setLogin(String login) {
        this.login = login;
    }

    /**
     * The PIN hash (the migrated legacy PIN is stored hashed here too); a set hash locks the app.
     * Also stands for getPinHash(), getPinCode().
     */
    public String getLegacyPin() {
        return StringUtils.nullToEmpty(legacyPin);
    }

    /** Also stands for setPinHash(String). */
    public void setLegacyPin(String pin) {
        legacyPin = pin;
    }

    /** The fingerprint-encrypted PIN. Also stands for getEncryptedPin(). */
    public String getPin() {
        return StringUtils.nullToEmpty(pin);
    }

    /** Also stands for setEncryptedPin(String). */
    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * USD is added to every result, so it is always present, e.g. stored {"EUR"} returns
     * {"EUR","USD"}. Also stands for the obfuscated f() (and g() for {@link #getCurrency()}).
     */
    public Set<String> getEnabledCurrencies() {

        Set<String> result = CollectionUtils.copySet(enabledCurrencies);
        result.add(CURRENCY_USD);
        return result;

    }

    public void setEnabledCurrencies(Set<String> currencies) {
        enabledCurrencies = CollectionUtils.copySet(currencies);
    }

    /**
     * The conversion (fiat) currency. Null or empty falls back to USD, so setCurrency(null) or
     * setCurrency("") reads back as "USD". Also stands for getConversionCurrency(),
     * getFiatCode().
     */
    public String getCurrency() {

        String result = StringUtils.nullToEmpty(currency);
        return result.isEmpty() ? CURRENCY_USD : result;

    }

    /** Also stands for setConversionCurrency(String). */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The OTC fiat currency. Null or empty falls back to RUB, so setOtcCurrency(null) reads back
     * as "RUB". Also stands for getCurrencyCode() (the OTC currency picker, CoinSearchDialog).
     */
    public String getOtcCurrency() {

        String result = StringUtils.nullToEmpty(otcCurrency);
        return result.isEmpty() ? CURRENCY_RUB : result;

    }

    /** Also stands for setCurrencyCode(String). */
    public void setOtcCurrency(String currency) {
        otcCurrency = currency;
    }

    /** Also stands for isPortfolioHintShown(). */
    public boolean isWalletPortfolioHintVisible() {
        return walletPortfolioHintVisible;
    }

    /** Also stands for setPortfolioHintShown(boolean). */
    public void setWalletPortfolioHintVisible(boolean visible) {
        walletPortfolioHintVisible = visible;
    }

    /** Whether the trade-info terms show before creating an ad. Also stands for isTradeInfoRequired(), shouldShowTradeInfo(). */
    public boolean isAdvCreateTermsVisible() {
        return advCreateTermsVisible;
    }

    /** Also stands for setShowTradeInfo(boolean). */
    public void setAdvCreateTermsVisible(boolean visible) {
        advCreateTermsVisible = visible;
    }

    public boolean isFirstTimeOpen() {
        return firstTimeOpen;
    }

    /**
     * One-way switch: no method here sets firstTimeOpen back to true. Only a new object or a
     * missing key does. Also stands for markTutorialShown().
     */
    public void clearFirstTimeOpen() {
        firstTimeOpen = false;
    }

    /** Also stands for isAffiliateGuideActive(), refresh(). */
    public boolean isAffiliateGuideVisible() {
        return affiliateGuideVisible;
    }

    /** Also stands for setShowAffiliateGuide(boolean). */
    public void setAffiliateGuideVisible(boolean affiliateGuideVisible) {
        this.affiliateGuideVisible = affiliateGuideVisible;
    }

    /** Also stands for getSelectedCountry(), getCountry(). */
    public Country getLastSelectedCountry() {
        return lastSelectedCountry;
    }

    /** Also stands for setSelectedCountry(Country), setCountry(Country). */
    public void setLastSelectedCountry(Country country) {
        lastSelectedCountry = country;
    }

    public void setLastCountry(String country) {
        lastCountry = country;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLast2faProposalShownTime(long time) {
        last2faProposalShownTime = time;
    }

    public long getLast2faProposalShownTime() {
        return last2faProposalShownTime;
    }

    public void setLaunchCount(int count) {
        launchCount = count;
    }

    @Override
    public boolean equals(Object object) {

        if (this == object) {
            return true;
        }

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        ApplicationPreferences that = (ApplicationPreferences) object;

        // Compares every persisted field except legacyPin. Any field added here must also be added
        // to hashCode.
        return !(!ObjectUtils.isEqual(authToken, that.authToken)
            || !ObjectUtils.isEqual(sessionToken, that.sessionToken)
            || !ObjectUtils.isEqual(login, that.login)
            || !ObjectUtils.isEqual(enabledCurrencies, that.enabledCurrencies)
            || !ObjectUtils.isEqual(currency, that.currency)
            || !ObjectUtils.isEqual(otcCurrency, that.otcCurrency)
            || !ObjectUtils.isEqual(pin, that.pin)
            || walletPortfolioHintVisible != that.walletPortfolioHintVisible
                || advCreateTermsVisible != that.advCreateTermsVisible
                || firstTimeOpen != that.firstTimeOpen
                || affiliateGuideVisible != that.affiliateGuideVisible
                || !ObjectUtils.isEqual(lastSelectedCountry, that.lastSelectedCountry)
                || otcUserInOfferVisible != that.otcUserInOfferVisible
                || !ObjectUtils.isEqual(lastCountry, that.lastCountry)
                || launchCount != that.launchCount
                || last2faProposalShownTime != that.last2faProposalShownTime);

    }

    @Override
    public int hashCode() {

        // Same fields as equals, legacyPin included in neither; keep the two lists in step.
        return ObjectUtils.hash(authToken, sessionToken, login, enabledCurrencies,
                currency, otcCurrency, pin, walletPortfolioHintVisible, advCreateTermsVisible, firstTimeOpen,
                affiliateGuideVisible, lastSelectedCountry, otcUserInOfferVisible, lastCountry, launchCount,
                last2faProposalShownTime);

    }

    /**
     * Null secrets print as null and set ones as ***, so a log shows whether a value is present
     * without showing it. legacyPin is left out entirely.
     */
    @Override
    public String toString() {
        // tokens and pin are masked so they never end up in logs
        return "ApplicationPreferences{" +
                "mAuthToken='" + (authToken == null ? null : "***") + '\'' +
                ", mSessionToken='" + (sessionToken == null ? null : "***") + '\'' +
                ", mLogin='" + login + '\'' +
                ", mEnabledCurrencySet=" + enabledCurrencies +
                ", mCurrency='" + currency + '\'' +
                ", mOtcCurrency='" + otcCurrency + '\'' +
                ", mEncryptedPin='" + (pin == null ? null : "***") + '\'' +
                ", mIsWalletPortfolioHintVisible=" + walletPortfolioHintVisible +
                ", mIsAdvCreateTermsVisible=" + advCreateTermsVisible +
                ", mIsFirstTimeOpen=" + firstTimeOpen +
                ", mIsAffiliateGuideVisible=" + affiliateGuideVisible +
                ", mLastSelectedCountry=" + lastSelectedCountry +
                ", mIsOtcUserInOfferVisible=" + otcUserInOfferVisible +
                ", mLastCountry=" + lastCountry +
                ", mLaunchCount=" + launchCount +
                ", mLast2FAProposalShownTime=" + last2faProposalShownTime +
                '}';
    }

}
