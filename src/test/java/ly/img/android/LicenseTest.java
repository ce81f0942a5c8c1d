/*
 * Checks that the SDK stays unlicensed without a valid license. Both editor modes report no
 * license and no features, a license whose signature can't be verified grants nothing, and
 * pointing the PESDK license at a non-license string makes SdkCore.init throw.
 */
package ly.img.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import errors.SdkError;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    @Test
    public void initRunsUnlicensedAndRefusesFeatures() {
        assertFalse(SdkCore.isLicensed(EditorMode.PESDK));
        assertFalse(SdkCore.isLicensed(EditorMode.VESDK));
        assertFalse(EditorMode.PESDK.hasFeature(ToolType.FILTER));
        assertFalse(EditorMode.VESDK.hasFeature(ToolType.TRIM));
    }

    @Test
    public void unverifiableLicenseIsRefused() throws Exception {
        // With the signature "x" the license does not validate, so its listed product and feature
        // grant nothing.
        PartListUtils signed = new PartListUtils("{\"products\":[\"pesdk\"],\"features\":[\"filter\"],\"signature\":\"x\"}", false);
        assertFalse(signed.licensed);
        assertFalse(signed.isFeatureEnabled(ToolType.FILTER));
        assertFalse(LicenseManager.licenseValidator.validate(signed).valid);

        LicenseManager.pesdkLicenseResId = android.R.string.ok;
        try {
            assertThrows(SdkError.class, SdkCore::init);
        } finally {
            // The static license fields are reset in finally, even when the assertion fails, so
            // the changed resource id never reaches later tests.
            LicenseManager.pesdkLicenseResId = -1;
            LicenseManager.pesdkActive = LicenseManager.pesdkLicense;
        }
    }
}
