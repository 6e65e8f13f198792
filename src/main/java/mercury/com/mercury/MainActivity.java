/*
 * Propeller calculator screen that solves one of five linked quantities (pitch, gear ratio, engine
 * RPM, actual speed, slip) from the other four. Each button handler calls a calculate method.
 * While firstClick is true, that method parses the four other fields through returnValue into the
 * process-wide ValuesSingleton. It then copies all five singleton values into this activity's
 * fields, applies its formula, stores the result back in the singleton and shows it truncated to
 * two decimals by generateOutputString. A result that fails the zero, finiteness or
 * isStringDecimalNumber checks opens the showDialog alert and blanks the target field instead.
 */
package mercury.com.mercury;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;

public class MainActivity extends AppCompatActivity {

    Button propellerPitchButton, gearRatioButton, engineRPMButton, actualSpeedButton, propellerSlipButton;

    EditText propellerPitchField, gearRatioField, engineRPMField, actualSpeedField, propellerSlipField;

    /**
     * Working copies of the five quantities; each calculate method overwrites them from
     * ValuesSingleton before use, and logAll prints them.
     */
    private float pitch = 0f, gearRatio = 0f, engineRPM = 0f, actualSpeed = 0f, slip = 0f;

    /**
     * Maps the keys read by returnValue to their text fields; it is filled in onCreate, so no
     * calculate method may run before onCreate.
     */
    HashMap<String, EditText> equationVariables = new HashMap<String, EditText>();

    /**
     * While true, each calculate method re-reads the other four text fields before computing;
     * onClearClicked sets it back to true.
     */
    public boolean firstClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Entry animation; onPause sets the matching exit animation.
        overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);

        propellerPitchButton = (Button) findViewById(R.id.propeller_pitch_calc_button);
        gearRatioButton = (Button) findViewById(R.id.gear_ratio_calc_button);
        engineRPMButton = (Button) findViewById(R.id.engine_rpm_calc_button);
        actualSpeedButton = (Button)findViewById(R.id.actual_speed_calc_button);
        propellerSlipButton = (Button)findViewById(R.id.propeller_slip_calc_button);

        propellerPitchField = (EditText)findViewById(R.id.propeller_pitch_field);
        gearRatioField = (EditText)findViewById(R.id.gear_ratio_field);
        engineRPMField = (EditText)findViewById(R.id.engine_rpm_field);
        actualSpeedField = (EditText)findViewById(R.id.actual_speed_field);
        propellerSlipField = (EditText)findViewById(R.id.propeller_slip_field);

        // These keys must match the strings passed to returnValue and equationVariables.get
        // exactly.
        equationVariables.put("pitch",propellerPitchField);
        equationVariables.put("gearRatio",gearRatioField);
        equationVariables.put("engineRPM",engineRPMField);
        equationVariables.put("actualSpeed",actualSpeedField);
        equationVariables.put("slip",propellerSlipField);

        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/FrutigerLTCom-Bold.ttf");

        propellerPitchField.setTypeface(type);
        gearRatioField.setTypeface(type);
        engineRPMField.setTypeface(type);
        actualSpeedField.setTypeface(type);
        propellerSlipField.setTypeface(type);

    }

    /**
     * Returns to StartActivity and finishes this screen; the entered values still survive in
     * ValuesSingleton until onClearClicked resets them.
     */
    public void backButton (View v) {
        Intent i  = new Intent(getApplicationContext(), StartActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Opens the page in whatever app handles ACTION_VIEW for a web address.
     */
    public void webSiteButton(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://marine-vendor.example"));
        startActivity(browserIntent);
    }

    public void imageBanner(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://marine-vendor.example/propellers"));
        startActivity(browserIntent);
    }

    /**
     * Reads a field as a float. An empty field counts as 0, which the callers' zero checks then
     * reject. A "%" is stripped, so a slip typed as "9.5%" parses as 9.5. Text that is not a
     * number, such as "." or "%" alone, gives NaN, which the callers' result checks reject.
     */
    public float returnValue (String fieldName) {

        float f;
        // fieldName must be one of the five keys put in onCreate; any other name gets null from
        // the map and throws a NullPointerException here.
        String fieldValue = equationVariables.get(fieldName).getText().toString();

        if (fieldValue.equals("")) {
            f = 0f ;
        } else {

            if (fieldValue.contains("%")) {
                fieldValue = fieldValue.replace("%", "");
            }

            try {
                f = Float.parseFloat(fieldValue);
            } catch (NumberFormatException e) {
                f = Float.NaN;
            }
        }
        return f;
    }

    /**
     * Shared invalid-input alert for all five calculate methods; OK or back only dismisses it and
     * changes no values.
     */
    public void showDialog(){

        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
        dlgAlert.setMessage("Please enter valid inputs.");
        dlgAlert.setTitle("Info.");
        dlgAlert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        dlgAlert.setCancelable(true);
        dlgAlert.create().show();
    }

    /**
     * Slip is 100 × (theoretical speed − actual speed) / theoretical speed, with theoretical speed
     * = pitch × RPM / (gear ratio × 1056.24). Example: pitch 21, RPM 5000 and gear ratio 2 give
     * 105000 / 2112.48 ≈ 49.70; with actual speed 45 the slip is 100 × 4.70 / 49.70 ≈ 9.465, shown
     * as "9.46" because generateOutputString truncates.
     */
    public void calculateSlip() {

        Boolean isValid = true;

        float slipValue = 0;
        // The slip field itself is not read; its old text is replaced by the result.
        if (firstClick) {
            ValuesSingleton.getInstance().setPitch(returnValue("pitch"));
            ValuesSingleton.getInstance().setGearRatio(returnValue("gearRatio"));
            ValuesSingleton.getInstance().setEngineRPM(returnValue("engineRPM"));
            ValuesSingleton.getInstance().setActualSpeed(returnValue("actualSpeed"));

        }

        engineRPM = ValuesSingleton.getInstance().getEngineRPM();
        gearRatio = ValuesSingleton.getInstance().getGearRatio();
        pitch = ValuesSingleton.getInstance().getPitch();
        actualSpeed = ValuesSingleton.getInstance().getActualSpeed();

        logAll();

        // Only the three divisors are checked; a zero actual speed is allowed and yields a slip of
        // 100.
        if (engineRPM != 0f && gearRatio != 0f && pitch != 0f) {


            float denominator = (float) ((pitch * engineRPM) / (gearRatio * 1056.24));
            float numerator  = (float)(100 * (((pitch * engineRPM) / (gearRatio * 1056.24)) - actualSpeed));

            slip = numerator / denominator;
            ValuesSingleton.getInstance().setSlip(slip);
            // This rounded copy only feeds the format check below; the displayed text comes from
            // the unrounded slip.
            slipValue = Math.round(slip * 100)/100.0f;
        } else {
            isValid = false;
        }

        // Rounding first keeps tiny results from printing in exponent form; a rounded value of
        // 10,000,000 or more still prints with an E and fails the regex.
        if (isStringDecimalNumber(Float.toString(slipValue)) && isValid && isFinite(slip)) {
            propellerSlipField.setText(generateOutputString(Float.toString(slip)));
        } else {
            showDialog();
            propellerSlipField.setText("");
        }
    }

    /**
     * Pitch = actual speed / (1 − slip/100) × gear ratio × 1056.24 / RPM, the slip formula solved
     * for pitch. Example: speed 45, slip 9.465, gear ratio 2 and RPM 5000 give 45 / 0.90535 ≈
     * 49.70, times 2112.48 ≈ 105000, over 5000 = 21.
     */
    public void calculatePitch() {

        Boolean isValid = true;

        float pitchValue = 0;
        if (firstClick) {
            ValuesSingleton.getInstance().setSlip(returnValue("slip"));
            ValuesSingleton.getInstance().setGearRatio(returnValue("gearRatio"));
            ValuesSingleton.getInstance().setEngineRPM(returnValue("engineRPM"));
            ValuesSingleton.getInstance().setActualSpeed(returnValue("actualSpeed"));
        }
        slip = ValuesSingleton.getInstance().getSlip();
        gearRatio = ValuesSingleton.getInstance().getGearRatio();
        engineRPM = ValuesSingleton.getInstance().getEngineRPM();
        actualSpeed = ValuesSingleton.getInstance().getActualSpeed();

        logAll();

        if (engineRPM != 0f && slip != 0.01) {


            float denominator = engineRPM;
            // A slip of 100 makes the inner divisor 0, giving Infinity or NaN, which isFinite
            // rejects below.
            float numerator  = (float)(((actualSpeed)/(1 - (slip/100))) * gearRatio * 1056.24);

            pitch = numerator/denominator;

            Log.d("PitchValue first",Float.toString(pitch));
            ValuesSingleton.getInstance().setPitch(pitch);

            pitchValue = Math.round(pitch)*100/100.0f;

        } else {
            isValid = false;
        }

        if (isStringDecimalNumber(Float.toString(pitchValue)) && isValid && isFinite(pitch)) {
            propellerPitchField.setText(generateOutputString(Float.toString(pitch)));
        } else {
            showDialog();
            propellerPitchField.setText("");
        }
    }

    /**
     * Uses the same numerator as calculatePitch but divides by pitch; the example inputs with
     * pitch 21 give 105000 / 21 = 5000.
     */
    public void calculateRPM() {

        Boolean isValid = true;

        float rpmValue = 0;

        if (firstClick) {
            ValuesSingleton.getInstance().setSlip(returnValue("slip"));
            ValuesSingleton.getInstance().setGearRatio(returnValue("gearRatio"));
            ValuesSingleton.getInstance().setPitch(returnValue("pitch"));
            ValuesSingleton.getInstance().setActualSpeed(returnValue("actualSpeed"));
        }
        slip = ValuesSingleton.getInstance().getSlip();
        gearRatio = ValuesSingleton.getInstance().getGearRatio();
        pitch = ValuesSingleton.getInstance().getPitch();
        actualSpeed = ValuesSingleton.getInstance().getActualSpeed();

        logAll();

        // Needs a non-zero pitch and a slip above 0.01, so an empty slip field (read as 0) is
        // rejected. A NaN slip passes this test, and the NaN result is caught by isFinite.
        if (pitch != 0f && !(slip <= 0.01)) {

            float denominator = pitch;
            float numerator = (float) (((actualSpeed) / (1 - (slip / 100))) * gearRatio * 1056.24);

            engineRPM = numerator / denominator;

            ValuesSingleton.getInstance().setEngineRPM(engineRPM);

            rpmValue = Math.round(engineRPM) * 100 / 100.0f;
        } else {
            isValid= false;
        }

        // A negative RPM, as from a negative speed, is also rejected.
        if (isStringDecimalNumber(Float.toString(rpmValue)) && isValid && !(rpmValue<0) && isFinite(engineRPM)) {
            engineRPMField.setText(generateOutputString(Float.toString(engineRPM)));
        } else {
            showDialog();
            equationVariables.get("engineRPM").setText("");
        }


    }

    /**
     * Speed = (1 − slip/100) × pitch × RPM / (gear ratio × 1056.24), computed in double and
     * narrowed to float. The example inputs give 0.90535 × 105000 / 2112.48 ≈ 45.
     */
    public void calculateSpeed () {

        double actualSpeedValue = 0;

        if (firstClick) {
            ValuesSingleton.getInstance().setSlip(returnValue("slip"));
            ValuesSingleton.getInstance().setGearRatio(returnValue("gearRatio"));
            ValuesSingleton.getInstance().setPitch(returnValue("pitch"));
            ValuesSingleton.getInstance().setEngineRPM(returnValue("engineRPM"));
        }

        Boolean isValid = true;

        slip = ValuesSingleton.getInstance().getSlip();
        gearRatio = ValuesSingleton.getInstance().getGearRatio();
        engineRPM = ValuesSingleton.getInstance().getEngineRPM();
        pitch = ValuesSingleton.getInstance().getPitch();

        logAll();

        // Only the gear ratio is checked; a zero pitch or RPM gives a speed of 0, shown as "0.0".
        if (gearRatio == 0) {
            isValid = false;
        } else {
            double denominator = (gearRatio * 1056.24);
            double numerator = (1-(slip/100)) * (pitch * engineRPM);

            actualSpeed = (float)(numerator/denominator);

            ValuesSingleton.getInstance().setActualSpeed(actualSpeed);

            // Math.round on a double returns a long, so dividing by 100.0 gives a double, checked
            // with Double.toString below.
            actualSpeedValue =  Math.round(actualSpeed*100)/100.0;
        }

        String s = Double.toString(actualSpeedValue);

        if (isStringDecimalNumber(s) && isValid && isFinite(actualSpeed)) {
            actualSpeedField.setText(generateOutputString(Float.toString(actualSpeed)));
        } else {
            showDialog();
            actualSpeedField.setText("");
        }

    }

    /**
     * Gear ratio = RPM × pitch / (actual speed / (1 − slip/100) × 1056). Example: RPM 5000, pitch
     * 21, speed 45 and slip 9.465 give 105000 / (49.70 × 1056) ≈ 2.00.
     */
    public void calculateGearRatio () {

        double gearRatioValue = 0;
        if (firstClick) {
            ValuesSingleton.getInstance().setSlip(returnValue("slip"));
            ValuesSingleton.getInstance().setEngineRPM(returnValue("engineRPM"));
            ValuesSingleton.getInstance().setPitch(returnValue("pitch"));
            ValuesSingleton.getInstance().setActualSpeed(returnValue("actualSpeed"));
        }
        slip = ValuesSingleton.getInstance().getSlip();
        pitch = ValuesSingleton.getInstance().getPitch();
        engineRPM = ValuesSingleton.getInstance().getEngineRPM();
        actualSpeed =ValuesSingleton.getInstance().getActualSpeed();

        Boolean isValid = true;

        logAll();

        // A zero speed would zero the denominator, so it is rejected up front.
        if (actualSpeed == 0) {
            isValid = false;
        } else {
            float denominator  = (actualSpeed / (1 - (slip/100))) * 1056;
            float  numerator =  engineRPM * pitch;
            gearRatio =  numerator / denominator;

            ValuesSingleton.getInstance().setGearRatio(gearRatio);

            gearRatioValue = (Math.round(gearRatio*100)/100.0);
        }
        String s = Double.toString(gearRatioValue);

        if (isStringDecimalNumber(s) && isValid && isFinite(gearRatio)) {
            gearRatioField.setText(generateOutputString(Float.toString(gearRatio)));
        } else {
            showDialog();
            gearRatioField.setText("");
        }
    }

    /**
     * Called by each calculate method after it loads the working fields and before the formula
     * runs.
     */
    public void logAll () {
        Log.d("slip",Float.toString(slip));
        Log.d("gearatio",Float.toString(gearRatio));
        Log.d("engineRPM", Float.toString(engineRPM));
        Log.d("actualSpeed", Float.toString(actualSpeed));
        Log.d("pitch",Float.toString(pitch));
    }

    /**
     * Rounding turns NaN and Infinity into plain numbers that the regex accepts, so the calculate
     * methods check the unrounded result here. Float.isFinite needs API 24.
     */
    private static boolean isFinite(float value) {
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }

    /**
     * Accepts an optional minus sign, then nothing, 0 or digits without a leading zero, then an
     * optional dot and digits. "12.5", "-0.25" and "5000.0" pass; "1.0E7", "NaN" and "007" fail.
     */
    public static boolean isStringDecimalNumber(String str)
    {
        String regex = "^(?:|-)(?:|0|[1-9]\\d*)(?:\\.\\d*)?$";
        return str.matches(regex);
    }

    /**
     * Truncates rather than rounds to at most two decimals by splitting at the dot: "9.46537"
     * becomes "9.46", "5000.0" stays "5000.0", and text without a dot comes back unchanged.
     */
    public String generateOutputString (String input) {

        String output = "";
        String number ="";

        if (input.contains(".")) {
            String array[] = input.split("\\.");

            String decimal = array[1];

            number = array[0];

            if (decimal.length() == 0 || decimal.length() == 1 || decimal.length() == 2) {
                output = number + "." + decimal;
            } else if (decimal.length() > 2) {
                output = number + "." + decimal.substring(0,2);
            }
        } else {
            output = input;
        }

        return output;

    }

    /**
     * Sets the exit animation paired with the one set in onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    public void onPropellerPitchClicked (View v) {
        calculatePitch();
    }

    public void onGearRatioclicked(View v) {calculateGearRatio();}

    public void onEngineRPMClicked(View v) {calculateRPM();}

    public void onActualSpeedClicked(View v) {calculateSpeed();}

    public void onPropellerSlipClicked(View v) { calculateSlip(); }

    /**
     * Resets all three copies of the state (the working fields, ValuesSingleton and the text
     * boxes), so the next calculation starts from empty input.
     */
    public void onClearClicked(View v) {
        firstClick = true;
        pitch = 0f; gearRatio = 0f; engineRPM = 0f; actualSpeed = 0f; slip = 0f;
        ValuesSingleton.getInstance().setActualSpeed(0f);
        ValuesSingleton.getInstance().setSlip(0f);
        ValuesSingleton.getInstance().setPitch(0f);
        ValuesSingleton.getInstance().setEngineRPM(0f);
        ValuesSingleton.getInstance().setGearRatio(0f);

        propellerPitchField.setText("");
        gearRatioField.setText("");
        engineRPMField.setText("");
        actualSpeedField.setText("");
        propellerSlipField.setText("");
    }

    @Override
    public void onResume() {

        super.onResume();
        MainApplication application = (MainApplication)getApplication();

    }

    /**
     * Upgrade notice that cannot be cancelled; its only button finishes the activity.
     * FLAG_NOT_TOUCH_MODAL lets touches outside this window go to the windows behind it.
     */
    public void showOutDatedAlertBox() {

        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
        dlgAlert.setMessage("Please upgrade to the next available version.");
        dlgAlert.setCancelable(false);
        dlgAlert.setTitle("PropSlipCalculator");

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        dlgAlert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        dlgAlert.create().show();
    }

    /**
     * Back also opens StartActivity and finishes this screen, as backButton does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i  = new Intent(getApplicationContext(), StartActivity.class);
        startActivity(i);
        finish();
    }

}
