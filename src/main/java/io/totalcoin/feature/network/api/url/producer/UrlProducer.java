package io.totalcoin.feature.network.api.url.producer;

/**
 * Catalogue of the backend URLs, built by UrlProducerImpl around the probed host. URLs end in '/',
 * host getters have no scheme and no slash.
 * <p>
 * This one interface also stands for the UrlProducer imported from api.config.url,
 * api.endpoint.url, api.config.urls and api.http.url, and for the getter names callers used for
 * the same URLs: apiHost() = getCbHost(), otcHost() = getOtcHost(), apiVersion() = getApiVersion(),
 * systemMessagesUrl() = getNoticeUrl(), getUserUrl()/getUserApiUrl() = getAuthUserUrl(),
 * getCaptchaApiUrl() = getCaptchaUrl(), getBrokerUrl()/getBrokerApiUrl() = getAccountUrl(),
 * getMarketApiUrl()/getOtcMarketUrl() = getMarketUrl(), getWalletApiUrl()/getOtcWalletUrl()/
 * getApiUrl() = getWalletUrl(), getSettingsUrl() = getWalletSettingsUrl(),
 * kycBaseUrl() = getKycUrl(), getOtcApiUrl() = getOtcUrl(); getBaseUrl()/getUrl()/a() stand for
 * whichever of these the Retrofit interface built on them calls.
 */
public interface UrlProducer {

    String getAccountUrl();

    String getMarketSocketUrl();

    String getCaptchaUrl();

    String getCbHost();

    String getNoticeUrl();

    String getImageHost();

    String getMarketUrl();

    String getOtcUrl();

    String getOtcV2Url();

    String getOtcV3Url();

    String getAuthUserUrl();

    String getWalletUrl();

    String getWalletSettingsUrl();

    String getHost();

    String getOtcHost();

    String getKycUrl();

    String getApiVersion();
}
