/*
 * Checks the PESDK licence state with the same rule Sentinel applies to the VESDK state.
 */
package common;

import ly.img.android.LicenseManager;

public final class Closeables {
    /** What the PESDK licence state must be; see {@link Sentinel}. */
    public static boolean expectedPesdkLicense() {
        return Sentinel.expected(LicenseManager.pesdkActive);
    }
}
