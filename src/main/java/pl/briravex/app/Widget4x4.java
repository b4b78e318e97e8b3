/*
 * Sets the 4x4 widget's settings: up to 19 rows, its row layouts, and the name used to match taps.
 */
package pl.briravex.app;

public class Widget4x4 extends Widget {
    static String widgetClassName = "Widget4x4";
    static int widgetItems = 19;
    static int widgetItemResource = R.layout.widget_item4x4;
    static int widgetItemResourceConst = R.layout.widget_item4x4_const;
}
