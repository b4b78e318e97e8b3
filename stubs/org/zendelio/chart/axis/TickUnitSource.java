// Stand-in for the org.zendelio (AFreeChart-style) TickUnitSource: the tick sizes an axis picks from.
package org.zendelio.chart.axis;

/**
 * Supplies a tick unit for a wanted tick spacing.
 */
public interface TickUnitSource {

    /** The smallest unit at least as large as size, or the largest unit if none is. */
    NumberTickUnit getCeilingTickUnit(double size);
}
