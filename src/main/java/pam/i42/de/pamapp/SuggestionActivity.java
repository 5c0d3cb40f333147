/*
 * Builds a suggestion form and posts the entered data to a server as URL-encoded JSON. onResume
 * tints the navigation bar and rebuilds the form lists through setListViewNew. The form rows keep
 * their values in the private "HCI" preferences, and btn_send_suggestion reads them back under the
 * same row label strings. It then validates them, assembles a JSON body and hands it to
 * PostRequestTask, which runs the POST off the UI thread. On a successful reply the task clears
 * those preference entries through the shared editor and rebuilds the form, so the fields show
 * empty again.
 */
package pam.i42.de.pamapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

import pam.i42.de.pamapp.adapter.SuggestionAdapter;
import pam.i42.de.pamapp.fragment.TabbarFragment;
import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.om.Category;
import pam.i42.de.pamapp.model.om.Keyword;
import pam.i42.de.pamapp.model.om.ProfileField;
import pam.i42.de.pamapp.util.Global;
import pam.i42.de.pamapp.util.HTTPHelper;
import pam.i42.de.pamapp.util.PamHelper;

/**
 * this class shows a form to send a suggestion to the server
 */
public class SuggestionActivity extends ListActivity implements TabbarFragment.OnItemSelectedListener {

    /**
     * mAdapter feeds the main list (the ListActivity's own list). mAdapter2 feeds the second,
     * additional-details list and is only created when the branch in setListViewNew that builds
     * that list runs.
     */
    SuggestionAdapter mAdapter, mAdapter2;
    /**
     * suggestionView is the activity's default list, and validation reads its header rows by child
     * position. suggestionView2 is the list that btn_show_details slides in and out.
     */
    ListView suggestionView, suggestionView2;
    Button button_send;
    /**
     * Opened in onCreate on the "HCI" file. The adapters' rows are read back from it by their
     * label strings, so every key used here must match those labels.
     */
    SharedPreferences sharedPreferences;
    /**
     * A single editor shared with PostRequestTask, which uses it to blank the stored form values
     * once a send succeeds.
     */
    SharedPreferences.Editor editor;
    /**
     * Loaded sorted ascending by "key". The stored "category" int is one more than the index into
     * this list, so 0 and -1 mean no category was chosen.
     */
    List<Category> categoryList;
    /**
     * Rows whose key is empty or the text "null" become extra input fields. Their labels serve
     * both as preference keys and as lookup keys for the JSON field names.
     */
    List<ProfileField> profileFieldList;


    @Override
    /**
     * Method to open modus Create (Initialize)
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suggestion);
        // Private mode keeps the file visible to this app only. The same file name is used by the
        // form rows that write the entered values.
        sharedPreferences = getSharedPreferences("HCI", Context.MODE_PRIVATE);

        editor = sharedPreferences.edit();

        // Loaded once per creation and not refreshed in onResume. Category positions therefore
        // stay stable for as long as the activity lives.
        categoryList = DatabaseManager.getInstance().getHelper().getCategoryDao().findAllSortedBy("key", true);
        profileFieldList = DatabaseManager.getInstance().getHelper().getProfileFieldDao().getDistinctProfileField();

        suggestionView = getListView();
        suggestionView2 = (ListView) findViewById(R.id.list2);
        button_send = (Button) findViewById(R.id.btn_send);

        // The two literals "HCI" and "HCI" are equal, so this condition is true and the back
        // button is always shown and wired.
        if ("HCI".equals("MRN") || "HCI".equals("HCI")) {
            // showing back button
            Button backBtn = (Button) findViewById(R.id.headerBackButton);
            backBtn.setVisibility(View.VISIBLE);
            // click event
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //Start Profile List with List Tab
                    Intent intent = new Intent(SuggestionActivity.this, ProfileListActivity.class);
                    // Extra value 1 asks ProfileListActivity to open on its list tab, the same
                    // value onListItemSelected sends.
                    intent.putExtra("extra_profiletabbar", 1);
                    startActivity(intent);


                }

            });
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and every time the screen comes back, so both the colours and the
        // form lists are rebuilt on each return.
        super.onResume();

        // navigation button of this screen
        Button naviActivBtn = (Button) findViewById(R.id.naviSuggestion);
        // set the icon color
        naviActivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.mainColor), PorterDuff.Mode.SRC_IN);
        // set the text color
        naviActivBtn.setTextColor(getResources().getColor(R.color.mainColor));

        // navigation button of the map
        Button navi2InactivBtn = (Button) findViewById(R.id.naviMap);
        // set the color to darkgrey
        navi2InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);

        // navigation button of the list
        Button navi3InactivBtn = (Button) findViewById(R.id.naviList);
        // set the color to darkgrey
        navi3InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);

        // This condition is true, so the list button gets the main colour after all, overriding
        // the dark grey set on it just above.
        if ("HCI".equals("MRN") || "HCI".equals("HCI")) {
            // getCompoundDrawables returns left, top, right, bottom; index 1 is the top icon of
            // the navigation button.
            navi3InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.mainColor), PorterDuff.Mode.SRC_IN);
            navi3InactivBtn.setTextColor(getResources().getColor(R.color.mainColor));
        }

        // navigation button of the imprint
        Button naviInactivBtn = (Button) findViewById(R.id.naviImprint);
        // set the color to darkgrey
        naviInactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);

        // navigation button of the news
        Button naviInactivBtn4 = (Button) findViewById(R.id.naviNews);
        // set the color to darkgrey
        naviInactivBtn4.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);

        // The form is rebuilt each time the screen resumes, so the rows reflect whatever is
        // currently stored in the preferences.
        setListViewNew();
    }

    /**
     * builds the form lists of the suggestion screen
     */
    protected void setListViewNew() {

        // Each call makes a new adapter, discarding the old rows. PostRequestTask relies on this
        // to show a cleared form after a successful send.
        mAdapter = new SuggestionAdapter(this);
        mAdapter.addHeadlineText(getResources().getString(R.string.item_suggestion_headline));


        if ("HCI".equals("MRN")) {
            mAdapter.addItemInputText(getResources().getString(R.string.item_suggestion_clientname));
            mAdapter.addItemInputText(getResources().getString(R.string.item_suggestion_prename));
        }
        // The row label string is also the preference key; btn_send_suggestion reads the name from
        // that same key.
        mAdapter.addItemInputText(getResources().getString(R.string.item_suggestion_name));
        if ("HCI".equals("MRN")) {
            mAdapter.addItemInputText(getResources().getString(R.string.item_suggestion_phone));
        }
        mAdapter.addItemInputText(getResources().getString(R.string.item_suggestion_street));
        // A single row holds both zip and city. Their values are read later from the fixed keys
        // "search_zip" and "search_city" rather than from a label.
        mAdapter.addItemTwoInputText(getResources().getString(R.string.item_suggestion_zipcity));

        if (!"HCI".equals("MRN")) {
            // The spinner is keyed "category". Its stored int is mapped in btn_send_suggestion to
            // categoryList at index value minus 1.
            mAdapter.addItemSpinner("category");
        }

        if ("HCI".equals("VARTA")) {
            mAdapter.addItemInputText(getResources().getString(R.string.comment));
        }

        this.setListAdapter(mAdapter);
        // Sizes the list from its children, which is a common approach when a ListView sits inside
        // another scrolling layout.
        PamHelper.setListViewHeightBasedOnChildren(suggestionView);

        // "HCI".equals("HCI") is true, so the whole condition is false. The else branch runs,
        // hiding the details button, and the second list gets no adapter here.
        if (!"HCI".equals("VARTA") && !"HCI".equals("HCI")) {

            mAdapter2 = new SuggestionAdapter(this);
            //if Global supports keywords, activates the list

            if (Global.HAVE_KEYWORDS) {
                mAdapter2.addItemSearchList("keyword");
            }

            for (ProfileField pf : profileFieldList) {
                // Only profile fields without a usable key become free-text rows. The same filter
                // appears in btn_send_suggestion and in PostRequestTask, and all three must agree.
                if (pf.getKey().equals("") || pf.getKey().equals("null")) {
                    // Header (Title) and the Text in the details are inside one
                    // String (label)
                    mAdapter2.addItemInputText(pf.getLabel());
                }
            }

            suggestionView2.setAdapter(mAdapter2);

            PamHelper.setListViewHeightBasedOnChildren(suggestionView2);

        } else {
            Button btn_detail = (Button) findViewById(R.id.btn_detail);
            // GONE also removes the button from the layout, not only from sight, so nothing is
            // laid out around its space.
            btn_detail.setVisibility(View.GONE);
        }
    }

    /**
     * Opens additional Information
     *
     * @param view
     */
    public void btn_show_details(View view) {
        // Toggles the details list. Visible state slides it back to x = 0; the hidden state slides
        // it one full screen width to the right.
        if (suggestionView2.getVisibility() == View.INVISIBLE) {
            suggestionView2.setVisibility(View.VISIBLE);
            suggestionView2.animate().translationX(0);

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // When the details list is showing, the send button is placed under the list so it
            // stays below the extra fields.
            p.addRule(RelativeLayout.BELOW, R.id.list2);
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            button_send.setLayoutParams(p);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // getSize fills size with the display's width and height in pixels. For example, on a
            // 1080-pixel-wide screen the list is translated 1080 to the right.
            display.getSize(size);

            suggestionView2.setVisibility(View.INVISIBLE);
            suggestionView2.animate().translationX(size.x);

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // When the details are hidden, the send button moves back under the details button.
            p.addRule(RelativeLayout.BELOW, R.id.btn_detail);
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            button_send.setLayoutParams(p);
        }
    }

    /**
     * Transport Information to Server
     *
     * @param view
     */
    public void btn_send_suggestion(View view) {
        // take data from Preference
        String name = sharedPreferences.getString(getResources().getString(R.string.item_suggestion_name), "");
        // Reads each value under the key its form row used: the label string for name and street,
        // fixed keys for zip and city. A missing value defaults to empty, which later counts as
        // not filled in.
        String street = sharedPreferences.getString(getResources().getString(R.string.item_suggestion_street), "");
        String zip = sharedPreferences.getString("search_zip", "");
        String city = sharedPreferences.getString("search_city", "");
        // The default -1 means no spinner value was ever stored, and 0 is what a successful send
        // resets it to. Both leave category at 0 below.
        Integer categoryInt = sharedPreferences.getInt("category", -1);

        String clientname = "";
        String prename = "";
        String phone = "";
        if ("HCI".equals("MRN")) {
            clientname = sharedPreferences.getString(getResources().getString(R.string.item_suggestion_clientname), "");
            prename = sharedPreferences.getString(getResources().getString(R.string.item_suggestion_prename), "");
            phone = sharedPreferences.getString(getResources().getString(R.string.item_suggestion_phone), "");
        }

        String comment = "";
        if ("HCI".equals("VARTA")) {
            comment = sharedPreferences.getString(getResources().getString(R.string.comment), "");
        }

        // category stays 0 unless a real spinner choice exists. For example, a stored 2 gives
        // categoryList.get(1).getId().
        Integer category = 0;
        if (categoryInt > 0) {
            category = categoryList.get(categoryInt - 1).getId();
        }

        // check data
        boolean haveError = false;
        // errMsg keeps only one "missing fields" line however many fields are empty. The category
        // message is appended on its own line after it.
        String errMsg = "";
        String categoryTitle = "";

        if ("HCI".equals("MRN")) {

            if (checkEditText(1, clientname) && errMsg.equals("")) {
                errMsg = getResources().getString(R.string.suggestion_missing_fields);
            }

            if (checkEditText(2, prename) && errMsg.equals("")) {
                errMsg = getResources().getString(R.string.suggestion_missing_fields);
            }

            if (checkEditText(3, name) && errMsg.equals("")) {
                errMsg = getResources().getString(R.string.suggestion_missing_fields);
            }
            if (checkEditText(4, phone) && errMsg.equals("")) {
                errMsg = getResources().getString(R.string.suggestion_missing_fields);
            }

            if (checkEditText(5, street) && errMsg.equals("")) {
                errMsg = getResources().getString(R.string.suggestion_missing_fields);
            }

            if (checkEditText(6, city) && errMsg.equals("")) {
                errMsg = getResources().getString(R.string.suggestion_missing_fields);
            }
            if (!errMsg.equals("")) {
                haveError = true;
            }

        } else {

            // The non-MRN check reads headers by child index: 1 is name, 2 is street and 3 is the
            // zip/city row, because 0 is the headline. Zip itself is never checked.
            if (name.equals("")) {

                // The view which has the error
                View suggestionViewChild = suggestionView.getChildAt(1);
                // Its header TextView
                TextView textView = (TextView) suggestionViewChild.findViewById(R.id.item_header);
                // Change the color, red
                textView.setTextColor(getResources().getColor(R.color.error));

                // Headers are only turned red here, never reset to grey. A header stays red until
                // setListViewNew rebuilds the rows.
                haveError = true;

                if (errMsg.equals("")) {
                    errMsg = getResources().getString(R.string.suggestion_missing_fields);
                }

            }
            if (street.equals("")) {

                // The view which has the error
                View suggestionViewChild = suggestionView.getChildAt(2);
                // Its header TextView
                TextView textView = (TextView) suggestionViewChild.findViewById(R.id.item_header);
                // Change the color, red
                textView.setTextColor(getResources().getColor(R.color.error));

                haveError = true;

                if (errMsg.equals("")) {
                    errMsg = getResources().getString(R.string.suggestion_missing_fields);
                }
            }

            if (city.equals("")) {

                // The view which has the error
                View suggestionViewChild = suggestionView.getChildAt(3);
                // Its header TextView
                TextView textView = (TextView) suggestionViewChild.findViewById(R.id.item_header);
                // Change the color, red
                textView.setTextColor(getResources().getColor(R.color.error));

                haveError = true;

                if (errMsg.equals("")) {
                    errMsg = getResources().getString(R.string.suggestion_missing_fields);
                }
            }

            // category is an Integer, so equals(0) compares against a boxed 0. It is true when no
            // spinner choice above 0 was stored.
            if (category.equals(0)) {
                haveError = true;
                if (!errMsg.equals("")) {
                    // A newline is added only when a missing-fields message already exists, so a
                    // lone category error has no leading blank line.
                    errMsg += "\n";
                }

                errMsg += getResources().getString(R.string.missing_category_error_msg);
            } else if ("HCI".equals("VARTA")) {
                categoryTitle = categoryList.get(categoryInt - 1).getTitle();
            }
        }

        // Sending starts only when every check passed. Otherwise errMsg goes into an alert dialog
        // and nothing is posted.
        if (!haveError) {

            Set<String> keywords = new HashSet<String>();
            // The set passed in is only the fallback; when keywords were stored, the preference
            // set is used in its place.
            keywords = sharedPreferences.getStringSet("keyword", keywords);

            // Built as "key":"value", pairs each ending in a comma. The trailing comma is trimmed
            // later before the braces are added.
            String jsonString = "";

            if ("HCI".equals("MRN")) {

                category = Global.MARKER1;

                int suggestionNameArrayID = getResources().getIdentifier("suggestion_name", "array", getPackageName());
                String[] suggestionNameArray = getResources().getStringArray(suggestionNameArrayID);
                int suggestionIdArrayID = getResources().getIdentifier("suggestion_id", "array", getPackageName());
                String[] suggestionIdArray = getResources().getStringArray(suggestionIdArrayID);

                for (int i = 0; i < suggestionNameArray.length; i++) {

                    String suggestionName = suggestionNameArray[i];

                    if (suggestionName.equals("clientname")) {
                        jsonString += "\"" + suggestionIdArray[i] + "\":\"" + StringEscapeUtils.escapeJson(clientname) + "\",";
                    } else if (suggestionName.equals("prename")) {
                        jsonString += "\"" + suggestionIdArray[i] + "\":\"" + StringEscapeUtils.escapeJson(prename) + "\",";
                    } else if (suggestionName.equals("name")) {
                        jsonString += "\"" + suggestionIdArray[i] + "\":\"" + StringEscapeUtils.escapeJson(name) + "\",";
                    } else if (suggestionName.equals("street")) {
                        jsonString += "\"" + suggestionIdArray[i] + "\":\"" + StringEscapeUtils.escapeJson(street) + "\",";
                    } else if (suggestionName.equals("zipcode")) {
                        jsonString += "\"" + suggestionIdArray[i] + "\":\"" + StringEscapeUtils.escapeJson(zip) + "\",";
                    } else if (suggestionName.equals("city")) {
                        jsonString += "\"" + suggestionIdArray[i] + "\":\"" + StringEscapeUtils.escapeJson(city) + "\",";
                    } else if (suggestionName.equals("phone")) {
                        jsonString += "\"" + suggestionIdArray[i] + "\":\"" + StringEscapeUtils.escapeJson(phone) + "\",";
                    } else if (suggestionName.equals("country")) {
                        String countryName = "Deutschland";
                        jsonString += "\"" + suggestionIdArray[i] + "\":\"" + countryName + "\",";
                    }
                }
            } else if ("HCI".equals("HCI")) {

                // take data per suggestion from Preference
                int suggestionNameArrayID = getResources().getIdentifier("suggestion_name", "array", getPackageName());
                // suggestion_name and suggestion_id are parallel string arrays. Entry i in the
                // name array picks which value to send, and entry i in the id array gives its JSON
                // key.
                String[] suggestionNameArray = getResources().getStringArray(suggestionNameArrayID);
                int suggestionIdArrayID = getResources().getIdentifier("suggestion_id", "array", getPackageName());
                String[] suggestionIdArray = getResources().getStringArray(suggestionIdArrayID);

                // The loop follows the name array's length, so the id array must have at least as
                // many entries. For example, names {"name","city"} with ids {"5","7"} and city
                // "Bonn" add "5":"…" and then "7":"Bonn".
                for (int i = 0; i < suggestionNameArray.length; i++) {

                    String suggestionName = suggestionNameArray[i];

                    // Only name, street and city are sent in this branch. Any other name in the
                    // array is skipped, so zip is never added here.
                    if (suggestionName.equals("name")) {
                        jsonString += "\"" + suggestionIdArray[i] + "\":\"" + StringEscapeUtils.escapeJson(name) + "\",";
                    } else if (suggestionName.equals("street")) {
                        jsonString += "\"" + suggestionIdArray[i] + "\":\"" + StringEscapeUtils.escapeJson(street) + "\",";
                    } else if (suggestionName.equals("city")) {
                        jsonString += "\"" + suggestionIdArray[i] + "\":\"" + StringEscapeUtils.escapeJson(city) + "\",";
                    }

                }
            } else {
                jsonString += "\"company\":\"" + StringEscapeUtils.escapeJson(name) + "\",";

                jsonString += "\"street\":\"" + StringEscapeUtils.escapeJson(street) + "\",";
                jsonString += "\"zipcode\":\"" + StringEscapeUtils.escapeJson(zip) + "\",";
                jsonString += "\"city\":\"" + StringEscapeUtils.escapeJson(city) + "\",";
            }


            if ("HCI".equals("VARTA")) {
                if (!categoryTitle.equals("")) {
                    jsonString += "\"category\":\"" + StringEscapeUtils.escapeJson(categoryTitle) + "\",";
                }
                jsonString += "\"comment\":\"" + StringEscapeUtils.escapeJson(comment) + "\",";
            } else {
                // The category id is sent as a JSON string, for example "category":"12".
                jsonString += "\"category\":\"" + category + "\",";
            }

            // Maps a profile field label to the JSON key to send. A field whose label is missing
            // from the map is dropped silently.
            Map<String, String> profileFieldKeyValue = PamHelper.getProfileKeyValue();

            for (ProfileField pf : profileFieldList) {
                if (pf.getKey().equals("") || pf.getKey().equals("null")) {

                    //Get Value from Datasource
                    String profileValue = sharedPreferences.getString(pf.getLabel(), "");
                    // Empty extra fields are left out entirely rather than sent as empty strings.
                    if (!profileValue.equals("")) {

                        //Find the Key from unique label
                        if (profileFieldKeyValue.containsKey(pf.getLabel())) {
                            // Both the key and the value are JSON-escaped, because either can hold
                            // quotes or backslashes taken from data or user input.
                            jsonString +=
                                    "\"" + StringEscapeUtils.escapeJson(profileFieldKeyValue.get(pf.getLabel())) + "\":\""
                                            + StringEscapeUtils.escapeJson(profileValue) + "\",";
                        }

                    }

                }
            }

            // append the keyword ids and remove the last delimiter "," in JSON
            if (keywords.size() > 0) {
                // The comma left after the previous pair separates it from "keywords". Only the
                // comma after the last id is removed before "]".
                jsonString += "\"keywords\":[";
                for (String selectedKeywordString : keywords) {

                    // keyword values are stored HTML escaped in the database
                    Keyword selectedKeywordData;
                    selectedKeywordData = DatabaseManager.getInstance().getHelper()
                            .getKeywordDao()
                            .findOneBy("value", StringEscapeUtils.escapeHtml4(selectedKeywordString));
                    jsonString += "\"" + selectedKeywordData.getId() + "\",";
                }
                // Removes the comma after the last keyword id. For example, "keywords":["3","8",
                // becomes "keywords":["3","8"] once "]" is appended.
                jsonString = PamHelper.deleteLastChar(jsonString);

                jsonString += "]";

            } else {
                // Without keywords, only the comma after the last pair is dropped, leaving a list
                // of pairs ready for the braces.
                jsonString = PamHelper.deleteLastChar(jsonString);
            }

            String urlString = "https://suggestions.example/api/suggestion/create";

            Log.e("HCI", jsonString);
            try {
                // The JSON is wrapped in braces and URL-encoded as a single form field named
                // "suggestion". For example, {"5":"x"} becomes suggestion=%7B%225%22%3A%22x%22%7D.
                jsonString = "suggestion=" + URLEncoder.encode("{" + jsonString + "}", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported, so this catch is not reached in practice; if it were,
                // the unencoded pairs would be sent as they are.
                e.printStackTrace();
            }

            Log.e("HCI", urlString);
            // execute post to server from other urls without interaction
            new PostRequestTask(this).execute(urlString, jsonString);
        } else {
            // show errors
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.error))
                    .setMessage(errMsg)
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int button) {
                            // The dialog only informs the user. The red headers show which fields
                            // still need input.
                            Log.d("HCI", "Do nothing");
                        }
                    })
                    .show();
        }
    }

    /**
     * check if all obligatory Information exists
     *
     * @param position is the row of the ListView
     * @param content  is the text inside
     * @return true if it is empty, else false
     */
    private Boolean checkEditText(int position, String content) {

        // Used only by the MRN validation path. Unlike the non-MRN checks, it also resets a filled
        // field's header back to grey, so the colours track the current input.
        boolean haveError = false;

        // The view which has the error
        TextView textView = (TextView) suggestionView.getChildAt(position).findViewById(R.id.item_header);

        // Only an exactly empty string counts as missing, so a value of spaces passes.
        if (content.equals("")) {

            // Change the color, red
            textView.setTextColor(getResources().getColor(R.color.error));

            haveError = true;

        } else {

            // Change the color, grey
            textView.setTextColor(getResources().getColor(R.color.darkgreyColor));

        }
        // true means the field is missing, which is the reverse of "is valid". Callers set errMsg
        // when this returns true.
        return haveError;
    }

    /**
     * Switch to ImprintActivity
     */
    public void onImprintItemSelected() {
        Intent intent = new Intent(this, ImprintActivity.class);
        startActivity(intent);
    }

    /**
     * Switch to MapsActivity
     */
    public void onMapItemSelected() {
        Intent intent = new Intent(this, MapsActivity.class);
        startActivity(intent);
    }

    /**
     * Switch to newsView Screen
     */
    public void onNewsItemSelected() {
        Intent intent = new Intent(this, NewsActivity.class);
        startActivity(intent);
    }

    /**
     * The menu item "list" is selected
     */
    public void onListItemSelected() {
        /*
         * Opens ProfileListActivity with the first list tab; for VARTA or two tab bars
         * the task is cleared with FLAG_ACTIVITY_CLEAR_TASK
         */
        Intent intent = new Intent(this, ProfileListActivity.class);
        // The literal test is false, so only Global.HAVE_TWO_TABBAR decides whether the task is
        // cleared.
        if ("HCI".equals("VARTA") || Global.HAVE_TWO_TABBAR) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("extra_profiletabbar", 1);
        startActivity(intent);
    }

    /**
     * The menu item "list 2" is selected
     */
    public void onList2ItemSelected() {
        /*
         * Opens ProfileListActivity with the second list tab; for VARTA or two tab bars
         * the task is cleared with FLAG_ACTIVITY_CLEAR_TASK
         */
        Intent intent = new Intent(this, ProfileListActivity.class);
        if ("HCI".equals("VARTA") || Global.HAVE_TWO_TABBAR) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Value 2 selects ProfileListActivity's second list tab, where the other list handlers
        // pass 1.
        intent.putExtra("extra_profiletabbar", 2);
        startActivity(intent);

    }

    /**
     * The click on a menu impact for the same menu doesn't change anything
     */
    public void onSuggestionItemSelected() {
        // do nothing
    }
    /**
     * Switch to SearchActivity
     */
    public void onSearchItemSelected() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);

    }


    /**
     * A non-static inner class, so it reads the outer activity's editor, profileFieldList and
     * resources. It must run on the UI thread so that onPostExecute can rebuild the views.
     */
    private class PostRequestTask extends AsyncTask<Object, Void, String> {
        Context mContext;

        /**
         * mContext is used for the Toast and the result strings. It is the activity passed in
         * btn_send_suggestion.
         */
        public PostRequestTask(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Sending to server
         *
         * @param params [URL,data]
         * @return messageString to onPostExecute
         */
        protected String doInBackground(Object... params) {
            // Parameter Init
            String urlString = (String) params[0]; // URL to call
            // params arrive as an Object varargs array in the order [url, body], matching the
            // execute call, and are cast back to String.
            String data = (String) params[1]; // data to post
            // Stays empty when the request throws, so onPostExecute sees no match and shows the
            // error toast.
            String response = "";

            try {
                response = HTTPHelper.postStringFromURL(urlString, data);
            } catch (Exception e) {
                Log.e("HCI", "PostRequestTask Exception: " + e.getMessage());
                e.printStackTrace();
            }

            // The raw response text is passed to onPostExecute unchanged; any exception has
            // already been logged and swallowed.
            return response;
        }

        /**
         * This method is executed after doInBackground and gets a result
         */
        protected void onPostExecute(String result) {

            // information for user
            CharSequence text;

            // Success is any response containing "success" or "200" as a substring anywhere. An
            // empty response from a failed request falls into the error branch.
            if (result.contains("success") || result.contains("200")) {

                // delete preference
                Set<String> set = new HashSet<String>();

                editor.putString(getResources().getString(R.string.item_suggestion_name), "");
                editor.putString(getResources().getString(R.string.item_suggestion_street), "");
                editor.putString("search_zip", "");
                editor.putString("search_city", "");
                // 0 matches the "no category" test in btn_send_suggestion, so a new suggestion
                // requires a fresh category choice.
                editor.putInt("category", 0);

                if ("HCI".equals("MRN")) {
                    editor.putString(getResources().getString(R.string.item_suggestion_clientname), "");
                    editor.putString(getResources().getString(R.string.item_suggestion_prename), "");
                    editor.putString(getResources().getString(R.string.item_suggestion_phone), "");
                }
                // An empty set replaces the stored keywords, so the next send adds no "keywords"
                // array.
                editor.putStringSet("keyword", set);

                //Delete Information from additional Profile Field
                for (ProfileField pd : profileFieldList) {
                    // Uses the same key filter as the form builder and the sender, so exactly the
                    // extra fields that were sent get cleared.
                    if (pd.getKey().equals("") || pd.getKey().equals("null")) {
                        editor.putString(pd.getLabel(), "");
                    }
                }

                //delete Comment Field
                if ("HCI".equals("VARTA")) {
                    editor.putString(getResources().getString(R.string.comment), "");
                }

                // apply writes asynchronously, but the in-memory preferences are updated at once.
                // The rebuild just below therefore already sees the empty values.
                editor.apply();

                // Rebuilding the adapters redraws the rows from the cleared preferences, which
                // also resets any red headers.
                setListViewNew();

                text = mContext.getResources().getString(R.string.suggestion_success);
            } else {
                text = mContext.getResources().getString(R.string.suggestion_error);
            }
            // LENGTH_LONG is used for both the success and the error message.
            int duration = Toast.LENGTH_LONG;

            Toast toast = Toast.makeText(mContext, text, duration);
            toast.show();

        }
    }
}
