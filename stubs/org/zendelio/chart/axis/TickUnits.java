// Stand-in for the org.zendelio (AFreeChart-style) TickUnits: a collection of tick units.
package org.zendelio.chart.axis;

import java.util.ArrayList;
import java.util.List;

/**
 * Tick units kept sorted by size, whatever order they are added in.
 */
public class TickUnits implements TickUnitSource {
    private final List<NumberTickUnit> units = new ArrayList<>();

    public void add(NumberTickUnit unit) {
        int i = 0;
        while (i < units.size() && units.get(i).getSize() < unit.getSize()) {
            i++;
        }
        units.add(i, unit);
    }

    @Override
    public NumberTickUnit getCeilingTickUnit(double size) {
        if (units.isEmpty()) {
            return null;
        }
        for (NumberTickUnit unit : units) {
            if (unit.getSize() >= size) {
                return unit;
            }
        }
        return units.get(units.size() - 1);
    }
}
