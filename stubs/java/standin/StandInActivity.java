/*
 * Stand-in for the sign-in and share screens of the Google sign-in, Facebook and LINE SDKs.
 * The stand-ins start it for a result with the answer already in its extras; it shows nothing,
 * and finishes at once with RESULT_OK and those extras.
 * Manifest: <activity android:name="standin.StandInActivity" android:exported="false"/>
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        finish();
    }
}
