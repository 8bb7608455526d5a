// Stand-in for XXPermissions' PermissionFragment (com.github.getActivity:XXPermissions, not served
// here): a headless fragment that asks the system for the permissions (all-files access through
// its settings page), then answers the callback with the granted and the denied ones and leaves.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 1025;

    private ArrayList<String> permissions;
    private OnPermissionCallback callback;
    private boolean requested;

    static void launch(Activity activity, ArrayList<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requested) {
            return;
        }
        requested = true;
        if (callback == null) {
            // recreated by the system after the request's owner was gone
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        for (String permission : permissions) {
            if (XXPermissions.isSpecial(permission) && !XXPermissions.isGranted(getActivity(), permission)) {
                startActivityForResult(XXPermissions.settingsIntent(getActivity(), permissions), REQUEST_CODE);
                return;
            }
        }
        requestNormal();
    }

    private void requestNormal() {
        List<String> asked = new ArrayList<>();
        for (String permission : permissions) {
            if (!XXPermissions.isSpecial(permission) && !XXPermissions.isGranted(getActivity(), permission)) {
                asked.add(permission);
            }
        }
        if (asked.isEmpty()) {
            answer();
        } else {
            requestPermissions(asked.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            requestNormal();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            answer();
        }
    }

    private void answer() {
        Activity activity = getActivity();
        OnPermissionCallback answerTo = callback;
        callback = null;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : permissions) {
            if (XXPermissions.isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // after a refusal the system shows its dialog again only while it wants a rationale
                never |= !XXPermissions.isSpecial(permission) && !activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (!granted.isEmpty()) {
            answerTo.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            answerTo.onDenied(denied, never);
        }
    }
}
