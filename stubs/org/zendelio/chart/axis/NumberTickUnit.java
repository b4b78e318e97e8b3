// Stand-in for the org.zendelio (AFreeChart-style) NumberTickUnit: a tick spacing and its label format.
package org.zendelio.chart.axis;

import java.text.NumberFormat;

/**
 * Tick spacing in data units and the format of the labels; minor ticks are not drawn.
 */
public class NumberTickUnit {
    private final double size;
    private final NumberFormat formatter;
    private final int minorTickCount;

    public NumberTickUnit(double size, NumberFormat formatter, int minorTickCount) {
        this.size = size;
        this.formatter = formatter;
        this.minorTickCount = minorTickCount;
    }

    public double getSize() {
        return size;
    }

    public String valueToString(double value) {
        return formatter.format(value);
    }
}
