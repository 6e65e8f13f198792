/*
 * Resolves the launcher activity the way a host does, through a MAIN/LAUNCHER intent limited to
 * the app's package, rather than naming StartActivity directly, so the test follows the manifest.
 * It clicks that activity's start button and checks that the recorded intent targets MainActivity.
 * It then builds the calculator from that same intent and checks that its pitch field got a
 * non-default typeface.
 */
package mercury.com.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as its host does: the manifest's launcher activity, whose button opens the calculator. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensCalculator() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is used; if the manifest declares no launcher, get(0) throws and
        // the test fails.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() runs the lifecycle through resume, so the start button exists before it is
        // clicked.
        Activity start = Robolectric.buildActivity(launcher, launch).setup().get();

        start.findViewById(R.id.start_button).performClick();
        Intent opened = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        MainActivity calculator = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertNotEquals(Typeface.DEFAULT, calculator.propellerPitchField.getTypeface());
    }
}
