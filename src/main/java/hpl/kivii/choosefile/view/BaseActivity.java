/*
 * Turns storage-permission requests into two hooks, onPermsGranted and onPermsDenied, which
 * subclasses override to react. On Android R and later it checks all-files access. If that access
 * is missing, it opens the system settings screen and checks again in onActivityResult. Below R it
 * asks for the read and write runtime permissions and judges the answer in
 * onRequestPermissionsResult. It also keeps one Toast and reuses it for every message.
 */
package hpl.kivii.choosefile.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import hpl.kivii.choosefile.util.KeyBoardUtils;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Request code given to the settings screen, stored by requestStoragePermission.
     * onActivityResult reacts only to a result carrying this code. It is 0 until a request stores
     * one.
     */
    private int mExternalStorageManagerRequestCode;
    protected Toast mToast;

    // 请求权限
    protected void requestPerms(int code, String... permissions) {
        requestPermissions(permissions, code);
    }

    // 检查是否缺少任一权限
    protected boolean lacksPermissions(String... permissions) {
        // Returns true at the first permission that is not granted. An empty array returns false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any non-granted entry, or none at all (an interrupted request), reports denial.
        boolean hasPermissionDenied = grantResults.length == 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                hasPermissionDenied = true;
                break;
            }
        }
        if (hasPermissionDenied) {
            onPermsDenied(requestCode);
        } else {
            onPermsGranted(requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen hands back no grant result, so the outcome is read again from
        // Environment.isExternalStorageManager() once the user returns.
        if (requestCode == mExternalStorageManagerRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                onPermsGranted(requestCode);
            } else {
                onPermsDenied(requestCode);
            }
        }
    }

    protected void onPermsGranted(int requestCode) {
    }

    protected void onPermsDenied(int requestCode) {
    }

    //请求外部存储的权限
    protected void requestStoragePermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // When access is already held, onPermsGranted is called at once, with no screen shown.
            if (Environment.isExternalStorageManager()) {
                onPermsGranted(requestCode);
            } else {
                mExternalStorageManagerRequestCode = requestCode;
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // The answer comes back in onActivityResult under this same code.
                startActivityForResult(intent, requestCode);
            }
        } else {
            // The answer comes back in onRequestPermissionsResult. A denial of either permission
            // ends in onPermsDenied.
            requestPerms(requestCode, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Uses the same version split as requestStoragePermission, so the check and the request agree
     * on which permission counts.
     */
    protected boolean lacksStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return !Environment.isExternalStorageManager();
        } else {
            return lacksPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public void toast(String text) {
        // Does nothing once the activity is finishing or destroyed, so no toast is made from a
        // context that is going away.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        KeyBoardUtils.closeKeyboard(this);
        // One Toast is kept. Later calls change its text and show it again instead of making a new
        // toast for each message.
        if (mToast == null) {
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }
}
