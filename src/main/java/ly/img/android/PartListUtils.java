/*
 * Holds a licence as plain public fields, built either for a product with no grants or from JSON
 * text. The JSON constructor fills the sets with upper-cased entries so they match enum names,
 * then sets licensed from LicenseManager's validator. isValidFor checks products, and
 * isFeatureEnabled needs both licensed and the feature's name. readLicenseFile supplies the JSON
 * text from the app's assets.
 */
package ly.img.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A licence: the products and features it grants, its tracking urls and api token. The default
 * licence of a product grants nothing; one read from a file is licensed only once its signature is
 * verified.
 */
public final class PartListUtils {
    /**
     * False by default, so a licence built from a product alone enables no feature.
     */
    public boolean licensed;
    public String[] urls = new String[0];
    public String apiToken = "";
    public String signature;
    public final Set<String> products = new HashSet<>();
    public final Set<String> features = new HashSet<>();

    public PartListUtils(EditorMode product) {
        // Adds only the product name, leaving features empty and signature null.
        products.add(product.name());
    }

    public PartListUtils(String content, boolean fromResource) throws SdkException {
        try {
            JSONObject json = new JSONObject(content);
            // products and signature are required, so a missing one throws JSONException, which
            // becomes SdkException. features, domains and api_token may be absent.
            addAll(products, json.getJSONArray("products"));
            addAll(features, json.optJSONArray("features"));
            JSONArray domains = json.optJSONArray("domains");
            urls = new String[domains == null ? 0 : domains.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = domains.getString(i);
            }
            apiToken = json.optString("api_token");
            signature = json.getString("signature");
        } catch (JSONException e) {
            throw new SdkException("The license " + (fromResource ? "resource" : "file") + " is not readable", e);
        }
        // Runs after signature is read, because the validator decides from it. Unreadable text
        // throws before this point, so licensed is never set for it.
        licensed = LicenseManager.licenseValidator.validate(this).valid;
    }

    private static void addAll(Set<String> set, JSONArray array) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            // Upper-casing lets "trim" in the file match ToolType.TRIM.name() in isFeatureEnabled.
            set.add(array.getString(i).toUpperCase());
        }
    }

    public boolean isValidFor(EditorMode product) {
        return products.contains(product.name());
    }

    public boolean isFeatureEnabled(ToolType toolType) {
        return licensed && features.contains(toolType.name());
    }

    public static String readLicenseFile(String path) throws IOException {
        // Opened from the app's assets and closed by try-with-resources even when reading fails.
        try (InputStream input = SdkCore.getContext().getAssets().open(path)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1, writing only the n bytes each read
            // filled.
            for (int n = input.read(buffer); n != -1; n = input.read(buffer)) {
                output.write(buffer, 0, n);
            }
            // Decoded as UTF-8 only once all bytes are in, so a character split across chunks
            // stays whole.
            return output.toString("UTF-8");
        }
    }
}
