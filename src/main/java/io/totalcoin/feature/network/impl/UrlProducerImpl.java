/*
 * Builds every service URL and host name from one base host chosen at construction. The
 * constructor probes the entries of ApiHosts.hosts in order and keeps the first that passes a
 * reachability check within 1500 ms, falling back to the first entry when none does. Each getter
 * prepends a service subdomain such as cb, bm, cn, img, otc or kyc to that host, and the host is
 * not changed afterwards.
 */
package io.totalcoin.feature.network.impl;

import java.io.IOException;
import java.net.InetAddress;

import io.totalcoin.feature.network.api.ApiHosts;
import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;

public class UrlProducerImpl implements UrlProducer {

    /**
     * Needs at least one entry in ApiHosts.hosts; this initializer runs before the probe loop, so
     * it is the fallback when no candidate answers.
     */
    private String host = ApiHosts.hosts[0];

    public UrlProducerImpl() {
        for (String candidate :
                ApiHosts.hosts) {
            try {
                // Blocks for the name lookup plus up to 1500 ms per unreachable candidate, so with
                // three hosts and only the last reachable, construction waits at least three
                // seconds.
                if (InetAddress.getByName(candidate).isReachable(1500)) {
                    host = candidate;
                    return;
                }
            } catch (IOException e) {
                // A lookup or probe failure is logged with the candidate, and the next candidate
                // is tried.
                CompositeAnalytics.logException("UrlProducerImpl", e, candidate);
            }
        }
    }

    @Override
    public String getAccountUrl() {
        return String.format("https://cb.%s/api/v1/account/", host);
    }

    @Override
    public String getMarketSocketUrl() {
        return String.format("wss://bm.%s/api/v1/market", host);
    }

    @Override
    public String getCaptchaUrl() {
        return String.format("https://cb.%s/api/v1/captcha/", host);
    }

    @Override
    public String getCbHost() {
        // Bare host names, without scheme or path, unlike the URL getters.
        return String.format("cb.%s", host);
    }

    @Override
    public String getNoticeUrl() {
        return String.format("https://cn.%s/api/v1/notice/", host);
    }

    @Override
    public String getImageHost() {
        return String.format("img.%s", host);
    }

    @Override
    public String getMarketUrl() {
        return String.format("https://bm.%s/api/v1/market/", host);
    }

    @Override
    public String getOtcUrl() {
        return String.format("https://otc.%s/api/v1/", host);
    }

    @Override
    public String getOtcV2Url() {
        // For base host h this yields the otc subdomain of h over https with path /api/v2/.
        return String.format("https://otc.%s/api/v2/", host);
    }

    @Override
    public String getOtcV3Url() {
        return String.format("https://otc.%s/api/v3/", host);
    }

    @Override
    public String getAuthUserUrl() {
        return String.format("https://cb.%s/api/v1/auth/user/", host);
    }

    @Override
    public String getWalletUrl() {
        return String.format("https://cb.%s/api/v1/wallet/", host);
    }

    @Override
    public String getWalletSettingsUrl() {
        return String.format("https://cb.%s/api/v1/auth/user/settings/wallet_settings/", host);
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getOtcHost() {
        return String.format("otc.%s", host);
    }

    @Override
    public String getKycUrl() {
        return String.format("https://kyc.%s/api/v1/", host);
    }

    @Override
    public String getApiVersion() {
        // A fixed string; the URLs above spell their versions directly and do not read it.
        return "v1";
    }
}
