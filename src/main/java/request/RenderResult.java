/*
 * Adds setters and copying to SourceAnswer, and returns itself as its own answer.
 */
package request;

import app.gltexture.RenderContext;

/**
 * The result of one render of an operation; handed on as the answer to the next operation.
 */
public class RenderResult extends SourceAnswer {

    public void setResult(RenderContext result) {
        this.result = result;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public SourceAnswer getAnswer() {
        return this;
    }

    /**
     * Another name for getStatus, with the same three STATE values.
     */
    public int getState() {
        return getStatus();
    }

    /**
     * Copies the texture reference and flag; both results then point to the same texture object.
     */
    public void assign(RenderResult other) {
        this.result = other.result;
        this.complete = other.complete;
    }
}
