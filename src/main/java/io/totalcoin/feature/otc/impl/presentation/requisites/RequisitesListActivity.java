/*
 * Lists the user's saved payment requisites. onInitViews builds the OtcApi client, repository and
 * view model. onCreate wires the listeners, the recycler and the LiveData observers, and onStart
 * reloads the data. A delete tap opens DeleteRequisiteDialog, whose confirm callback comes back
 * here and sends the id to the view model. Refreshing, adding and deleting all go through the view
 * model, and the observers redraw the list.
 */
package io.totalcoin.feature.otc.impl.presentation.requisites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.binding.RequisitesListBinding;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.feature.otc.impl.domain.requisites.RequisitesRepositoryImpl;
import io.totalcoin.feature.otc.impl.presentation.requisitesbanks.ChooseBankActivity;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.ui.adapter.RenderableItemDiffCallback;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class RequisitesListActivity extends BaseScreenActivity implements DeleteRequisiteDialog.DeleteConfirmListener {

    private RequisitesListBinding binding;
    private RequisitesViewModel viewModel;
    private RendererAdapter adapter;
    private RenderableItemDiffCallback sectionHelper;

    public static void start(Context context) {
        Intent intent = new Intent(requireNonNull(context), RequisitesListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RequisitesListBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        setupListeners();
        setupRecycler();
        // This uses viewModel, which onInitViews assigns, so onInitViews must already have run.
        observeViewModel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list reloads whenever the screen becomes visible, including after a return from
        // ChooseBankActivity.
        viewModel.loadRequisites();
    }

    @Override
    public void onConfirmDelete(String requisiteId) {
        requireNonNull(requisiteId);
        viewModel.deleteRequisite(requisiteId);
    }

    @Override
    protected void onInitViews() {
        NetworkComponent component = FeatureProvider.getFeature(this, NetworkComponent.class);
        Converter.Factory converterFactory = component.getConverterFactory();

        // The client uses the OTC base URL, the user's HTTP client, the network component's
        // converter, and RxJava2 call adapters for reactive return types.
        OtcApi api = new Retrofit.Builder()
                .baseUrl(component.getUrlProducer().getOtcUrl())
                .client(component.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OtcApi.class);

        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        // getStorage supplies the SchedulerProvider. The repository and the view model share it.
        SchedulerProvider scheduler = appComponent.getStorage();
        RequisitesRepositoryImpl reposoitory = new RequisitesRepositoryImpl(api, scheduler, component.getRequestRepeater());
        // ViewModelProviders keeps the view model across configuration changes. The factory runs
        // only when no instance exists for this activity yet.
        viewModel = ViewModelProviders.of(this, new RequisitesViewModelFactory(reposoitory, scheduler)).get(RequisitesViewModel.class);
    }

    private void setupListeners() {
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
        binding.swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        binding.addFlowButton.setOnClickListener(this::onAddClick);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void onRefresh() {
        viewModel.loadRequisites();
    }

    private void onAddClick(View view) {
        ChooseBankActivity.start(this);
    }

    private void setupRecycler() {
        sectionHelper = new RenderableItemDiffCallback();
        adapter = new RendererAdapter();
        // A delete tap on a row opens the confirmation dialog for that card's id.
        adapter.registerRenderer(new RequisitesAdapter(this, this::showDeleteDialog));
        adapter.registerRenderer(new DividerAdapter(this));
        binding.otcRequisitesList.setAdapter(adapter);

        ViewUtils.disableItemAnimations(binding.otcRequisitesList);
    }

    private void showDeleteDialog(Card requisite) {
        DeleteRequisiteDialog.show(this, requisite.getId());
    }

    private void setRefreshing(boolean loading) {
        binding.swipeRefreshLayout.setRefreshing(loading);
    }

    private void observeViewModel() {
        // The observers are tied to this activity's lifecycle, so updates arrive only while it is
        // active.
        viewModel.getLoading().observe(this, this::setRefreshing);
        viewModel.getError().observe(this, this::onError);
        viewModel.getRequisites().observe(this, this::showList);
    }

    /**
     * Builds the rows from the cards, with a divider at each end and one wherever the payment
     * system name changes. For example, names A, a, B give: divider, A, a, divider, B, divider.
     * The comparison ignores case, so A and a share a section.
     */
    private void showList(List<Card> list) {
        requireNonNull(list);
        List<RenderableItem> items = new ArrayList<>();
        items.add(new DividerAdapter.DividerItem());
        OtcPaymentMethod section = null;
        for (Card requisites : list) {
            // The first card opens the first section without an extra divider, because a leading
            // divider is already present.
            if (section == null) {
                section = requisites.getBankPaymentSystem();
            } else if (!section.getName().equalsIgnoreCase(requisites.getBankPaymentSystem().getName())) {
                section = requisites.getBankPaymentSystem();
                items.add(new DividerAdapter.DividerItem());
            }
            items.add(new RequisitesAdapter.RequisiteItem(requisites));
        }
        items.add(new DividerAdapter.DividerItem());

        // The diff lets the adapter update only the rows that changed.
        adapter.setItemsWithDiff(items, sectionHelper);

        // An empty list still yields two divider items, but the recycler is hidden and the empty
        // text is shown instead.
        binding.otcRequisitesList.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        binding.emptyListTextView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
