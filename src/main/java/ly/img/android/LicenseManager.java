/*
 * Holds the active PESDK and VESDK licenses and the background reporting of edit counts. For each
 * mode the default PartListUtils and the active one start as the same object. SdkCore.init
 * replaces the active one through loadLicense, and getLicense picks one by EditorMode.
 * TrackingThread sends the key, version and count to each server in turn. It stores the returned
 * authorization state, and resets the edit count, after the first reply that parses.
 */
package ly.img.android;

import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import org.json.JSONObject;

import errors.SdkError;

public final class LicenseManager {
  public static LicenseManager instance;
  /**
   * This is computed at class load through SdkCore.getContext, which throws while appContext is
   * null, so this class must not load before the context is set.
   */
  public static final String authPrefsName = SdkCore.getPackageName2() + "_authorization_preferences";
  public static final LicenseValidator licenseValidator = new LicenseValidator();
  /**
   * -1 for the resource ids and "" for the file paths mean "not configured" to loadLicense.
   */
  public static int pesdkLicenseResId = -1;
  public static int vesdkLicenseResId = -1;
  public static String pesdkLicenseFile = "";
  public static String vesdkLicenseFile = "";
  public static final PartListUtils pesdkLicense = new PartListUtils(EditorMode.PESDK);
  public static final PartListUtils vesdkLicense = new PartListUtils(EditorMode.VESDK);
  public static PartListUtils pesdkActive = pesdkLicense;
  public static PartListUtils vesdkActive = vesdkLicense;


  /**
   * Stored in preferences by ordinal, so reordering these constants changes the meaning of saved
   * values.
   */
  public enum AuthorizationState {
    UNKNOWN,
    AUTHORIZED,
    UNAUTHORIZED
  }

  /**
   * Reads the license from the given resource id or file path,
   * falling back to the given default license.
   */
  public static PartListUtils loadLicense(String licenseUrl, int licenseResId, String licenseFilePath, PartListUtils defaultLicense) {
      // A resource id takes priority over a file path. If neither is set, the default passed in is
      // returned unchanged. A missing file shows a toast and throws SdkError with code 1.
      try {
          if (licenseResId != -1) {
              defaultLicense = new PartListUtils(SdkCore.getContext().getString(licenseResId), true);
          } else if (licenseFilePath != null && licenseFilePath.length() > 0) {
              defaultLicense = new PartListUtils(PartListUtils.readLicenseFile(licenseFilePath), false);
          }

          return defaultLicense;
      } catch (IOException e) {
          Toast.makeText(SdkCore.getContext(), "Could not find \"LICENSE\" file in assets folder. Please provide one.", Toast.LENGTH_LONG).show();
          throw new SdkError("Could not find \"LICENSE\" file in assets folder. Please provide one.", 1);
      } catch (SdkException e) {
          throw new SdkError(e.getMessage(), e);
      }
  }

  /**
   * Created lazily on first call. All license data is static, so the instance carries no state.
   */
  public static LicenseManager getInstance() {
    if(instance == null) {
      instance = new LicenseManager();
    }
    return instance;
  }

  public final PartListUtils getLicense(EditorMode dataSource) {
    return dataSource == EditorMode.PESDK ? pesdkActive : vesdkActive;
  }

  /**
   * Ends the process whenever the garbage collector finalizes a LicenseManager.
   */
  @Override
  public void finalize() throws Throwable {
    super.finalize();
    System.exit(0);
  }

  public static class TrackingThread extends Thread {

    public String[] urls;
    public String apiToken;
    public int count;

    public TrackingThread(String[] urls, String apiToken, int count) {
      this.urls = urls;
      this.apiToken = apiToken;
      this.count = count;
    }

    @Override
    public final void run() {
      for (String uri : this.urls) {
        try {
          // Fills the template with the server, the token and SdkCore.getVersion, then appends the
          // count, for example "/track?apiKey=T&version=9.1.0&count=3".
          TrackingReader reader = new TrackingReader(new URL(("$DOMAIN$/track?apiKey=$API_TOKEN$&version=$VERSION$".replace("$DOMAIN$", uri).replace("$API_TOKEN$", this.apiToken).replace("$VERSION$", SdkCore.getVersion()) + "&count=" + this.count)));
          for (String str = reader.readLine(); str != null; str = reader.readLine()) {
            TrackingReader.response += str;
          }

          // The reply must contain a boolean "authorized". A parse error falls into the outer
          // catch and the next server is tried.
          JSONObject jSONObject = new JSONObject(TrackingReader.response);
          AuthorizationState state;
          if (jSONObject.getBoolean("authorized")) {
            state = AuthorizationState.AUTHORIZED;
          } else {
            state = AuthorizationState.UNAUTHORIZED;
          }
          Objects.requireNonNull(LicenseManager.getInstance());
          try {
            SdkCore.getPreferences(LicenseManager.authPrefsName, 0).edit().putInt("authorization_state", state.ordinal()).apply();
          } catch (Exception e) {
          }
          Objects.requireNonNull(LicenseManager.getInstance());

          try {
            SdkCore.getPreferences(LicenseManager.authPrefsName, 0).edit().putInt("edit_count", 0).apply();
            // Returning here means the remaining servers are not contacted after the first
            // successful reply.
            return;
          } catch (Exception e) {
            return;
          }
        } catch (Exception e) {
          // try the next tracking server
        }
      }
    }

    /**
     * Reads the body of the HTTP response. Lines are appended to the static response field.
     */
    public static class TrackingReader extends BufferedReader {
      public static String response = "";

      public TrackingReader(URL url) throws IOException {
        super(new TrackingStreamReader(url));
      }

      public static class TrackingStreamReader extends InputStreamReader {
        public TrackingStreamReader(URL url) throws IOException {
          super(((HttpURLConnection) url.openConnection()).getInputStream());
        }
      }
    }
  }
}
