package com.bravotra.sdk;

public interface NativeListener {

    void onNativeReady(BravoTraNativeObject bravoTraNativeObject);

}
