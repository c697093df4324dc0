// Stand-in for MPAndroidChart (not served by any registry here): only what io.iop calls.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}// Description
