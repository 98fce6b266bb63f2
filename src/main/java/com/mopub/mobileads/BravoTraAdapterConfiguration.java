package com.mopub.mobileads;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravotra.android.BravotraSDK;
import com.mopub.common.BaseAdapterConfiguration;
import com.mopub.common.OnNetworkInitializationFinishedListener;

import java.util.Map;

/**
 * MoPub configuration entry for Bravotra. It supplies the network name and the adapter and SDK
 * version strings.
 */
public class BravoTraAdapterConfiguration extends BaseAdapterConfiguration {

    private final static String ADAPTER_NAME = BravoTraAdapterConfiguration.class.getSimpleName();
    private static final String MOPUB_NETWORK_NAME = "bravotra";
    private static final String ADAPTER_VERSION = "4.3.2.0";

    @NonNull
    @Override
    public String getAdapterVersion() {
        return ADAPTER_VERSION;
    }

    @Nullable
    @Override
    public String getBiddingToken(@NonNull Context context) {
        // No bidding token is supplied.
        return null;
    }

    @Override
    public void initializeNetwork(@NonNull Context context, @Nullable Map<String, String> configuration, @NonNull OnNetworkInitializationFinishedListener listener) {
        // Initialises the Bravotra SDK with the given context. The configuration map is not read.
        BravotraSDK.init(context);
        listener.onNetworkInitializationFinished(BravoTraAdapterConfiguration.class, MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS);
    }

    @NonNull
    @Override
    public String getMoPubNetworkName() {
        return MOPUB_NETWORK_NAME;
    }

    @NonNull
    @Override
    public String getNetworkSdkVersion() {
        return "5.11.0";
    }
}
