/*
 * Stand-in for Fabric's io.fabric.sdk.android.Kit (crash-reporting SDK, not served by any registry):
 * the base type of what Fabric.with takes.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
