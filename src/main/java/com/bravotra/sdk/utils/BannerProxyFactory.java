package com.bravotra.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.bravotra.sdk.networking.BravoTraRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Caches the videos that video banners play in the app's cache folder, so that a replay comes
 * from the device.
 */
public class BannerProxyFactory {

    private static BannerProxyFactory proxy;
    private final File folder;
    private final Set<String> loading = new HashSet<>();

    private BannerProxyFactory(Context context) {
        folder = new File(context.getCacheDir(), "bravotra-video");
        // If the folder cannot be made, every fetch fails when writing and callers keep getting
        // the remote url.
        folder.mkdirs();
    }

    public static synchronized BannerProxyFactory getOurProxy(Context context) {
        if (proxy == null) {
            proxy = new BannerProxyFactory(context.getApplicationContext());
        }
        return proxy;
    }

    /**
     * The address to play url from: the cached copy once it is complete, else url itself. A copy
     * is fetched when there is none yet: before returning with waitForCache (off the main thread
     * only), else in the background for the next play.
     */
    public String getOurProxyUrl(final String url, boolean waitForCache) {
        // The file is named by the url's hash code in hex, e.g. a hash of 255 gives "ff". Urls
        // with equal hashes share one file.
        final File file = new File(folder, Integer.toHexString(url.hashCode()));
        if (!file.exists()) {
            synchronized (loading) {
                // At most one fetch runs per url. A caller that arrives while one runs gets the
                // remote url without waiting.
                if (!loading.add(url)) {
                    return url;
                }
            }
            Runnable fetch = new Runnable() {
                @Override
                public void run() {
                    // Bytes go to a ".part" file first, so the final name only appears once the
                    // download has ended.
                    File part = new File(folder, file.getName() + ".part");
                    try (InputStream in = new URL(BravoTraRequest.route(url)).openStream();
                         FileOutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    } catch (Exception e) {
                        Log.d("BravoTraBanner", "video not cached: " + e);
                        // With the part deleted, the rename below finds nothing and no cached file
                        // appears.
                        part.delete();
                    }
                    part.renameTo(file);
                    synchronized (loading) {
                        loading.remove(url);
                    }
                }
            };
            if (!waitForCache) {
                new Thread(fetch).start();
                return url;
            }
            fetch.run();
        }
        return file.exists() ? Uri.fromFile(file).toString() : url;
    }
}
