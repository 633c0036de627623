/*
 * One test registers a receiver entry with meta-data in Robolectric's package manager and checks
 * that MetaUtil.getReceiverValue reads the value back by receiver class and key.
 */
package com.galrelor.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** getReceiverValue reads the receiver's own meta-data. */
@RunWith(RobolectricTestRunner.class)
public class MetaUtilReceiverTest {
    /**
     * An empty receiver whose class name identifies the registered entry; its onReceive is never
     * called here.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Test
    public void readsReceiverMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        // The ActivityInfo stands for the receiver's manifest entry; its package and class name
        // must match the application and Receiver for the lookup to find it.
        ActivityInfo info = new ActivityInfo();
        info.packageName = app.getPackageName();
        info.name = Receiver.class.getName();
        info.metaData = new Bundle();
        info.metaData.putString("channel", "c7");
        // addOrUpdateReceiver makes the entry visible to package-manager queries, so
        // getReceiverValue finds "c7" under "channel".
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(info);
        assertEquals("c7", MetaUtil.getReceiverValue(app, Receiver.class, "channel"));
    }
}
