/*
 * Opens web links in a Trusted Web Activity through TwaLauncher. openUrl keeps only http(s) URIs
 * and calls launch, which moves doLaunch onto the main thread. doLaunch builds the launcher and
 * runs the caller's fallback from its completion runnable or when launching throws.
 * TwaQualityCallback receives the browser's callbacks, logs them and answers crash reports.
 */
package com.transsion.gamead.twa;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.trusted.TrustedWebActivityIntentBuilder;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.androidbrowserhelper.trusted.QualityEnforcer;
import com.google.androidbrowserhelper.trusted.SharedPreferencesTokenStore;
import com.google.androidbrowserhelper.trusted.TwaLauncher;
import com.transsion.core.CoreUtil;
import com.transsion.gamead.thread.ThreadUtil;

import java.lang.ref.WeakReference;

public class H5Entrance {

  public static void openUrl(String jumpLink, Activity activity, final Runnable fallback) {
    // Empty or null links return without running fallback, and so do non-web links below.
    if (TextUtils.isEmpty(jumpLink)) {
      return;
    }

    Uri uri = Uri.parse(jumpLink);
    boolean isWebUri;

    if (uri != null) {
      String scheme = uri.getScheme();
      // Opaque URIs such as a mailto link fail isHierarchical. The startsWith check accepts any
      // scheme beginning with http, https included.
      isWebUri = uri.isHierarchical() && !TextUtils.isEmpty(scheme) && (scheme.startsWith("http") || scheme.startsWith("https"));
    } else {
      isWebUri = false;
    }

    if (isWebUri) {
      TrustedWebActivityIntentBuilder builder = new TrustedWebActivityIntentBuilder(uri);
      // The same fixed session id is used for every link.
      launch(builder, null, 96375, activity, fallback);
    }
  }

  public static void launch(TrustedWebActivityIntentBuilder builder, String providerPackage, int sessionId, Context context, Runnable fallback) {
    // Callers may be on any thread; the launch itself always happens on the main thread, inline
    // when already there.
    ThreadUtil.runOnMainThread(() -> doLaunch(context, providerPackage, sessionId, builder, fallback));
  }

  private static void doLaunch(Context context, String providerPackage, int sessionId, TrustedWebActivityIntentBuilder builder, Runnable fallback) {
    // Tokens are stored through the application context from CoreUtil, while the launcher itself
    // uses the caller's context.
    TwaLauncher twaLauncher = new TwaLauncher(context, providerPackage, sessionId, new SharedPreferencesTokenStore(CoreUtil.getContext()));

    try {
      // No splash screen strategy is given. The last runnable, which TwaLauncher calls on
      // completion, logs the URI and runs fallback.
      twaLauncher.launch(builder, new TwaQualityCallback(context, builder.getUri()), null, new Runnable() {
        @Override public void run() {
          Log.d("H5Entrance", "url-> " + builder.getUri() + " is already open.");
          if (fallback != null) {
            fallback.run();
          }
        }
      });
    } catch (Exception e) {
      if (fallback != null) {
        fallback.run();
      }
    }
  }

  static class TwaQualityCallback extends QualityEnforcer {
    /**
     * Held weakly so that a pending callback does not keep the activity alive.
     */
    private final WeakReference<Context> contextRef;

    public TwaQualityCallback(Context ctx, Uri uri) {
      contextRef = new WeakReference<>(ctx);
    }

    /**
     * Formats keys in iteration order; for example, keys a=1 and b=2 give {a: 1, b: 2}, and a null
     * bundle gives {}.
     */
    private static String describeBundle(Bundle bundle) {
      StringBuilder builder = new StringBuilder();
      builder.append("{");
      boolean isFirst = true;

      if (bundle != null) {
        for (String key : bundle.keySet()) {
          if (!isFirst) builder.append(", ");
          isFirst = false;
          builder.append(key).append(": ").append(bundle.get(key));
        }
      }
      return builder.append("}").toString();
    }

    @Override public Bundle extraCallbackWithResult(String callbackName, Bundle args) {
      Log.d("H5Entrance", " extraCallbackWithResult  Bundle info is " + describeBundle(args));

      String crashMessage = (args != null) ? args.getString("crash_reason") : null;

      // Callbacks without a crash_reason string get Bundle.EMPTY. With one, only
      // quality_enforcement.crash is answered with success true, and other names get an empty new
      // bundle.
      if (crashMessage == null) {
        return Bundle.EMPTY;
      }

      Bundle result = new Bundle();

      if (callbackName.equals("quality_enforcement.crash")) {
        result.putBoolean("success", true);
        Log.d("H5Entrance", " CRASH  message is -> " + crashMessage);
      }

      return result;
    }

    @Override public void onNavigationEvent(int eventId, Bundle extras) {
      // Known navigation and tab events are logged with their extras; any other id is ignored.
      switch (eventId) {
        case CustomTabsCallback.NAVIGATION_STARTED:
          Log.d("H5Entrance", " NAVIGATION_STARTED  bundle info is -> " + describeBundle(extras));
          break;
        case CustomTabsCallback.NAVIGATION_FINISHED:
          Log.d("H5Entrance", " NAVIGATION_FINISHED  bundle info is -> " + describeBundle(extras));
          break;
        case CustomTabsCallback.NAVIGATION_FAILED:
          Log.d("H5Entrance", " NAVIGATION_FAILED  bundle info is -> " + describeBundle(extras));
          break;
        case CustomTabsCallback.NAVIGATION_ABORTED:
          Log.d("H5Entrance", " NAVIGATION_ABORTED  bundle info is -> " + describeBundle(extras));
          break;
        case CustomTabsCallback.TAB_SHOWN:
          Log.d("H5Entrance", " TAB_SHOWN  bundle info is -> " + describeBundle(extras));
          break;
        case CustomTabsCallback.TAB_HIDDEN:
          Log.d("H5Entrance", " TAB_HIDDEN  bundle info is -> " + describeBundle(extras));
          break;
        default:
          break;
      }
    }

  }

  static class LifecycleTWAWrapper implements LifecycleEventObserver {
    @Override
    public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
      // Events other than ON_DESTROY are ignored.
      if (event.equals(Lifecycle.Event.ON_DESTROY)) {
        // Destroy is not handled here; it fails with a NullPointerException.
        throw null;
      }
    }
  }
}
