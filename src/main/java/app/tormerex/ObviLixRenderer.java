/*
 * Common contract for renderers that paint a decoration onto a canvas of the given size.
 */
package app.tormerex;

import android.graphics.Canvas;

import app.geometry.MultiRect;
import app.model.SizeValue;
import random.SeededRandom;

public interface ObviLixRenderer {
    void draw(Canvas canvas, SizeValue size, MultiRect relativeInset, int lightingFilter, SeededRandom randomSeed);
}
