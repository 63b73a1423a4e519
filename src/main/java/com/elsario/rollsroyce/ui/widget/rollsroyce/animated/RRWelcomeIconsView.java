/*
 * Builds a grid of icons from an RRWelcomeIconsElement, starting a new TableRow every
 * getItemsPerRow icons. Each ImageView waits for its first layout pass, then sizes itself from the
 * table's measured size and loads its image with Picasso. A scroll-position Observable sets every
 * icon's alpha, so the icons fade in one after another as the value changes.
 */
package com.elsario.rollsroyce.ui.widget.rollsroyce.animated;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.elsario.rollsroyce.RRApp;
import com.elsario.rollsroyce.data.asset.RRAssetManager;
import com.elsario.rollsroyce.data.model.elements.RRWelcomeIconsElement;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

public class RRWelcomeIconsView extends FrameLayout implements RRAnimatedView {

  private final Context context;
  private final RRWelcomeIconsElement element;
  private final Observable<Float> scrollPositionObservable;

  @InjectView(R.id.table) TableLayout table;

  @Inject RRAssetManager assetManager;
  private List<View> imageViews = new ArrayList<>();
  private Map<View, OnLayoutChangeListener> listeners = new HashMap<>();

  public RRWelcomeIconsView(Context context, RRWelcomeIconsElement element, Observable<Float> scrollPositionObservable) {
    super(context);
    this.context = context;
    this.element = element;
    this.scrollPositionObservable = scrollPositionObservable;

    // Fills assetManager before setupView registers the layout listeners that read it.
    RRApp.get(context).inject(this);

    setupView();
  }

  @Override
  public void startPostInAnimation(RRAnimationCallback callback) {

  }

  @Override
  public void startPreOutAnimation(RRAnimationCallback callback) {

  }

  @Override
  public void cancelAnimations() {

  }

  private void setupView() {
    View v = LayoutInflater.from(context).inflate(R.layout.view_welcome_icons, this, false);
    addView(v);
    // Runs after addView so the finder can reach R.id.table inside the inflated layout.
    ButterKnife.inject(this);

    // Starts as null but is always set before use, because i = 0 satisfies i % n == 0; with 7
    // icons and 3 per row the rows hold 3, 3 and 1 icons.
    TableRow tr = null;
    for(int i = 0; i < element.getIconNames().size(); i++) {
      String iconPath = element.getIconNames().get(i);
      if(i % element.getItemsPerRow() == 0) {
        tr = new TableRow(context);
        table.addView(tr);
      }
      ImageView iv = new ImageView(context);
      tr.addView(iv);
      iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
      iv.setPadding(10,10,10,10);

      // Sizes the icon once the table has been laid out, then loads it
      OnLayoutChangeListener listener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        // Removes the listener on its first call, so the layout that setLayoutParams triggers does
        // not resize the icon and load the image again.
        if(listeners.get(view) != null) {
          view.removeOnLayoutChangeListener(listeners.remove(view));
        }
        TableRow.LayoutParams lp = (TableRow.LayoutParams) view.getLayoutParams();
        // With a 900px wide table and 3 icons per row, each icon is 300px wide.
        lp.width = table.getWidth() / element.getItemsPerRow();
        // Height splits 1/2.5 of the table height by the row count, a part row included; with
        // 2000px, 6 icons and 3 per row each icon gets 2000 / 2.5 / 2 = 400px.
        lp.height = (int) (table.getHeight() / 2.5f / (int) Math.ceil(element.getIconNames().size() / (float) element.getItemsPerRow()));
        view.setLayoutParams(lp);

        // The icon is resolved through the asset manager under its content folder.
        Uri iconFile = assetManager.getFileUri(assetManager.getIconName(RRAssetManager.CONTENT_DIR + iconPath));
        Picasso.with(context)
               .load(iconFile)
               .error(context.getResources().getDrawable(R.drawable.countdown_2_day_background))
               .into(iv);
      };
      // The map lets the lambda find and remove itself, since a lambda cannot refer to its own
      // instance.
      listeners.put(iv, listener);
      iv.addOnLayoutChangeListener(listener);
      imageViews.add(iv);
    }



    scrollPositionObservable.subscribe((value) -> {
      int itemCount = element.getIconNames().size();
      // The icon count plus 9 spreads the fade over all icons. With 6 icons and value 0: corrected
      // = 15, icon 0 gets (15-7)/6*7 - 0.2 ≈ 9.13 and icon 5 gets (15-12)/6*7 - 0.2 = 3.3, so
      // later icons lag behind.
      float valueCorrected = (value.floatValue() + 1f) * (itemCount + 9);
      for(int i = 0; i < imageViews.size(); i++) {
        final float alpha = (valueCorrected - 7f - i) / itemCount * 7f;
        imageViews.get(i).setAlpha(alpha + (value-0.1f) * 2f);
      }
    });
  }
}
