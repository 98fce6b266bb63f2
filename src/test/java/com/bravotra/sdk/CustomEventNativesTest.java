package com.bravotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bravotra.server.AdServer;
import com.bravotra.server.WithAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The native waterfall runs the Woobi custom event. */
@RunWith(RobolectricTestRunner.class)
public class CustomEventNativesTest extends WithAdServer {
    final List<String> heard = new ArrayList<>();
    BravoTraNativeObject ad;

    @Test
    public void woobiNativePassesTheWaterfallOn() throws Exception {
        server.nativeCustomEvents.add("Woobi");
        server.nativeCustomEvents.add("TestNetwork");
        Native aNative = new Native(RuntimeEnvironment.getApplication());
        aNative.setListener(new NativeListener() {
            public void onNativeReady(Native bravoTraNative, BravoTraNativeObject bravoTraNativeObject) {
                heard.add("ready");
                ad = bravoTraNativeObject;
            }
            public void onNativeError(BravoTraNativeObject bravoTraNativeObject, Exception e) { heard.add("error: " + e.getMessage()); }
            public void onNativeClick(BravoTraNativeObject bravoTraNativeObject) { heard.add("click"); }
            public void onNativeIcon(Bitmap icon) { }
            public void onNativeMain(Bitmap main) { }
        });
        aNative.load(NativeTest.INVH);
        for (int i = 0; i < 500 && (heard.isEmpty() || server.requests("/pixel").isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(List.of("ready"), heard);
        assertEquals("TestNetwork-" + NativeTest.INVH, ad.getText_headline());
        assertEquals("TestNetwork", server.requests("/pixel").get(0).query.get("class"));
        assertEquals(1, server.requests("/pixel").size());
    }
}
