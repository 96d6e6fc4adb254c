/*
 * Shows the payment systems for one OTC section and crypto code, using a presenter that drives the
 * refresh spinner, the fiat code and the list rows through this view's methods. The section and
 * crypto code come from the launch intent and are handed to the presenter when it is built in
 * injectDependencies. Presenter start and stop follow onStart and onStop. Picking a row records
 * the choice on the presenter, then opens the offers screen with the same section, code and chosen
 * system.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.payments.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import schedulers.RxSchedulersComponent
import common.onClick
import com.lokalise.sdk.LokaliseResources
import io.zalsarix.feature.otc.impl.presentation.offers.view.HelpMessageActivity
import io.zalsarix.feature.otc.impl.presentation.trade.offers.view.OtcOffersActivity
import io.zalsarix.lib.core.ui.widgets.currency.CurrencyMenuProvider
import currencyfeature.CurrencyFeatureComponent
import extensions.requireStringExtra
import extensions.setupList
import chat.ChatComponent
import contract.OtcPaymentSystemsPresenter
import contract.OtcPaymentSystemsView
import otc.R
import presenter.OtcPaymentSystemsPresenterImpl
import model.PaymentSystem
import attachments.AttachmentComponent
import screens.BaseChatActivity
import delegates.PaymentSystemsDelegate
import locator.ServiceLocator
import menus.R as MenuR
import adapters.ContactItem
import adapters.MessageAdapter
import adapters.UpdateCallback

internal class OtcPaymentSystemsActivity : BaseChatActivity(), OtcPaymentSystemsView {

    /**
     * Both values are read lazily from the launch intent with requireStringExtra, so callers must
     * go through start() below, which puts both extras; NONE means the lazy read takes no lock.
     */
    private val otcSection: String by lazy(LazyThreadSafetyMode.NONE) { intent.requireStringExtra("EXTRA_OTC_SECTION") }
    private val cryptoCode: String by lazy(LazyThreadSafetyMode.NONE) { intent.requireStringExtra("EXTRA_CRYPTO") }

    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var presenter: OtcPaymentSystemsPresenter
    private lateinit var currencyMenu: CurrencyMenuProvider

    /**
     * The same callback instance is passed with every list submitted in showPaymentSystems.
     */
    private val diffCallback = UpdateCallback()
    private val adapter = MessageAdapter()

    override fun injectDependencies() {
        super.injectDependencies()

        val chatComponent = ServiceLocator.getDependency(this, ChatComponent::class.java, AttachmentComponent::class.java)
        val navigator = provideNavigator()
        val store = chatComponent.getStore()
        val router = ServiceLocator.get(this, RxSchedulersComponent::class.java).getRxSchedulers()

        val currencyInteractor = ServiceLocator.get(this, CurrencyFeatureComponent::class.java).getCurrencyInteractor()
        val chatListContract = chatComponent.getNavigator()

        // The view, section and crypto code are set here, before presenter.start() runs in
        // onStart; setSection and setCrypto are what first read the lazy intent extras.
        presenter = OtcPaymentSystemsPresenterImpl(
            currencyInteractor,
            chatListContract,
            store,
            navigator,
            router
        ).also {
            it.attachView(this)
            it.setSection(otcSection)
            it.setCrypto(cryptoCode)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_otc_payment_systems
    /**
     * Only "BUY" and "SELL" produce a title; any other section throws, so start() must receive one
     * of these two values.
     */
    override fun getTitleText(): String = when (otcSection) {
        "BUY" -> getString(R.string.otc_buy_crypto_title)
        "SELL" -> getString(R.string.otc_sell_crypto_title)

        else -> throw IllegalArgumentException("OtcSection not defined")
    }

    /**
     * refreshLayout is lateinit and assigned in initHelpAndRefresh during onCreate, so the
     * presenter must not call this before then.
     */
    override fun setRefreshing2(active: Boolean) {
        refreshLayout.isRefreshing = active
    }

    /**
     * currencyMenu is assigned in initToolbar; calling this before onCreate has run fails on the
     * uninitialized lateinit.
     */
    override fun setFiatCode(fiatCode: String) {
        currencyMenu.setCurrency(fiatCode)
    }

    override fun showPaymentSystems(models: List<ContactItem>) {
        adapter.submitList(models, diffCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All views and the currency menu are ready here, before onStart lets the presenter push
        // data into them.
        initBase()
        initList()
        initHelpAndRefresh()
        initToolbar()
    }

    override fun onStart() {
        super.onStart()
        presenter.start()
    }

    override fun onStop() {
        super.onStop()
        // isFinishing tells the presenter whether this stop ends the screen or is only a temporary
        // stop.
        presenter.stop(isFinishing)
    }

    private fun initHelpAndRefresh() {
        onClick(findViewById<View>(R.id.btn_help)) {
            HelpMessageActivity.start(this, getString(R.string.help_payment_system), getString(R.string.help_payment_system_message))
        }

        refreshLayout = findViewById(R.id.swl_refresh_list)
        // A pull only asks the presenter to refresh; the spinner goes away only when the presenter
        // calls setRefreshing2(false).
        refreshLayout.setOnRefreshListener { presenter.refresh() }
    }

    private fun initList() {
        // The delegate gets the section, and its click lambda ignores the second argument and
        // forwards only the chosen payment system.
        adapter.addDelegate(
            PaymentSystemsDelegate({ paymentSystem, _ -> onPaymentSystemSelected(paymentSystem) }, otcSection)
        )
        findViewById<RecyclerView>(R.id.rv_list).also {
            it.setAdapter(adapter)
            it.setupList()
        }
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tb)
        // The menu is inflated before translation; the cast assumes the activity resources are
        // LokaliseResources and throws ClassCastException otherwise.
        toolbar.inflateMenu(MenuR.menu.otc_menu)
        (resources as LokaliseResources).translateToolbarItems(toolbar)

        currencyMenu = CurrencyMenuProvider.fromToolbar(toolbar)
        // Tapping the currency item starts the currency feature screen through that component's
        // router.
        currencyMenu.setClickListener(View.OnClickListener {
            ServiceLocator.get(this, CurrencyFeatureComponent::class.java).getRouter().start(this)
        })
    }

    private fun onPaymentSystemSelected(paymentSystem: PaymentSystem) {
        presenter.selectPaymentSystem(paymentSystem)
        // The presenter hears of the choice before the offers screen opens; this activity is not
        // finished, so it stays in the back stack.
        OtcOffersActivity.launch(this, otcSection, cryptoCode, paymentSystem)
    }

    companion object {
        /**
         * section must be "BUY" or "SELL", or getTitleText throws when the screen is built.
         */
        fun start(context: Context, section: String, cryptoCode: String) {
            val intent = Intent(context, OtcPaymentSystemsActivity::class.java)
            intent.putExtra("EXTRA_OTC_SECTION", section)
            intent.putExtra("EXTRA_CRYPTO", cryptoCode)
            context.startActivity(intent)
        }
    }
}
