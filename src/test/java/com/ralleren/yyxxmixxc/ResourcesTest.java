package com.ralleren.yyxxmixxc;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** The tracked R.java is what the code compiles against: its ids must name the packaged resources. */
    @Test
    public void trackedIdsResolveToPackagedResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.string.help, context.getResources().getIdentifier("help", "string", context.getPackageName()));
        assertEquals("帮助", context.getString(R.string.help));
    }
}
