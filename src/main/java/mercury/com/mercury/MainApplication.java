package mercury.com.mercury;

import android.app.Application;

/**
 * The app's Application, named in the manifest; MainActivity.onResume casts to it.
 */
public class MainApplication extends Application {
}
