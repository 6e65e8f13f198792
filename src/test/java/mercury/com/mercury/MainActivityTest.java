/*
 * Drives MainActivity only through its views, as a user would, and checks each calculator button
 * against worked values written as two-decimal strings. setUp clears the static ValuesSingleton
 * before building a new activity, because that store outlives activities and would otherwise carry
 * values from test to test. assertRefused checks the invalid-input path: the target field is
 * emptied and a message dialog is shown. The remaining tests cover the clear button, both ways of
 * going back, the two browser links and the outdated-version alert.
 */
package mercury.com.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each calculator job as a user does it: type into the fields of activity_main, press the button. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each test gets a new activity from setUp.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // ValuesSingleton outlives an activity: start every test from a fresh store.
        Field instance = ValuesSingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The null receiver works only because the field is static; after this the next
        // getInstance call starts from a fresh store.
        instance.set(null, null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types pitch, gear ratio, RPM, speed and slip in that order; null leaves a field empty. */
    private void type(String pitch, String ratio, String rpm, String speed, String slip) {
        activity.propellerPitchField.setText(pitch);
        activity.gearRatioField.setText(ratio);
        activity.engineRPMField.setText(rpm);
        activity.actualSpeedField.setText(speed);
        activity.propellerSlipField.setText(slip);
    }

    /**
     * performClick runs the button's listener synchronously, so the target field already holds the
     * result when it is read.
     */
    private String press(int buttonId, EditText result) {
        activity.findViewById(buttonId).performClick();
        return result.getText().toString();
    }

    @Test
    public void slipFromPitchRpmRatioAndSpeed() {
        type("21", "2.0", "5000", "45", null);
        assertEquals("9.46", press(R.id.propeller_slip_calc_button, activity.propellerSlipField));
    }

    @Test
    public void pitchReadsSlipTypedWithPercent() {
        // The trailing percent sign in "10%" must be accepted as slip input.
        type(null, "2", "5000", "45", "10%");
        assertEquals("21.12", press(R.id.propeller_pitch_calc_button, activity.propellerPitchField));
    }

    @Test
    public void engineRpm() {
        type("21", "2", null, "45", "10");
        assertEquals("5029.71", press(R.id.engine_rpm_calc_button, activity.engineRPMField));
    }

    @Test
    public void actualSpeed() {
        type("21", "2", "5000", null, "10");
        assertEquals("44.73", press(R.id.actual_speed_calc_button, activity.actualSpeedField));
    }

    @Test
    public void gearRatioUsesItsOwnConstant() {
        // A slip of "0" makes the expected ratio depend on the constant alone.
        type("21", null, "5029", "50", "0");
        // 21 * 5029 / (50 * 1056) = 2.0001...; with 1056.24 it would be 1.9997...
        assertEquals("2.00", press(R.id.gear_ratio_calc_button, activity.gearRatioField));
    }

    /**
     * The target is seeded with "1" first, so an empty result proves that the handler cleared it
     * rather than never filling it.
     */
    private void assertRefused(int buttonId, EditText target) {
        target.setText("1");
        assertEquals("", press(buttonId, target));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please enter valid inputs.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Dismissed so that each check starts with no dialog still showing.
        dialog.dismiss();
    }

    @Test
    public void invalidInputShowsDialogAndEmptiesTarget() {
        // All fields are still empty here, so these three buttons must refuse empty input.
        assertRefused(R.id.propeller_slip_calc_button, activity.propellerSlipField);
        assertRefused(R.id.propeller_pitch_calc_button, activity.propellerPitchField);
        assertRefused(R.id.gear_ratio_calc_button, activity.gearRatioField);
        // The gear ratio is 0 and the target speed is left empty.
        type("21", "0", "5000", null, "10");
        assertRefused(R.id.actual_speed_calc_button, activity.actualSpeedField);
        // A slip of 0.01 must be refused for engine RPM.
        type("21", "2", null, "45", "0.01");
        assertRefused(R.id.engine_rpm_calc_button, activity.engineRPMField);
        // A negative speed must be refused.
        type("21", "2", null, "-45", "10");
        assertRefused(R.id.engine_rpm_calc_button, activity.engineRPMField);
        // A slip of 100 gives an infinite or NaN result; a lone "." is not a number.
        type(null, "2", "5000", "45", "100");
        assertRefused(R.id.propeller_pitch_calc_button, activity.propellerPitchField);
        type("21", "2", null, null, "100");
        assertRefused(R.id.engine_rpm_calc_button, activity.engineRPMField);
        type(".", "2", "5000", null, "10");
        assertRefused(R.id.actual_speed_calc_button, activity.actualSpeedField);
    }

    @Test
    public void clearEmptiesFieldsAndStore() {
        type("21", "2.0", "5000", "45", null);
        // The slip calculation runs first, so the clear button has filled fields to reset.
        press(R.id.propeller_slip_calc_button, activity.propellerSlipField);
        activity.findViewById(R.id.clear_button).performClick();
        for (EditText field : new EditText[] {activity.propellerPitchField, activity.gearRatioField,
                activity.engineRPMField, activity.actualSpeedField, activity.propellerSlipField}) {
            assertEquals("", field.getText().toString());
        }
        ValuesSingleton values = ValuesSingleton.getInstance();
        // One sum with a delta of 0 checks all five stored values in a single assertion.
        assertEquals(0f, values.getPitch() + values.getGearRatio() + values.getEngineRPM()
                + values.getActualSpeed() + values.getSlip(), 0f);
    }

    /**
     * Both back paths must start StartActivity and finish the calculator.
     */
    private void assertBackToStart(MainActivity calculator) {
        Intent next = shadowOf(calculator).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(calculator.isFinishing());
    }

    @Test
    public void backButtonAndSystemBackReturnToStart() {
        activity.findViewById(R.id.back_button).performClick();
        assertBackToStart(activity);
        // A second activity is needed because the first one is already finishing.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        other.onBackPressed();
        assertBackToStart(other);
    }

    @Test
    public void websiteAndBannerOpenBrowser() {
        activity.findViewById(R.id.website_button).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        // The website button must send a VIEW intent for the site's address.
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://marine-vendor.example", site.getDataString());
        // The banner opens a separate page, checked by its data string alone.
        activity.findViewById(R.id.image_banner).performClick();
        assertEquals("http://marine-vendor.example/propellers",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void outdatedAlertIsUncancelableAndOkCloses() {
        // Called directly, since no user action is needed to raise the alert.
        activity.showOutDatedAlertBox();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Because it cannot be cancelled, back or an outside touch cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's click reaches its handler through a message on the main looper, so
        // the looper is idled before checking isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
