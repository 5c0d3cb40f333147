/*
 * Shows member profiles from the local database as markers on a Google map, and a tap on a
 * marker's info window opens that member's detail screen. On each resume, category and keyword
 * switches saved in the "HCI" preferences become two parallel lists. LoadProfileTask uses these
 * lists to filter members into the shared profileList on a worker thread, and setUpMap then
 * redraws every marker from that list on the main thread. The first location fix moves the camera
 * and stores lat/lon in the same preferences. GetRequestTask asks the server how many members
 * changed and, by that count, starts a sync or only loads all local members.
 */
package pam.i42.de.pamapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pam.i42.de.pamapp.fragment.TabbarFragment;
import pam.i42.de.pamapp.model.base.DatabaseHelper;
import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.base.om.SyncMetaData;
import pam.i42.de.pamapp.model.om.Category;
import pam.i42.de.pamapp.model.om.Keyword;
import pam.i42.de.pamapp.model.om.Member;
import pam.i42.de.pamapp.model.om.MemberHasKeywords;
import pam.i42.de.pamapp.synchronization.SynchronizerTask;
import pam.i42.de.pamapp.util.Global;
import pam.i42.de.pamapp.util.HTTPHelper;
import pam.i42.de.pamapp.util.PamHelper;

/**
 * Receives tab bar selections through OnItemSelectedListener and location fixes through
 * OnMyLocationChangeListener, which setUpMap registers.
 */
public class MapsActivity extends FragmentActivity implements TabbarFragment.OnItemSelectedListener, GoogleMap.OnMyLocationChangeListener {

    /**
     * Editor for the same "HCI" preferences file; onCreate and onMyLocationChange both write
     * through it and call apply.
     */
    SharedPreferences.Editor editor;

    SharedPreferences sharedPreferences;
    private Button naviActivBtn;
    private String provider;

    static final LatLng MANNHEIM = new LatLng(49.4853645, 8.4680579);
    static final LatLng STUTTGART = new LatLng(48.7772868, 9.1427168);
    static final LatLng BERLIN = new LatLng(52.531677, 13.381777);

    private GoogleMap mMap;
    /**
     * Members currently drawn on the map. Both background tasks replace it on a worker thread, and
     * setUpMap reads it on the main thread. While it is null, setUpMap draws no markers.
     */
    private List<Member> profileList;

    private List<Category> categoryList;
    private List<Keyword> keywordList;

    /**
     * Parallel lists: the entry at index i of searchParameter is "category" or "keyword", and the
     * same index of searchParameterValue holds the id as a string. For example, category 3 and
     * keyword 7 switched on give ["category","keyword"] and ["3","7"].
     */
    ArrayList<String> searchParameter = new ArrayList<String>();
    ArrayList<String> searchParameterValue = new ArrayList<String>();

    /**
     * Points to this activity, so the dialog click listeners and startSync can build tasks that
     * need a Context.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        // Private preferences holding the category_<id> and keyword_<id> switches, search_change,
        // and the last lat/lon.
        sharedPreferences = this.getSharedPreferences("HCI", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        mContext = this;

        Button headerRightButton = (Button) findViewById(R.id.settingBtn);

        // The manager must be initialised before getInstance is used. databaseHelper is kept for
        // the sync-count request and for startSync.
        DatabaseManager.init(this);
        databaseHelper = DatabaseManager.getInstance().getHelper();

        // Get the location manager
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // If it is BETTBIKE App
        if ("HCI".equals("BETTBIKE")) {
            Drawable myDrawable = getResources().getDrawable(R.drawable.settings_wheel);
            headerRightButton.setBackground(myDrawable);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerRightButton.getLayoutParams();
            params.height = PamHelper.calculateDpToPx(40, this);
            params.setMargins(0, 5, 10, 20);
            headerRightButton.setLayoutParams(params);

            headerRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MapsActivity.this, SettingsActivity.class);
                    startActivity(intent);
                }
            });

            // Check if location service is enabled
            boolean gps_enabled=false;
            boolean network_enabled=false;

            // An exception from either provider check is swallowed and leaves its flag false, so a
            // failing check counts as a disabled provider.
            try{gps_enabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){}
            try{network_enabled=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch(Exception ex){}

            // With no provider enabled, Berlin is stored as the fallback lat/lon before the dialog
            // appears. Profiles load only when the dialog's OK button is pressed.
            if(!gps_enabled && !network_enabled){
                editor.putFloat("lat", (float) BERLIN.latitude);
                editor.putFloat("lon", (float) BERLIN.longitude);
                editor.apply();

                new AlertDialog.Builder(this)
                        .setTitle("Bitte Standort einschalten.")
                        .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Load all profiles from loacl database
                                LoadAllProfileTask loadAllProfileTask = new LoadAllProfileTask(mContext);
                                loadAllProfileTask.execute();
                            }
                        }).show();

            }else{

                // Get the sync link of the members
                SyncMetaData syncMetaDataMember = databaseHelper.getSyncMetaDataDao().findOneBy("display_name", "Member");
                // Appends "/0/1" to the sync link of the "Member" metadata row. GetRequestTask
                // parses the reply as the number of changed members.
                String urlString = syncMetaDataMember.getLink()+"/"+ "0" + "/" + "1";

                // Request number of new data to sync
                new GetRequestTask(this).execute(urlString);

            }

        }else if("HCI".equals("VARTA")){

            // If it is VARTA App
            headerRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MapsActivity.this, SettingsActivity.class);
                    startActivity(intent);
                }
            });

        }else {

            headerRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // From the map, the header button opens the search screen instead of settings.
                    Intent intent = new Intent(MapsActivity.this, SearchActivity.class);
                    intent.putExtra("", "map");
                    startActivity(intent);
                }
            });
        }

        editor.putBoolean("search_change", true);
        editor.apply();

        // Get keywords list
        keywordList = DatabaseManager.getInstance().getHelper().getKeywordDao().findAll();

        // Get categories list
        categoryList = DatabaseManager.getInstance().getHelper().getCategoryDao().findAll();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(!"HCI".equals("BETTBIKE")) {

            // Both lists are made anew on every resume; switches from earlier resumes do not pile
            // up, and a search task still running keeps its own lists.
            searchParameter = new ArrayList<String>();
            searchParameterValue = new ArrayList<String>();
            // Each key is "category_" plus the id, for example "category_5". A missing key reads
            // as false, so that category stays unselected.
            String sharedPreferencesString = "";
            Boolean categorySwitch = false;
            for (Category category : categoryList) {
                sharedPreferencesString = "category_" + String.valueOf(category.getId());
                categorySwitch = sharedPreferences.getBoolean(sharedPreferencesString, false);

                if (categorySwitch) {
                    searchParameter.add("category");
                    searchParameterValue.add(String.valueOf(category.getId()));
                }
            }

            // If App needs keywords and has keywords, get keywords switch status
            if (Global.HAVE_KEYWORDS) {

                Boolean keywordSwitch = false;
                for (Keyword keyword : keywordList) {
                    sharedPreferencesString = "keyword_" + String.valueOf(keyword.getId());
                    keywordSwitch = sharedPreferences.getBoolean(sharedPreferencesString, false);

                    if (keywordSwitch) {
                        searchParameter.add("keyword");
                        searchParameterValue.add(String.valueOf(keyword.getId()));
                    }
                }
            }

            // The lists go in as varargs, and doInBackground reads them by position: params[0]
            // holds the names and params[1] the values, so this order must stay.
            LoadProfileTask loadProfileTask = new LoadProfileTask(this);
            loadProfileTask.execute(searchParameter, searchParameterValue);

            // Runs before the task finishes. On the first resume it draws whatever profileList
            // holds, possibly nothing, and onPostExecute redraws once the filtered list is ready.
            setUpMapIfNeeded();
        }

        // Update the Naviagte Tabbar Background
        naviActivBtn = (Button) findViewById(R.id.naviMap);
        // Index 1 of getCompoundDrawables is the top drawable (order left, top, right, bottom).
        // The map tab is tinted mainColor and the other tabs dark grey to mark the current screen.
        Drawable btnIcon = naviActivBtn.getCompoundDrawables()[1];
        btnIcon.setColorFilter(getResources().getColor(R.color.mainColor), PorterDuff.Mode.SRC_IN);
        naviActivBtn.setTextColor(getResources().getColor(R.color.mainColor));

        Button naviInactivBtn = (Button) findViewById(R.id.naviImprint);
        Drawable btnIcon2 = naviInactivBtn.getCompoundDrawables()[1];
        btnIcon2.setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);

        Button navi2InactivBtn = (Button) findViewById(R.id.naviList);
        Drawable btnIcon3 = navi2InactivBtn.getCompoundDrawables()[1];
        btnIcon3.setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);

        if (Global.HAVE_TWO_TABBAR) {
            // This button is looked up only when the second tab bar is enabled.
            Button navi6InactivBtn = (Button) findViewById(R.id.naviList2);
            Drawable btnIcon6 = navi6InactivBtn.getCompoundDrawables()[1];
            btnIcon6.setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
        }

        if ("HCI".equals("BETTBIKE")) {
            Button navi3InactivBtn = (Button) findViewById(R.id.naviSearch);
            Drawable btnIcon4 = navi3InactivBtn.getCompoundDrawables()[1];
            btnIcon4.setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
        }

        if ("HCI".equals("BEWUSSTBESSER") || "HCI".equals("HALALO") || "HCI".equals("VARTA") || Global.HAVE_NEWS) {

            // Update the Naviagte Tabbar Background
            Button navi4InactivBtn = (Button) findViewById(R.id.naviNews);
            Drawable btnIcon5 = navi4InactivBtn.getCompoundDrawables()[1];
            btnIcon5.setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);

            Button navi5InactivBtn = (Button) findViewById(R.id.naviSuggestion);
            Drawable btnIcon7 = navi5InactivBtn.getCompoundDrawables()[1];
            btnIcon7.setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 判断是是否有Google Map
     */
    private void setUpMapIfNeeded() {

        // Check the Google Map if needed
        if (mMap == null) {

            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                // Berlin at zoom 10 is shown only when the map is first obtained. The first
                // location fix later animates to the user at zoom 15.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(BERLIN, 10));

                setUpMap();
            }
        }
    }

    /**
     * 取得Profiles、Location，并在Map上显示
     */
    private void setUpMap() {
        // Clearing first keeps repeated calls from stacking duplicate markers.
        mMap.clear();
        mMap.setMyLocationEnabled(true);
        // onMyLocationChange unregisters itself after one fix, so each redraw re-arms it and the
        // next fix recenters the camera again.
        mMap.setOnMyLocationChangeListener(this);

        // Built fresh on every draw and captured by the info-window listener set below, which
        // replaces the previous listener. A marker can therefore only resolve to the member it was
        // drawn for.
        final HashMap<Marker, Member> profileIndex;
        profileIndex = new HashMap<Marker, Member>();

        if(profileList != null) {

            int markerInt;
            for (Member profileValue : profileList) {

                // The category is compared with Global.MARKER1 to MARKER8 in order, and the first
                // match picks the icon. Only MARKER1 and MARKER2 have a premium icon, used when
                // getPremium equals 1. Any other category gets the default marker.
                if (profileValue.getCategory().equals(Global.MARKER1)){

                    if(profileValue.getPremium().equals(1)){
                        markerInt = R.drawable.marker1premium;
                    }else {
                        markerInt = R.drawable.marker1;
                    }

                }else if (profileValue.getCategory().equals(Global.MARKER2)){

                    if(profileValue.getPremium().equals(1)){
                        markerInt = R.drawable.marker2premium;
                    }else {
                        markerInt = R.drawable.marker2;
                    }
                }else if (profileValue.getCategory().equals(Global.MARKER3)){
                    markerInt = R.drawable.marker3;
                }else if (profileValue.getCategory().equals(Global.MARKER4)){
                    markerInt = R.drawable.marker4;
                }else if (profileValue.getCategory().equals(Global.MARKER5)){
                    markerInt = R.drawable.marker5;
                }else if (profileValue.getCategory().equals(Global.MARKER6)){
                    markerInt = R.drawable.marker6;
                }else if (profileValue.getCategory().equals(Global.MARKER7)){
                    markerInt = R.drawable.marker7;
                }else if (profileValue.getCategory().equals(Global.MARKER8)){
                    markerInt = R.drawable.marker8;
                }else {
                    markerInt = R.drawable.marker;
                }

                // The snippet stays empty unless the EIT or MRN condition below fills it.
                String snippet = "";
                if("HCI".equals("EIT")){

                    // In this branch, the member's first keyword decides the snippet and overrides
                    // the category icon: the title "Co-Location Center" gives marker2 and any
                    // other title the default marker. A member with no keywords keeps its category
                    // icon.
                    List<MemberHasKeywords> memberHasKeywords = profileValue.getMemberHasKeywords();
                    if(memberHasKeywords.size() > 0){

                        Keyword keyword = DatabaseManager.getInstance().getHelper().getKeywordDao().findById(memberHasKeywords.get(0).getKeywordID());

                        if(keyword != null){
                            snippet = keyword.getTitle();
                        }

                        if(snippet.equals("Co-Location Center")){
                            markerInt = R.drawable.marker2;
                        }else {
                            markerInt = R.drawable.marker;
                        }
                    }
                }

                if("HCI".equals("MRN")){
                    // For this variant, the snippet is the member's subheader.
                    snippet = profileValue.getSubheader();
                }

                Marker marker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(profileValue.getLatitude(), profileValue.getLongitude()))
                .title(profileValue.getHeader())
                .snippet(snippet)
                .icon(BitmapDescriptorFactory.fromResource(markerInt)));

                profileIndex.put(marker, profileValue);
            }

        }

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Looks up the member behind the tapped marker and passes its id as
                // "extra_memberID" to the detail screen.
                Member memberInfo = profileIndex.get(marker);

                Intent intent = new Intent(MapsActivity.this, ProfileDetailActivity.class);
                intent.putExtra("extra_memberID", memberInfo.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onMyLocationChange(Location lastKnownLocation) {

        // Centers on the fix at zoom 15, closer than the zoom 10 of the initial view.
        CameraUpdate myLoc = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(
                new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude())).zoom(15).build());

        mMap.animateCamera(myLoc);
        // Once location changes, change back to null, so that we don't keep zooming in and updating the camera position
        mMap.setOnMyLocationChangeListener(null);

        // The stored coordinates are the fallback Berlin values when no provider is enabled, or
        // the latest fix once one arrives. They are cast to float because SharedPreferences has no
        // double setter.
        editor.putFloat("lat", (float) lastKnownLocation.getLatitude());
        editor.putFloat("lon", (float) lastKnownLocation.getLongitude());
        editor.apply();
    }

    /**
     * 点击Tabbar的Imprint按钮<br>
     * 跳转到{@link ImprintActivity}
     */
    @Override
    public void onImprintItemSelected() {
        Intent intent = new Intent(this, ImprintActivity.class);
        startActivity(intent);
    }

    /**
     * 点击Tabbar的profile地图按钮<br>
     * 不做任何操作
     */
    @Override
    public void onMapItemSelected() {
        // Do nothing since this is final view
    }

    /**
     * 点击Tabbar的News按钮<br>
     * 跳转到{@link NewsActivity}
     */
    @Override
    public void onNewsItemSelected() {
        Intent intent = new Intent(this, NewsActivity.class);
        startActivity(intent);
    }

    /**
     * 点击Tabbar的Profile列表按钮<br>
     * 跳转到{@link ProfileListActivity}
     */
    @Override
    public void onListItemSelected() {
        Intent intent = new Intent(this, ProfileListActivity.class);

        // Add flag to clear the task
        if ("HCI".equals("VARTA") || Global.HAVE_TWO_TABBAR) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // The value 1 tells ProfileListActivity that the first list tab was chosen;
        // onList2ItemSelected sends 2.
        intent.putExtra("extra_profiletabbar", 1);
        startActivity(intent);
    }

    /**
     * 点击Tabbar的Profile列表按钮<br>
     * 跳转到{@link ProfileListActivity}
     */
    @Override
    public void onList2ItemSelected() {
        Intent intent = new Intent(this, ProfileListActivity.class);

            // Add flag to clear the task
        if ("HCI".equals("VARTA") || Global.HAVE_TWO_TABBAR) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        intent.putExtra("extra_profiletabbar", 2);
        startActivity(intent);
    }

    /**
     * 点击Tabbar的Suggestion button<br>
     * 跳转到{@link pam.i42.de.pamapp.SuggestionActivity}
     */
    @Override
    public void onSuggestionItemSelected() {
        Intent intent = new Intent(this, SuggestionActivity.class);
        startActivity(intent);
    }

    /**
     * 点击Tabbar的搜索按钮<br>
     * 跳转到{@link pam.i42.de.pamapp.SearchActivity}
     */
    @Override
    public void onSearchItemSelected() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * Loads every member, ignoring the search switches. It runs after a dialog's OK button or from
     * startSync, and the result is drawn on the main thread.
     */
    private class LoadAllProfileTask extends AsyncTask<Void, Integer, List<Member>>{

        private Context mContext;

        public LoadAllProfileTask(Context context) {
            mContext = context;
        }

        @Override
        protected List<Member> doInBackground(Void... voids) {

            // Initialises the manager again with the task's context before querying on the worker
            // thread.
            DatabaseManager.init(mContext);
            // Assigns the shared profileList directly, so setUpMap in onPostExecute reads this
            // result rather than the parameter.
            profileList = DatabaseManager.getInstance().getHelper().getMemberDao().findAll();
            return profileList;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(List<Member> result) {
            super.onPostExecute(result);

            // Without a map, setUpMapIfNeeded tries to obtain one and calls setUpMap itself; with
            // a map, the markers are simply redrawn.
            if (mMap == null) {
                setUpMapIfNeeded();
            }else{
                setUpMap();
            }
        }
    }

    /**
     * 按照选中的条件，搜索profiles<br>
     * 如果{@link #searchParameter}和{@link #searchParameterValue}为空，
     * 搜索所有profile
     */
    private class LoadProfileTask extends AsyncTask<Object, String, List<Member>> {

        Context mContext;

        public LoadProfileTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<Member> doInBackground(Object... params) {

            // Unchecked casts of the two lists passed by onResume, in the order names then values.
            ArrayList<String> searchParameterList = (ArrayList) params[0];
            ArrayList<String> searchValueList = (ArrayList) params[1];

            // Save matched profile ID to this list
            ArrayList<Integer> memberIDList = new ArrayList<Integer>();
            String searchValue;
            int index = 0;

            List<Member> memberList;
            ArrayList<Integer> memberIDListCategory = new ArrayList<Integer>();
            ArrayList<Integer> memberIDListKeyword = new ArrayList<Integer>();

            // Get profiles matched each parameter
            for (String searchParameter : searchParameterList) {
                if (searchParameter.equals("category")) {

                    searchValue = searchValueList.get(index);
                    // Members whose category column equals the selected id. With several
                    // categories selected, the ids from all of them are combined.
                    memberList = DatabaseManager.getInstance().getHelper().getMemberDao().findBy("category", searchValue);
                    for (Member memberIds : memberList) {
                        memberIDListCategory.add(memberIds.getId());
                    }
                } else if (searchParameter.equals("keyword")) {

                    searchValue = searchValueList.get(index);
                    // Join-table rows with the selected keyword give member ids. A member carrying
                    // two selected keywords appears twice in the list.
                    List<MemberHasKeywords> memberHasKeywordsList = DatabaseManager.getInstance().getHelper().getMemberHasKeywordsDao().findBy("keywordID", searchValue);
                    for (MemberHasKeywords memberIds : memberHasKeywordsList) {
                        memberIDListKeyword.add(memberIds.getMemberID());
                    }
                }
                index++;
            }

            // If selected both categories and keywords
            if(memberIDListCategory.size() > 0 && memberIDListKeyword.size() > 0){
                // For each profiles ID of category
                for (Integer catMemberId : memberIDListCategory) {

                    // If profile in category also in keyword profiles list
                    if(memberIDListKeyword.contains(catMemberId)){
                        memberIDList.add(catMemberId);
                    }
                }

                profileList = DatabaseManager.getInstance().getHelper().getMemberDao().findInBy("id", memberIDList);

            }else{

                // If selected categories only
                if(memberIDListCategory.size() > 0){
                    // When the category list is empty, all members load, whatever the keyword list
                    // holds.
                    profileList = DatabaseManager.getInstance().getHelper().getMemberDao().findInBy("id", memberIDListCategory);
                }else{
                    // If didn't select any category
                    profileList = DatabaseManager.getInstance().getHelper().getMemberDao().findAll();
                }
            }

            return profileList;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            Toast.makeText(mContext, R.string.no_result, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(List<Member> result) {
            super.onPostExecute(result);

            // Runs on the main thread with profileList already replaced by this search. Without a
            // map yet, setUpMapIfNeeded draws the list once the map is there.
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * 从服务器返回最新修改的数据数量<br>
     * 如果数量大于100，提示如果执行同步
     */
    private class GetRequestTask extends AsyncTask<Object, Void, String> {

        Context mContext;
        public GetRequestTask(Context context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = "";
            // params[0] is the count URL built in onCreate.
            String urlString = (String) params[0]; // URL to call

            try {
                // Any exception is logged and leaves the response as "", which onPostExecute reads
                // as zero new profiles.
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
            try {
                // A non-numeric reply, including "", throws NumberFormatException and counts as 0.
                numberOfNewProfiles = Integer.valueOf(result);
            } catch (NumberFormatException e) {
                // Request failed or the answer is no number
                numberOfNewProfiles = 0;
            }

            // Above 100, only a notice is shown, with the count formatted into
            // sync_alert_msg_setting, and OK loads the local data without syncing. For example,
            // "250" shows the notice, "40" starts a sync, and "0" shows the no-data dialog before
            // loading.
            if (numberOfNewProfiles > 100) {

                String sync_alert_msg = "";
                sync_alert_msg += mContext.getString(R.string.sync_alert_msg_setting, result);

                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getResources().getString(R.string.sync_alert_title))
                        .setMessage(sync_alert_msg)
                        .setNegativeButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Load all profiles from loacl database
                                LoadAllProfileTask loadAllProfileTask = new LoadAllProfileTask(mContext);
                                loadAllProfileTask.execute();
                            }
                        }).show();

            } else if (numberOfNewProfiles != 0){

                startSync();

            }else{

                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getResources().getString(R.string.sync_alert_title))
                        .setMessage(mContext.getResources().getString(R.string.sync_no_data))
                        .setNegativeButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Load all profiles from loacl database
                                LoadAllProfileTask loadAllProfileTask = new LoadAllProfileTask(mContext);
                                loadAllProfileTask.execute();
                            }
                        }).show();
            }

        }
    }

/********************************************************************************
 * Methods for Synchronization
 ********************************************************************************/

    protected DatabaseHelper databaseHelper = null;

    /**
     * Synchronize Databases
     */
    protected void startSync() {

        // Sync database
        final SynchronizerTask syncTask = new SynchronizerTask();
        // The sync task gets its helper and this activity before execute. Its context file is
        // explicitly null.
        syncTask.setContextFile(null);
        syncTask.setDatabaseHelper(databaseHelper);
        syncTask.setActivity(this);
        syncTask.execute();

        // Load Profiles from local Database
        LoadAllProfileTask loadAllProfileTask = new LoadAllProfileTask(mContext);
        loadAllProfileTask.execute();

    }

}
