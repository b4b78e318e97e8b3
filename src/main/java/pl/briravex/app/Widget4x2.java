/*
 * Sets the 4x2 widget's settings: up to 9 rows, its row layouts, and the name used to match taps.
 */
package pl.briravex.app;

public class Widget4x2 extends Widget {
    static String widgetClassName = "Widget4x2";
    static int widgetItems = 9;
    static int widgetItemResource = R.layout.widget_item4x2;
    static int widgetItemResourceConst = R.layout.widget_item4x2_const;
}
