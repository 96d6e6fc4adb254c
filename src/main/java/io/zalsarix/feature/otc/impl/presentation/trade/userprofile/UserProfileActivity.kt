/*
 * Shows one OTC user's profile from an OtcUser passed in the launching Intent, optionally framed
 * as a buy or sell deal with a single crypto balance. onCreate reads the extras first, because
 * every view setup step reads the lateinit user, then binds the user data, attaches LiveData
 * observers and only then asks the view model for the profile and reviews. Button taps send block,
 * unblock and remove-trust requests to UserProfileViewModel, and its LiveData results toggle the
 * matching buttons, reset the trust display, fill the review preview and swap the content for a
 * progress view.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.userprofile

import adapter.MessageAdapter
import adapter.UpdateCallback
import amount.AmountFormatter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import base.BaseActivity
import clicks.ViewClicks
import colors.ColorIds
import databinding.UserProfileBinding
import io.zalsarix.feature.otc.impl.presentation.trade.reviewlist.ReviewListActivity
import java.math.BigDecimal
import locator.ServiceLocator
import model.OtcReviewPage
import model.OtcUser
import platform.NetworkState
import profile.UserProfileViewModel
import push.PushRouter
import resources.DrawableIds
import resources.StringIds
import reviewitem.ReviewListDecoration
import userformat.OtcFormatter
import viewutil.DrawableLoader
import viewutil.TextValues

class UserProfileActivity : BaseActivity() {

    private val viewModel: UserProfileViewModel by viewModels { UserProfileViewModel.factory() }

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        UserProfileBinding.inflate(layoutInflater)
    }

    /**
     * Set only in readIntentExtras; reading it before that call throws.
     */
    private lateinit var user: OtcUser
    /**
     * Both stay null when the screen is opened with start, which leaves the generic profile title
     * and hides the crypto balance row.
     */
    private var section: String? = null
    private var cryptoCode: String? = null

    private val reviewAdapter = MessageAdapter()
    private val listDiffer = UpdateCallback()

    companion object {
        @JvmStatic
        fun start(context: Context, user: OtcUser) {
            val intent = Intent(context, UserProfileActivity::class.java)
            intent.putExtra("EXTRA_OTC_USER", user)
            context.startActivity(intent)
        }

        @JvmStatic
        fun launchWithSection(
            context: Context,
            user: OtcUser,
            dealType: String,
            cryptoCode: String,
        ) {
            val intent = Intent(context, UserProfileActivity::class.java)
            // dealType is stored as the section extra, where "BUY" selects the buy title and any
            // other value selects the sell title.
            intent.putExtra("EXTRA_OTC_SECTION", dealType)
            intent.putExtra("EXTRA_OTC_USER", user)
            intent.putExtra("EXTRA_CRYPTO", cryptoCode)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        readIntentExtras()
        setupViews()
        observeViewModel()

        // Both requests go out after observeViewModel, so their results reach the observers set up
        // above.
        viewModel.loadProfile(user.id)
        viewModel.loadReviews(user.id)
    }

    private fun setupViews() {
        initToolbar()
        bindUserData()
        showCryptoAmount()
        setupActions()
        setupReviewList()
    }

    private fun initToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // The let block yields Unit rather than null, so run supplies the profile title only when
        // no section was passed.
        section?.let {
            binding.titleText.text = if (it == "BUY") {
                getString(StringIds.buy_title)
            } else {
                getString(StringIds.sell_title)
            }
        } ?: run {
            binding.titleText.text = getString(StringIds.profile_title)
        }
    }

    private fun readIntentExtras() {
        // Uses the class-typed getParcelableExtra overload that the platform offers from API 33
        // and the untyped one otherwise; a missing user extra reaches error(), which throws
        // IllegalStateException during onCreate.
        user = (if (NetworkState.isTiramisuOrAbove()) {
            intent?.getParcelableExtra("EXTRA_OTC_USER", OtcUser::class.java)
        } else {
            intent?.getParcelableExtra<OtcUser>("EXTRA_OTC_USER")
        }) ?: error("Required value was null.")

        section = intent.getStringExtra("EXTRA_OTC_SECTION")
        cryptoCode = intent.getStringExtra("EXTRA_CRYPTO")
    }

    private fun bindUserData() {
        binding.trustStatusText.text = getString(
            if (user.isTrusted) StringIds.trusted_user else StringIds.not_trusted_user
        )

        // These trust-only views are switched on here and switched off again by resetProfileView
        // when trustRemoved fires; for an untrusted user they keep whatever visibility the layout
        // gives them.
        if (user.isTrusted) {
            DrawableLoader.setTintedDrawable(
                binding.nicknameText,
                DrawableIds.ic_trusted,
                ColorIds.icon_tint
            )
            binding.removeTrustButton.visibility = View.VISIBLE
            ViewClicks.setClickListener(binding.removeTrustButton) {
                viewModel.removeFromTrusted(user.id)
            }
            binding.removeTrustDivider.visibility = View.VISIBLE
        }

        binding.nicknameText.text = user.nickname
        binding.ratingText.text = getString(
            StringIds.rating_format,
            OtcFormatter.rating(user).toString(),
        )

        val color = ColorIds.icon_tint

        // isOnline is checked before isAway, so a user flagged as both shows as online, and a user
        // with neither flag shows as offline.
        when {
            user.isOnline -> {
                DrawableLoader.setTintedDrawable(binding.onlineStatusText, DrawableIds.ic_online, color)
                binding.onlineStatusText.text = getString(StringIds.status_online)
            }

            user.isAway -> {
                DrawableLoader.setTintedDrawable(binding.onlineStatusText, DrawableIds.ic_away, color)
                binding.onlineStatusText.text = getString(StringIds.status_away)
            }

            else -> {
                DrawableLoader.setTintedDrawable(binding.onlineStatusText, DrawableIds.ic_offline, color)
                binding.onlineStatusText.text = getString(StringIds.status_offline)
            }
        }

        binding.totalDealsText.text = user.totalDeals.toString()
        binding.completedDealsText.text = user.completedDeals.toString()
        binding.buyDealsText.text = user.buyDeals.toString()
        binding.sellDealsText.text = user.sellDeals.toString()
        binding.feedbackCountText.text = user.feedbackCount.toString()

        // Zero is a placeholder until reviewPage delivers totalCount to showReviews.
        binding.reviewsCountText.text = getString(StringIds.reviews_count, 0)

        ViewClicks.setClickListener(binding.allReviewsButton) {
            ReviewListActivity.start(this, user.id)
        }
    }

    private fun showCryptoAmount() {
        val crypto = cryptoCode
        if (crypto != null) {
            binding.cryptoAmountText.visibility = View.VISIBLE
            binding.cryptoAmountLabel.visibility = View.VISIBLE
            binding.cryptoAmountDivider.visibility = View.VISIBLE

            // A crypto code missing from the balances map shows a zero amount rather than hiding
            // the row.
            val balance = user.balances[crypto] ?: BigDecimal.ZERO
            binding.cryptoAmountText.text = AmountFormatter.format(balance, crypto)
        } else {
            binding.cryptoAmountText.visibility = View.GONE
            binding.cryptoAmountLabel.visibility = View.GONE
            binding.cryptoAmountDivider.visibility = View.GONE
        }
    }

    private fun setupActions() {
        ViewClicks.setClickListener(binding.contactButton) {
            // The router is looked up on each tap rather than cached, and open() takes no
            // arguments, so nothing from this profile is passed to it.
            ServiceLocator
                .get(this, PushRouter::class.java)
                .navigator()
                .open()
        }

        ViewClicks.setClickListener(binding.blockButton) {
            viewModel.block(user.id)
        }

        ViewClicks.setClickListener(binding.unblockButton) {
            viewModel.unblock((user.id))
        }
    }

    private fun setupReviewList() {
        reviewAdapter.addDelegate(ReviewListDecoration())
        binding.reviewsRecycler.adapter = reviewAdapter

        TextValues.setupRecycler(binding.reviewsRecycler)
    }

    private fun observeViewModel() {
        viewModel.reviewPage.observe(this) { reviewPage ->
            showReviews(reviewPage)
        }

        viewModel.blocked.observe(this) { showReject ->
            setRatingVisible(showReject)
        }

        viewModel.trustRemoved.observe(this) { _ ->
            resetProfileView()
        }

        viewModel.loading.observe(this) { visible ->
            setProgressVisible(visible)
        }

        viewModel.error.observe(this) { error ->
            onError(error)
        }
    }

    private fun setProgressVisible(visible: Boolean) {
        // Progress and content are always set to opposite states, so they are never shown
        // together.
        binding.progress.visibility = if (visible) View.VISIBLE else View.GONE
        binding.content.visibility = if (visible) View.GONE else View.VISIBLE
    }

    private fun setRatingVisible(visible: Boolean) {
        // A true value hides block and shows unblock and false does the reverse, so exactly one of
        // the two buttons is visible after each update.
        binding.blockButton.visibility = if (visible) View.GONE else View.VISIBLE
        binding.unblockButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun resetProfileView() {
        binding.trustStatusText.text = getString(StringIds.not_trusted_user)
        // Clearing every compound drawable removes the trusted icon that bindUserData set on the
        // nickname.
        binding.nicknameText.setCompoundDrawables(
            null,
            null,
            null,
            null,
        )
        binding.removeTrustButton.visibility = View.GONE
        binding.removeTrustDivider.visibility = View.GONE
    }

    private fun showReviews(
        list: OtcReviewPage,
    ) {
        binding.reviewsCountText.text = getString(StringIds.reviews_count, list.totalCount)
        // Once shown, the button is never hidden again here; for example a total of 3 shows it,
        // while 2 leaves it as the layout set it.
        if (list.totalCount > 2) {
            binding.allReviewsButton.visibility = View.VISIBLE
        }

        // Each review is wrapped in ReviewListDecoration.ReviewItem, the item type nested in the
        // delegate added in setupReviewList.
        reviewAdapter.setItems(
            list.reviews.map {
                ReviewListDecoration.ReviewItem(it)
            },
            listDiffer,
        )
    }
}
