// Stand-in for the org.zendelio (AFreeChart-style) RectangleInsets: space around a part, in pixels.
package org.zendelio.ui;

/**
 * Insets in the order top, left, bottom, right.
 */
public class RectangleInsets {
    private final double top;
    private final double left;
    private final double bottom;
    private final double right;

    public RectangleInsets(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public double getTop() {
        return top;
    }

    public double getLeft() {
        return left;
    }

    public double getBottom() {
        return bottom;
    }

    public double getRight() {
        return right;
    }
}
