/*
 * Shows a privacy-policy overlay with an agree checkbox over an activity and keeps the box's state
 * in a static flag that gates later actions. init returns early unless the privacy_switch setting
 * is on. Otherwise it inflates the overlay, makes its underlined text open PolicyActivity, raises
 * the box by the given height, and mirrors each check change into the flag, a tracked event and
 * the optional listener. isChecked reads that flag and shows a toast when it is false.
 */
package com.transsion.gamead.policy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.core.utils.ToastUtil;
import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.R;

public class GamePolicy {
    /**
     * Starts true, so isChecked passes when the overlay is never shown or the box is never
     * unticked; being static, one value is shared by every caller.
     */
    static boolean privacyAgreed = true;

    public static void init(final Activity activity, int height, final CompoundButton.OnCheckedChangeListener listener) {
        // A missing key reads as 2, so the overlay appears only when the stored value is exactly
        // 1.
        boolean isPrivacySwitchOn = EncryptedSpUtil.getSecuritySp().getInt("privacy_switch", 2) == 1;

        if (!isPrivacySwitchOn) {
            return;
        }

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.layout_policy, null);

        TextView textView = view.findViewById(R.id.textview_policy);
        // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be set
        // again after it.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);

        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, PolicyActivity.class));
            }
        });

        LinearLayout linearLayout = view.findViewById(R.id.linearlayout_container);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        // height is in dp; for example 48 at density 2.0 gives a 96 px bottom margin. The cast
        // assumes the container's parent in the layout is a FrameLayout, otherwise it throws
        // ClassCastException.
        layoutParams.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, activity.getResources().getDisplayMetrics()));
        linearLayout.setLayoutParams(layoutParams);

        CheckBox checkBox = view.findViewById(R.id.checkbox_agree);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                privacyAgreed = check;

                AdUtils.trackEvent("privacy", "click", "state", String.valueOf(check));

                if (listener != null) {
                    listener.onCheckedChanged(compoundButton, check);
                }
            }
        });
    }

    public static boolean isChecked() {
        if (!privacyAgreed) {
            ToastUtil.showToast("Please tick the Privacy Policy");
        }
        return privacyAgreed;
    }
}
