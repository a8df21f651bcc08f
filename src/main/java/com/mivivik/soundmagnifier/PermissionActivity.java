package com.mivivik.soundmagnifier;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

public class PermissionActivity extends AppCompatActivity {
    public String permissions[] = { "android.permission.INTERNET",
                                    "android.permission.BROADCAST_STICKY",
                                    "android.permission.BLUETOOTH",
                                    "android.permission.MODIFY_AUDIO_SETTINGS",
                                    "android.permission.RECORD_AUDIO" };

    /**
     * Only RECORD_AUDIO decides the outcome: when granted this opens FreemiumActivity, otherwise
     * the whole permissions array is requested.
     */
    public final void checkAndRequestPermissions() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            String neededPermission[] = permissions;
            int permission_code = 124;

            // One null or empty entry throws before any request is made.
            for (String permission : neededPermission) {
                if (TextUtils.isEmpty(permission)) {
                    throw new IllegalArgumentException(
                            "Permission request for permissions " + Arrays.toString(neededPermission) +
                                    " must not contain null or empty values");
                }
            }

            // requestPermissions exists only from API 23; older versions get the current grant
            // states through ActivityCompat instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(neededPermission, permission_code);
            } else {
                ActivityCompat.requestPermissions(this, neededPermission, permission_code);
            }
        } else {
            Intent intent = new Intent(this, FreemiumActivity.class);
            startActivity(intent);
            // Finished, so neither a later resume nor back from the free screen opens it again.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // onResume, which follows every answer, re-runs the check, so a denial asks again. A denial
        // for good (no rationale left) would be answered at once without a dialog, endlessly, so the
        // screen closes instead.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED
                && !shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO")) {
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkAndRequestPermissions();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed, so this screen is left only through the permission flow (an allow, or a
        // denial for good).
        return;
    }
}
