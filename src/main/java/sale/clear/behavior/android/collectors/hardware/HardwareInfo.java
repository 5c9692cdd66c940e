/*
 * Detects NFC, GPS and fingerprint hardware and measures total RAM and total storage once, when
 * the object is built. The constructor calls setValues, which fills every field in sequence, so
 * the getters return a snapshot taken at construction and never query the device again. A feature
 * that cannot be checked on the running API level reads as false or 0.
 */
package sale.clear.behavior.android.collectors.hardware;

import android.app.ActivityManager;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.storage.StorageManager;

import java.io.IOException;

import sale.clear.behavior.android.helpers.Invoke;

public class HardwareInfo {
    private boolean mSupportsFingerPrint;
    private boolean mSupportsGps;
    private boolean mSupportsNfc;
    private long mRAMSize;
    private long mHardDiskSize;

    private final Context mContext;

    public HardwareInfo(Context context) {
        mContext = context;
        setValues();
    }

    public boolean hasSupportsFingerPrint() {
        return mSupportsFingerPrint;
    }

    public boolean hasSupportsGps() {
        return mSupportsGps;
    }

    public long getHardDiskSize() {
        return mHardDiskSize;
    }

    public boolean hasSupportsNfc() {
        return mSupportsNfc;
    }

    public long getRAMSize() {
        return mRAMSize;
    }

    private void setValues() {
        setSupportsNfc();
        setSupportsGps();
        setSupportsFingerPrint();
        setMemorySize();
        setHardDiskSize();
    }

    private void setSupportsNfc() {
        mSupportsNfc = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    private void setSupportsGps() {
        mSupportsGps = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    private void setSupportsFingerPrint() {
        PackageManager packageManager = mContext.getPackageManager();

        // FEATURE_FINGERPRINT is only checked from API 23, and older devices report false.
        mSupportsFingerPrint = Invoke.secureRun(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
            } else {
                return false;
            }
        });
    }

    private void setMemorySize() {
        // totalMem is the total memory in bytes that ActivityManager reports, and 0L is passed as
        // the second argument to secureRun.
        mRAMSize = Invoke.secureRun(this::getDeviceRAMSize, 0L);
    }

    private long getDeviceRAMSize() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        return mi.totalMem;
    }

    private void setHardDiskSize() {
        mHardDiskSize = Invoke.secureRun(this::getDeviceHardDiskSize, 0L);
    }

    private long getDeviceHardDiskSize() throws IOException {
        // StorageStatsManager requires API 26, so older devices report 0 bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageStatsManager stats = (StorageStatsManager) mContext.getSystemService(Context.STORAGE_STATS_SERVICE);
            // UUID_DEFAULT selects the device's primary internal storage volume, and getTotalBytes
            // can throw IOException, which is why the method declares it.
            return stats.getTotalBytes(StorageManager.UUID_DEFAULT);
        }
        return 0L;
    }
}
