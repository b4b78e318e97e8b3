// Stand-in for the org.zendelio (AFreeChart-style) NumberAxis: a value axis with tick units.
package org.zendelio.chart.axis;

import android.graphics.Paint;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Ticks are placed at multiples of a unit taken from the standard tick units, the smallest one
 * that leaves room for the labels. Labels use the number format override if set, else the
 * unit's format. Fitting adds 5% on each side, and zero when auto range includes zero.
 */
public class NumberAxis extends ValueAxis {
    private TickUnitSource standardTickUnits;
    private boolean autoTickUnitSelection = true;
    private boolean autoRangeIncludesZero = true;
    private NumberFormat numberFormatOverride;
    private NumberTickUnit tickUnit;

    public NumberAxis() {
    }

    /** Whole-number units 1, 2, 5, 10, 20, 50 ... up to 5e9, labelled without decimals. */
    public static TickUnitSource createIntegerTickUnits() {
        return niceUnits(0);
    }

    /** 1, 2, 5 times powers of ten from 10^fromExp to 5e9, with the decimals each needs. */
    private static TickUnits niceUnits(int fromExp) {
        TickUnits units = new TickUnits();
        for (int exp = fromExp; exp <= 9; exp++) {
            StringBuilder pattern = new StringBuilder("0");
            if (exp < 0) {
                pattern.append('.');
                for (int i = 0; i < -exp; i++) {
                    pattern.append('0');
                }
            }
            DecimalFormat df = new DecimalFormat(pattern.toString());
            for (int m : new int[] { 1, 2, 5 }) {
                units.add(new NumberTickUnit(m * Math.pow(10, exp), df, 0));
            }
        }
        return units;
    }

    public void setStandardTickUnits(TickUnitSource source) {
        standardTickUnits = source;
    }

    /** Stored only: units are always chosen from the standard tick units. */
    public void setAutoTickUnitSelection(boolean auto) {
        autoTickUnitSelection = auto;
    }

    public void setAutoRangeIncludesZero(boolean include) {
        autoRangeIncludesZero = include;
    }

    public void setNumberFormatOverride(NumberFormat format) {
        numberFormatOverride = format;
    }

    @Override
    public void fitRange(double min, double max) {
        if (autoRangeIncludesZero) {
            min = Math.min(min, 0);
            max = Math.max(max, 0);
        }
        double margin = (max - min) * 0.05;
        super.fitRange(min - margin, max + margin);
    }

    @Override
    public List<Double> refreshTicks(float lengthPx, boolean vertical) {
        if (standardTickUnits == null) {
            standardTickUnits = niceUnits(-6);
        }
        Paint p = createTickLabelPaint();
        double lower = getLowerBound();
        double length = getLength();
        float space;
        if (vertical) {
            space = p.getTextSize() * 2.5f;
        } else {
            // Widest of a few sample labels across the range, plus a gap.
            float widest = p.getTextSize() * 3;
            for (int i = 0; i <= 4; i++) {
                widest = Math.max(widest, p.measureText(tickLabel(Math.floor(lower + length * i / 4))));
            }
            space = widest + p.getTextSize() * 1.5f;
        }
        double wanted = length / Math.max(1, Math.floor(lengthPx / space));
        tickUnit = standardTickUnits.getCeilingTickUnit(wanted);
        List<Double> ticks = new ArrayList<>();
        if (tickUnit == null || !(tickUnit.getSize() > 0)) {
            return ticks;
        }
        double size = tickUnit.getSize();
        double first = Math.ceil(lower / size);
        for (int i = 0; i < 500; i++) {
            double v = (first + i) * size;
            if (v > getUpperBound() + size * 1e-9) {
                break;
            }
            ticks.add(v);
        }
        return ticks;
    }

    @Override
    public String tickLabel(double value) {
        try {
            if (numberFormatOverride != null) {
                // The three-argument form, so subclasses overriding it are used on every runtime.
                return numberFormatOverride.format(value, new StringBuffer(), new FieldPosition(0)).toString();
            }
            if (tickUnit != null) {
                return tickUnit.valueToString(value);
            }
            return String.valueOf(value);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
