/*
 * Requests a password reset for the signed-in account and, when the view model signals it, runs a
 * Geetest captcha before submitting again. onCreate reads the account from the session, builds the
 * Geetest helper, then subscribes to view model events and wires the buttons. The submit button
 * and the captcha's button click both pass the account to the view model. Its LiveData events then
 * start the captcha, supply the first-step JSON and report success or failure. A passed captcha
 * sends the reset request again.
 */
package io.zalsarix.feature.more.impl.presentation.change.password

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import base.BaseActivity
import captcha.GeetestListener
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3GeetestUtils
import di.ServiceLocator
import locale.getBrowserLanguage
import morebinding.ChangePasswordBinding
import org.json.JSONObject
import session.SessionModule
import settings.SettingsRouter
import viewmodel.ChangePasswordViewModel

@Suppress("DEPRECATION")
public class ChangePasswordActivity : BaseActivity() {

  private val binding by lazy(LazyThreadSafetyMode.NONE) {
    ChangePasswordBinding.inflate(layoutInflater)
  }

  private val viewModel: ChangePasswordViewModel by viewModels(
          factoryProducer = { ChangePasswordViewModel.viewModelFactory() }
  )

  private var geetestConfig: GT3ConfigBean? = null
  private lateinit var geetestUtils: GT3GeetestUtils

  /**
   * Set in loadUserAccount and throws if read earlier, so onCreate loads it before setupListeners
   * fills the subtitle and before any submit can run.
   */
  private lateinit var userAccount: String

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)

    loadUserAccount()
    // Must run in onCreate because onDestroy calls destory on this lateinit field with no check.
    initGeetestUtils()

    observeViewModel()
    setupListeners()
  }

  override fun onDestroy() {
    super.onDestroy()
    geetestUtils.destory()
  }

  private fun initGeetest() {
    geetestConfig = GT3ConfigBean().apply {
      pattern = 1
      isCanceledOnTouchOutside = true
      lang = getBrowserLanguage(this@ChangePasswordActivity)
      timeout = 30000
      webviewTimeout = 30000
      listener = object : GeetestListener() {
        override fun onButtonClick() {
          viewModel.onCaptchaButtonClick(userAccount)
        }

        // The dialog's result string is passed to the view model; this screen reacts only through
        // the captchaSuccess and captchaFailed observers.
        override fun onDialogResult(result: String) {
          viewModel.onCaptchaResult(result)
        }
      }
    }

    geetestUtils.init(geetestConfig)
  }

  private fun initGeetestUtils() {
    geetestUtils = GT3GeetestUtils(this)
  }

  private fun loadUserAccount() {
    val sessionInfo = ServiceLocator.getComponent(this, SessionModule::class.java).sessionInfo()
    userAccount = sessionInfo.user().account()
  }

  private fun observeViewModel() {
    viewModel.isLoading.observe(this) { isLoading -> updateLoading(isLoading) }
    viewModel.openVerification.observe(this) { openVerificationScreen() }
    viewModel.startCaptchaFlow.observe(this) { startCaptcha() }
    viewModel.captchaApi1Json.observe(this) { api1Json -> onApi1Json(api1Json) }
    viewModel.captchaSuccess.observe(this) { onCaptchaSuccess() }
    viewModel.captchaFailed.observe(this) { onCaptchaFailed() }
    viewModel.errorEvents.observe(this) { throwable -> handleError(throwable) }
  }

  private fun setupListeners() {
    binding.toolbar.setNavigationOnClickListener { onBackClicked() }

    binding.subtitle.text = userAccount
    binding.submitButton.setOnClickListener { onSubmitClicked() }
  }

  private fun onBackClicked() {
    onBackPressedDispatcher.onBackPressed()
  }

  private fun onSubmitClicked() {
    viewModel.submitPasswordReset(userAccount)
  }

  private fun updateLoading(isLoading: Boolean) {
    // The progress indicator and the submit button are never visible together, so a second request
    // cannot be submitted while one is loading.
    binding.progress.visibility = if (isLoading) View.VISIBLE else View.GONE
    binding.submitButton.visibility = if (isLoading) View.GONE else View.VISIBLE
  }

  private fun openVerificationScreen() {
    val settingsRouter = ServiceLocator.getComponent(this, SettingsRouter::class.java).router()
    settingsRouter.openApiModeScreen(this, userAccount, null)
  }

  private fun startCaptcha() {
    // The captcha config is created lazily on the first captcha request
    if (geetestConfig == null) {
      initGeetest()
    }

    geetestUtils.startCustomFlow()
  }

  private fun onApi1Json(json: JSONObject?) {
    // Relies on startCaptcha having run first, since geetestConfig is only created in initGeetest.
    // The JSON is put on the config, then getGeetest continues the flow.
    geetestConfig!!.api1Json = json
    geetestUtils.getGeetest()
  }

  private fun onCaptchaSuccess() {
    geetestUtils.showSuccessDialog()
    // After a passed captcha, the same reset request is sent again for the stored account.
    viewModel.submitPasswordReset(userAccount)
  }

  private fun onCaptchaFailed() {
    geetestUtils.showFailedDialog()
  }

  private fun handleError(throwable: Throwable) {
    onError(throwable)
  }

  public companion object {
    @JvmStatic
    public fun start(context: Context) {
      val intent = Intent(context, ChangePasswordActivity::class.java)
      context.startActivity(intent)
    }
  }
}
