/*
 * OTC section home screen driven by a SectionPresenter. injectDependencies gets the presenter from
 * a feature component and attaches this view, and the lifecycle callbacks forward onViewCreated,
 * onStart, onResume and onStop(isFinishing) to it. The presenter calls back through the
 * SectionView methods to render the crypto currencies as checkable chips, the fiat code in the
 * toolbar, the deal and unread counters and the loading state. The chosen crypto code in
 * selectedCrypto starts as "BTC", is kept across recreation under "EXTRA_CRYPTO", and is passed to
 * buy, sell, trade and advertisements navigation. Tile clicks usually notify the presenter first
 * and then start the next activity directly.
 */
package io.zalsarix.feature.otc.impl.presentation.section.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.annotation.CallSuper
import attachments.AttachmentComponent
import bundles.requireString
import chat.ChatComponent
import com.google.android.material.chip.Chip
import com.lokalise.sdk.LokaliseResources
import common.BaseOtcActivity
import currencies.CryptoCurrency
import databinding.SectionBinding
import di.ServiceLocator
import extensions.applyTextStyle
import extensions.getDrawableCompat
import io.zalsarix.feature.otc.impl.presentation.advertisements.MyAdvertisementsActivity
import io.zalsarix.feature.otc.impl.presentation.favorites.list.OtcFavoritesListActivity
import io.zalsarix.feature.otc.impl.presentation.info.TradeInfoActivity
import io.zalsarix.feature.otc.impl.presentation.offers.view.ChoosePaymentSystemActivity
import io.zalsarix.feature.otc.impl.presentation.offers.view.HelpMessageActivity
import io.zalsarix.feature.otc.impl.presentation.trade.deals.view.DealsActivity
import io.zalsarix.feature.otc.impl.presentation.trade.payments.view.OtcPaymentSystemsActivity
import io.zalsarix.lib.core.ui.widgets.currency.CurrencyMenuProvider
import listeners.FunctionClickListener
import profile.ProfileRouter
import section.SectionPresenter
import section.SectionView
import session.SessionModule
import settings.SettingsRouter
import strings.StringIds
import strings.TextStyleIds
import theme.AttrIds
import theme.ColorIds
import ui.ActionTileResources
import ui.MenuIds

/**
 * Экран, отображающий раздел OTC
 */
class SectionActivity : BaseOtcActivity(), SectionView {
    /**
     * Built on first access without locking; the first access is setContentView in onCreate.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        SectionBinding.inflate(layoutInflater)
    }
    /**
     * Set in initToolbar, so showFiatCurrency fails if the presenter calls it before initToolbar
     * has run.
     */
    private lateinit var currencyMenuProvider: CurrencyMenuProvider

    /**
     * Presenter страницы
     */
    private lateinit var presenter: SectionPresenter

    /**
     * Выбранная крипто валюта для раздела
     */
    private var selectedCrypto: String = "BTC"

    private fun initToolbar() {
        binding.toolbar.inflateMenu(MenuIds.currency)
        (resources as LokaliseResources).translateToolbarItems(binding.toolbar)
        currencyMenuProvider = CurrencyMenuProvider.fromToolbar(binding.toolbar)
        // The currency menu item opens settings rather than a currency picker.
        currencyMenuProvider.setClickListener(::onSettingsClicked)
        binding.toolbar.navigationIcon = getDrawableCompat(this, ActionTileResources.navigationIcon)
        // The navigation icon opens the profile, and showUnreadCount swaps it for a badged icon.
        binding.toolbar.setNavigationOnClickListener(FunctionClickListener {
            ServiceLocator.getComponent(this, ProfileRouter::class.java)
                .router().openProfile(this@SectionActivity)
        })
    }

    override fun injectDependencies() {
        super.injectDependencies()

        // The component is looked up with the chat and attachment component classes and supplies
        // the section presenter.
        val component = ServiceLocator.getFeatureComponent(
            this,
            ChatComponent::class.java,
            AttachmentComponent::class.java
        )
        presenter = component.sectionPresenter()
        // presenter is lateinit, so it must be assigned and attached here before onCreate calls
        // onViewCreated.
        presenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupListeners()
        initToolbar()

        // Called after listeners and toolbar are set up, so callbacks such as showFiatCurrency
        // find currencyMenuProvider ready.
        presenter.onViewCreated()
    }

    @CallSuper
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onRestoreInstanceState.
        outState.putString("EXTRA_CRYPTO", selectedCrypto)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Android calls this between onStart and onResume; the restored code replaces the "BTC"
        // default for later chip rendering and navigation.
        selectedCrypto = requireString(savedInstanceState, "EXTRA_CRYPTO")
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onError(throwable: Throwable) {
        super.onError(throwable)

        // Stops the refresh spinner so a failed load does not leave it spinning.
        showLoading(false)
    }

    override fun onStop() {
        super.onStop()

        // isFinishing tells the presenter whether the activity is closing or only going to the
        // background.
        presenter.onStop(isFinishing)
    }

    private fun setupListeners() {
        with(binding) {
            swipeRefresh.setOnRefreshListener(::onRefresh)
            dealsCard.setOnClickListener(::onDealsClicked)
            buyCard.setOnClickListener(::onBuyClicked)
            sellCard.setOnClickListener(::onSellClicked)
            tradeCard.setOnClickListener(::onTradeClicked)
            advertisementsCard.setOnClickListener(::onAdvertisementsClicked)
            favoritesCard.setOnClickListener(::onFavoritesClicked)
            secondaryHelpLabel.applyTextStyle(TextStyleIds.help, ColorIds.helpText)
            helpLabel.applyTextStyle(TextStyleIds.help, ColorIds.helpText)
            secondaryHelpLabel.setOnClickListener(::onSecondaryHelpClicked)
            helpLabel.setOnClickListener(::onHelpClicked)
        }
    }

    private fun onHelpClicked(view: View) {
        HelpMessageActivity
            .start(this, getString(StringIds.sectionHelpTitle), getString(StringIds.sectionHelpMessage))
    }

    /**
     * Обновление данных в плитке раздела
     */
    private fun onRefresh() {
        // Both the section data and the counters are reloaded, with true passed to each call.
        presenter.reload(true)
        presenter.updateCounters(true)
    }

    private fun onDealsClicked(view: View) {
        presenter.onDealsClicked()
        // The presenter is notified first, and the deals screen opens regardless of its result.
        DealsActivity.startDealsActivity(this)
    }

    private fun onBuyClicked(view: View) {
        presenter.onBuyClicked(selectedCrypto)
        // The section is passed as the literal "BUY", or "SELL" in onSellClicked, together with
        // selectedCrypto.
        openPaymentSystems("BUY")
    }

    private fun onSellClicked(view: View) {
        presenter.onSellClicked(selectedCrypto)
        openPaymentSystems("SELL")
    }

    private fun onTradeClicked(view: View) {
        presenter.onTradeClicked()
        openNextScreen()
    }

    private fun onAdvertisementsClicked(view: View) {
        // Always opens with the "SELL" section and the currently selected crypto code.
        MyAdvertisementsActivity
            .start(this,
                "SELL",
                selectedCrypto)
    }

    private fun onFavoritesClicked(view: View) {
        OtcFavoritesListActivity.start(this)
    }

    private fun onSecondaryHelpClicked(view: View) {
        HelpMessageActivity.start(this,
            getString(StringIds.sectionSecondaryHelpTitle), getString(StringIds.sectionSecondaryHelpMessage))
    }

    /**
     * Открыть оплату, для этого нужно получить данные платежных систем
     */
    private fun openNextScreen() {
        // Despite its name, empty holds isTradeAvailable(), so true continues to the trade flow
        // and false shows the tradeUnavailable message.
        val empty = presenter.isTradeAvailable()
        if (empty) {
            val isProcessingApprove = ServiceLocator.getComponent(this, SessionModule::class.java)
                .repository().session().isProcessingApprove()
            // If the session reports processing approval, the trade info screen opens with a null
            // third argument; otherwise the payment system choice opens.
            if (isProcessingApprove) {
                TradeInfoActivity.start(this, selectedCrypto, null)
            } else {
                ChoosePaymentSystemActivity.start(this, selectedCrypto)
            }
        } else
            showMessage(StringIds.tradeUnavailable)
    }

    /*
      * Открыть оплату, для этого нужно получить данные платежных систем
      */

    private fun openPaymentSystems(otcSection: String) {
        OtcPaymentSystemsActivity.start(this, otcSection, selectedCrypto)
    }

    /**
     * Обновление названий плиток покупки и продажи
     * @param cryptoCurrency String
     */
    private fun updateCoinName(cryptoCurrency: String) {
        with(binding) {
            // Both tile names are formatted with the crypto code, for example "ETH" for buy and
            // sell.
            buyCard.setName(getString(StringIds.buyCoin, cryptoCurrency))
            sellCard.setName(getString(StringIds.sellCoin, cryptoCurrency))
        }
    }

    /**
     * Обработка события нажатия на кнопку выбора валюты
     * @param cryptoCurrency CryptoCurrency
     * @param checkBox CompoundButton
     * @param checked Boolean
     */
    private fun onCurrencySelected(
        cryptoCurrency: CryptoCurrency,
        checkBox: CompoundButton,
        checked: Boolean
    ) {
        // Only checking reacts; unchecking is ignored, so selectedCrypto keeps its last checked
        // code. Checking the "ETH" chip sets selectedCrypto to "ETH" and updates the tile names
        // and the label. checkBox is unused.
        if (checked) {
            selectedCrypto = cryptoCurrency.code()
            updateCoinName(cryptoCurrency.code())
            binding.selectedCryptoLabel.text = getString(StringIds.selectedCoin, cryptoCurrency.code())

        }
    }

    private fun onSettingsClicked(view: View) {
        ServiceLocator.getComponent(this, SettingsRouter::class.java)
            .router().openSettings(this)
    }

    override fun showUnreadCount(count: Int) {
        super.showUnreadCount(count)
        // A count of 3 shows the badged icon, and 0 or less restores the plain one.
        binding.toolbar.navigationIcon =
            if (count > 0) getDrawableCompat(this, ActionTileResources.navigationIconBadge)
            else getDrawableCompat(this, ActionTileResources.navigationIcon)
    }

    override fun showCryptoCurrencies(cryptoCurrencyList: List<CryptoCurrency>) {
        // Old chips are removed first, so repeated calls do not duplicate them.
        binding.cryptoChips.removeAllViews()
        cryptoCurrencyList.forEach { cryptoCurrency ->
            val chip = Chip(binding.cryptoChips.context, null, AttrIds.chipStyle)
            // Each chip gets a fresh view id because chips are created in code.
            chip.id = View.generateViewId()
            chip.text = cryptoCurrency.title()
            chip.isClickable = true
            chip.isCheckable = true
            // The checked state is set before the listener is attached, so this initial check does
            // not call onCurrencySelected; updateCoinName is therefore called explicitly below for
            // the matching code.
            chip.isChecked = cryptoCurrency.code() == selectedCrypto
            chip.setOnCheckedChangeListener { checkBox, checked ->
                onCurrencySelected(cryptoCurrency, checkBox, checked)
            }
            if (cryptoCurrency.code() == selectedCrypto) {
                updateCoinName(selectedCrypto)
            }
            binding.cryptoChips.addView(chip)
        }
        // With a non-empty list, the label shows selectedCrypto even if no chip matched it; with
        // an empty list, emptyLabel is set to GONE.
        if (cryptoCurrencyList.isNotEmpty()) {
            binding.selectedCryptoLabel.visibility = View.VISIBLE
            binding.selectedCryptoLabel.text = getString(StringIds.selectedCoin, selectedCrypto)
        } else {
            binding.emptyLabel.visibility = View.GONE
        }
    }

    override fun selectedTab(): Int = 1

    override fun showLoading(active: Boolean) {
        binding.swipeRefresh.isRefreshing = active
    }

    override fun showDealsCount(count: Int) {
        super.showDealsCount(count)
        // A count of 0 or less passes null, which clears the notification.
        binding.dealsCard.setNotification(if (count > 0) count.toString() else null)
    }

    override fun showFiatCurrency(fiatCode: String) {
        currencyMenuProvider.setCurrency(fiatCode)
    }

    companion object {
        fun start(
            context: Context, newTask: Boolean
        ) {
            val intent = Intent(context, SectionActivity::class.java)
            // true clears the existing task and starts this screen as the root of a new one; false
            // finishes activities above an existing instance and reuses it if it is already on
            // top.
            if (newTask) {
                intent.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            } else {
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            context.startActivity(intent)
        }
    }
}
