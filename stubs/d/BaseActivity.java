// Stand-in for AndroidX's AppCompatActivity (obfuscated copy d.BaseActivity); hands on to it.
package d;

import androidx.appcompat.app.AppCompatActivity;

/** The base activity of FreemiumRecordingsActivity: AppCompatActivity under its obfuscated name. */
public class BaseActivity extends AppCompatActivity {
}
