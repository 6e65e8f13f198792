package mercury.com.mercury;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher screen. Its button opens the calculator, and the calculator's back returns here.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
    }

    /**
     * Reached through the layout's onClick, as onCreate sets no listener; keep it public, taking
     * one View.
     */
    public void onStartClicked(View v) {
        startActivity(new Intent(this, MainActivity.class));
    }
}
