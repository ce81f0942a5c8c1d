/*
 * A static helper with no instances; it asks the ContentResolver for one column and returns it as
 * text.
 */
package ly.img.android.pesdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Looks up the file path MediaStore keeps for a content uri.
 */
public final class g0_2 {

  private g0_2() {
  }

  /**
   * The DATA column of the first row the query for uri (with the given selection) returns, or null
   * if there is none or the query fails.
   */
  public static String c(Context context, Uri uri, String selection, String[] selectionArgs) {
    String[] projection = {MediaStore.MediaColumns.DATA};
    // Try-with-resources closes the cursor on every path and skips a null one; a missing DATA
    // column throws in getColumnIndexOrThrow and also ends in null.
    try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
