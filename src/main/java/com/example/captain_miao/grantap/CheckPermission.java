/*
 * Lets an activity ask for permissions it does not hold yet. from() makes a builder and its
 * setters return this for chaining. check() collects the permissions that are still missing and,
 * if there are any, adds a fragment with no view that sends the system request. The fragment's
 * answer goes back through onResult; any refusal leads to onDenied, which tells the listener and
 * then shows the dialog. The dialog's retry button calls check() again, so every round asks only
 * for what is still missing.
 */
package com.example.captain_miao.grantap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.example.captain_miao.grantap.listeners.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查: asks the activity for the permissions it does not hold yet and tells the listener the
 * outcome. When one is refused it shows the denied message, with a button that asks again, an
 * optional "go to settings" button and a close button.
 */
public class CheckPermission {

    /** Same default request code as the annotations of this package */
    private static final int REQUEST_CODE = 666;

    /**
     * Used for the permission checks, the fragment manager, the dialog and the settings intent,
     * for the whole life of this object.
     */
    private final Activity activity;
    /**
     * Starts empty, so check() without setPermissions finds nothing missing and reports granted at
     * once.
     */
    private String[] permissions = new String[0];
    /**
     * Label of the dialog's neutral button, whose click runs check() again.
     */
    private String rationaleConfirmText = "确定";
    private String deniedMsg;
    /**
     * When true, the dialog also gets a positive button that opens this app's details page in the
     * system settings.
     */
    private boolean gotoSettingButton;
    /**
     * A string resource id, not text; that button only closes the dialog.
     */
    private int deniedCloseButtonText = android.R.string.cancel;
    /**
     * May stay null; every call on it is guarded.
     */
    private PermissionListener listener;

    private CheckPermission(Activity activity) {
        this.activity = activity;
    }

    public static CheckPermission from(Activity activity) {
        return new CheckPermission(activity);
    }

    public CheckPermission setPermissions(String... permissions) {
        // The array is stored as given and read only when check() runs.
        this.permissions = permissions;
        return this;
    }

    public CheckPermission setRationaleConfirmText(String text) {
        this.rationaleConfirmText = text;
        return this;
    }

    public CheckPermission setDeniedMsg(String deniedMsg) {
        this.deniedMsg = deniedMsg;
        return this;
    }

    public CheckPermission setGotoSettingButton(boolean gotoSettingButton) {
        this.gotoSettingButton = gotoSettingButton;
        return this;
    }

    public CheckPermission setDeniedCloseButtonText(int resId) {
        this.deniedCloseButtonText = resId;
        return this;
    }

    public CheckPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /** 检查权限, 缺少的权限向系统申请 */
    public void check() {
        // Only ungranted permissions go into the request. For example, with CAMERA and STORAGE set
        // and CAMERA already granted, the request asks only for STORAGE.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Everything is already held, so the listener hears granted synchronously, and no fragment
        // or dialog is created.
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.permissionGranted();
            }
            return;
        }
        // A fragment without a view receives the request's result for the activity.
        RequestFragment fragment = new RequestFragment();
        // The fragment holds a direct reference back to this object so it can hand over the
        // answer.
        fragment.owner = this;
        fragment.requested = missing.toArray(new String[missing.size()]);
        // commitAllowingStateLoss lets the add go through even after the activity's state is
        // saved. The request itself starts in the fragment's onCreate.
        activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
    }

    private void onResult(int[] grantResults) {
        // The first non-granted entry decides the outcome, so one refusal among several
        // permissions counts as denied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onDenied();
                return;
            }
        }
        if (listener != null) {
            listener.permissionGranted();
        }
    }

    private void onDenied() {
        // The listener is told before the dialog, so it hears the refusal even when the dialog is
        // skipped below.
        if (listener != null) {
            listener.permissionDenied();
        }
        // No dialog is built for an activity that is finishing.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(deniedMsg)
                .setNegativeButton(deniedCloseButtonText, null)
                .setNeutralButton(rationaleConfirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts a whole new round with a new fragment, so a second refusal shows
                        // this dialog again.
                        check();
                    }
                });
        if (gotoSettingButton) {
            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A package-scheme uri of this app makes settings open its own page. No result
                    // is awaited, and nothing reruns the check on return.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                }
            });
        }
        builder.show();
    }

    /**
     * Asks for the permissions when it is added, hands the answer to its CheckPermission and
     * removes itself.
     */
    public static class RequestFragment extends Fragment {
        static final String TAG = "grantap.RequestFragment";
        /**
         * Set only by check() before the fragment is added. These fields are not saved, so a
         * fragment recreated by the system has a null owner.
         */
        CheckPermission owner;
        String[] requested;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                // recreated by the system without its request: nothing to answer
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // REQUEST_CODE lets onRequestPermissionsResult ignore answers to any other request.
            requestPermissions(requested, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The fragment removes itself before handing the answer over, so a retry from the
            // dialog adds a fresh fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // With a foreign request code or no owner, the fragment is still removed but no one is
            // told.
            if (requestCode == REQUEST_CODE && owner != null) {
                owner.onResult(grantResults);
            }
        }
    }
}
