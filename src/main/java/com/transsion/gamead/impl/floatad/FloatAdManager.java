/*
 * start posts a single list request on the SingleThreadPoolUtil worker. The body's data string is
 * parsed as an AdInfo array, and the result replaces ads under the instance lock. nextAd hands
 * entries out round-robin to FloatAd.load. cacheImage downloads each image into the cache dir,
 * either for the whole list right after the request when image preload is allowed, or one ad at a
 * time on load. started, ads and next are read and written under the instance lock; cacheImage
 * runs without it.
 */
package com.transsion.gamead.impl.floatad;

import com.google.gson.Gson;
import com.transsion.core.CoreUtil;
import com.transsion.gamead.adconfig.AdConfigManager;
import com.transsion.gamead.apiservice.AdListApi;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.bean.AdListRequest;
import com.transsion.gamead.statistics.Outcome;
import com.transsion.gamead.statistics.RequestValue;
import com.transsion.gamead.statistics.track.RequestTracker;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.bean.EncryptResponseFormat;
import com.transsion.gamecore.httprequest.RetrofitHelper;
import com.transsion.gamecore.track.TrackerHelper;
import com.transsion.gamecore.util.DataParse;
import com.transsion.gamecore.util.DeviceParams;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/**
 * Fetches the float ad list from the game server once and hands the ads out in turn. The request,
 * the image downloads and FloatAd's loads all run on the one SingleThreadPoolUtil worker, so a load
 * queued after start() sees the list.
 */
public class FloatAdManager {
    private static final FloatAdManager instance = new FloatAdManager();
    /**
     * Size of the only page requested; page 1 is the only page ever asked for.
     */
    private static final int PAGE_SIZE = 10;

    private List<AdInfo> ads = Collections.emptyList();
    /**
     * Grows by one for each ad handed out and is taken modulo the list size in nextAd.
     */
    private int next;
    private boolean started;

    public static FloatAdManager getInstance() {
        return instance;
    }

    /**
     * Because the method is synchronized and checks started, repeated calls from any thread post
     * just one request; a failed request is not retried.
     */
    public synchronized void start() {
        if (started) return;
        started = true;
        SingleThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                requestList();
            }
        });
    }

    private void requestList() {
        RequestTracker tracker = TrackerHelper.getTracker(RequestTracker.class);
        // Asks for page 1 of PAGE_SIZE ads for this app key and the value DeviceParams.mcc
        // returns.
        AdListRequest request = new AdListRequest(GameCoreInitializer.get().appKey,
                DeviceParams.mcc(null, null, null), 1, PAGE_SIZE);
        tracker.onRequestStart(AdConfigManager.getAdPlatform(), request.type);
        List<AdInfo> list = new ArrayList<>();
        String error = null;
        try {
            Response<EncryptResponseFormat> response = RetrofitHelper.create(AdListApi.class)
                    .loadAdList(DataParse.requestFormat(request).requestFormat).execute();
            EncryptResponseFormat body = response.body();
            // Success needs a body with code 0 and non-null data; otherwise the error records the
            // HTTP status and the body code, e.g. "http 200, code 5".
            if (body != null && body.code == 0 && body.data != null) {
                Collections.addAll(list, new Gson().fromJson(body.data, AdInfo[].class));
            } else {
                error = "http " + response.code() + (body == null ? "" : ", code " + body.code);
            }
        } catch (Exception e) {
            // An exception from the call or from parsing leaves the list empty, so nextAd returns
            // null from then on.
            error = e.toString();
        }
        GameSDKUtils.LOG.i("float ad list: " + list + (error == null ? "" : ", error " + error));
        if (AdConfigManager.isPreloadImageAllowed()) {
            // Preloading runs before the list is published, so loads that first see the list can
            // find the images already cached.
            for (AdInfo ad : list) cacheImage(ad);
        }
        synchronized (this) {
            // The swap happens under the same lock nextAd reads with; next is not reset.
            ads = list;
        }
        tracker.onRequestResult(new Outcome<>(error == null, error, new RequestValue(false, list.size())));
    }

    /** The next ad in turn, null while the list is empty. */
    synchronized AdInfo nextAd() {
        // With 3 ads, successive calls return indices 0, 1, 2, 0; next keeps growing and the
        // modulo keeps the index in range.
        return ads.isEmpty() ? null : ads.get(next++ % ads.size());
    }

    /** Downloads the ad's image to the app's cache dir unless cached; true when the file is there. */
    boolean cacheImage(AdInfo ad) {
        // The cached flag counts only while the file still exists; otherwise the image is fetched
        // again.
        if (ad.cached && ad.imageFile.exists()) return true;
        // One file per ad id, so a new download overwrites the same file.
        File file = new File(CoreUtil.getContext().getCacheDir(), "float_ad_" + ad.id);
        try (InputStream in = new URL(ad.imageUrl).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            // imageFile and cached are set only after the whole copy succeeds; a failed download
            // leaves both unchanged, and the method returns the earlier cached value.
            ad.imageFile = file;
            ad.cached = true;
        } catch (Exception e) {
            GameSDKUtils.LOG.w("float ad image failed: " + ad.imageUrl + " " + e);
        }
        return ad.cached;
    }
}
