// Stand-in for MPAndroidChart (not served by any registry here): only what io.iop calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private boolean inverted = false;

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public boolean isInverted() {
        return inverted;
    }

    // style only (space above the highest value, in percent)
    public void setSpaceTop(float percent) {
    }

}// YAxis
