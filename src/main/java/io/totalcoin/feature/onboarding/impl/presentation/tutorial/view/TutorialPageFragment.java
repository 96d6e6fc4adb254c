/*
 * Shows one tutorial page: a title string and an image, both passed as resource ids in the
 * fragment arguments. newInstance stores the ids, onCreate reads them back, and onCreateView binds
 * them to the inflated layout.
 */
package io.totalcoin.feature.onboarding.impl.presentation.tutorial.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.onboarding.impl.R;
import io.totalcoin.lib.core.ui.dialog.BaseFragment;

public class TutorialPageFragment extends BaseFragment {

    private int imageId;
    private int titleId;

    /**
     * Create pages through this method rather than the constructor, because without arguments
     * getArguments returns null and onCreate would throw.
     */
    public static TutorialPageFragment newInstance(int titleTextId, int imageId) {
        TutorialPageFragment fragment = new TutorialPageFragment();

        Bundle args = new Bundle();
        args.putInt("tutorial.titleId", titleTextId);
        args.putInt("tutorial.imageId", imageId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments survive fragment recreation, so the ids are restored from them here.
        titleId = getArguments().getInt("tutorial.titleId");
        imageId = getArguments().getInt("tutorial.imageId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_tutorial_page, container, false);
        TextView titleView = view.findViewById(R.id.title_text_view);
        titleView.setText(titleId);
        ImageView imageView = view.findViewById(R.id.image_view);
        // Picasso decodes the drawable resource off the main thread and sets it on the view when
        // it is ready.
        Picasso.get()
                .load(imageId)
                .into(imageView);
        return view;
    }
}
