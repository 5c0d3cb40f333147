/*
 * Shows an HTML metadata text from the launching intent in a WebView. A header back button reopens
 * the detail screen for the member id it was given. Tab bar callbacks start the other screens, and
 * imprint does nothing.
 */
package pam.i42.de.pamapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import pam.i42.de.pamapp.fragment.TabbarFragment;

public class MetaDataActivity extends Activity implements TabbarFragment.OnItemSelectedListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_metadata);

        Button backBtn = (Button)findViewById(R.id.headerBackButton);
        backBtn.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MetaDataActivity.this, ProfileDetailActivity.class);
                // Forwards the member id received in "extra_memberID", defaulting to 0 when
                // absent, so the detail screen shows the same member again.
                intent.putExtra("extra_memberID", getIntent().getIntExtra("extra_memberID", 0));
                startActivity(intent);
            }

        });

        String metadataText = getIntent().getStringExtra("extra_metadata_text");

        Log.e("HCI", metadataText);

        WebView webView = (WebView) findViewById(R.id.webviewMetadata);
        // Loads the text as UTF-8 HTML, and relative references in it resolve against the given
        // base URL.
        webView.loadDataWithBaseURL("http://metadata.example", metadataText, "text/html", "UTF-8", null);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onImprintItemSelected() {
        // Do nothing here
    }

    @Override
    public void onMapItemSelected() {
        Intent intent = new Intent(this, MapsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onNewsItemSelected() {
        Intent intent = new Intent(this, NewsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onListItemSelected() {
        Intent intent = new Intent(this, ProfileListActivity.class);
        // Add flag to clear the task
        if ("HCI".equals("VARTA")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("extra_profiletabbar", 1);
        startActivity(intent);
    }

    @Override
    public void onList2ItemSelected() {
        Intent intent = new Intent(this, ProfileListActivity.class);
        // Add flag to clear the task
        if ("HCI".equals("VARTA")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("extra_profiletabbar", 2);
        startActivity(intent);
    }

    @Override
    public void onSearchItemSelected() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSuggestionItemSelected() {

        Intent intent = new Intent(this, SuggestionActivity.class);
        startActivity(intent);
    }
}
