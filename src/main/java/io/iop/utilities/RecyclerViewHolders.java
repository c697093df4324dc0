/*
 * Caches the quote text, source text and image button of one list row, and styles them once as the
 * holder is built, so rows that are reused keep the same look.
 */
package io.iop.utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import io.iop.R;
import io.iop.Singleton;

public class RecyclerViewHolders extends RecyclerView.ViewHolder {

    private final Context context;
    public TextView quoteTV;
    public TextView fromTV;
    public ImageButton imageButton;
    /**
     * These sizes are in scaled pixels and are read only in the constructor, so changing them
     * later does not restyle existing rows.
     */
    float quoteSize=16,fromSize=12;

    public RecyclerViewHolders(View v) {

        super(v);
        context = v.getContext();
        quoteTV = (TextView) v.findViewById(R.id.quoteTV);
        fromTV = (TextView) v.findViewById(R.id.fromTV);
        imageButton = (ImageButton) v.findViewById(R.id.imageButton);
        imageButton.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.imagebuttoncolor) );
        quoteTV.setTextSize(quoteSize);
        fromTV.setTextSize(fromSize);
        // Both text views use the typeface held by Singleton, in bold.
        quoteTV.setTypeface(Singleton.getInstance().getTypeface(),Typeface.BOLD);
        fromTV.setTypeface(Singleton.getInstance().getTypeface(),Typeface.BOLD);

        String colorCode = "#f50057";

        quoteTV.setTextColor(Color.BLACK);
        // parseColor turns the hex string into an ARGB int and throws IllegalArgumentException if
        // its format is not valid.
        fromTV.setTextColor(Color.parseColor(colorCode));

    }

}
