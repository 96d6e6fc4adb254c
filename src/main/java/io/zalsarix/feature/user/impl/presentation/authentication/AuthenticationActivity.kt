/*
 * Runs a two-tab phone sign-in screen: the login tab sends phone and password to
 * AuthViewModel.login, and the register tab sends phone, account id and code to
 * AuthViewModel.register. Country, phone prefix and phone text pass through PhoneViewModel, whose
 * LiveData writes back into the prefix, country view and phone field. getFullPhoneNumber joins
 * that prefix with the typed digits for the login, register, account-check and captcha calls. The
 * GeeTest helper is created in onCreate and configured lazily the first time the captcha button is
 * shown, and a captcha success re-enters the submit path of the current tab. Country and
 * two-factor PIN results come back through registered launchers, and the active tab is kept across
 * recreation in the saved-instance bundle.
 */
package io.zalsarix.feature.user.impl.presentation.authentication

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import base.BaseActivity
import captcha.ButtonListener
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3GeetestUtils
import confirmation.ExitConfirmation
import country.Country
import databinding.ActivityAuthenticationBinding
import di.ServiceLocator
import extensions.ActivityResultUtils
import extensions.ClickUtils
import io.zalsarix.feature.user.impl.models.RecoveryPasswordData
import io.zalsarix.feature.user.impl.presentation.activation.ActivationActivity
import io.zalsarix.feature.user.impl.presentation.country.view.CountryActivity
import io.zalsarix.feature.user.impl.presentation.recovery.RecoveryPasswordActivity
import io.zalsarix.lib.core.ui.widgets.PasteEditText
import kotlin.jvm.JvmStatic
import kotlin.text.Regex
import messages.ErrorMessages
import org.json.JSONObject
import platform.OsUtils
import push.PushRouter
import resources.ResColor
import resources.ResId
import resources.ResText
import twofa.TwoFaPinFeature
import utils.EditTextUtils
import utils.KeyboardUtils
import utils.LocaleUtils
import viewmodel.AuthViewModel
import viewmodel.PhoneViewModel

class AuthenticationActivity : BaseActivity() {

    companion object {
        private const val KEY_IS_LOGIN_TAB_ACTIVE = "key_is_login_tab_active"
        private const val EXTRA_PHONE = "EXTRA_PHONE"
        private const val EXTRA_COUNTRY = "EXTRA_COUNTRY"
        /**
         * Extra keys read back from result intents: EXTRA_COUNTRY from the country picker and
         * TWO_FA_PIN_FEATURE_RESULT from the PIN screen.
         */
        private const val TWO_FA_PIN_FEATURE_RESULT = "TWO_FA_PIN_FEATURE_RESULT"

        /**
         * Номер телефона нужен для автозаполнения поля
         */
        @JvmStatic
        fun start(context: Context, phone: String?) {
            // The flags clear the task, so this screen becomes the only activity in a new task; a
            // null or empty phone is ignored by prefillPhoneFromIntent.
            context.startActivity(
                    Intent(context, AuthenticationActivity::class.java).apply {
                        putExtra(EXTRA_PHONE, phone)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
            )
        }
    }

    /**
     * Created in onCreate, so onDestroy can always release it.
     */
    private lateinit var geetestUtils: GT3GeetestUtils
    /**
     * Assigned only in initGeetest; setProgressVisible uses isInitialized to run that setup once.
     */
    private lateinit var geetestConfig: GT3ConfigBean

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityAuthenticationBinding.inflate(layoutInflater) }
    /**
     * On RESULT_OK this repeats the login with the current phone and password, now adding the PIN;
     * a missing extra gives a null pin.
     */
    private val twoFaPinLauncher = ActivityResultUtils.registerResultLauncher(this) {
        if (it.resultCode == Activity.RESULT_OK) {
            val pin = it.data?.getStringExtra(TWO_FA_PIN_FEATURE_RESULT)
            authViewModel.login(getFullPhoneNumber(), EditTextUtils.textString(binding.passwordInput), pin)
        }
    }
    private val countryLauncher = ActivityResultUtils.registerResultLauncher(this) {
        if (it.resultCode == Activity.RESULT_OK) {
            it.data?.let { intent ->
                val country: Country? = if (OsUtils.isApi33OrHigher()) {
                    intent.getParcelableExtra(EXTRA_COUNTRY, Country::class.java)
                } else {
                    intent.getParcelableExtra(EXTRA_COUNTRY)
                }

                country?.let { phoneViewModel.selectCountry(it) }
            }
        }
    }

    private val authViewModel: AuthViewModel by viewModels { AuthViewModel.provideFactory() }
    private val phoneViewModel: PhoneViewModel by viewModels { PhoneViewModel.provideFactory() }

    /**
     * Starts true and is changed only by showLoginTab and showRegisterTab; it decides which fields
     * are submitted, which buttons are restored after loading, and which path runs after a captcha
     * success.
     */
    private var isLoginTabActive = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before setContentView so geetestUtils exists for initGeetest and onDestroy.
        createGeetestUtils()

        setContentView(binding.root)

        setupViews(savedInstanceState)
        // Observers are attached after the views are configured, so every emission lands on a
        // prepared layout.
        observeViewModels()

        //Проверка номера телефона
        checkPhone()
    }

    override fun onDestroy() {
        super.onDestroy()
        geetestUtils.destory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(KEY_IS_LOGIN_TAB_ACTIVE, isLoginTabActive)
    }

    private fun setupViews(savedInstanceState: Bundle?) {
        binding.codeLayout.setHint(ResText.codeHint)
        binding.passwordLayout.setHint(ResText.passwordHint)
        binding.accountLayout.setHint(ResText.accountHint)

        binding.loginTab.setOnClickListener { showLoginTab() }
        binding.registerTab.setOnClickListener { showRegisterTab() }

        //Страна
        ClickUtils.onClick(binding.countryView) {
            countryLauncher.launch(CountryActivity.createIntent(this))
        }

        ClickUtils.onClick(binding.pushButton) {
            ServiceLocator.get(this, PushRouter::class.java).router().open()
        }

        ClickUtils.onClick(binding.accountSubmitButton) { submitLogin() }

        ClickUtils.onClick(binding.passwordSubmitButton) {
            submitSignUp()
        }

        ClickUtils.onClick(binding.recoveryButton) {
            phoneViewModel.onRecoveryClick()
        }

        if (savedInstanceState != null) {
            // A restored login tab changes nothing, because isLoginTabActive already starts true;
            // only a restored register tab switches the layout.
            if (savedInstanceState.getBoolean(KEY_IS_LOGIN_TAB_ACTIVE, true)) {
                showLoginTab()
            } else {
                showRegisterTab()
            }
        } else {
            // The intent phone is applied only on a fresh start, not on recreation.
            prefillPhoneFromIntent()
        }

        ClickUtils.onClick(binding.alternativeLoginButton) { authViewModel.onAlternativeLoginClick() }

        binding.accountInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Every account edit reruns checkPhone, so the account check always pairs the latest
            // account id with the current full phone number.
            override fun afterTextChanged(s: Editable?) {
                checkPhone()
            }
        })

        binding.phoneInput.setOnPasteListener(object : PasteEditText.OnPasteListener {
            override fun onPaste(s: CharSequence) {
                // Pasted text goes to setPhone, the same entry point used for the intent prefill.
                phoneViewModel.setPhone(s.toString())
            }
        })

        binding.phoneLayout.setHint(ResText.phoneHint)

        binding.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A null Editable is passed as an empty string.
                phoneViewModel.onPhoneChanged(s?.toString().orEmpty())
            }
        })
    }

    private fun observeViewModels() {
        authViewModel.loading.observe(this) { isLoading ->
            setLoadingState(isLoading)
        }
        authViewModel.activation.observe(this) { data ->
            ActivationActivity.start(this, data.phone, data.login)
        }
        authViewModel.error.observe(this) { throwable ->
            onError(throwable)
        }
        authViewModel.authorized.observe(this) {
            ServiceLocator.get(this, ExitConfirmation::class.java).dialog().show(this, true)
        }
        //Показать форму регистрации
        authViewModel.showRegister.observe(this, ::showSignUp)

        authViewModel.twoFa.observe(this) { data ->
            val intent = ServiceLocator.get(this, TwoFaPinFeature::class.java).launcher()
                    .createPinIntent(this, data.phoneNumber, data.accountId)
            twoFaPinLauncher.launch(intent)
        }
        authViewModel.registrationActivation.observe(this) {
            // Unlike the activation observer above, this reads the phone and login from the
            // current fields rather than from emitted data.
            ActivationActivity.start(this, getFullPhoneNumber(), getLoginInput())
        }
        //Загрузка данных от GeeTest
        authViewModel.captchaLoading.observe(this) {
            // Showing the captcha button also triggers the one-time GeeTest configuration inside
            // setProgressVisible.
            setProgressVisible(true)
        }
        //Инициализация данных от GeeTest
        authViewModel.captchaInit.observe(this) { data ->
            onGeetestInitialized(data!!)
        }
        authViewModel.captchaSuccess.observe(this) {
            onGeetestSuccess()
        }
        //Показываем сообщение что не прошли авторизацию от GeeTest
        authViewModel.captchaFailed.observe(this) {
            showGeetestFailed()
        }
        authViewModel.validationCleared.observe(this) { isCleared ->
            updateErrorVisibility(isCleared!!)
        }
        authViewModel.validationResult.observe(this) { it.let(::applyValidationColor) }
        authViewModel.accountStrokeColor.observe(this) {
            // The emitted value is a color resource id, resolved here to a color.
            binding.accountLayout.setBoxStrokeColor(ContextCompat.getColor(this, it))
        }

        authViewModel.openTelegram.observe(this, ::openTelegramBot)

        phoneViewModel.error.observe(this, ::onPhoneError)
        phoneViewModel.phone.observe(this, ::fillPhoneField)
        phoneViewModel.phonePrefix.observe(this, ::setPhonePrefix)
        phoneViewModel.countryName.observe(this, ::setCountryName)

        phoneViewModel.recoveryPassword.observe(this, ::openRecoveryPassword)
    }

    private fun openTelegramBot(unit: Unit) {
        try {
            // If no installed app can handle the VIEW intent, ActivityNotFoundException is caught
            // and a message is shown instead.
            val telegramUrl = Uri.parse("https://t.me/sample_auth_bot?start=login_a")

            val intent = Intent(
                Intent.ACTION_VIEW,
                telegramUrl,
            )

            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showMessage(ErrorMessages.activityNotFound)
        }
    }

    private fun onPhoneError(
            error: Throwable,
    ) {
        onError(error)
    }

    private fun fillPhoneField(phone: String) {
        // Clearing and then appending leaves the cursor after the new text.
        binding.phoneInput.setText(null)
        binding.phoneInput.append(phone)
    }

    private fun setPhonePrefix(phonePrefix: String) {
        // The prefix is shown with a leading plus; getFullPhoneNumber strips it again, so prefix
        // "44" and digits "123" give "44123".
        binding.phoneLayout.prefixText = "+$phonePrefix"
    }

    private fun setCountryName(countryName: String) {
        binding.countryView.setCountryName(countryName)
    }

    private fun onGeetestInitialized(initializeResult: JSONObject) {
        // Reads geetestConfig, so it depends on setProgressVisible having run initGeetest first;
        // otherwise the lateinit access throws.
        geetestConfig.api1Json = initializeResult
        geetestUtils.getGeetest()
    }

    private fun showSignUp(ignore: Void?) {
        showRegisterTab()
    }

    private fun openRecoveryPassword(data: RecoveryPasswordData) {
        RecoveryPasswordActivity.start(this, data)
    }

    /**
     * Hides the captcha button and restores the active tab's submit button, then resubmits: on the
     * login tab through submitSignUp (password login), otherwise through submitLogin
     * (registration).
     */
    private fun onGeetestSuccess() {
        geetestUtils.showSuccessDialog()

        setProgressVisible(false)
        if (isLoginTabActive) {
            submitSignUp()
        } else {
            submitLogin()
        }
    }

    private fun showGeetestFailed() {
        geetestUtils.showFailedDialog()
    }

    private fun submitSignUp() {
        KeyboardUtils.hideKeyboard(this)
        // The phone is checked by raw field length and the password by text; both must be
        // non-empty before login is called with a null PIN. A PIN is supplied later only through
        // twoFaPinLauncher.
        val phoneNumberIsEmpty = binding.phoneInput.length() == 0
        val passwordIsEmpty = EditTextUtils.textString(binding.passwordInput).isEmpty()

        if (!phoneNumberIsEmpty && !passwordIsEmpty) {
            authViewModel.login(getFullPhoneNumber(), EditTextUtils.textString(binding.passwordInput), null)
        } else {
            showMessage(ResText.fillLoginFields)
        }
    }

    private fun showLoginTab() {
        // The guard skips the animation on repeated clicks; the flag is flipped first because
        // animateLayoutChange reads it to pick the indicator anchor.
        if (!isLoginTabActive) {
            isLoginTabActive = true

            animateLayoutChange()
            showLoginLayout()
        }
    }

    private fun showRegisterTab() {
        if (isLoginTabActive) {
            isLoginTabActive = false

            animateLayoutChange()
            showRegisterLayout()
        }
    }

    private fun setLoadingState(isVisible: Boolean) {
        binding.progress.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
        binding.countryView.isEnabled = !isVisible
        // While the captcha button is visible, only that button is toggled, and INVISIBLE keeps
        // its space. Otherwise both submit buttons are hidden during loading, and afterwards only
        // the active tab's button comes back.
        if (binding.geetestButton.getVisibility() == View.VISIBLE) {
            binding.geetestButton.setVisibility(if (isVisible) View.INVISIBLE else View.VISIBLE)
        } else {
            if (isVisible) {
                binding.passwordSubmitButton.setVisibility(View.INVISIBLE)
                binding.accountSubmitButton.setVisibility(View.INVISIBLE)
            } else {
                binding.passwordSubmitButton.setVisibility(if (isLoginTabActive) View.VISIBLE else View.INVISIBLE)
                binding.accountSubmitButton.setVisibility(if (isLoginTabActive) View.INVISIBLE else View.VISIBLE)
            }
        }
    }

    private fun setProgressVisible(show: Boolean) {
        //Инициализация работы с GeeTest при первом показе
        if (!::geetestConfig.isInitialized) {
            initGeetest()
        }

        // GONE removes the captcha button; the active tab's submit button uses INVISIBLE, so it
        // keeps its place while hidden.
        binding.geetestButton.setVisibility(if (show) View.VISIBLE else View.GONE)

        if (isLoginTabActive) {
            binding.passwordSubmitButton.setVisibility(if (show) View.INVISIBLE else View.VISIBLE)
        } else {
            binding.accountSubmitButton.setVisibility(if (show) View.INVISIBLE else View.VISIBLE)
        }
    }

    private fun showLoginLayout() {
        binding.passwordLayout.setVisibility(View.VISIBLE)
        // The password is cleared each time the login tab opens.
        binding.passwordInput.setText("")

        binding.recoveryButton.setVisibility(View.VISIBLE)
        binding.passwordSubmitButton.setVisibility(View.VISIBLE)

        binding.accountLayout.setVisibility(View.GONE)
        binding.accountSubmitButton.setVisibility(View.INVISIBLE)

        binding.validationText.setVisibility(View.GONE)
        binding.registerInfo.setVisibility(View.GONE)
        binding.codeLayout.setVisibility(View.GONE)
    }

    private fun showRegisterLayout() {
        binding.passwordLayout.setVisibility(View.GONE)
        binding.recoveryButton.setVisibility(View.GONE)
        binding.passwordSubmitButton.setVisibility(View.INVISIBLE)

        binding.accountLayout.setVisibility(View.VISIBLE)
        // Clearing the account fires its text watcher, so checkPhone reruns with an empty account
        // id.
        binding.accountInput.setText("")

        binding.accountSubmitButton.setVisibility(View.VISIBLE)
        binding.registerInfo.setVisibility(View.VISIBLE)
        binding.codeLayout.setVisibility(View.VISIBLE)
    }

    private fun updateErrorVisibility(isCleared: Boolean) {
        // The validation text belongs to the register tab, so updates are ignored while the login
        // tab is active.
        if (isLoginTabActive) return

        if (isCleared) {
            binding.validationText.setVisibility(View.GONE)
        } else {
            binding.validationText.setVisibility(View.VISIBLE)
        }
    }

    private fun applyValidationColor(isValid: Boolean) {
        binding.validationText.setTextColor(
                ContextCompat.getColor(
                        this,
                        if (isValid) ResColor.valid else ResColor.invalid
                )
        )
        binding.validationText.setText(if (isValid) ResText.validText else ResText.invalidText)
    }

    private fun checkPhone() {
        val accountId = EditTextUtils.textString(binding.accountInput)
        authViewModel.checkAccount(accountId, getFullPhoneNumber())
    }

    private fun prefillPhoneFromIntent() {
        val phoneNumberFromIntent = intent.getStringExtra(EXTRA_PHONE)
        if (!phoneNumberFromIntent.isNullOrEmpty()) {
            phoneViewModel.setPhone(phoneNumberFromIntent)
        }
    }

    /**
     * A null prefix becomes empty, and every '+' is removed from the combined string, not only a
     * leading one.
     */
    private fun getFullPhoneNumber() = (binding.phoneLayout.prefixText?.toString().orEmpty() + EditTextUtils.rawText(binding.phoneInput)).replace(Regex("[+]"), "")

    /**
     * Reads the password field on the login tab and the account field on the register tab.
     */
    private fun getLoginInput() = EditTextUtils.textString(if (isLoginTabActive) binding.passwordInput else binding.accountInput)

    private fun animateLayoutChange() {
        // The transition must begin before the layout params change so that the indicator move is
        // animated.
        TransitionManager.beginDelayedTransition(
                binding.tabsContainer,
                androidx.transition.b_2().V(500L)
        )

        (binding.tabIndicator
                .layoutParams as RelativeLayout.LayoutParams).also {
            // Passing 0 drops the old left and right anchors before the active tab is set, and the
            // start and end pair gets the same treatment so both layout directions follow the same
            // tab.
            it.addRule(RelativeLayout.ALIGN_LEFT, 0)
            it.addRule(RelativeLayout.ALIGN_RIGHT, 0)
            it.addRule(RelativeLayout.ALIGN_LEFT, if (isLoginTabActive) ResId.loginTab else ResId.registerTab)
            it.addRule(RelativeLayout.ALIGN_RIGHT, if (isLoginTabActive) ResId.loginTab else ResId.registerTab)
            it.removeRule(RelativeLayout.ALIGN_START)
            it.removeRule(RelativeLayout.ALIGN_END)
            it.addRule(RelativeLayout.ALIGN_START, if (isLoginTabActive) ResId.loginTab else ResId.registerTab)
            it.addRule(RelativeLayout.ALIGN_END, if (isLoginTabActive) ResId.loginTab else ResId.registerTab)
        }.let(binding.tabIndicator::setLayoutParams)
    }

    private fun submitLogin() {
        // Both the phone and the account must be non-empty; the code field is sent as it is, even
        // when empty.
        val phoneIsEmpty =  EditTextUtils.textString(binding.phoneInput).isEmpty()
        val loginIsEmpty =  EditTextUtils.textString(binding.accountInput).isEmpty()

        if (!phoneIsEmpty && !loginIsEmpty) {
            authViewModel.register(
                getFullPhoneNumber(),
                EditTextUtils.textString(binding.accountInput),
                EditTextUtils.textString(binding.codeInput)
            )
        } else {
            showMessage(ResText.fillRegisterFields)
        }
    }

    private fun createGeetestUtils() {
        geetestUtils = GT3GeetestUtils(this)
    }
    private fun initGeetest() {
        geetestConfig = GT3ConfigBean().apply {
            // The cancel-on-outside-touch flag and both timeouts are fixed here, and the language
            // follows the activity's locale.
            pattern = 2
            // 设置验证过程是否可以取消
            isCanceledOnTouchOutside = true

            lang = LocaleUtils.getLanguage(this@AuthenticationActivity)
            timeout = 30000
            webviewTimeout = 30000
            listener = object : ButtonListener {
                // A captcha button tap asks the ViewModel to start the challenge for the current
                // full phone number, and the dialog result string is forwarded unchanged.
                override fun onButtonClick() {
                    authViewModel.onCaptchaButtonClick(getFullPhoneNumber())
                }

                override fun onDialogResult(result: String) {
                    authViewModel.onCaptchaResult(result)
                }
            }
        }
        // The config is applied once, then the helper is attached to the captcha button that it
        // drives.
        geetestUtils.init(geetestConfig)
        binding.geetestButton.setGeetestUtils(geetestUtils)
    }
}
