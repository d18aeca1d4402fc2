/*
 * Stand-in for Fabric's io.fabric.sdk.android.Fabric (crash-reporting SDK, not served by any
 * registry): with(context, kits...) records the kits (getKit reads them back) and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric singleton;
    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) singleton = new Fabric(Arrays.asList(kits));
        return singleton;
    }

    public static <T extends Kit> T getKit(Class<T> type) {
        if (singleton != null) for (Kit kit : singleton.kits) if (type.isInstance(kit)) return type.cast(kit);
        return null;
    }
}
