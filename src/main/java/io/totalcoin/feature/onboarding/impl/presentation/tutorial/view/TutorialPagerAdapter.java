/*
 * Feeds the tutorial ViewPager a fixed table of five pages, building a TutorialPageFragment from
 * each entry's title and image ids.
 */
package io.totalcoin.feature.onboarding.impl.presentation.tutorial.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import io.totalcoin.feature.onboarding.impl.R;

public class TutorialPagerAdapter extends FragmentPagerAdapter {

    /**
     * The array order defines page positions. Keep it aligned with pageMessages in
     * TutorialActivity.
     */
    private static final PageInfo[] pages = new PageInfo[]{
            new PageInfo(R.string.onboarding_page1_title, R.drawable.tutorial_page_1),
            new PageInfo(R.string.onboarding_page2_title, R.drawable.tutorial_page_2),
            new PageInfo(R.string.onboarding_page3_title, R.drawable.tutorial_page_3),
            new PageInfo(R.string.onboarding_page4_title, R.drawable.tutorial_page_4),
            new PageInfo(R.string.onboarding_page5_title, R.drawable.tutorial_page_5)
    };

    TutorialPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for position, which
        // runs from 0 to getCount()-1. An index outside the table throws.
        return TutorialPageFragment.newInstance(pages[position].titleId, pages[position].imageId);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    /**
     * Plain pair of resource ids that the enclosing adapter reads directly.
     */
    private static class PageInfo {
        private int titleId;
        private int imageId;

        PageInfo(int titleId, int imageId) {
            this.titleId = titleId;
            this.imageId = imageId;
        }
    }
}
