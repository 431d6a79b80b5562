/*
 * Checks under Robolectric that the manifest's application class starts and sets up the tagger,
 * that the launcher intent targets the generated splash activity, and that every declared activity
 * name loads as an Activity subclass.
 */
package com.quarirex.jobboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import com.quarirex.jobboard.xiti.XitiTagger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest: the application class (which initialises the tagger), the launcher activity, and every declared activity resolve. */
@RunWith(RobolectricTestRunner.class)
public class AppManifestTest {

    @Test
    public void applicationAndActivitiesResolve() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest must name this application class; otherwise the tagger check below would
        // see no site id.
        assertTrue(app instanceof ApecApplication);
        // started from the manifest, the application has initialised the tagger with xiti.properties
        assertEquals("100001", XitiTagger.attag.siteId);

        PackageManager pm = app.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage("com.quarirex.jobboard");
        // The launcher must be the underscore-suffixed class that AndroidAnnotations generates,
        // not the annotated SplashActivity itself.
        assertEquals("com.quarirex.jobboard.ui.activity.SplashActivity_", launch.getComponent().getClassName());

        List<String> names = new ArrayList<String>();
        for (ActivityInfo info : pm.getPackageInfo("com.quarirex.jobboard", PackageManager.GET_ACTIVITIES).activities) {
            // Class.forName throws for a name with no class behind it; the assertion, labelled
            // with that name, fails for a class that is not an Activity.
            assertTrue(info.name, Activity.class.isAssignableFrom(Class.forName(info.name)));
            names.add(info.name);
        }
        // Beyond every entry loading, the main screen's generated class has to be among them by
        // name.
        assertTrue(names.contains("com.quarirex.jobboard.ui.activity.MainActivity_"));
    }
}
