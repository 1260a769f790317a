/*
 * Runs one runtime permission request for its host activity. The host calls CheckForPermission
 * with the permissions, the refusal message and the callback, and only then shows the fragment.
 * onCreate either answers at once or calls requestPermissions, and onRequestPermissionsResult
 * answers later. The three fields are set only by CheckForPermission, so a copy that the system
 * restores on its own has them null.
 */
package com.bralerex.fvideo;

import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Asks for permissions for the screen that shows it, and shows no screen of its own. Once shown:
 * with every permission granted it reports onSuccess and goes away; otherwise it asks for them,
 * then reports onSuccess, or shows the message and reports onFail.
 */
public class PermissionFragment extends DialogFragment {

    private static final int REQUEST_PERMISSIONS = 1;

    private String[] permissions;
    private String message;
    private OnPermissionresult onPermissionresult;

    public interface OnPermissionresult {
        void onSuccess();

        void onFail();
    }

    public void CheckForPermission(String[] permissions, String message, OnPermissionresult onPermissionresult) {
        this.permissions = permissions;
        this.message = message;
        this.onPermissionresult = onPermissionresult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No dialog window is made; the fragment lives only in the fragment manager, under
        // whatever tag the host shows it with.
        setShowsDialog(false);
        if (onPermissionresult == null) {
            // Recreated by the system without the screen's request: there is nobody to answer.
            dismissAllowingStateLoss();
            return;
        }
        // One missing permission is enough to request the whole array again, granted ones
        // included, so the grant results cover every permission.
        for (String permission : permissions) {
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, REQUEST_PERMISSIONS);
                return;
            }
        }
        onPermissionresult.onSuccess();
        // Dismissing after the answer takes the fragment out of the manager, so a later lookup by
        // its tag finds nothing.
        dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which Android delivers when the request is cancelled, counts as
        // refused. For example, {GRANTED, DENIED} leaves granted false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionresult.onSuccess();
        } else {
            // The message is shown before onFail, so the callback may close the screen without
            // losing the toast.
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            onPermissionresult.onFail();
        }
        dismiss();
    }
}
