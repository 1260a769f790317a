/*
 * Checks that the manifest declares exactly one launcher activity in the app's own package and
 * that it is MainActivity. It then builds that activity through setup, which runs create, start,
 * resume and visible, and checks that the start screen's four views are shown and that Start
 * reacts to clicks.
 */
package com.bralerex.fvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.bralerex.fvideo.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The launcher that the manifest names opens the start screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensStartScreen() throws Exception {
        // setPackage limits the query to this app, so launcher activities of other installed
        // packages are not counted.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        // asSubclass throws ClassCastException if the declared class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        assertEquals(MainActivity.class, launcher);

        // The launch intent is passed so the activity starts as it would from the launcher.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        for (int id : new int[]{R.id.banner_container, R.id.imgmore, R.id.start, R.id.mycreation}) {
            View view = activity.findViewById(id);
            assertNotNull(view);
            // isShown also requires every ancestor to be visible, so a hidden container fails
            // here.
            assertTrue(view.isShown());
        }
        // hasOnClickListeners proves only that a listener is set; what it does is tested in
        // MainActivityTest.
        assertTrue(activity.findViewById(R.id.start).hasOnClickListeners());
    }
}
