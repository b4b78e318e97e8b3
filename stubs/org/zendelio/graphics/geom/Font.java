// Stand-in for the org.zendelio (AFreeChart-style) Font: a typeface name, style and pixel size.
package org.zendelio.graphics.geom;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Style uses the Typeface constants (0 plain, 1 bold, 2 italic); size is in pixels.
 */
public class Font {
    private final String name;
    private final int style;
    private final int size;

    public Font(String name, int style, int size) {
        this.name = name;
        this.style = style;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    /** Sets the paint's typeface and text size to this font. */
    public void applyTo(Paint paint) {
        paint.setTypeface(Typeface.create(name, style));
        paint.setTextSize(size);
    }
}
