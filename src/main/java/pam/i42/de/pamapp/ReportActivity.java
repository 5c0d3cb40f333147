/*
 * Shows a report form for one member and posts the entries to a report service. onCreate reads the
 * member id and tab index from the intent, empties the three stored form values and builds the
 * form list in setListView, which also writes the member's header and address into it. The entered
 * values are read from the "HCI" preferences, keyed by the label strings. clickItemButton checks
 * that email and message are set and marks the labels of empty rows. It then either shows an error
 * dialog or sends the values through PostRequestTask as a URL-encoded JSON body. On a reply
 * containing "success", the task clears the values and rebuilds the form.
 */
package pam.i42.de.pamapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import pam.i42.de.pamapp.adapter.FormularAdapter;
import pam.i42.de.pamapp.fragment.TabbarFragment;
import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.om.Member;
import pam.i42.de.pamapp.model.om.ProfileField;
import pam.i42.de.pamapp.util.HTTPHelper;

public class ReportActivity extends ListActivity implements TabbarFragment.OnItemSelectedListener {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Stays -1 when the intent carries no extra_memberID.
     */
    Integer memberID = -1;

    FormularAdapter mAdapter;

    ListView formularList;

    /**
     * Tab index from the intent, -1 if absent, handed back unchanged by the back button.
     */
    int selected_profile_tabbar;

    /**
     * The labels double as preference keys for the form values; email and message have a "*"
     * appended, so their keys are the visible label text with the star.
     */
    String mNameLabel = "";
    String mEmailLabel = "";
    String mMessageLabel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("extra_memberID")) {
            memberID = bundle.getInt("extra_memberID");
        }
        selected_profile_tabbar = getIntent().getIntExtra("extra_profiletabbar", -1);

        sharedPreferences = getSharedPreferences("HCI", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mNameLabel = getResources().getString(R.string.name);
        mEmailLabel = getResources().getString(R.string.email) + "*";
        mMessageLabel = getResources().getString(R.string.text) + "*";
        // The three values are cleared on each create, so an earlier draft does not show up in a
        // new form.
        editor.putString(mNameLabel, "");
        editor.putString(mEmailLabel, "");
        editor.putString(mMessageLabel, "");
        editor.apply();

        Button backBtn = (Button) findViewById(R.id.headerBackButton);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Goes back by starting ProfileDetailActivity for the same member and tab instead
                // of finishing this activity.
                Intent intent = new Intent(ReportActivity.this, ProfileDetailActivity.class);
                intent.putExtra("extra_memberID", memberID);
                intent.putExtra("extra_profiletabbar", selected_profile_tabbar);
                startActivity(intent);
            }
        });

        formularList = getListView();
        setListView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list tab gets mainColor and the four other tabs dark grey; index 1 of
        // getCompoundDrawables() is the top icon.
        Button naviActivBtn = (Button) findViewById(R.id.naviList);
        naviActivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.mainColor), PorterDuff.Mode.SRC_IN);  // set icon in diff color
        naviActivBtn.setTextColor(getResources().getColor(R.color.mainColor));

        Button navi2InactivBtn = (Button) findViewById(R.id.naviMap);
        navi2InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);  // set icon in diff color

        Button navi3InactivBtn = (Button) findViewById(R.id.naviSuggestion);
        navi3InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);  // set icon in diff color

        Button naviInactivBtn = (Button) findViewById(R.id.naviImprint);
        naviInactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);  // set icon in diff color

        Button naviInactivBtn4 = (Button) findViewById(R.id.naviNews);
        naviInactivBtn4.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);  // set icon in diff color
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
        // Tab index 1 or 2 under extra_profiletabbar, the same key this screen reads and passes
        // on.
        intent.putExtra("extra_profiletabbar", 1);
        startActivity(intent);
    }

    @Override
    public void onList2ItemSelected() {
        Intent intent = new Intent(this, ProfileListActivity.class);
        intent.putExtra("extra_profiletabbar", 2);
        startActivity(intent);
    }

    @Override
    public void onSuggestionItemSelected() {
        Intent intent = new Intent(this, SuggestionActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSearchItemSelected() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    protected void setListView() {
        // Looks up the member by the id from the intent; its profile fields supply the address.
        Member reportMember = DatabaseManager.getInstance().getHelper().getMemberDao().findOneBy("id", memberID);
        List<ProfileField> memberProfileFields = reportMember.getProfileFields();

        String street = "";
        String streetNr = "";
        String zip = "";
        String city = "";
        for (ProfileField memberProfileField : memberProfileFields) {
            // Keys other than the four address keys are ignored; a key given twice keeps its last
            // value, and a missing one stays empty.
            switch (memberProfileField.getKey()) {
                case "street":
                    street = memberProfileField.getValue();
                    break;
                case "city":
                    city = memberProfileField.getValue();
                    break;
                case "streetnumber":
                    streetNr = memberProfileField.getValue();
                    break;
                case "zipcode":
                    zip = memberProfileField.getValue();
                    break;
            }
        }
        // Example: header "Shop", street "Main", number "5", zip "12345" and city "Town" give
        // three lines, "Shop", "Main 5" and "12345 Town"; missing fields leave only the spaces.
        String address = reportMember.getHeader() + "\n" + street + " " + streetNr + "\n" + zip + " " + city;

        // Row order matters: clickItemButton reads row 3 as the email row and row 4 as the
        // message row (headline 0, address 1, name 2).
        mAdapter = new FormularAdapter(this);

        mAdapter.addHeadlineText(getResources().getString(R.string.report_button));
        mAdapter.addText(address);
        mAdapter.addEditText(mNameLabel);
        mAdapter.addEditText(mEmailLabel);
        mAdapter.addEditText(mMessageLabel);
        mAdapter.addButton(getResources().getString(R.string.send));

        setListAdapter(mAdapter);
    }

    public void clickItemButton(View view) {
        // Values are read from the preferences under the label keys, not from the row views; an
        // empty or absent entry reads as "".
        String name = sharedPreferences.getString(mNameLabel, "");
        String email = sharedPreferences.getString(mEmailLabel, "");
        String message = sharedPreferences.getString(mMessageLabel, "");

        boolean haveError = false;
        String errMsg = "";

        // Row 3 is the email row and row 4 the message row, wherever the list is scrolled. Name is
        // optional; only email and message are checked.
        TextView emailLabelView = rowLabel(3);
        // Worked cases: if only email is empty, the single-field message is shown. If email and
        // message are both empty, the plural one is shown, since errMsg is already set when the
        // message is checked. If only message is empty, the single-field one is shown.
        if (email.equals("")) {
            emailLabelView.setTextColor(getResources().getColor(R.color.error));
            haveError = true;
            if (errMsg.equals("")) {
                errMsg = getResources().getString(R.string.suggestion_missing_field);
            }
        } else {
            // A row that passes gets the normal dark grey back, undoing a red mark from an earlier
            // attempt.
            emailLabelView.setTextColor(getResources().getColor(R.color.darkgreyColor));
        }
        TextView messageLabelView = rowLabel(4);
        if (message.equals("")) {
            messageLabelView.setTextColor(getResources().getColor(R.color.error));
            haveError = true;
            if (errMsg.equals("")) {
                errMsg = getResources().getString(R.string.suggestion_missing_field);
            } else {
                errMsg = getResources().getString(R.string.suggestion_missing_fields);
            }
        } else {
            messageLabelView.setTextColor(getResources().getColor(R.color.darkgreyColor));
        }

        if (!haveError) {
            final String urlString = "https://reports.example/api/report/create";
            String jsonString = null;

            try {
                // user input is quoted and escaped as JSON string values
                jsonString = "\"name\":" + JSONObject.quote(name);
                jsonString += ",\"email\":" + JSONObject.quote(email);
                jsonString += ",\"message\":" + JSONObject.quote(message);
                // The member id goes in as a bare number, such as "userId":7, not as a string.
                jsonString += ",\"userId\":" + memberID;

                // With name A, email b and message c for member 7, the body is report= followed by
                // the URL-encoded form of {"name":"A","email":"b","message":"c","userId":7}.
                jsonString = "report=" + URLEncoder.encode("{" + jsonString + "}", "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.e("HCI", "UnsupportedEncodingException onClick ratingSendButton: " + e);
            }

            PostRequestTask task = new PostRequestTask(this);
            // execute runs doInBackground on a worker thread and onPostExecute back on the main
            // thread, where the form can be changed.
            task.execute(new String[] { urlString, jsonString });

        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.error))
                    .setMessage(errMsg)
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog only informs; closing it leaves the marks and entries in
                            // place.
                            Log.d("HCI", "Do nothing");
                        }
                    })
                    .show();
        }
    }

    /**
     * The label of a form row. getChildAt counts only the rows on screen, from the first visible
     * one; a row scrolled off the screen has nothing to mark and gets a detached label.
     */
    private TextView rowLabel(int position) {
        // Example: with the first visible position at 2, row 4 is child 2 and row 3 is child 1.
        View row = formularList.getChildAt(position - formularList.getFirstVisiblePosition());
        return row != null ? (TextView) row.findViewById(R.id.item_text) : new TextView(this);
    }

    /**
     * An inner class, so onPostExecute uses the activity's editor, label keys and setListView
     * directly.
     */
    private class PostRequestTask extends AsyncTask<Object, Void, String> {
        Context mContext;

        public PostRequestTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected String doInBackground(Object... params) {
            String urlString = (String) params[0];
            String data = (String) params[1];

            // If the request throws, the error is logged and the empty string is returned, which
            // onPostExecute treats as a failure.
            String response = "";
            try {
                response = HTTPHelper.postStringFromURL(urlString, data);

                return response;
            } catch (Exception e) {
                Log.e("HCI", "PostRequestTask Exception: " + e.getMessage());
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            String successMsg;
            // Any reply whose text contains "success" anywhere counts as success.
            if (result.contains("success")) {
                successMsg = mContext.getResources().getString(R.string.suggestion_success);

                // The values are cleared before setListView builds a new adapter, so the rebuilt
                // form starts from empty stored values.
                editor.putString(mNameLabel, "");
                editor.putString(mEmailLabel, "");
                editor.putString(mMessageLabel, "");
                editor.apply();

                setListView();
            } else {
                successMsg = mContext.getResources().getString(R.string.suggestion_error);
            }

            // A long toast reports either outcome; on failure the entries stay stored for another
            // try.
            Toast toast = Toast.makeText(mContext, successMsg, Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
