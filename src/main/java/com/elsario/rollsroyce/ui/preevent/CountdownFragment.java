/*
 * Shows one countdown page whose two images are chosen by the number of days left. That number
 * comes in through the argument bundle built by newInstance and is read back in onCreate. The
 * views are bound when the layout is inflated, and the images are loaded on every resume. The
 * hosting activity calls pageScrolled while the pager moves, which fades the images.
 */
package com.elsario.rollsroyce.ui.preevent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.squareup.picasso.Picasso;

public class CountdownFragment extends Fragment {

    @InjectView(R.id.info_image)
    ImageView infoView;
    @InjectView(R.id.hero_image)
    ImageView heroImage;

    /**
     * Overwritten in onCreate from the arguments, so 7 only lasts until then.
     */
    private int daysToGo = 7;

    public static CountdownFragment newInstance(int daysToGo) {
        CountdownFragment frag = new CountdownFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("days_to_go", daysToGo);
        frag.setArguments(bundle);

        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been built by newInstance; otherwise getArguments has no
        // bundle to read.
        daysToGo = getArguments().getInt("days_to_go");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pre_event, container, false);

        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Picasso.with(getActivity()).load(getContentForDay()).fit().into(infoView);
        Picasso.with(getActivity()).load(getBackgroundForDay()).fit().centerCrop().into(heroImage);
    }

    public void pageScrolled(int pixelOffset) {
        if(heroImage != null) {
            heroImage.setTop(pixelOffset);
            // Fades out in proportion to how far the page has moved: with a view height of 1000
            // and an offset of 250, alpha is 1 - 0.25 = 0.75.
            float alpha = 1 - ((float) pixelOffset / getView().getHeight());
            heroImage.setAlpha(alpha);
            infoView.setAlpha(alpha);
        }
    }

    private int getBackgroundForDay() {
        // Looks up a drawable by name at runtime, so daysToGo = 3 selects
        // countdown_3_day_background; the content image below follows the same pattern.
        return getResources().getIdentifier(String.format("countdown_%d_day_background", (daysToGo)), "drawable", getActivity().getPackageName());
    }

    private int getContentForDay() {
        return getResources().getIdentifier(String.format("countdown_%d_day_content", (daysToGo)), "drawable", getActivity().getPackageName());
    }
}
