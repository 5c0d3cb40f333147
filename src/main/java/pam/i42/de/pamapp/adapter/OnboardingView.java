/*
 * Builds one onboarding page from a map that holds an image resource id as a decimal string, a
 * text and a button label.
 */
package pam.i42.de.pamapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import pam.i42.de.pamapp.R;

public class OnboardingView {

    public static View getView(Context mContext, ViewGroup mCollection, Map<String, String> item ) {

        LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated against the container for its layout parameters but not attached, so the
            // caller must add the view itself.
            View view = inflater.inflate(R.layout.item_onboarding, mCollection, false);

            ImageView onboardingImage;
            onboardingImage = (ImageView) view.findViewById(R.id.onboardingImage);
            // The stored string is parsed as an integer resource id; a missing or non-numeric
            // value throws NumberFormatException.
            onboardingImage.setImageResource(Integer.parseInt(item.get("item_onboarding_image")));

            TextView onboardingTextView;
            onboardingTextView = (TextView) view.findViewById(R.id.onboardingText);
            onboardingTextView.setText(item.get("item_onboarding_text"));

            Button onboardingButton;
            onboardingButton = (Button) view.findViewById(R.id.onboardingButton);
            onboardingButton.setText(item.get("item_onboarding_button"));

            return view;
    }
}
