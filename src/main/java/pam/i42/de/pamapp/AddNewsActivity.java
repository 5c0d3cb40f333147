/*
 * Lets the user write a news item with a title and a body, checks that neither field is empty, and
 * posts both to a fixed server address. The post runs in a background task, which then shows a
 * toast with the outcome. The send handler packs the fields into a JSON object, URL-encodes it and
 * puts it in a single "news" form field. mContext is set in onCreate and read by the click
 * listeners. The tab bar callbacks start the matching screens, and onResume tints the news tab as
 * the active one.
 */
package pam.i42.de.pamapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import pam.i42.de.pamapp.fragment.TabbarFragment;
import pam.i42.de.pamapp.util.Global;
import pam.i42.de.pamapp.util.HTTPHelper;

public class AddNewsActivity extends Activity implements TabbarFragment.OnItemSelectedListener {

    /**
     * Set to this activity in onCreate, before any listener can run; the listeners use it to read
     * string resources and to build the dialog and the task.
     */
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_news);

        mContext = this;

        // Header
        Button backBtn = (Button) findViewById(R.id.headerBackButton);
        backBtn.setVisibility(View.VISIBLE);
        // Starts a new NewsActivity instead of finishing this one, so the news list is pushed on
        // top of this screen.
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(AddNewsActivity.this, NewsActivity.class);
                startActivity(intent);
            }
        });

        // Button onClick Listener
        Button sendButton = (Button) findViewById(R.id.addNewsButton);
        final EditText titleText =(EditText) findViewById(R.id.addNewsTitle);
        final EditText contentText =(EditText) findViewById(R.id.addNewsContent);

        sendButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Both fields are checked before anything is shown, so when both are empty one
                // dialog lists both messages, split by a newline. When only the content is
                // missing, errorText starts with that newline.
                Boolean has_error = false;
                String errorText = "";
                String title = titleText.getText().toString();
                String content = contentText.getText().toString();

                // Only an exactly empty string counts as missing; text made only of spaces passes
                // the check.
                if(title.equals("")){
                    errorText = mContext.getResources().getString(R.string.error_missing_title);
                    has_error = true;
                }

                if(content.equals("")){
                    errorText += "\n"+mContext.getResources().getString(R.string.error_missing_content);
                    has_error = true;
                }

                if(has_error){
                    new AlertDialog.Builder(mContext)
                            .setTitle(mContext.getResources().getString(R.string.error))
                            .setMessage(errorText)
                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.d("HCI", "Do nothing");
                                }
                            })
                            .show();
                } else {
                    String urlString = "http://api.example/api/news/create";
                    String data = null;

                    // Each line break becomes an HTML br tag, so a body typed as "a", newline, "b"
                    // is sent as "a<br>b".
                    content = content.replace("\n", "<br>");

                    try {
                        // params, quoted and escaped as JSON string values
                        data = "\"title\":" + JSONObject.quote(title);
                        data += ",\"content\":" + JSONObject.quote(content);

                        // The whole JSON text is URL-encoded as UTF-8 and becomes the value of one
                        // form field, e.g. news=%7B%22title%22...
                        data = "news="+ URLEncoder.encode("{" + data + "}", "UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.e("HCI","UnsupportedEncodingException onClick ratingSendButton: " + e);
                    }

                    // The URL and body are passed as Object varargs in this order; doInBackground
                    // reads them back by index 0 and 1.
                    new PostRequestTask(mContext).execute(urlString, data);
                }

            }

        });

    }


    @Override
    protected void onResume() {
        super.onResume();

        Button naviActivBtn = (Button) findViewById(R.id.naviNews);
        // Index 1 of getCompoundDrawables is the top drawable. The news tab gets the main colour
        // on both its icon and its text, while the other tabs only have their icons greyed.
        naviActivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.mainColor), PorterDuff.Mode.SRC_IN);
        naviActivBtn.setTextColor(getResources().getColor(R.color.mainColor));

        Button navi2InactivBtn = (Button) findViewById(R.id.naviMap);
        navi2InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);

        Button navi3InactivBtn = (Button) findViewById(R.id.naviList);
        navi3InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);

        Button navi4InactivBtn = (Button) findViewById(R.id.naviImprint);
        navi4InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);

        Button naviInactivBtn5 = (Button) findViewById(R.id.naviList2);
        naviInactivBtn5.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
    }


    @Override
    public void onImprintItemSelected() {
        Intent intent = new Intent(this, ImprintActivity.class);
        startActivity(intent);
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
        // The clear-task flag is added when the flavor matches or the global two-tab-bar flag is
        // set. The extra 1 marks the first list tab; onList2ItemSelected sends 2 to the same
        // activity.
        if (BuildConfig.FLAVOR.equals("VARTA") || Global.HAVE_TWO_TABBAR) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("extra_profiletabbar", 1);
        startActivity(intent);
    }

    @Override
    public void onList2ItemSelected() {
        Intent intent = new Intent(this, ProfileListActivity.class);
        if (BuildConfig.FLAVOR.equals("VARTA") || Global.HAVE_TWO_TABBAR) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("extra_profiletabbar", 2);
        startActivity(intent);
    }

    /**
     * The suggestion tab has no action on this screen.
     */
    @Override
    public void onSuggestionItemSelected() {
    }

    @Override
    public void onSearchItemSelected() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * Send data to server
     */

    private class PostRequestTask extends AsyncTask<Object, Void, String> {
        /**
         * Shadows the outer mContext; it holds the context given to the constructor and is used
         * for strings and the toast.
         */
        Context mContext;

        public PostRequestTask(Context context){
            this.mContext=context;
        }

        /**
         * Runs off the UI thread. If the request throws, ret stays an empty string and that is
         * what gets returned.
         */
        @Override
        protected String doInBackground(Object... args) {
            String urlString = (String) args[0];
            String data = (String) args[1];
            String ret = "";

            try {
                ret = HTTPHelper.postStringFromURL(urlString, data);
            } catch (Exception e) {
                Log.e("HCI", "PostRequestTask Exception: " + e.getMessage());
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            String successMsg ;
            // Any response that contains "success" anywhere counts as success. The empty string
            // returned after an exception shows the error text.
            if (result.contains("success"))
                successMsg = mContext.getResources().getString(R.string.add_news_success);
            else
                successMsg = mContext.getResources().getString(R.string.add_news_error);

            Toast toast = Toast.makeText(mContext, successMsg, Toast.LENGTH_LONG);
            toast.show();
        }

    }
}
