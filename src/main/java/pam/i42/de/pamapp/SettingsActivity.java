/*
 * Shows the settings screen with a sync button and, inside branches guarded by literal string
 * comparisons, an imprint WebView, and routes each tab bar selection to another activity. A tap on
 * the sync button reads the Member link from the sync metadata table and fetches a count of new
 * profiles off the main thread with GetRequestTask. Back on the main thread, the task either asks
 * before syncing, syncs at once, or reports that nothing is new. The database helper set in
 * onCreate is shared by the click handler and startSync, so onCreate must run before either.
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
import android.webkit.WebView;
import android.widget.Button;

import java.util.List;

import pam.i42.de.pamapp.fragment.TabbarFragment;
import pam.i42.de.pamapp.model.base.DatabaseHelper;
import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.base.om.SyncMetaData;
import pam.i42.de.pamapp.model.om.Page;
import pam.i42.de.pamapp.synchronization.SynchronizerTask;
import pam.i42.de.pamapp.util.Global;
import pam.i42.de.pamapp.util.HTTPHelper;

public class SettingsActivity extends Activity implements TabbarFragment.OnItemSelectedListener {

    /**
     * Set in onCreate from the shared DatabaseManager, then read by the sync button handler and
     * handed to each SynchronizerTask started here, so it is null until onCreate has run.
     */
    protected DatabaseHelper databaseHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // database
        DatabaseManager.init(this);
        // init runs before getInstance() is asked for the helper.
        this.databaseHelper = DatabaseManager.getInstance().getHelper();

        Button button_sync = (Button) findViewById(R.id.button_sync);
        button_sync.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Looks up the sync metadata row whose display_name is Member; its link is the URL
                // that answers with the number of new profiles.
                SyncMetaData syncMetaDataMember = databaseHelper.getSyncMetaDataDao().findOneBy("display_name", "Member");
                String urlAddon = "";
                // When this branch is taken the request path gets /0/1 appended, so a link L is
                // requested as L/0/1.
                if ("HCI".equals("BETTBIKE")){
                    urlAddon  = "/0/1";
                }
                String urlString = syncMetaDataMember.getLink() + urlAddon;


                // The request runs off the main thread; the activity is passed as context so the
                // result handler can show dialogs and start a sync.
                new GetRequestTask(SettingsActivity.this).execute(urlString);
            }
        });

        if ("HCI".equals("BETTBIKE")){
            Button settingBtn = (Button) findViewById(R.id.settingBtn);
            settingBtn.setVisibility(View.GONE);
        }

        // This branch hides the settings button and shows a WebView filled from every page of type
        // imprint in the database.
        if ("HCI".equals("VARTA")){
            Button settingBtn = (Button) findViewById(R.id.settingBtn);
            settingBtn.setVisibility(View.GONE);
            WebView webviewSetting = (WebView) findViewById(R.id.webviewSetting);
            webviewSetting.setVisibility(View.VISIBLE);

            //fill the imprint
            List<Page> pageList = DatabaseManager.getInstance().getHelper().getPageDao().findBy("type", "imprint");
            // Each iteration loads a complete HTML document into the same WebView, so a later page
            // replaces an earlier one and the last page in the list stays on screen; an empty list
            // loads nothing.
            for(Page page: pageList){
                String imprintText = "";
                //found color for text tag
                int mainColorInt = getResources().getColor(R.color.mainColor);
                // Masking with 0xFFFFFF drops the alpha byte so the color fits a CSS hex value,
                // e.g. 0xFF336699 becomes #336699.
                String mainColor = String.format("#%06X", (0xFFFFFF & mainColorInt));
                int darkGreyColorInt = getResources().getColor(R.color.darkgreyColor);
                String darkGrey = String.format("#%06X", (0xFFFFFF & darkGreyColorInt));
                //add a headline if the page is the imprint
                if(page.getTitle().indexOf("Impressum")!= -1){
                    imprintText = "<div><h1 style='color:"+mainColor+"'>Impressum</h1></div>";
                }

                String fontFace = "";
                if(!"HCI".equals("BETTBIKE")){
                    //fontname set to my font
                    fontFace = "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/RotisSansSerif.TTF\")}";
                }
                String aStyle = "a{color:"+mainColor+";}";
                String h1Style = "h1{font-size:35px;margin-bottom:0px;font-family:MyFont;font-weight:bold;}";
                String h4Style = "h4{font-size:25px;margin-bottom:10px;font-family:MyFont;font-weight:bold;}";
                String pStyle  = "p{margin-bottom:0px;margin-top:0px;font-family:MyFont;font-size:19px;}";

                // The style block puts the optional font face first, then dark grey body text,
                // then the link, h1, h4 and p rules, all using MyFont.
                String cssStyle = "<style type=\"text/css\">"+fontFace+"body {color:"+darkGrey+";font-family: MyFont;padding:5 5 5 5;}"+aStyle+h1Style+h4Style+pStyle+"</style>";
                String htmlStart= "<html><head>"+cssStyle+"</head><body>";
                String htmlEnd = "</body></html>";
                String myHtmlString = htmlStart + imprintText + page.getContent()+ htmlEnd;
                // The page content goes into the body as raw HTML; with a null base URL the
                // document is loaded without a page origin of its own.
                webviewSetting.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //set our custom button
        Button naviActivBtn = (Button) findViewById(R.id.naviMap);
        //set colors for first button icon
        naviActivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.mainColor), PorterDuff.Mode.SRC_IN);
        naviActivBtn.setTextColor(getResources().getColor(R.color.mainColor));
        //set our custom button
        Button naviInactivBtn = (Button) findViewById(R.id.naviImprint);
        //set colors for second button icon
        naviInactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
        Button navi2InactivBtn = (Button) findViewById(R.id.naviList);
        //set colors for third button icon
        navi2InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);

        // The fourth, search tab button is tinted only inside this branch.
        if ("HCI".equals("BETTBIKE")) {
            Button navi3InactivBtn = (Button) findViewById(R.id.naviSearch);
            //set colors for fourth button icon
            navi3InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
        }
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
        // The clear-task flag is added when the literal comparison holds or Global.HAVE_TWO_TABBAR
        // is true; otherwise the list opens on top of this activity.
        if("HCI".equals("VARTA") || Global.HAVE_TWO_TABBAR){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        //set the activ navi(List)
        intent.putExtra("extra_profiletabbar", 1);
        startActivity(intent);
    }

    @Override
    public void onList2ItemSelected() {
        Intent intent = new Intent(this, ProfileListActivity.class);
        if("HCI".equals("VARTA") || Global.HAVE_TWO_TABBAR){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        //set the activ navi(List+Map)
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

    /**
     * Builds a fresh SynchronizerTask with this activity and the helper from onCreate, configured
     * before execute; an AsyncTask instance runs at most once, so each sync needs a new one.
     */
    protected void startSync() {
        SynchronizerTask syncTask = new SynchronizerTask();
        syncTask.setContextFile(null);
        syncTask.setDatabaseHelper(this.databaseHelper);
        syncTask.setActivity(this);
        syncTask.execute();
    }

    /**
     * Performs a HTTP GET request for the number of new profiles
     * and starts the synchronization depending on the result
     */
    private class GetRequestTask extends AsyncTask<Object, Void, String> {

        /**
         * The activity that created the task; dialogs and string lookups in onPostExecute go
         * through it.
         */
        Context mContext;

        public GetRequestTask(Context context) {
            this.mContext = context;
        }


        @Override
        protected String doInBackground(Object... params) {
            // Only the first parameter is read, and it must be the URL string.
            String urlString = (String) params[0];
            String response = "";

            // Any failure is logged and leaves the response empty, which onPostExecute then treats
            // as no count and starts no sync.
            try {
                response = HTTPHelper.getStringFromURL(urlString);
            } catch (Exception e) {
                Log.e("HCI", "PostRequestTask Exception: " + e.getMessage());
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            int numberOfNewProfiles;
            // In this branch the response is ignored and one new profile is assumed, which leads
            // straight to a sync.
            if("HCI".equals("VARTA")) {
                numberOfNewProfiles = 1;
            } else {
                // The response body is read as a decimal count of new profiles, white space aside.
                // A failed request or an answer that is no count starts no sync.
                try {
                    numberOfNewProfiles = Integer.valueOf(result.trim());
                } catch (NumberFormatException e) {
                    Log.e("HCI", "No count of new profiles: " + result, e);
                    return;
                }
            }
            // A count above 100, e.g. 250, asks for confirmation with the response text in the
            // message; 1 to 100 or any negative count syncs at once; 0 only shows the no-data
            // dialog.
            if(numberOfNewProfiles > 100) {
                String sync_alert_msg = mContext.getString(R.string.sync_alert_msg, result);
                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getResources().getString(R.string.sync_alert_title))
                        .setMessage(sync_alert_msg)
                        .setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // startSync is the outer activity's method, so the sync runs with
                                // the activity's database helper.
                                startSync();
                            }
                        })
                        .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            // do nothing on cancel
                            public void onClick(DialogInterface dialog, int which) {}

                        })
                        .show();
            } else if(numberOfNewProfiles != 0){
                startSync();
            } else {
                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getResources().getString(R.string.sync_alert_title))
                        .setMessage(mContext.getResources().getString(R.string.sync_no_data))
                        .setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            // only close the dialog
                            public void onClick(DialogInterface dialog, int which) {}

                        })
                        .show();
            }

        }
    }

}
