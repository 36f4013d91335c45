/* Stand-in for MPAndroidChart (a chart renderer no registry here serves): only the members the app calls. */
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
