package io.zalsarix.feature.speculation.impl.presentation.account.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import clicklisteners.ClickListenerWrapper
import delegateadapter.MessageAdapter
import delegateadapter.UpdateCallback
import extensions.onAction
import extensions.readExtra
import extensions.registerActivityResultListener
import historybinding.CfdAccountHistoryBinding
import historyrouting.CfdAccountEvent
import historyrouting.CfdAccountRouter
import historyviewmodel.CfdAccountHistoryViewModel
import io.zalsarix.feature.speculation.impl.presentation.account.history.models.CfdAccountHistoryTransactionCommon
import statebinding.binder
import transactionclick.TransactionClickDelegate
import transactiondelegates.TransactionItemDelegate
import viewstate.ToolbarState

/**
 * Screen for the CFD account transaction history, with paging, pull to refresh and a filter chip.
 */
class CfdAccountHistoryActivity : BaseActivity() {

    companion object {

        /**
         * Crea el Intent que abre el historial de la cuenta CFD.
         */
        fun createIntent(context: Context) = Intent(context, CfdAccountHistoryActivity::class.java)

        /**
         * Sincroniza el indicador de refresco con el valor del ViewModel.
         *
         * @param activity Instancia activa.
         * @param refreshing Si hay una carga en curso.
         */
        private fun applyRefreshing(
            activity : CfdAccountHistoryActivity,
            refreshing: Boolean
        ) {
            activity.binding.swipeRefreshLayout.isRefreshing = refreshing
        }

        /**
         * Entrega la lista al adaptador y muestra el estado vacío o la lista según haya elementos.
         *
         * @param activity Instancia activa.
         * @param list Transacciones [CfdAccountHistoryTransactionCommon] a mostrar.
         */
        private fun applyTransactions(
            activity: CfdAccountHistoryActivity,
            list: List<CfdAccountHistoryTransactionCommon>
        ) {
            // The list goes to the adapter with diffCallback before the empty and list views are
            // switched.
            activity.adapter.setItems(list, activity.diffCallback)
            activity.apply {
                // Exactly one of emptyView and recyclerView is visible: an empty list shows only
                // the empty view.
                binding.emptyView.isVisible = list.isEmpty() // Estado vacío
                binding.recyclerView.isGone = list.isEmpty() // RecyclerView
            }
        }

        /**
         * Delega la navegación al [CfdAccountRouter].
         *
         * @param activity Instancia activa.
         * @param event Evento de navegación emitido por el ViewModel.
         */
        private fun routeEvent(
            activity: CfdAccountHistoryActivity,
            event: CfdAccountEvent
        ) =
            activity.router.navigate(activity, event)

        /**
         * Aplica al chip de filtro el estado emitido por el ViewModel.
         *
         * @param activity Instancia activa.
         * @param state Estado emitido por el ViewModel.
         */
        private fun applyToolbarState(activity: CfdAccountHistoryActivity, state: ToolbarState) {
            val topAppBar = activity.binding.filterChip
            topAppBar.binder(state)
        }

        /**
         * Gestiona el clic en la flecha de retorno de la barra superior.
         */
        private fun onNavigationClick(activity : CfdAccountHistoryActivity, view: View) {
            // Goes through the dispatcher so registered back callbacks run before the default back
            // behaviour.
            activity.onBackPressedDispatcher.onBackPressed()
        }

        /**
         * Pide al ViewModel que recargue el historial.
         */
        private fun onRefresh(activity : CfdAccountHistoryActivity) {
            activity.viewModel.refresh()
        }

    }

    /**
     * Binding de la vista, creado la primera vez que se usa.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { CfdAccountHistoryBinding.inflate(layoutInflater) }

    /**
     * ViewModel de la pantalla, creado con la fábrica de [CfdAccountHistoryViewModel].
     */
    private val viewModel by viewModels<CfdAccountHistoryViewModel> { CfdAccountHistoryViewModel.factory() }

    /**
     * Traduce los eventos [CfdAccountEvent] en navegación.
     */
    private val router by lazy(LazyThreadSafetyMode.NONE) { CfdAccountRouter() }

    /**
     * Adaptador principal del RecyclerView.
     */
    private val adapter = MessageAdapter()

    /**
     * Callback usado por el adaptador al actualizar la lista.
     */
    private val diffCallback = UpdateCallback()

    /**
     * Configura el botón de retorno de la barra superior.
     */
    private fun initToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            onNavigationClick(this, it)
        }
    }

    /**
     * Connects the adapter delegates, the paging scroll listener, pull to refresh and the filter
     * chip actions.
     */
    private fun setupViews() {
        adapter.addDelegates(
            TransactionItemDelegate(),
            TransactionClickDelegate(viewModel::onTransactionClick)
        )
        binding.recyclerView.adapter = adapter
        // With no item animator, nothing animates when pages are appended or the list is replaced.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Checked only once scrolling stops. With 50 items, last visible position 40
                // requests a page (40 + 10 >= 50), but 39 does not. Several idle states near the
                // end can each call loadNextPage.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Any layout manager that is not a LinearLayoutManager gives null here, and
                    // paging is skipped.
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager?
                    if (layoutManager != null) {
                        // Pide la siguiente página cuando quedan 10 elementos o menos por mostrar
                        if (layoutManager.findLastVisibleItemPosition() + 10 >= layoutManager.itemCount) {
                            viewModel.loadNextPage()
                        }
                    }
                }
            }
        })
        binding.swipeRefreshLayout.setOnRefreshListener {
            onRefresh(this)
        }
        binding.filterChip.onAction {
            viewModel.onFilterClick()
        }
        // The close icon clears the filter by selecting null.
        binding.filterChip.setOnCloseIconClickListener (ClickListenerWrapper{
            viewModel.selectFilter(null)
        })
    }


    private fun observeViewModel() {
        // Observers are bound to this Activity's lifecycle, so updates arrive only while it is at
        // least started.
        viewModel.errors().observe(this, ::onError)
        viewModel.refreshing().observe(this) {
            applyRefreshing(this, it)
        }
        viewModel.transactions().observe(this) {
            applyTransactions(this, it)
        }
        viewModel.events().observe(this) {
            routeEvent(this, it)
        }
        viewModel.toolbarState().observe(this) {
            applyToolbarState(this, it)
        }
    }

    /**
     * The request key and both result keys must match the ones the filter screen uses. A missing
     * item key gives null. A value that is not an Int makes the cast throw.
     */
    private fun registerFilterResultListener() = registerActivityResultListener("FILTER_CHOICE_REQUEST") {
        viewModel.onFilterResult(
            it.readExtra("RESULT_FILTER_KEY"),
            it.get("RESULT_FILTER_ITEM_KEY") as Int?
        )
    }

    /**
     * Carga el layout y conecta vistas, ViewModel y el resultado del filtro.
     * @param savedInstanceState Estado guardado de la Activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First access here inflates the lazy binding.
        setContentView(binding.root)
        initToolbar()
        setupViews()
        observeViewModel()
        registerFilterResultListener()
    }

    /**
     * Avisa al ViewModel de que la pantalla deja de estar en primer plano.
     */
    override fun onPause() {
        super.onPause()
        viewModel.onScreenPaused()
    }

    /**
     * Avisa al ViewModel de que la pantalla vuelve a primer plano.
     */
    override fun onResume() {
        super.onResume()
        viewModel.onScreenResumed()
    }
}
