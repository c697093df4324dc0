/*
 * Shows a randomly picked quote and its source on a card, and lets the user share both as plain
 * text. onCreateView inflates and styles the two text views. setTexts then fills them from
 * numbered string resources, and sharing attaches the button listener. The listener reads the
 * views only when clicked, so it shares whatever text setTexts placed there.
 */
package io.iop.CardFragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import io.iop.Constants;
import io.iop.R;
import io.iop.Singleton;

public class AboutFragment extends Fragment implements Constants {
    View view;
    TextView quoteTV, fromTV;
    ImageButton imageButton;
    /**
     * Inclusive bounds for the random pick, so string resources numbered 1 through 21 must exist
     * under both name prefixes.
     */
    int max=21, min=1;
    float quoteSize, fromSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.card_about, container, false);
        quoteTV = (TextView) view.findViewById(R.id.quoteTV);
        fromTV = (TextView) view.findViewById(R.id.fromTV);
        imageButton = (ImageButton) view.findViewById(R.id.imageButton_);
        imageButton.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.imagebuttoncolor));
        quoteSize = 14;
        fromSize = 12;
        quoteTV.setTextSize(quoteSize);
        fromTV.setTextSize(fromSize);
        quoteTV.setTypeface(Singleton.getInstance().getTypeface(), Typeface.BOLD);
        fromTV.setTypeface(Singleton.getInstance().getTypeface(), Typeface.BOLD);
        String colorCode1 = "#f50057";
        quoteTV.setTextColor(Color.BLACK);
        fromTV.setTextColor(Color.parseColor(colorCode1));
        setTexts();
        sharing();
        return view;
    }

    /**
     * Subject is the source alone, while the body is the quote and source separated by a blank
     * line.
     */
    private void sharing() {
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareSub = fromTV.getText().toString();
                String shareBody = quoteTV.getText().toString() + "\n\n" + fromTV.getText().toString();
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent,
                        "\u0627\u0634\u062a\u0631\u0627\u06a9\u200c\u06af\u0630\u0627\u0631\u06cc \u0627\u0632 \u0637\u0631\u06cc\u0642..."));
            }
        });
    }

    private void setTexts() {
        // Math.random is in [0,1), so scaling by 21 and truncating gives 0 to 20, plus min gives 1
        // to 21; for example 0.5 becomes 10 + 1 = 11.
        int ran = min + (int) (Math.random() * ((max-min) + 1));
        // Falls back to 1 if the computed value ever lies outside the bounds.
        ran = (ran>=min && ran<=max) ? ran : 1;

        String quote_resourceName = "quote" + zeroPad(ran);
        String from_resourceName = "from" + zeroPad(ran);
        // getIdentifier returns 0 when no resource has that name, so each padded name must match a
        // defined string.
        int quote_resourceID = getResources().getIdentifier(quote_resourceName, "string", getActivity().getPackageName());
        int from_resourceID = getResources().getIdentifier(from_resourceName, "string", getActivity().getPackageName());
        quoteTV.setText(getString(quote_resourceID));
        fromTV.setText(getString(from_resourceID));
    }

    /**
     * Pads one- and two-digit numbers to three digits (7 becomes "007", 42 becomes "042"); longer
     * values pass through unchanged.
     */
    public static String zeroPad(int integer) {
        String str = String.valueOf(integer);
        if (str.length() == 1) {
            str = "00" + str;
        } else if (str.length() == 2) {
            str = "0" + str;
        }
        return str;
    }

}
