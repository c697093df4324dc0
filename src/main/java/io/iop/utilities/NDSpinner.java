package io.iop.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * NDSpinner: a Spinner that reports a selection to its OnItemSelectedListener
 * even when the chosen item is the one already selected,
 * so choosing the same period again redraws the chart.
 */

public class NDSpinner extends Spinner {

    public NDSpinner(Context context) {
        super(context);
    }

    public NDSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NDSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) notifySameSelection(position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) notifySameSelection(position);
    }

    // Spinner itself stays silent when the selection does not change
    private void notifySameSelection(int position) {
        OnItemSelectedListener listener = getOnItemSelectedListener();
        if (listener != null) {
            listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
