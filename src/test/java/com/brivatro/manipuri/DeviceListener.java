package com.brivatro.manipuri;

import org.junit.runner.notification.RunListener;

/**
 * Registered in surefire before any test runs: Retrofit delivers callbacks on the main thread only
 * on a Dalvik VM, as on a device.
 */
public class DeviceListener extends RunListener {
    public DeviceListener() {
        // This holds for the whole test JVM, so every test runs as if on Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }
}
