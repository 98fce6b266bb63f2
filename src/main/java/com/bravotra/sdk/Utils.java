package com.bravotra.sdk;

import static com.bravotra.sdk.Constants.BRAVOTRA_UTILS;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bravotra.sdk.networking.BravoTraRequest;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Small helpers: the app's private files, the SDK's assets and the device's address.
 */
public class Utils {

    /** The text of the app's private file, or null when there is none. */
    public static String read(Context context, String file) {
        try (InputStream in = context.openFileInput(file)) {
            return readAll(in);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            Log.e(BRAVOTRA_UTILS, "can't read " + file, e);
            return null;
        }
    }

    public static void write(Context context, String file, String content) {
        try (OutputStream out = context.openFileOutput(file, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(BRAVOTRA_UTILS, "can't write " + file, e);
        }
    }

    /** The text of an asset, or null when it can't be read. */
    public static String LoadResourceFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return readAll(in);
        } catch (IOException e) {
            Log.e(BRAVOTRA_UTILS, "can't load " + name, e);
            return null;
        }
    }

    /** The base URL of the page: the asset folder that holds name, once its script was read. */
    public static String getBase(String script, String name) {
        if (script == null) {
            return null;
        }
        return "file:///android_asset/" + name.substring(0, name.lastIndexOf('/') + 1);
    }

    /** The device's first address that is not a loopback one, IPv4 or IPv6; "" when none. */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address) == useIPv4) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(BRAVOTRA_UTILS, "can't get the IP address", e);
        }
        return "";
    }

    public static void makeToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(BravoTraRequest.read(in), StandardCharsets.UTF_8);
    }
}
