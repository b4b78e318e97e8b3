/*
 * Sets the 4x1 widget's settings: up to 4 rows, its row layouts, and the name used to match taps.
 */
package pl.briravex.app;

public class Widget4x1 extends Widget {
    static String widgetClassName = "Widget4x1";
    static int widgetItems = 4;
    static int widgetItemResource = R.layout.widget_item4x1;
    static int widgetItemResourceConst = R.layout.widget_item4x1_const;
}
