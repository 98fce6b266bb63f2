/*
 * Serves a 320 by 50 banner for network type 80. load() offers the class under the key "80_banner"
 * when the banner SDK is present. initAdapter() keeps the ration's suffix key and the Activity,
 * and handle() builds the banner. A listener turns the SDK's events into the base class's ready,
 * received, displayed, click and failure reports, and handle() then starts the load and adds the
 * view to the manager's layout for that key. initAdapter() must run before handle(), which
 * otherwise has no Activity and returns.
 */
package com.galribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galribex.a;
import com.galribex.manager.AdViewManager;
import com.galribex.util.AdViewUtil;
import com.galribex.util.obj.Ration;
import com.bravotra.sdk.Banner;
import com.bravotra.sdk.BannerListener;

public class BravoTraAdapter extends AdViewAdapter {
	
	private Banner banner = null;
	private String key;
	private Activity activity;
	/**
	 * Set once a click has been reported; from then on any onBannerLoaded call no longer reports
	 * ready, received or displayed.
	 */
	private boolean isFirstClick = false;

	private static int networkType() {
		return 80;
	}

	public static void load(a registry) {
		try {
			// Only registers when the BravoTra banner class is on the classpath; a missing SDK
			// throws ClassNotFoundException, which is swallowed so the adapter is simply not
			// offered.
			if (Class.forName("com.bravotra.sdk.Banner") != null) {
				registry.a(networkType()+"_banner", BravoTraAdapter.class);
			}
		} catch (ClassNotFoundException e) {
		}

	}

	@Override
	public void initAdapter(Context context, AdViewManager manager,
			Ration ration) {
		super.initAdapter(context, manager, ration);
		this.key = ration.suffixKey;
		// Cast without a check, so a Context that is not an Activity makes this throw
		// ClassCastException.
		this.activity = (Activity) context;
	}

	public void handle() {
		AdViewUtil.logInfo("Into BravoTra");
		AdViewManager adViewManager = (AdViewManager) this.adViewManagerReference.get();

		// If the manager reference yields null, or initAdapter gave no Activity, nothing is built
		// or loaded.
		if (adViewManager == null)
			return;
		if(this.activity == null){
			return;
		}

		banner = new Banner(this.activity, 320, 50);
		// No location from this adapter: the banner sends one only when the app holds
		// ACCESS_FINE_LOCATION or calls setLatitude/setLongitude.
		banner.setType("");

		BannerListener bl = new BannerListener() {

			@Override
			public void onBannerError(final View bannerView,
					final Exception error) {
				Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT)
						.show();
				onAdFailed(activity, key, ration);
			}

			@Override
			public void onBannerLoaded(final View bannerView) {
				Toast.makeText(activity, "loaded", Toast.LENGTH_SHORT).show();
				try {
					if (!isFirstClick) {
						AdViewUtil.logInfo("onAdReceive");
						// All three reports go out together, in this order, so a load, then a
						// click, then another load gives one set of reports, not two.
						onAdReady(activity, key, ration);
						onAdRecieved(activity, key, ration);
						onAdDisplyed(activity, key, ration);
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onBannerClosed(final View banner) {
				Toast.makeText(activity, "closed", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onBannerFinished() {
				Toast.makeText(activity, "finished", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onBannerClicked(final View bannerView) {
				Toast.makeText(activity, "clicked", Toast.LENGTH_SHORT).show();

				try {
					onAdClick(activity, key, ration);
					isFirstClick = true;
				} catch (final Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onNoFill(final View banner) {
				Toast.makeText(activity, "no fill", Toast.LENGTH_SHORT).show();
				onAdFailed(activity, key, ration);
			}

		};
		
		banner.setListener(bl);
		banner.setInventoryHash(ration.key);
		banner.load();

		// The view is added right after load() is started, so it sits in the layout before the SDK
		// reports any result.
		ViewGroup adViewLayout = adViewManager.getView(adViewManager, this.key);
		adViewManager.addSubView(adViewLayout, banner, this.key);
	}

	@Override
	public void clean() {
		super.clean();
	}
}
