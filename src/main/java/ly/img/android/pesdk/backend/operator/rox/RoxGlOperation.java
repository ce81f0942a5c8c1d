/*
 * Base class for GL operations. A subclass returns a texture from its one-argument doOperation,
 * and the two-argument override stores that texture in the RenderResult. The result is marked
 * complete unless a source answer in that call was invalid. The incomplete flag is reset at the
 * start of each call and set by requestSourceAnswer or flagAsIncomplete.
 */
package ly.img.android.pesdk.backend.operator.rox;

import app.gltexture.RenderContext;

import app.editor.operationsync.Operation;

import request.DrawLayerRequest;
import request.RenderResult;
import request.SourceAnswer;
import request.SourceRequest;

public abstract class RoxGlOperation extends Operation {
  // set when a source answer was not valid during the current operation
  private boolean isIncomplete;

  public final boolean isIncomplete() {
    return this.isIncomplete;
  }

  public final void flagAsIncomplete() {
    this.isIncomplete = true;
  }

  public boolean glSetup() {
    return true;
  }

  @Override
  public void setup() {
    glSetup();
  }

  public abstract RenderContext doOperation(DrawLayerRequest requested);

  @Override
  public void doOperation(DrawLayerRequest requested, RenderResult result) {
    RenderContext renderContext;
    // Reset before the subclass runs, so a flag from the previous frame never carries over.
    this.isIncomplete = false;
    if ((renderContext = doOperation(requested)) != null)
      result.setResult(renderContext);
    // A null texture leaves the result unset, but completeness is still reported.
    result.setComplete(true ^ isIncomplete());
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("RoxGlOperation{id=");
    String str = getClass().getName();
    stringBuilder.append(str);
    stringBuilder.append("}");
    return stringBuilder.toString();
  }

  @Override
  public RenderContext requestSourceAsTextureOrNull(SourceRequest requestI) {
    return super.requestSourceAsTextureOrNull(requestI);
  }

  @Override
  public SourceAnswer requestSourceAnswer(SourceRequest requestI) {
    SourceAnswer sourceAnswer = super.requestSourceAnswer(requestI);
    if (!sourceAnswer.isValid())
      this.isIncomplete = true;
    return sourceAnswer;
  }
}
