/*
 * Stand-in for the MoPub SDK (a mediation host, not rebuilt): fetches a native ad's images before
 * MoPub shows it, and tells the listener on the main thread.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bravotra.sdk.networking.BravoTraRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NativeImageHelper {

	public interface ImageListener {
		void onImagesCached();

		void onImagesFailedToCache(NativeErrorCode errorCode);
	}

	public static void preCacheImages(Context context, List<String> imageUrls, final ImageListener listener) {
		final List<String> urls = new ArrayList<String>(imageUrls);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			boolean cached = true;
			for (String url : urls) {
				try {
					// the one setting that points ad addresses at this machine (the ad server stand-in)
					HttpURLConnection connection = (HttpURLConnection) new URL(BravoTraRequest.route(url)).openConnection();
					try (InputStream in = connection.getInputStream()) {
						// The bytes are read and dropped; unlike MoPub, nothing is cached.
						while (in.read(new byte[4096]) >= 0) { }
					}
					cached = cached && connection.getResponseCode() < 400;
				} catch (Exception e) {
					cached = false;
				}
			}
			final boolean ok = cached;
			main.post(() -> {
				if (ok) listener.onImagesCached();
				else listener.onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
			});
		}).start();
	}
}
