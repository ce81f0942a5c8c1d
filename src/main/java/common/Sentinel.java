/*
 * Holds the licence check shared by the VESDK state and, through Closeables, the PESDK state.
 */
package common;

import ly.img.android.LicenseManager;
import ly.img.android.PartListUtils;

/**
 * What the VESDK licence state must be: licensed only when a signed licence was loaded and
 * verified.
 */
public final class Sentinel {
    public static boolean expectedVesdkLicense() {
        return expected(LicenseManager.vesdkActive);
    }

    static boolean expected(PartListUtils license) {
        // The validator is asked only when a signature exists.
        return license.signature != null && LicenseManager.licenseValidator.validate(license).valid;
    }
}
