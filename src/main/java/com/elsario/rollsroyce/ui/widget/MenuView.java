/*
 * Builds one menu page for a section, with a title and a grid holding one icon button per
 * subsection. The constructor injects dependencies and then inflates the layout. The buttons are
 * created only after the first layout pass, because their width comes from the grid's measured
 * width. animateIn enables each button according to the gate keeper's unlock state and animates it
 * in. animateOut and pulse act on the buttons already in the grid. A click reports the section and
 * subsection titles to the listener, and only once until animateIn runs again.
 */
package com.elsario.rollsroyce.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.elsario.rollsroyce.RRApp;
import com.elsario.rollsroyce.data.asset.RRAssetManager;
import com.elsario.rollsroyce.data.model.Section;
import com.elsario.rollsroyce.data.model.SubSection;
import com.elsario.rollsroyce.data.prefs.GateKeeper;
import com.elsario.rollsroyce.util.TypefaceManager;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class MenuView extends FrameLayout {

    private final Section section;
    private final SubSection subSection;
    private final Context context;
    private final MenuPager.MenuActionListener listener;
    private boolean buttonSelected;
    @Inject RRAssetManager assetManager;
    @Inject TypefaceManager typefaceManager;
    @Inject GateKeeper gateKeeper;
    @InjectView(R.id.menu_title) TextView title;
    @InjectView(R.id.menu_item_grid) GridLayout grid;

    /**
     * A null section is accepted here but makes createView throw, so construction itself fails.
     */
    public MenuView(Context context, Section section, SubSection subSection, MenuPager.MenuActionListener listener) {
        super(context);
        this.context = context;
        this.section = section;
        this.subSection = subSection;
        this.listener = listener;
        // Injection must come before createView, which immediately uses typefaceManager; reversing
        // these two lines would cause a null dereference.
        RRApp.get(context).inject(this);
        addView(createView());
    }

    public View createView() {
        if(section == null) {
            throw new IllegalStateException("Menu Page requires a section");
        }

        // The layout is inflated with attachToRoot false and is then added by the constructor's
        // addView, so the parent is only used to resolve layout params.
        final View v = LayoutInflater.from(context).inflate(R.layout.view_menu, this, false);
        ButterKnife.inject(this, v);
        title.setText(section.getTitle());
        title.setTypeface(typefaceManager.getTypeface("GillAltOneMT"));
        // Buttons are sized from the grid's measured width, so wait for the first layout
        v.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself first, so later re-layouts don't add a second set of
                // buttons to the grid or replay the entrance animation.
                v.removeOnLayoutChangeListener(this);
                setupButtons();
                animateIn();
                // When a subsection was given, its button is pulsed once the buttons exist; before
                // this point pulse would find no matching button.
                if(subSection != null) {
                    pulse(section.getTitle(), subSection.getTitle(), true);
                }
            }
        });
        return v;
    }

    private void setupButtons() {
        // With a single subsection, one column lets that button fill the row (its width is
        // MATCH_PARENT below).
        if(section.getSubSections().size() == 1) {
            grid.setColumnCount(1);
        }

        for(int i = 0; i < section.getSubSections().size(); i++) {
            final MenuButton button = new MenuButton(context);

            final SubSection subsection = section.getSubSections().get(i);
            button.setBackground(null);

            String largeIcon = assetManager.getLargeIcon(subsection.getIconImageName());
            Picasso.with(context)
                    .load(assetManager.getFileUri(RRAssetManager.CONTENT_DIR + largeIcon))
                    .into(button.getImageView());

            button.setTitle(section.getSubSections().get(i).getTitle());
            grid.addView(button);
            GridLayout.LayoutParams lp = (GridLayout.LayoutParams) button.getLayoutParams();
            // For several subsections, each button is half the grid's inner width; for example, a
            // measured width of 1000 with 20 padding on each side gives (1000 - 40) / 2 = 480.
            lp.width = section.getSubSections().size() > 1 ? getHalfWidth() : LayoutParams.MATCH_PARENT;
            button.setLayoutParams(lp);

            if (listener != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag ignores further taps after the first one, across all buttons,
                        // until animateIn clears it.
                        if (!buttonSelected) {
                            buttonSelected = true;
                            listener.openSection(section.getTitle(), subsection.getTitle(), false);
                        }
                    }
                });
            }
        }
    }

    private int getHalfWidth() {
        return (grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight()) / 2;
    }

    public void animateIn() {
        buttonSelected = false;
        for(int i = 0; i < grid.getChildCount(); i++) {
            if(grid.getChildAt(i) instanceof MenuButton) {
                MenuButton btn = (MenuButton) grid.getChildAt(i);
                // Child index i also indexes the subsection list, which relies on the buttons
                // having been added in subsection order; a locked subsection leaves its button
                // disabled.
                btn.setEnabled(gateKeeper.hasUnlockedSubSection(section.getTitle(), section.getSubSections().get(i).getTitle()));
                btn.animateIn(i);
            }
        }
    }

    public void animateOut() {
        for(int i = 0; i < grid.getChildCount(); i++) {
            if(grid.getChildAt(i) instanceof MenuButton) {
                MenuButton btn = (MenuButton) grid.getChildAt(i);
                // The total child count is passed along with the index so each button can order
                // its exit relative to the others.
                btn.animateOut(i, grid.getChildCount());
            }
        }
    }

    public void pulse(String sectionTitle, String subsectionTitle, boolean pulseIn) {
        // Pulses only when this page's section matches, and stops at the first button whose title
        // equals subsectionTitle.
        if(section.getTitle().equals(sectionTitle)) {
            for(int i = 0; i < grid.getChildCount(); i++) {
                if(grid.getChildAt(i) instanceof MenuButton) {
                    MenuButton btn = (MenuButton) grid.getChildAt(i);
                    if(btn.getTitle().equals(subsectionTitle)) {
                        btn.pulse(pulseIn);
                        break;
                    }
                }
            }
        }
    }
}
