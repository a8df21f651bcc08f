// Stand-in for AndroidX's AppCompatActivity (obfuscated copy); hands on to it.
package d;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the free and premium screens: AndroidX's AppCompatActivity under its obfuscated name. */
public class h_2 extends AppCompatActivity {
}
