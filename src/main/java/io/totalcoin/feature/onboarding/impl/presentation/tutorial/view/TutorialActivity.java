/*
 * Five-page onboarding screen: a ViewPager shows image-and-title fragments from
 * TutorialPagerAdapter, while a separate text view cross-fades to the matching page message. Each
 * page change updates isLastPage, so Continue either advances the pager or closes the screen. Skip
 * and Back close it straight away. Closing opens login and updates the model only when the intent
 * marked the tutorial as shown on launch.
 */
package io.totalcoin.feature.onboarding.impl.presentation.tutorial.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import io.totalcoin.feature.onboarding.impl.R;
import io.totalcoin.feature.user.component.UserComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;

public class TutorialActivity extends BaseScreenActivity {

    /**
     * One message per page, indexed by pager position. Its length must equal
     * TutorialPagerAdapter's page count, or the last-page check and the index guard go out of
     * step.
     */
    private static final int  pageMessages[] = {
            R.string.onboarding_page1_message, R.string.onboarding_page2_message,
            R.string.onboarding_page3_message, R.string.onboarding_page4_message,
            R.string.onboarding_page5_message
    };

    private ViewPager pager;
    private TextView messageView;
    /**
     * Read once from the starting intent. It stays false when the intent or the extra is absent.
     */
    private boolean isShownOnLaunch = false;
    /**
     * Set by onPageSelected, so it stays false until the first page change arrives.
     */
    private boolean isLastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        Intent intent = getIntent();
        if (intent != null) {
            // The default of false makes a tutorial opened without the extra act as a revisit: no
            // login redirect and no model update.
            isShownOnLaunch = intent.getBooleanExtra("totalcoin.onboarding.isShownOnLaunch", false);
        }

        pager = findViewById(R.id.tutorial_pager_view);
        pager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Tracks the current page and shows its message.
            @Override
            public void onPageSelected(int position) {
                // Computed from the raw position before clamping. With five messages, only
                // position 4 counts as the last page.
                isLastPage = position == pageMessages.length - 1;

                // Guards the array lookup in showPage: an out-of-range position falls back to the
                // first message, so 7 shows message 0.
                if (position < 0 || position >= pageMessages.length) {
                    position = 0;
                }

                showPage(position);
            }
        });

        // showPage uses this view, so it must be set before any page change reaches the listener.
        messageView = findViewById(R.id.tutorial_message);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeTutorial();
    }

    /**
     * On the last page this closes the tutorial. Otherwise arrowScroll(FOCUS_RIGHT) moves one step
     * right, and a page change updates isLastPage through onPageSelected.
     */
    public void onContinueClick(View view) {
        if (isLastPage) closeTutorial();
        else pager.arrowScroll(View.FOCUS_RIGHT);
    }

    public void onSkipClick(View view) {
        closeTutorial();
    }

    private void showPage(int pageNumber) {
        // Copied into a final local so the animation listener can capture it.
        final int pageIndex = pageNumber;

        // Fades fully out over 200 ms, then the single REVERSE repeat fades back in over another
        // 200 ms, for 400 ms in all.
        AlphaAnimation disappear = new AlphaAnimation(1.0f, 0.0f);
        disappear.setDuration(200);
        disappear.setRepeatCount(1);
        disappear.setRepeatMode(Animation.REVERSE);
        disappear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Swapping the text at the repeat point changes it while the view is fully
                // transparent, which hides the switch.
                messageView.setText(pageMessages[pageIndex]);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        messageView.startAnimation(disappear);
    }

    private void markShown() {
        // Only an on-launch run touches the model: it calls clearFirstTimeOpen on it and then
        // refresh.
        if (isShownOnLaunch) {
            getModel().clearFirstTimeOpen();
            refresh();
        }
    }

    private void closeTutorial() {
        // Login opens before finish, so after an on-launch run the user lands on login. A revisit
        // just closes the screen.
        if (isShownOnLaunch) FeatureProvider.getFeature(this, UserComponent.class).getUserNavigator().openLogin(this);
        markShown();
        finish();
    }
}
