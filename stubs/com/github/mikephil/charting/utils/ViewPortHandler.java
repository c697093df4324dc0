// Stand-in for MPAndroidChart (not served by any registry here): only what io.iop calls.
package com.github.mikephil.charting.utils;

// Nothing is laid out here: formatters are handed an instance (or null) and never read it.
public class ViewPortHandler {
}// ViewPortHandler
