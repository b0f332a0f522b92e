// Stand-in for com.transsion.core's ToastUtil: a short Toast shown on the main thread.
package com.transsion.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.transsion.core.CoreUtil;

public class ToastUtil {
    public static void showToast(final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CoreUtil.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
