/* Stand-in for MPAndroidChart (a chart renderer no registry here serves): only the members the app calls. */
package com.github.mikephil.charting.components;

/** X axis settings; the stand-in draws no axis. */
public class XAxis {
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }

    public void setDrawGridLines(boolean draw) {
    }

    public void setLabelCount(int count, boolean force) {
    }
}
