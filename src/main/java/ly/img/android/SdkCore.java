/*
 * A static entry point. init first does one-time setup: it normalises the context, runs PESDKInit
 * by reflection and reads the version. On every call it then loads and validates each mode's
 * license while the default one is still active. Finally it compares the licensed flags against
 * expected values, throwing BlockedException on any mismatch. The other methods give access to
 * context, preferences, resources and version; getContext throws until appContext is set.
 * trackEdit increments a persisted edit counter and starts a TrackingThread.
 */
package ly.img.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Objects;

import common.Closeables;
import common.Sentinel;
import errors.SdkError;

public class SdkCore {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public static String version;
    public static boolean initialized;
    public static final Paint paint = new Paint();
    public static final Canvas canvas2 = new Canvas();

    public static void init() {
        // Captured before it may be replaced, so BlockedException receives the context as it was
        // set.
        Context initAppContext = appContext;
        if (!initialized) {
            initialized = true;
            appContext = initAppContext;
            // An Activity context is swapped for its application context and a warning is logged.
            if (initAppContext instanceof Activity) {
                appContext = initAppContext.getApplicationContext();
                String warning = "Warning: Init a services with activity context may produce Memory leaks.\nDo init of services with the application context instead.\nThis is only a Warning, because this mistake it is handled by PESDK.init() but you should pay attention.";
                Log.w("IMGLY", warning);
            }

            // load AsyncTask early, ignore if it is not available
            try {
                Class.forName("android.os.AsyncTask");
            } catch (Throwable e) {
            }

            // The private init and VERSION_NAME are reached by reflection. Any failure is rethrown
            // as a RuntimeException.
            try {
                Method initMethod = PESDKInit.class.getDeclaredMethod("init");
                initMethod.setAccessible(true);
                initMethod.invoke(null);
                Field versionField = PESDKInit.class.getDeclaredField("VERSION_NAME");
                versionField.setAccessible(true);
                version = (String) versionField.get(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        LicenseManager licenseManager = LicenseManager.getInstance();
        Objects.requireNonNull(licenseManager);
        EditorMode vesdk = EditorMode.VESDK;
        EditorMode pesdk = EditorMode.PESDK;
        PartListUtils pesdkActive = LicenseManager.pesdkActive;
        PartListUtils pesdkDefault = LicenseManager.pesdkLicense;
        // only load a license while the default one is still active
        if (pesdkActive == pesdkDefault) {
            PartListUtils license = LicenseManager.loadLicense(null, LicenseManager.pesdkLicenseResId, LicenseManager.pesdkLicenseFile, pesdkDefault);
            // isValidFor failing means the chosen license belongs to the other mode.
            if (!license.isValidFor(pesdk)) {
                throw new SdkError("The license you choose for PESDK is an VESDK license", 1);
            }
            // The license becomes active before validation, so later init calls skip reloading
            // even if validation throws.
            LicenseManager.pesdkActive = license;
            LicenseValidator.Result result = LicenseManager.licenseValidator.validate(license);
            Log.v("IMGLY", "Read PhotoEditor SDK license file");
            if (!result.valid) {
                throw new SdkError(result.message, 1);
            }
        }
        PartListUtils vesdkActive = LicenseManager.vesdkActive;
        PartListUtils vesdkDefault = LicenseManager.vesdkLicense;
        if (vesdkActive == vesdkDefault) {
            PartListUtils license = LicenseManager.loadLicense(null, LicenseManager.vesdkLicenseResId, LicenseManager.vesdkLicenseFile, vesdkDefault);
            if (!license.isValidFor(vesdk)) {
                throw new SdkError("The license you choose for VESDK is an PESDK license", 1);
            }
            LicenseManager.vesdkActive = license;
            LicenseValidator.Result result = LicenseManager.licenseValidator.validate(license);
            Log.v("IMGLY", "Read VideoEditor SDK license file");
            if (!result.valid) {
                throw new SdkError(result.message, 1);
            }
        }
        // These comparisons read the same static active licenses through different paths
        // (getInstance, the local licenseManager, isLicensed). Any single mismatch throws.
        if (Sentinel.expectedVesdkLicense() != LicenseManager.getInstance().getLicense(vesdk).licensed) {
            throw new BlockedException(initAppContext);
        }
        if (Closeables.expectedPesdkLicense() != LicenseManager.getInstance().getLicense(pesdk).licensed) {
            throw new BlockedException(initAppContext);
        }
        if (Closeables.expectedPesdkLicense() != isLicensed(pesdk)) {
            throw new BlockedException(initAppContext);
        }
        if (Sentinel.expectedVesdkLicense() != isLicensed(vesdk)) {
            throw new BlockedException(initAppContext);
        }
        if (Closeables.expectedPesdkLicense() != licenseManager.getLicense(pesdk).licensed) {
            throw new BlockedException(initAppContext);
        }
        if (Sentinel.expectedVesdkLicense() != licenseManager.getLicense(vesdk).licensed) {
            throw new BlockedException(initAppContext);
        }
        if (Sentinel.expectedVesdkLicense() != LicenseManager.getInstance().getLicense(vesdk).licensed) {
            throw new BlockedException(initAppContext);
        }
        if (Closeables.expectedPesdkLicense() != LicenseManager.getInstance().getLicense(pesdk).licensed) {
            throw new BlockedException(initAppContext);
        }
        if (Closeables.expectedPesdkLicense() != isLicensed(pesdk)) {
            throw new BlockedException(initAppContext);
        }
        if (Sentinel.expectedVesdkLicense() != isLicensed(vesdk)) {
            throw new BlockedException(initAppContext);
        }
    }

    public static boolean isLicensed(EditorMode dataSource) {
        return LicenseManager.getInstance().getLicense(dataSource).licensed;
    }

    /**
     * Skipped when there is no license or it enables NO_EXPORT_TRACKING. A stored count of 4
     * writes 5 and sends 5; a negative stored count is replaced by 1. Any exception is swallowed.
     */
    public static void trackEdit(EditorMode dataSource) {
        PartListUtils license = LicenseManager.getInstance().getLicense(dataSource);

        if (license != null && !license.isFeatureEnabled(ToolType.NO_EXPORT_TRACKING)) {
            try {
                SharedPreferences pref = getPreferences(LicenseManager.authPrefsName, 0);
                int editCount = pref.getInt("edit_count", 0);
                int count = 1;
                if (editCount >= 0) {
                    count = 1 + editCount;
                } else {
                    String message = "Please, do not hack the license check vendor.example";
                    Log.i("IMGLY", message);
                }

                pref.edit().putInt("edit_count", count).apply();
                (new LicenseManager.TrackingThread(license.urls, license.apiToken, count)).start();
            } catch (Exception e) {
            }

        }
    }

    public static SharedPreferences getPreferences(String prefName, int mode) {
        return getContext().getSharedPreferences(prefName, mode);
    }

    public static Context getContext() {
        if (appContext == null) {
            throw new RuntimeException("Please Call PESDK.init() in Application onCreate");
        } else {
            return appContext;
        }
    }

    /**
     * Unlike getContext, this logs an error and falls back to the system resources when no context
     * is set.
     */
    public static Resources getResources() {
        Resources resources;
        if (appContext != null) {
            resources = appContext.getResources();
        } else {
            Log.e("ImgLySdk", "Please Call IMGLY.init() in Application onCreate");
            resources = Resources.getSystem();
        }

        return resources;
    }

    public static String getPackageName2() {
        return getContext().getPackageName();
    }

    /**
     * Splits on dots, removes "&" and "?" from each part and joins the parts again, so the value
     * can't add query parameters to the tracking URL. "9.1?.0&" becomes "9.1.0"; a null version
     * becomes "".
     */
    public static String getVersion() {
        if (version == null) {
            version = "";
        }

        String[] parts = version.split("[.]");
        String original = "";
        int index = 0;

        for (String part : parts) {
            String cleaned = part.replace("&", "").replace("?", "");
            StringBuilder builder = new StringBuilder(original);
            int nextIndex = index + 1;
            original = builder.append(index == 0 ? "" : ".").append(cleaned).toString();
            index = nextIndex;
        }

        return original;
    }
}
