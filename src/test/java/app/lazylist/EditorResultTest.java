/*
 * Checks that EditorResult.Builder writes the export status, product and result uri into an intent
 * that EditorResult reads back. It also checks that an intent lacking the builder's data is
 * rejected with InvalidResultException.
 */
package app.lazylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ly.img.android.EditorMode;

@RunWith(RobolectricTestRunner.class)
public class EditorResultTest {

  @Test
  public void builtResultCarriesStatusProductAndResultUri() {
    Uri output = Uri.parse("file:///sdcard/out.jpg");
    EditorResult.Builder builder = new EditorResult.Builder(EditorResult.ExportState.EXPORT_DONE, null, 2);
    builder.setProduct(EditorMode.PESDK);
    builder.setResultUri(output);

    EditorResult result = new EditorResult(builder.intent);
    assertEquals(output, result.getResultUri());
    // The builder was given null as its second argument and no source uri was set, so none is read
    // back.
    assertNull(result.getSourceUri());
    assertTrue(result.getHasChanges().getValue());
    // The status and product are stored as serializable extras under the keys RESULT_STATUS and
    // PRODUCT.
    assertEquals(EditorResult.ExportState.EXPORT_DONE, builder.intent.getSerializableExtra("RESULT_STATUS"));
    assertEquals(EditorMode.PESDK, builder.intent.getSerializableExtra("PRODUCT"));
  }

  @Test
  public void intentWithoutMarkerIsNoResult() {
    // An empty intent carries none of the builder's extras, so constructing a result from it
    // throws.
    assertThrows(EditorResult.InvalidResultException.class, () -> new EditorResult(new Intent()));
  }
}
