/*
 * Builds the floating ad's view in code: an image filling the frame, a translucent close bar
 * pinned to the top end, and, once ad info is set, a translucent label at the bottom start. The
 * label's icon and text depend on the ad type. The constructor sets up the image and the close
 * bar, while setFloatAdInfo replaces the label each time it receives non-null info. Callers fill
 * the image and attach handlers through the getters.
 */
package com.transsion.gamead;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamecore.util.GameSDKUtils;

public class FloatAdView extends FrameLayout {
  /**
   * Holds the last value passed to setFloatAdInfo, including null.
   */
  private AdInfo adInfo;

  private final AppCompatImageView adView;
  private final LinearLayout closeLayout;
  /**
   * The current bottom label, or null until the first non-null ad info arrives.
   */
  LinearLayout contentLayout;

  public FloatAdView(Context context) {
    super(context);
    GameSDKUtils.LOG.d("FloatView create");
    adView = new AppCompatImageView(context);
    adView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    // FIT_XY stretches the image to the frame without keeping its aspect ratio.
    adView.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(adView);
    closeLayout = new LinearLayout(context);
    closeLayout.setOrientation(LinearLayout.HORIZONTAL);
    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.END;
    closeLayout.setLayoutParams(layoutParams);
    // 0x80000000 is black with an alpha of 0x80, so the image shows through the bar.
    closeLayout.setBackgroundColor(0x80000000);
    closeLayout.setGravity(Gravity.CENTER_VERTICAL);
    // Converts 4dp to pixels for the current density; at density 2.0 this is 8px. The value is
    // used for the text margins and the icon's end margin.
    int marginPadding = (int)TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
    AppCompatTextView textView = new AppCompatTextView(context);
    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    tvParams.setMargins(marginPadding,marginPadding,marginPadding,marginPadding);
    textView.setLayoutParams(tvParams);
    textView.setTextColor(Color.WHITE);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.0f);
    textView.setText(R.string.close);
    closeLayout.addView(textView);
    final AppCompatImageView imageView = new AppCompatImageView(context);
    int size = (int)TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
    LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(size,size);
    iParams.setMarginEnd(marginPadding);
    imageView.setLayoutParams(iParams);
    imageView.setImageResource(R.drawable.vector_game_sdk_close);
    closeLayout.addView(imageView);
    // Added after adView, so the bar draws above the image.
    addView(closeLayout);
  }

  public AppCompatImageView getAdView() {
    return adView;
  }

  public LinearLayout getCloseLayout() {
    return closeLayout;
  }

  public AdInfo getFloatAdInfo() {
    return adInfo;
  }

  /**
   * Each non-null call removes the previous label before building a new one, so labels never
   * stack. A null argument clears the stored info but leaves any existing label on screen.
   */
  public void setFloatAdInfo(AdInfo adInfo) {
    this.adInfo = adInfo;
    if(adInfo != null){
      GameSDKUtils.LOG.d("FloatView set ad info");
      if(contentLayout != null){
        removeView(contentLayout);
      }
      // The label's views are built with the CoreUtil context rather than this view's own context.
      contentLayout = new LinearLayout(CoreUtil.getContext());
      contentLayout.setOrientation(LinearLayout.HORIZONTAL);
      LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
      contentLayout.setLayoutParams(layoutParams);
      contentLayout.setBackgroundColor(0x80000000);
      contentLayout.setGravity(Gravity.CENTER_VERTICAL);

      // Converts 12dp to pixels for the square icon; at density 2.0 this gives 24px on each side.
      final int size = (int)TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 12, CoreUtil.getContext().getResources().getDisplayMetrics());
      int marginPadding = (int)TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 4, CoreUtil.getContext().getResources().getDisplayMetrics());
      final AppCompatImageView imageView = new AppCompatImageView(CoreUtil.getContext());
      LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(size,size);
      iParams.setMarginStart(marginPadding);
      imageView.setLayoutParams(iParams);
      // Types 0 and 3 share one icon and text, and type 1 has its own. Any other type leaves the
      // icon without an image and the text unset, but the label is still added.
      switch (adInfo.adType) {
        case 0:
        case 3:
          imageView.setImageResource(R.drawable.game_download);
          break;
        case 1:
          imageView.setImageResource(R.drawable.game_play);
          break;
        default:
          break;
      }
      contentLayout.addView(imageView);
      AppCompatTextView textView = new AppCompatTextView(CoreUtil.getContext());
      LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
      tvParams.setMargins(marginPadding,marginPadding,marginPadding,marginPadding);
      textView.setLayoutParams(tvParams);
      textView.setTextColor(Color.WHITE);
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.0f);
      switch (adInfo.adType) {
        case 0:
        case 3:
          textView.setText("AD Download");
          break;
        case 1:
          textView.setText("AD Play");
          break;
        default:
          break;
      }
      contentLayout.addView(textView);
      addView(contentLayout);
    }
  }
}
