/* Stand-in for MPAndroidChart (a chart renderer no registry here serves): only the members the app calls. */
package com.github.mikephil.charting.components;

/** Y axis settings; the stand-in draws no axis. */
public class YAxis {
    public enum AxisDependency { RIGHT }

    public void setEnabled(boolean enabled) {
    }
}
