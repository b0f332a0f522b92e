package com.transsion.gamead.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.transsion.gamead.ActivityLifecycleObserver;
import com.transsion.gamead.R;

/**
 * The update prompt: show keeps it, showIfPending shows it on the current activity.
 */
public class UpdateDialog {
    private static volatile String url;
    private static volatile String versionName;
    private static volatile boolean isUpdate;

    /**
     * Called on a worker thread; a later call replaces the pending prompt.
     */
    public static void show(String url, String versionName, boolean isUpdate) {
        UpdateDialog.versionName = versionName;
        UpdateDialog.isUpdate = isUpdate;
        UpdateDialog.url = url;
    }

    /**
     * Main thread. A forced update (isUpdate) has no dismiss button and can't be cancelled. The
     * prompt stays pending while there is no current activity.
     */
    public static void showIfPending() {
        final Activity activity = ActivityLifecycleObserver.getCurrentActivity();
        final String target = url;
        if (target == null || activity == null) {
            return;
        }
        url = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.update_message, versionName))
                .setCancelable(!isUpdate)
                .setPositiveButton(R.string.update_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                    }
                });
        if (!isUpdate) {
            builder.setNegativeButton(R.string.update_later, null);
        }
        builder.show();
    }
}
