/*
 * Lets the user type in or receive a promo code and apply it, with both apply paths (the button
 * and a code passed in the intent) going through presenter.runWithCaptcha. The activity implements
 * the view callbacks for the captcha steps (showCaptcha, startCaptcha, showCaptchaSuccess,
 * showCaptchaFailure) and for the result, showPromoCodeActivated, which reports the activation and
 * shows a dialog that closes the screen. The captcha library object is created in onCreate. Its
 * config is built lazily on the first showCaptcha, and the captcha listener sends button presses
 * and dialog results back to the presenter.
 */
package io.zalsarix.feature.more.impl.presentation.promo.code.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3GeetestUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONObject;

import analytics.PromoCodeTracker;

import base.BaseActivity;

import captcha.CaptchaListener;

import common.Preconditions;
import common.StringUtils;

import component.MoreComponent;

import coreres.ErrorMessages;

import databinding.ActivityEnterPromoCodeBinding;

import di.ServiceLocator;

import dialogs.MessageDialogBuilder;

import feature.MoreFeatureApi;

import listeners.SimpleTextWatcher;
import listeners.SingleClickListener;

import promocode.EnterPromoCodePresenter;
import promocode.EnterPromoCodeView;

import promomodel.PromoCodeResult;
import promomodel.PromoCodeSource;

import res.Strings;

import sessiondi.SessionModule;

import util.KeyboardUtils;
import util.LocaleUtils;
import util.TextValues;

import verification.VerificationStatus;

import verificationdi.VerificationModule;

public class EnterPromoCodeActivity extends BaseActivity implements EnterPromoCodeView
{
    /**
     * Intent keys for the code to prefill and apply at once, and for whether the screen came from
     * a deep link; the flag only changes the source reported to the tracker.
     */
    private static final String EXTRA_PROMO_CODE = "EXTRA_PROMO_CODE";
    private static final String EXTRA_FROM_DEEPLINK = "EXTRA_FROM_DEEPLINK";

    private GT3GeetestUtils geetestUtils;
    /**
     * Null until the first showCaptcha; startCaptcha writes to it, so a showCaptcha call must come
     * before any startCaptcha.
     */
    private GT3ConfigBean geetestConfig;
    private EnterPromoCodePresenter presenter;
    private ActivityEnterPromoCodeBinding binding;
    private PromoCodeTracker tracker;

    /**
     * Builds the captcha config, wires its listener back to the presenter and passes it to
     * geetestUtils, which must already exist from onCreate; both timeouts use the same value.
     */
    private void initGeetestConfig()
    {
        geetestConfig = new GT3ConfigBean();
        geetestConfig.setPattern(1);
        geetestConfig.setCanceledOnTouchOutside(true);
        geetestConfig.setLang(LocaleUtils.getLanguage(this));
        geetestConfig.setTimeout(30000);
        geetestConfig.setWebviewTimeout(30000);
        geetestConfig.setListener(new CaptchaListener()
        {
            @Override
            public void onButtonClick()
            {
                // A press on the captcha button asks the presenter for captcha parameters, keyed
                // by the signed-in user's id from the session manager.
                presenter.requestCaptcha(ServiceLocator.getComponent(EnterPromoCodeActivity.this, SessionModule.class).getSessionManager().getUser().getUserId());
            }

            @Override
            public void onDialogResult(String result)
            {
                // The library's dialog result is handed to the presenter to verify.
                presenter.verifyCaptcha(result);
            }
        });
        geetestUtils.init(geetestConfig);
    }

    private void createGeetestUtils()
    {
        geetestUtils = new GT3GeetestUtils(this);
    }

    private void setupViews(@Nullable Bundle savedInstanceState)
    {
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        binding.optionalView.setVisibility(View.GONE);

        binding.applyButton.setOnClickListener(new SingleClickListener()
        {
            private void submitCode(String code)
            {
                presenter.applyPromoCode(code);
            }

            @Override
            protected void onSingleClick(@NonNull View v)
            {
                // An empty code is rejected here with a field error and never reaches the
                // presenter; any edit clears that error through the text watcher below.
                String code = TextValues.getText(binding.promoCodeInput);
                if (code.isEmpty())
                {
                    binding.promoCodeLayout.setError(getString(ErrorMessages.invalidValue));
                } else
                {
                    // The code is read into a local before the captcha runs, so edits made
                    // meanwhile do not change what is applied.
                    presenter.runWithCaptcha(() -> submitCode(code));
                }
            }
        });
        binding.promoCodeInput.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                binding.promoCodeLayout.setError(null);
            }
        });
        binding.promoCodeLayout.setHint(Strings.promoCodeHint);

        KeyboardUtils.showKeyboard(binding.promoCodeInput);
        // A code passed in the intent is applied only on first creation, not after a restore
        if (savedInstanceState == null)
        {
            String stringExtra = getIntent().getStringExtra(EXTRA_PROMO_CODE);
            if (StringUtils.isNotEmpty(stringExtra))
            {
                // The code is shown in the field and applied through the same captcha gate as a
                // manual submit.
                binding.promoCodeInput.append(stringExtra);
                presenter.runWithCaptcha(() -> applyPromoCode(stringExtra));
            }
        }
    }

    private void onNavigationClicked(View v)
    {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void applyPromoCode(String code)
    {
        presenter.applyPromoCode(code);
    }

    private void onResultDialogOk(DialogInterface dialog, int which)
    {
        finish();
    }

    @Override
    protected void inject()
    {
        // Tracker and presenter come from the feature component and must be set before setupViews
        // and the lifecycle callbacks use them; the presenter is bound to this view here.
        tracker = ServiceLocator.getFeatureComponent(this, MoreFeatureApi.class, MoreComponent.class).promoCodeTracker();

        presenter = ServiceLocator.getFeatureComponent(this, MoreFeatureApi.class, MoreComponent.class).enterPromoCodePresenter();
        presenter.attachView(this);
    }


    @Override
    public void showLoading(boolean isLoading)
    {
        // The input and button are locked while a request runs, which also blocks a second submit.
        binding.applyButton.setEnabled(!isLoading);
        binding.promoCodeInput.setEnabled(!isLoading);
    }

    @Override
    public void openVerification(@NonNull VerificationStatus confirmationInfo)
    {
        ServiceLocator.getComponent(this, VerificationModule.class).getNavigator().open(this, Preconditions.checkNotNull(confirmationInfo));
    }


    @Override
    public void startCaptcha(@NonNull JSONObject captchaParams)
    {
        // The parameters are stored on the config built by showCaptcha before the library is asked
        // to continue the flow.
        Preconditions.checkNotNull(captchaParams);
        geetestConfig.setApi1Json(captchaParams);
        geetestUtils.getGeetest();
    }

    @Override
    public void showCaptcha()
    {
        if (geetestConfig == null)
        {
            initGeetestConfig();
        }
        geetestUtils.startCustomFlow();
    }

    @Override
    public void showCaptchaSuccess()
    {
        geetestUtils.showSuccessDialog();
    }

    @Override
    public void showCaptchaFailure()
    {
        geetestUtils.showFailedDialog();
    }

    @Override
    public void showPromoCodeActivated(@NonNull PromoCodeResult result)
    {
        // The source is DEEPLINK only when the launching intent set the flag; a missing extra
        // counts as MANUAL.
        tracker.trackActivation(result.getAmount(), result.getPromoCode(), getIntent().getBooleanExtra(EXTRA_FROM_DEEPLINK, false) ? PromoCodeSource.DEEPLINK : PromoCodeSource.MANUAL);
        showSuccessMessage(result.getAmount(), result.getCurrency().getTicker());
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = ActivityEnterPromoCodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        createGeetestUtils();
        setupViews(savedInstanceState);
    }

    /**
     * Uses '.' for decimals and a space for grouping whatever the locale. The amount is first set
     * to 8 places with HALF_DOWN, then printed without trailing zeros: 0.123456785 becomes
     * 0.12345678 because an exact half rounds down, and 2.50 becomes 2.5, giving "2.5 abc" for
     * currency "abc".
     */
    private String formatAmount(@NonNull BigDecimal amount, @NonNull String currency)
    {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(' ');

        DecimalFormat usFormat = new DecimalFormat();
        usFormat.setDecimalFormatSymbols(symbols);
        usFormat.setMinimumFractionDigits(0);
        usFormat.setMaximumFractionDigits(8);
        usFormat.setGroupingUsed(true);

        return String.format("%s %s",
                usFormat.format(amount.setScale(8, RoundingMode.HALF_DOWN)),
                currency);
    }

    private void showSuccessMessage(@NonNull BigDecimal amount, @NonNull String currency)
    {
        String amountText = formatAmount(amount, currency);
        // The caller upper-cases the whole text, currency included, so the example reads "2.5
        // ABC". The dialog cannot be cancelled, and its OK button finishes the activity.
        new MessageDialogBuilder(this)
                .setMessage(getString(Strings.promoCodeActivated, amountText.toUpperCase()))
                .setCancelable(false)
                .setPositiveButton(ErrorMessages.ok, this::onResultDialogOk)
                .show();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        presenter.start();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // The presenter is started and stopped with the visible lifecycle, and stop receives
        // whether the activity is finishing.
        presenter.stop(isFinishing());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // geetestUtils stays null only if onCreate never reached createGeetestUtils.
        if (geetestUtils != null)
        {
            geetestUtils.destory();
        }
    }

    /**
     * A null or empty promoCode opens an empty screen with nothing applied automatically.
     */
    public static Intent createIntent(@NonNull Context context, @Nullable String promoCode, boolean fromDeepLink)
    {
        Intent intent = new Intent(context, EnterPromoCodeActivity.class);
        intent.putExtra(EXTRA_PROMO_CODE, promoCode);
        intent.putExtra(EXTRA_FROM_DEEPLINK, fromDeepLink);
        return intent;
    }
}
