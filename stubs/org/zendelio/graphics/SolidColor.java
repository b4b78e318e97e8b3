// Stand-in for the org.zendelio (AFreeChart-style) SolidColor: a paint type of one ARGB colour.
package org.zendelio.graphics;

/**
 * One ARGB colour used to paint a chart part.
 */
public class SolidColor {
    private final int color;

    public SolidColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
