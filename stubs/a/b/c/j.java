// Stand-in for AndroidX's AppCompatActivity (obfuscated copy, base of PermissionActivity); hands on to it.
package a.b.c;

import androidx.appcompat.app.AppCompatActivity;

public class j extends AppCompatActivity {
}
