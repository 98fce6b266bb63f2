/*
 * Callbacks through which a custom-event adapter reports a loaded native ad, a failed load, or a
 * click.
 */
package com.bravotra.sdk.customevents;

import com.bravotra.sdk.BravoTraNativeObject;

public interface CustomEventNativeListener {

    public void onNativeReady(CustomEventNative customEventNative , BravoTraNativeObject bravoTraNativeObject);
    /**
     * In Native, each error moves the chain to the next adapter.
     */
    public void onNativeError(BravoTraNativeObject bravoTraNativeObject, Exception e);
    public void onNativeClicked(BravoTraNativeObject bravoTraNativeObject);
}
