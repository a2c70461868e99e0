package permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for the location permission (fine and coarse) through the activity's result registry and
 * reports the answer to a callback. Either permission counts as granted.
 */
public class PermissionHelper {
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final AtomicInteger nextKey = new AtomicInteger();

    private final FragmentActivity activity;
    private ActivityResultLauncher<String[]> launcher;
    private PermissionCallback callback;

    public PermissionHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public static boolean isPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Context context) {
        return isPermissionGranted(context);
    }

    /** Registers for the answer until the activity is destroyed. */
    public void initialize() {
        attach(activity);
    }

    /** Registers for the answer until the given activity is destroyed. */
    public void attach(FragmentActivity owner) {
        register(owner);
    }

    /** Registers for the answer until the fragment is destroyed. */
    public void attachTo(Fragment fragment) {
        register(fragment);
    }

    private void register(LifecycleOwner owner) {
        ActivityResultLauncher<String[]> registered = activity.getActivityResultRegistry().register(
                "permission_helper_" + nextKey.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
        launcher = registered;
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    registered.unregister();
                }
            }
        });
    }

    /** Answers at once when the permission is held; otherwise asks the user. */
    public void requestPermission(PermissionCallback permissionCallback) {
        if (isPermissionGranted(activity)) {
            permissionCallback.onGranted();
            return;
        }
        callback = permissionCallback;
        launcher.launch(PERMISSIONS);
    }

    private void onResult(Map<String, Boolean> result) {
        PermissionCallback permissionCallback = callback;
        callback = null;
        if (permissionCallback == null) {
            return;
        }
        if (result.containsValue(Boolean.TRUE)) {
            permissionCallback.onGranted();
        } else {
            permissionCallback.onDenied();
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /** A PermissionCallback to extend. */
    public abstract static class AbstractPermissionCallback implements PermissionCallback {
    }
}
