/*
 * Shows one member's profile as a scrolling list. onCreate takes the member id from the intent
 * extras and loads the member and its sorted profile fields from the local database. It then fills
 * a header view (name, stars, images, tags) and builds a list of label/value/icon/key maps, which
 * a SimpleAdapter with its own getView draws. The hidden key text in each row decides what a tap
 * does: dial, mail, open a link, start a route or show metadata. Rating rows send a POST through
 * PostRequestTask, which stores the rating in the shared preferences and then reloads this screen
 * so the saved rating appears. The tab extra picks the highlighted navigation button and where
 * back and tab clicks lead.
 */
package pam.i42.de.pamapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pam.i42.de.pamapp.adapter.GalleryImageAdapter;
import pam.i42.de.pamapp.fragment.TabbarFragment;
import pam.i42.de.pamapp.indicator.CirclePageIndicator;
import pam.i42.de.pamapp.indicator.PageIndicator;
import pam.i42.de.pamapp.model.base.DatabaseHelper;
import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.om.Category;
import pam.i42.de.pamapp.model.om.Keyword;
import pam.i42.de.pamapp.model.om.Member;
import pam.i42.de.pamapp.model.om.MemberHasImages;
import pam.i42.de.pamapp.model.om.MemberHasKeywords;
import pam.i42.de.pamapp.model.om.ProfileField;
import pam.i42.de.pamapp.synchronization.SynchronizerTask;
import pam.i42.de.pamapp.util.Global;
import pam.i42.de.pamapp.util.HTTPHelper;
import pam.i42.de.pamapp.util.PamHelper;

/**
 * A ListActivity, so getListView and setListAdapter supply the main list; it implements the tab
 * bar listener so the shared tab fragment can send its button clicks here.
 */
public class ProfileDetailActivity extends ListActivity implements
        TabbarFragment.OnItemSelectedListener {

    /**
     * Holds this activity so anonymous listeners and the inner tasks can build dialogs, toasts and
     * intents from it.
     */
    private Context mContext;
    /**
     * Profile fields of the shown member, loaded once in onCreate in sort order and read several
     * times: for header badges, for contact parts and for the detail rows.
     */
    private List<ProfileField> profileValue;
    /**
     * The shown member, loaded in onCreate; PostRequestTask and the route click read it later, so
     * they depend on onCreate having found a member id in the extras.
     */
    private Member memberValue;
    /**
     * Preferences file named HCI: it holds the stored device position (lat, lon) and the
     * rating_profile JSON array of ratings already sent.
     */
    SharedPreferences preferences;
    /**
     * Editor over the same preferences, created in onCreate; PostRequestTask uses it to append a
     * rating the server accepted.
     */
    SharedPreferences.Editor editor;
    /**
     * The activity's list; getRatingView counts its visible children back from the end to find the
     * rating row.
     */
    ListView lv;
    /**
     * Device position rebuilt from the stored preferences, 0,0 when none was stored; it is the
     * start of the route link and the centre of the distance test in clickRatingSmile.
     */
    private Location currentLocation;
    /**
     * JSON array text of metadata entries; list rows keep only an index into it, and the click
     * handler parses the text again to fetch the chosen entry.
     */
    private String metaDataJsonString;
    /**
     * Field captions that getView paints dark grey inside long field values; indexOf runs once per
     * caption, so only its first occurrence in a value is coloured.
     */
    private List<String> searchStringList = Arrays.asList(
            "Unterkunftsart:",
            "Betten-Kapazität:",
            "Sanitäre Ausstattung (überwiegend):",
            "Gastronomie:",
            "Ruhetag Gastronomie:",
            "Serviceangebote im Zimmer:",
            "Serviceangebote im Haus:",
            "Serviceangebote auf dem Campingplatz:",
            "Sonstige Angebote:",
            "Preis pro Einzelzimmer:",
            "Preis pro Doppelzimmer:",
            "Preis Ferienwohnung/-haus:",
            "Preis p.P. in Gruppenunterkunft:",
            "Preis p.P. im eigenen Zelt:",
            "Preis für ein Zelt pro Nacht:",
            "Akzeptierte Kreditkarten:",
            "Anreisebahnhof:",
            "Lage des Hauses:",
            "Touristische Region:"
    );

    private Button backBtn;
    private Button naviActivBtn;
    /**
     * Tab the user came from: -1 means the map (also the default when the extra is missing), 1 the
     * first list tab and any other value the second list tab; it sets the highlighted button, the
     * back target and which tab clicks do anything.
     */
    private int selected_profile_tabbar;

    //Gallery Images
    private CircularImageView galleryImageView1;
    private CircularImageView galleryImageView2;
    private CircularImageView galleryImageView3;
    /**
     * Dots under the image pager, bound to it only when at least one image URL was collected.
     */
    private PageIndicator mIndicator;

    //Database
    protected DatabaseHelper databaseHelper = null;

    /**
     * Builds the whole screen in one pass. Without an extra_memberID only the frame, back button
     * and tab highlight are set up and the list stays empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        //Helper
        DatabaseManager.init(mContext);
        // init must run before getInstance so the shared manager has a context; the helper is kept
        // for the sync task that runs after a successful rating.
        databaseHelper = DatabaseManager.getInstance().getHelper();

        // The layout has to be set before any findViewById below, or the lookups find nothing.
        setContentView(R.layout.activity_profile_detail);

        //Button auslesen
        selected_profile_tabbar = getIntent().getIntExtra("extra_profiletabbar", -1);

        //BackButton anpassen
        backBtn = (Button) findViewById(R.id.headerBackButton);
        backBtn.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back starts a new activity instead of finishing this one: the map for tab -1,
                // otherwise the profile list, and the tab value is passed on so the list reopens
                // on the same tab.
                if (selected_profile_tabbar == -1) {
                    Intent intent = new Intent(ProfileDetailActivity.this, MapsActivity.class);
                    intent.putExtra("extra_profiletabbar", selected_profile_tabbar);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ProfileDetailActivity.this, ProfileListActivity.class);
                    intent.putExtra("extra_profiletabbar", selected_profile_tabbar);
                    startActivity(intent);
                }
            }
        });

        //Listen Button anpassen
        if (selected_profile_tabbar == 1) {
            naviActivBtn = (Button) findViewById(R.id.naviList);
        } else if (selected_profile_tabbar == -1) {
            naviActivBtn = (Button) findViewById(R.id.naviMap);
        } else {
            naviActivBtn = (Button) findViewById(R.id.naviList2);
        }
        // Index 1 of getCompoundDrawables is the top drawable; SRC_IN recolours its shape in the
        // main colour and keeps its transparency. The button is assumed to have a top drawable.
        naviActivBtn.getCompoundDrawables()[1].setColorFilter(
                getResources().getColor(R.color.mainColor),
                PorterDuff.Mode.SRC_IN
        );
        naviActivBtn.setTextColor(getResources().getColor(R.color.mainColor));
        Bundle bundle = getIntent().getExtras();
        preferences = getSharedPreferences("HCI", MODE_PRIVATE);
        editor = preferences.edit();

        //Standort Meines Gerätes
        double currentLon = preferences.getFloat("lon", 0);
        double currentLat = preferences.getFloat("lat", 0);
        currentLocation = new Location("currentLatLon");
        currentLocation.setLongitude(currentLon);
        currentLocation.setLatitude(currentLat);

        // Everything below needs the member id; when the extra is absent, onCreate ends with no
        // list content.
        if (bundle != null && bundle.containsKey("extra_memberID")) {
            // final so the listeners, adapter and tasks below can capture it; the same id goes out
            // with ratings, reports and metadata requests.
            final Integer memberID = bundle.getInt("extra_memberID");
            lv = getListView();
            //Member Value
            memberValue = DatabaseManager
                    .getInstance()
                    .getHelper()
                    .getMemberDao()
                    .findOneBy("id", memberID);

            //Profile Value
            profileValue = DatabaseManager
                    .getInstance()
                    .getHelper()
                    .getProfileFieldDao()
                    .findBySortedBy("memberID", memberID, "sort", true);

            //Information im Header anzeigen
            LayoutInflater layoutInflater = this.getLayoutInflater();
            // Inflated with the list as parent only for layout params, not attached; the list
            // attaches it.
            View header = layoutInflater.inflate(R.layout.profile_detail_header, lv, false);
            // Added as a header that can't be selected, before setListAdapter, so it scrolls with
            // the rows but takes no item clicks. The header moves every row position up by one,
            // which is why the click handler reads each row's key text and not its position.
            lv.addHeaderView(header, null, false);

            //Name des Profils ermitteln
            String headerText = memberValue.getHeader();
            // An empty header falls back to the subheader, so a member with only a subheader still
            // gets a title.
            if (headerText.equals("")) {
                headerText = memberValue.getSubheader();
            }
            TextView headline = ((TextView) header.findViewById(R.id.profileHeader));
            headline.setText(headerText);

            //Sterne einstellen
            RatingBar ratingBar = (RatingBar) header.findViewById(R.id.ratingBar);
            // intValue drops the fraction, so a rating of 4.7 shows four stars.
            ratingBar.setRating(memberValue.getRating().intValue());

            ViewPager viewPager = (ViewPager) header.findViewById(R.id.imagePager);
            // URLs for the swipe pager, filled only by the string-test branches that follow.
            ArrayList<String> imageUrls = new ArrayList<String>();
            if ("HCI".equals("BETTBIKE")) {
                if (!memberValue.getImage1().equals("")) {
                    imageUrls.add(memberValue.getImage1());
                }
                if (!memberValue.getImage2().equals("")) {
                    imageUrls.add(memberValue.getImage2());
                }
            }
            if ("HCI".equals("BEWUSSTBESSER")) {
                if (memberValue.getPremium() > 0) {
                    imageUrls.add(memberValue.getAvatar());
                }
            }
            if ("HCI".equals("VARTA")) {
                // Each image row stored for the member adds one pager page, in the order the DAO
                // returns them.
                List<MemberHasImages> memberHasImageList = DatabaseManager.getInstance().getHelper().getMemberHasImagesDao().findBy("memberID", memberValue.getId());
                for(MemberHasImages memberHasImages : memberHasImageList) {
                    imageUrls.add(memberHasImages.getImageURL());
                }
            }
            //Prüfen ob Url vorhanden
            if (!imageUrls.isEmpty()) {
                // Pages are instantiated on the pager before setAdapter: page 0 always, more pages
                // depending on the branch below, and the indicator is bound to the pager last.
                GalleryImageAdapter adapter = new GalleryImageAdapter(this, imageUrls);
                adapter.instantiateItem(viewPager, 0);
                if ("HCI".equals("VARTA")) {
                    for (int i = 1; i < imageUrls.size(); i++) {
                        adapter.instantiateItem(viewPager, i);
                    }
                } else if (!"HCI".equals("BEWUSSTBESSER")) {
                    // A second page is created only when the member's second image URL is not
                    // empty.
                    if (!memberValue.getImage2().equals("")) {
                        adapter.instantiateItem(viewPager, 1);
                    }
                }
                viewPager.setAdapter(adapter);
                mIndicator = (CirclePageIndicator) header.findViewById(R.id.indicator);
                mIndicator.setViewPager(viewPager);
            } else {
                //Wenn keine Url vorhanden nicht anzeigen
                View imagePagerView = header.findViewById(R.id.imagePagerView);
                imagePagerView.setVisibility(View.GONE);
            }

            // Header tags, gallery thumbnails and the rating count are built in this block.
            if ("HCI".equals("BEWUSSTBESSER") || "HCI".equals("BKK") || "HCI".equals("HALALO") || "HCI".equals("HCI")) {
                if ("HCI".equals("BEWUSSTBESSER")) {
                    galleryImageView1 = ((CircularImageView) header.findViewById(R.id.galleryImage1));
                    galleryImageView2 = ((CircularImageView) header.findViewById(R.id.galleryImage2));
                    galleryImageView3 = ((CircularImageView) header.findViewById(R.id.galleryImage3));

                    // Thumbnails load only for members with a premium value above 0; otherwise all
                    // three views are hidden so their default picture does not show.
                    if (memberValue.getPremium() > 0) {
                        // Each download runs in its own background task and sets its view when it
                        // ends, or the default image on any failure.
                        new DownloadGalleryImageTask(this, galleryImageView1)
                                .execute(memberValue.getImage1());
                        new DownloadGalleryImageTask(this, galleryImageView2)
                                .execute(memberValue.getImage2());
                        new DownloadGalleryImageTask(this, galleryImageView3)
                                .execute(memberValue.getImage3());

                        // Only the first thumbnail opens the gallery. It passes the image URLs
                        // that contain .jpg, so empty or non-jpg URLs are left out: image1 a.jpg,
                        // image2 empty and image3 c.jpg give a gallery of two pages.
                        galleryImageView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<String> galleryUrls = new ArrayList<String>();

                                if (memberValue.getImage1().contains(".jpg"))
                                    galleryUrls.add(memberValue.getImage1());
                                if (memberValue.getImage2().contains(".jpg"))
                                    galleryUrls.add(memberValue.getImage2());
                                if (memberValue.getImage3().contains(".jpg"))
                                    galleryUrls.add(memberValue.getImage3());

                                // load UI GalleryPagerPage
                                Intent intent = new Intent(ProfileDetailActivity.this, GalleryPagerActivity.class);
                                intent.putStringArrayListExtra("galleryUrls", galleryUrls);
                                intent.putExtra("extra_memberID", memberID);
                                intent.putExtra("extra_profiletabbar", selected_profile_tabbar);
                                startActivity(intent);
                            }
                        });

                    } else {
                        //Standard Bild entfernen
                        galleryImageView1.setVisibility(View.GONE);
                        galleryImageView2.setVisibility(View.GONE);
                        galleryImageView3.setVisibility(View.GONE);
                    }
                }

                PamHelper pamHelper = new PamHelper();
                //Tags im Header einfügen
                FlowLayout tagListLayout = (FlowLayout) header.findViewById(R.id.tag_list_layout);

                //Category des Profil Laden und anzeigen
                Category categoryValue = DatabaseManager.getInstance().getHelper().getCategoryDao().findOneBy("id", memberValue.getCategory());
                // Tag colour by category id; marker1 is the fallback for an id that matches none
                // of the Global MARKER2 to MARKER7 constants.
                int color = R.color.marker1;
                if (categoryValue.getId() == Global.MARKER2.intValue()) {
                    color = R.color.marker2;
                } else if (categoryValue.getId() == Global.MARKER3.intValue()) {
                    color = R.color.marker3;
                } else if (categoryValue.getId() == Global.MARKER4.intValue()) {
                    color = R.color.marker4;
                } else if (categoryValue.getId() == Global.MARKER5.intValue()) {
                    color = R.color.marker5;
                } else if (categoryValue.getId() == Global.MARKER6.intValue()) {
                    color = R.color.marker6;
                } else if (categoryValue.getId() == Global.MARKER7.intValue()) {
                    color = R.color.marker7;
                }
                // The category tag always comes first in the flow layout, before the premium tag
                // and keyword tags.
                tagListLayout.addView(pamHelper.getTagTextView(this, categoryValue.getTitle(), color));

                //Premium Profil?
                if (memberValue.getPremium() == 1 || "HCI".equals("HALALO")) {

                    if (memberValue.getPremium() == 1) {
                        //Premium Tag anzeigen
                        tagListLayout.addView(pamHelper.getTagTextView(this, getString(R.string.premium), R.color.premium));
                    }

                    //Keywords des Profil Laden und anzeigen
                    List<MemberHasKeywords> memberHasKeywordsList = memberValue.getMemberHasKeywords();
                    // tags: add view for each keyword
                    for (MemberHasKeywords memberHasKeyword : memberHasKeywordsList) {
                        // Each link row holds only a keyword id, so every keyword is fetched one
                        // by one to get its title.
                        Keyword keyword = DatabaseManager.getInstance().getHelper().getKeywordDao().findOneBy("id", memberHasKeyword.getKeywordID());
                        tagListLayout.addView(pamHelper.getTagTextView(this, keyword.getTitle(), R.color.mainColor));
                    }
                }
                //Rating anzeigen wenn größer 0
                if (memberValue.getRatingCount() > 0) {
                    TextView ratingCounter = (TextView) header.findViewById(R.id.sterneKind);
                    String ratingCounterString = "(" + memberValue.getRatingCount() + ")";
                    ratingCounter.setText(ratingCounterString);
                    ratingCounter.setVisibility(View.VISIBLE);
                }
            }

            if ("HCI".equals("VARTA")) {
                List<MemberHasKeywords> memberHasKeywordsList = memberValue.getMemberHasKeywords();
                //ImageView auswählen und auf unsichtbar setzen
                LinearLayout vartaTipLayout = (LinearLayout) header.findViewById(R.id.profileVartaTipp);
                ImageView serviceImageView = (ImageView) header.findViewById(R.id.vartatipp_service);
                ImageView serviceStarImageView = (ImageView) header.findViewById(R.id.vartatipp_stern_service);
                ImageView kitchenImageView = (ImageView) header.findViewById(R.id.vartatipp_kueche);
                ImageView kitchenStarImageView = (ImageView) header.findViewById(R.id.vartatipp_stern_kueche);
                ImageView ambienteImageView = (ImageView) header.findViewById(R.id.vartatipp_ambiente);
                ImageView ambienteStarImageView = (ImageView) header.findViewById(R.id.vartatipp_stern_ambiente);

                // All tip icons start hidden; each matching keyword title below shows its own icon
                // and the tip container.
                serviceImageView.setVisibility(View.GONE);
                serviceStarImageView.setVisibility(View.GONE);
                kitchenImageView.setVisibility(View.GONE);
                kitchenStarImageView.setVisibility(View.GONE);
                ambienteImageView.setVisibility(View.GONE);
                ambienteStarImageView.setVisibility(View.GONE);

                // tip icons: show the one matching each keyword
                for (MemberHasKeywords memberHasKeyword : memberHasKeywordsList) {
                    Keyword keyword = DatabaseManager.getInstance().getHelper().getKeywordDao().findOneBy("id", memberHasKeyword.getKeywordID());
                    if (keyword != null) {
                        if (keyword.getTitle().equals("ATTR_TIP_SERVICE")) {
                            vartaTipLayout.setVisibility(View.VISIBLE);
                            serviceImageView.setVisibility(View.VISIBLE);
                        } if (keyword.getTitle().equals("ATTR_STAR_TIP_SERVICE")) {
                            vartaTipLayout.setVisibility(View.VISIBLE);
                            serviceStarImageView.setVisibility(View.VISIBLE);
                        } if (keyword.getTitle().equals("ATTR_TIP_KITCHEN")) {
                            vartaTipLayout.setVisibility(View.VISIBLE);
                            kitchenImageView.setVisibility(View.VISIBLE);
                        } if (keyword.getTitle().equals("ATTR_STAR_TIP_KITCHEN")) {
                            vartaTipLayout.setVisibility(View.VISIBLE);
                            kitchenStarImageView.setVisibility(View.VISIBLE);
                        } if (keyword.getTitle().equals("ATTR_TIP_AMBIENTE")) {
                            vartaTipLayout.setVisibility(View.VISIBLE);
                            ambienteImageView.setVisibility(View.VISIBLE);
                        } if (keyword.getTitle().equals("ATTR_STAR_TIP_AMBIENTE")) {
                            vartaTipLayout.setVisibility(View.VISIBLE);
                            ambienteStarImageView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            //Sterne/Sport anzeigen
            for (ProfileField profileFieldValue : profileValue) {
                if ("HCI".equals("BETTBIKE")) {

                    if(profileFieldValue.getKey().equals("sport")) {
                        Log.i("HCI", profileFieldValue.getValue());
                    }

                    if (profileFieldValue.getKey().equals("sternesuperior") && !profileFieldValue.getValue().equals("")) {
                        TextView sternesuperior = (TextView) header.findViewById(R.id.sternesuperior);
                        sternesuperior.setVisibility(View.VISIBLE);
                    }

                    if (profileFieldValue.getKey().equals("sterneKind") && !profileFieldValue.getValue().equals("")) {
                        TextView sterneKind = (TextView) header.findViewById(R.id.sterneKind);
                        sterneKind.setVisibility(View.VISIBLE);
                        sterneKind.setText("(" + profileFieldValue.getValue() + ")");
                    }

                    // The sport badge shows for any value except the text 0.
                    if (profileFieldValue.getKey().equals("sport") && !profileFieldValue.getValue().equals("0")) {
                        TextView sport = (TextView) header.findViewById(R.id.sport);
                        sport.setVisibility(View.VISIBLE);
                    }
                }
            }
            //ListView füllen
            //List of Arraymap("label"->"text", "value"->"wert","icon"->"keyString")
            List<Map<String, String>> profileListData = new ArrayList<Map<String, String>>();

            //Adresse über Profilfelder
            String street = "", streetNr = "", zip = "", city = "", website = "", phone = "", adresse;
            // Collects the contact parts. A field with a dedicated key always overwrites, so the
            // last such field wins. The label fallback for website and phone only fills a value
            // still empty when that field is reached, and the phone fallback skips the text null.
            for (ProfileField profileFieldValue : profileValue) {
                switch (profileFieldValue.getKey()) {
                    case "street":
                        street = profileFieldValue.getValue();
                        break;
                    case "city":
                        city = profileFieldValue.getValue();
                        break;
                    case "streetnumber":
                        streetNr = profileFieldValue.getValue();
                        break;
                    case "zipcode":
                        zip = profileFieldValue.getValue();
                        break;
                    case "website":
                        website = profileFieldValue.getValue();
                        break;
                    case "phone":
                        phone = profileFieldValue.getValue();
                        break;
                    default:
                        break;
                }
                if (website.equals("") && profileFieldValue.getLabel().equals("Webseite")) {
                    website = profileFieldValue.getValue();
                }
                if (phone.equals("") && profileFieldValue.getLabel().equals("Telefon") && !profileFieldValue.getValue().equals("null")) {
                    phone = profileFieldValue.getValue();
                }
            }
            // Additional Information for MRN
            if ("HCI".equals("MRN")) {
                //Profile Value
                List <ProfileField> memberFields= memberValue.getProfileFields();

                String salutation = "";
                String akTitle = "";
                String prename = "";
                String name = "";
                String position = "";
                String department = "";

                // Salutation, title and first name keep a trailing space so they join with the
                // last name: salutation S, no title, first name P and name N give "S P N".
                for (ProfileField memberField : memberFields) {
                    if (memberField.getKey().equals("salutation") ) {
                        salutation = memberField.getValue() + " ";
                    }
                    if (memberField.getKey().equals("akTitle") ) {
                        akTitle = memberField.getValue() + " ";
                    } if (memberField.getKey().equals("prename") ) {
                        prename = memberField.getValue() + " ";
                    } if (memberField.getKey().equals("name") ) {
                        name = memberField.getValue();
                    } if (memberField.getKey().equals("position") ) {
                        position = memberField.getValue();
                    } if (memberField.getKey().equals("department") ) {
                        department = memberField.getValue();
                    }
                }

                if (! name.equals("")) {
                    Map<String, String> itemContent;
                    itemContent = new HashMap<String, String>(4);
                    itemContent.put("key","");
                    itemContent.put("label", "Kontakt");
                    itemContent.put("value", salutation + akTitle + prename + name);
                    itemContent.put("icon", "");
                    profileListData.add(itemContent);
                }
                if (! (position.equals(""))) {
                    Map<String, String> itemContent;
                    itemContent = new HashMap<String, String>(4);
                    itemContent.put("key","");
                    itemContent.put("label", "Position");
                    itemContent.put("value", position);
                    itemContent.put("icon", "");
                    profileListData.add(itemContent);
                }
                if (! (department.equals(""))) {
                    Map<String, String> itemContent;
                    itemContent = new HashMap<String, String>(4);
                    itemContent.put("key","");
                    itemContent.put("label", "Abteilung");
                    itemContent.put("value", department);
                    itemContent.put("icon", "");
                    profileListData.add(itemContent);
                }

            }

            // An address row appears when any part is present. Street Main, number 5, zip 12345
            // and city Town give "Main 5" and "12345 Town" on two lines; with no zip the second
            // line is the city alone, and with no street or number the first line is a single
            // space.
            if (! street.equals("") || ! streetNr.equals("") || ! zip.equals("") || ! city.equals("")) {
                String zipCity = city;
                if (! zip.equals("")) {
                    zipCity = zip + " " + city;
                }
                adresse = street + " " + streetNr + "\n" + zipCity;
                Map<String, String> adresseMap;
                adresseMap = new HashMap<String, String>(4);
                adresseMap.put("key", "route");                                 //Keyword
                adresseMap.put("label", getResources().getString(R.string.item_profile_detail_address)); //Label
                adresseMap.put("value", adresse);                               //Value
                // The icon is stored as the decimal text of the drawable id; getView turns it back
                // into an id with Integer.parseInt.
                adresseMap.put("icon", Integer.toString(R.drawable.nav));       //Icon
                profileListData.add(adresseMap);
            }

            // The member's own email is used unless it is null, empty or the text null.
            if (memberValue.getEmail() != null && !memberValue.getEmail().equals("") && !memberValue.getEmail().equals("null")) {
                Map<String, String> email;
                email = new HashMap<String, String>(4);
                email.put("key", "email");
                email.put("label", "E-Mail");
                email.put("value", memberValue.getEmail());
                email.put("icon", Integer.toString(R.drawable.mail));
                profileListData.add(email);
            }

            // Under the string test only members with premium value 1 get the website row;
            // otherwise any non-empty website is listed.
            if (!website.equals("")) {
                Map<String, String> websiteMap;
                websiteMap = new HashMap<String, String>(4);
                websiteMap.put("key", "url");
                websiteMap.put("label", "Webseite");
                websiteMap.put("value", website);
                websiteMap.put("icon", Integer.toString(R.drawable.link));
                if ("HCI".equals("VARTA")) {
                    if (memberValue.getPremium() == 1) {
                        profileListData.add(websiteMap);
                    }
                } else {
                    profileListData.add(websiteMap);
                }
            }

            // The phone row is skipped when the string test holds; that branch instead lets
            // Telefon fields through as detail rows below.
            if (!phone.equals("") && !"HCI".equals("MRN")) {
                Map<String, String> phoneMap;
                phoneMap = new HashMap<String, String>(4);
                phoneMap.put("key", "phone");
                phoneMap.put("label", "Telefon");
                phoneMap.put("value", phone);
                phoneMap.put("icon", Integer.toString(R.drawable.phone));
                profileListData.add(phoneMap);
            }

            //Felder hinzufügen.
            for (ProfileField profileFieldValue : profileValue) {

                // Under this test, email fields of premium members become clickable email rows of
                // their own.
                if ("HCI".equals("VARTA") && memberValue.getPremium() == 1) {
                    if (profileFieldValue.getKey().equals("email")) {
                        Map<String, String> email;
                        email = new HashMap<String, String>(4);
                        email.put("key", "email");
                        email.put("label", "E-Mail");
                        email.put("value", profileFieldValue.getValue());
                        email.put("icon", Integer.toString(R.drawable.mail));
                        profileListData.add(email);
                    }
                }
                Boolean showDetails = false;
                if ("HCI".equals("VARTA")) {

                    if (!profileFieldValue.getKey().equals("email") && !profileFieldValue.getKey().equals("tip") && !profileFieldValue.getKey().equals("goodFit")
                            && !profileFieldValue.getKey().equals("website") && !profileFieldValue.getKey().equals("phone") && !profileFieldValue.getKey().equals("city")
                            && !profileFieldValue.getKey().equals("street") && !profileFieldValue.getKey().equals("zipcode")
                            && !profileFieldValue.getLabel().equalsIgnoreCase("") && (profileFieldValue.getValue() != null)
                            && !profileFieldValue.getValue().equalsIgnoreCase("null")
                            && !profileFieldValue.getValue().equalsIgnoreCase("")) {
                        showDetails = true;
                    }
                } else if ("HCI".equals("EIT") && selected_profile_tabbar == 2) {
                    if (!profileFieldValue.getLabel().equals("Name") && !profileFieldValue.getType().equals("email")
                            && !profileFieldValue.getLabel().equals("Telefon")
                            && !profileFieldValue.getLabel().equalsIgnoreCase("")
                            && (profileFieldValue.getValue() != null)
                            && !profileFieldValue.getValue().equalsIgnoreCase("null")
                            && !profileFieldValue.getValue().equalsIgnoreCase("")) {
                        showDetails = true;
                    }
                } else {
                    // Default rule: only fields with no dedicated key (empty or the text null) are
                    // listed. Email-typed fields, Telefon labels, blank labels and null, null-text
                    // or empty values stay out, since they are contact rows already or carry
                    // nothing.
                    if ((profileFieldValue.getKey().equalsIgnoreCase("") || profileFieldValue.getKey().equals("null")) &&
                            !profileFieldValue.getType().equals("email") && !profileFieldValue.getLabel().equals("Telefon") && !profileFieldValue.getLabel().equalsIgnoreCase("") &&
                            (profileFieldValue.getValue() != null) && !profileFieldValue.getValue().equalsIgnoreCase("null") && !profileFieldValue.getValue().equalsIgnoreCase("")) {
                        showDetails = true;
                    }
                    // Under this test, Telefon fields are kept as detail rows, since the phone
                    // contact row was not added for this case.
                    if(profileFieldValue.getLabel().equals("Telefon") && "HCI".equals("MRN")) {
                        showDetails = true;
                    }
                }
                if (showDetails) {
                    // A detail row takes its action from the field type: phone, email and url
                    // types get the matching icon and key so a tap dials, mails or opens the link;
                    // any other type gets neither.
                    Map<String, String> row = new HashMap<String, String>(3);
                    row.put("label", profileFieldValue.getLabel());
                    row.put("value", profileFieldValue.getValue());

                    String iconString = "", keyString = "";
                    if (!"HCI".equals("VARTA")) {
                        if (profileFieldValue.getType().equalsIgnoreCase("phone")) {
                            iconString = Integer.toString(R.drawable.phone);
                            keyString = "phone";
                        } else if (profileFieldValue.getType().equalsIgnoreCase("email")) {
                            iconString = Integer.toString(R.drawable.mail);
                            keyString = "email";
                        } else if (profileFieldValue.getType().equalsIgnoreCase("url")) {
                            iconString = Integer.toString(R.drawable.link);
                            keyString = "url";
                        }
                    }
                    row.put("icon", iconString);

                    row.put("key", keyString);
                    profileListData.add(row);

                }
            }

            //MetaDaten vorhanden, dann anzeigen.
            if ("HCI".equals("VARTA")) {
                String urlString =  "http://api.example/api/metadata/API_KEY_PLACEHOLDER/" + memberValue.getSubheader();
                String apiResponse = "";

                try {
                    metaDataJsonString = new GetMetaDataRequestTask(this, apiResponse).execute(urlString).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                // A JSON error stops the loop; rows added before it stay in the list.
                JSONArray metaDataJsonArray = null;
                try {
                    metaDataJsonArray = new JSONArray(metaDataJsonString);
                    for (int i = 0; i < metaDataJsonArray.length(); i++) {
                        JSONObject metaDataJson = metaDataJsonArray.getJSONObject(i);

                        Map<String, String> row = new HashMap<String, String>(3);
                        row.put("label", metaDataJson.getString("title"));
                        // The value holds the entry's index as text, e.g. the third entry stores
                        // 2; the click handler turns it back into an index.
                        row.put("value", String.valueOf(i));
                        row.put("icon", "");
                        row.put("key", "metaData");
                        profileListData.add(row);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            //Rating - Feld
            if (Global.CAN_RATING) {
                String ratingValue = "";
                String labelString = getResources().getString(R.string.rating_now);

                //Prüfen ob User schon für diesen Eintrag eine Bewertung abgegeben hat.
                String oldProfileRating = preferences.getString("rating_profile", "");

                if (!oldProfileRating.equals("")) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(oldProfileRating);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("HCI", "JSONException convert Rating from Preferences" + e);
                    }
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject jsonObject = null;
                        Integer haveRatingUserID = null;
                        // The first entry whose pref_userid equals this member id gives the stored
                        // rating and switches the label: stored [{pref_userid:12, pref_rating:4}]
                        // with member 12 gives value 4 and the already-rated label.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                jsonObject = jsonArray.getJSONObject(i);
                                // optInt gives 0 for a missing or non-numeric id, so such an entry
                                // can only match member id 0.
                                haveRatingUserID = jsonObject.optInt("pref_userid");

                                if (haveRatingUserID != null) {
                                    if (haveRatingUserID.equals(memberID)) {
                                        ratingValue = String.valueOf(jsonObject.getString("pref_rating"));
                                        labelString = getResources().getString(R.string.rating_already);
                                        break;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("HCI", "JSONException check User-Rating from Preferences " + e);
                            }
                        }
                    }
                }

                // The key decides the widget getView shows: rating gives a star bar with a send
                // button, smile_rating gives three smiley buttons.
                Map<String, String> row = new HashMap<String, String>(3);
                if ("HCI".equals("VARTA")) {
                    row.put("label", labelString);
                    row.put("value", ratingValue);
                    row.put("icon", "");
                    row.put("key", "smile_rating");
                } else {
                    row.put("label", labelString);
                    row.put("value", ratingValue);
                    row.put("icon", "");
                    row.put("key", "rating");

                }
                profileListData.add(row);

            }


            //Report - Feld
            if (Global.CAN_REPORT) {
                Map<String, String> row = new HashMap<String, String>(3);
                row.put("label", getResources().getString(R.string.report_title));
                row.put("value", "");
                row.put("icon", "");
                row.put("key", "report");

                profileListData.add(row);

            }


            // getView is replaced and binds every field itself from profileListData. Rows are
            // recycled, so each optional widget is reset to its default visibility before it may
            // be shown again.
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, profileListData,
                    R.layout.profile_detail_list_item,
                    new String[]{"label", "value", "icon", "key"},
                    new int[]{R.id.profileDetail_label, R.id.profileDetail_text, R.id.profileDetail_icon, R.id.profileDetail_key}
            ) {
                public View getView(int pos, View convertView, ViewGroup parent) {
                    // A recycled view is reused when one is offered, otherwise a fresh row is
                    // inflated.
                    View v = convertView;
                    if (v == null) {
                        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = vi.inflate(R.layout.profile_detail_list_item, null);
                    }
                    //Label
                    TextView tv = (TextView) v.findViewById(R.id.profileDetail_label);
                    tv.setText(profileListData.get(pos).get("label"));
                    if ("HCI".equals("BETTBIKE")) {
                        tv.setTextColor(getResources().getColor(R.color.secColor));
                    }

                    //Wert
                    TextView tvs = (TextView) v.findViewById(R.id.profileDetail_text);
                    tvs.setText(profileListData.get(pos).get("value"));

                    //Rating
                    LinearLayout ratingSmileLayout = (LinearLayout) v.findViewById(R.id.profileDetail_ratingbar_smily);
                    // The smiley block starts hidden on every bind and is shown again only for a
                    // smile_rating row.
                    ratingSmileLayout.setVisibility(View.GONE);
                    if (Global.CAN_RATING) {
                        //Wert
                        RatingBar profileRatingBar = (RatingBar) v.findViewById(R.id.profileDetail_ratingbar);
                        Button profileSendButton = (Button) v.findViewById(R.id.profileDetail_button);
                        // Value text, star bar and send button are reset first, since a recycled
                        // row may have been the rating row before.
                        tvs.setVisibility(View.VISIBLE);
                        profileRatingBar.setVisibility(View.GONE);
                        profileSendButton.setVisibility(View.GONE);
                        if (profileListData.get(pos).get("key").equals("rating")) {
                            tvs.setVisibility(View.GONE);
                            profileSendButton.setText(getResources().getString(R.string.send));
                            profileRatingBar.setVisibility(View.VISIBLE);
                            profileSendButton.setVisibility(View.GONE);
                            // A stored rating other than empty or 0 is shown read-only:
                            // setIsIndicator stops the user from changing the stars, so no new
                            // rating can be sent from this row.
                            if (!profileListData.get(pos).get("value").equals("") && !profileListData.get(pos).get("value").equals("0")) {
                                Integer ratingValue = Integer.valueOf(profileListData.get(pos).get("value"));
                                profileRatingBar.setRating(ratingValue);
                                profileRatingBar.setIsIndicator(true);
                                profileSendButton.setVisibility(View.GONE);
                            }
                            // Moving the stars shows the send button; the listener finds the row
                            // again through getRatingView instead of using the views bound here.
                            profileRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                @Override
                                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                    View ratingView = getRatingView();
                                    Button profileSendButton = (Button) ratingView.findViewById(R.id.profileDetail_button);
                                    profileSendButton.setVisibility(View.VISIBLE);
                                }
                            });
                            profileSendButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    View ratingView = getRatingView();
                                    RatingBar profileRatingBar = (RatingBar) ratingView.findViewById(R.id.profileDetail_ratingbar);

                                    // Zero stars bring up a dialog instead of a request.
                                    Float newRating = profileRatingBar.getRating();
                                    if (newRating > 0) {
                                        String urlString = "http://api.example/api/rating/create";
                                        String jsonString = null, encodedArgument = null;

                                        try {
                                            // Builds the form body by hand: 3.6 stars round to 4,
                                            // and member 12 gives {"rating":4,"userId":12}, which
                                            // is URL-encoded and sent as the rating parameter.
                                            jsonString = "\"rating\":" + String.valueOf(Math.round(newRating));
                                            jsonString += ",\"userId\":" + String.valueOf(memberID);
                                            encodedArgument = URLEncoder.encode("{" + jsonString + "}", "UTF-8");
                                            jsonString = "rating=" + encodedArgument;

                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                            Log.e("HCI", "UnsupportedEncodingException onClick ratingSendButton: " + e);
                                        }
                                        // The rounded rating is passed along so the task can store
                                        // it once the server accepts it.
                                        new PostRequestTask(mContext, Math.round(newRating)).execute(urlString, jsonString);
                                    } else {
                                        // The dialog's only button just closes it; the stars stay
                                        // as they were.
                                        new AlertDialog.Builder(mContext)
                                                .setTitle(mContext.getResources().getString(R.string.rating))
                                                .setMessage(mContext.getResources().getString(R.string.rating_false))
                                                .setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {

                                                    }
                                                })
                                                .show();
                                    }
                                }
                            });
                        } else if (profileListData.get(pos).get("key").equals("smile_rating")) {
                            tvs.setVisibility(View.GONE);
                            ratingSmileLayout.setVisibility(View.VISIBLE);
                            final ImageButton rating_happy = (ImageButton) v.findViewById(R.id.rating_happy);
                            final ImageButton rating_middle = (ImageButton) v.findViewById(R.id.rating_middle);
                            final ImageButton rating_sad = (ImageButton) v.findViewById(R.id.rating_sad);
                            String ratingValueString = profileListData.get(pos).get("value");

                            // A stored smiley rating only changes which faces look active: 1 keeps
                            // the sad face in colour, 2 the middle one, 3 the happy one. No touch
                            // listeners are set in that case.
                            if (!ratingValueString.equals("")) {

                                switch (ratingValueString) {
                                    case "1":
                                        rating_happy.setImageDrawable(getResources().getDrawable(R.drawable.smily_happy_inactive));
                                        rating_middle.setImageDrawable(getResources().getDrawable(R.drawable.smily_middle_inactive));
                                        rating_sad.setImageDrawable(getResources().getDrawable(R.drawable.smily_sad));
                                        break;
                                    case "2":
                                        rating_happy.setImageDrawable(getResources().getDrawable(R.drawable.smily_happy_inactive));
                                        rating_middle.setImageDrawable(getResources().getDrawable(R.drawable.smily_middle));
                                        rating_sad.setImageDrawable(getResources().getDrawable(R.drawable.smily_sad_inactive));
                                        break;
                                    case "3":
                                        rating_happy.setImageDrawable(getResources().getDrawable(R.drawable.smily_happy));
                                        rating_middle.setImageDrawable(getResources().getDrawable(R.drawable.smily_middle_inactive));
                                        rating_sad.setImageDrawable(getResources().getDrawable(R.drawable.smily_sad_inactive));
                                        break;
                                }
                            } else {
                                // Touch down sends this face's rating (happy 3, middle 2, sad 1)
                                // and shows the inactive image; touch up brings the active image
                                // back. Every press sends a new request.
                                rating_happy.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent motionEvent) {
                                        switch (motionEvent.getAction()) {
                                            case MotionEvent.ACTION_DOWN:
                                                clickRatingSmile(3, memberID);
                                                rating_happy.setImageDrawable(getResources().getDrawable(R.drawable.smily_happy_inactive));
                                                return true;
                                            case MotionEvent.ACTION_UP:
                                                rating_happy.setImageDrawable(getResources().getDrawable(R.drawable.smily_happy));
                                                return true;
                                        }
                                        return false;
                                    }
                                });

                                rating_middle.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent motionEvent) {
                                        switch (motionEvent.getAction()) {
                                            case MotionEvent.ACTION_DOWN:
                                                clickRatingSmile(2, memberID);
                                                rating_middle.setImageDrawable(getResources().getDrawable(R.drawable.smily_middle_inactive));
                                                return true;
                                            case MotionEvent.ACTION_UP:
                                                rating_middle.setImageDrawable(getResources().getDrawable(R.drawable.smily_middle));
                                                return true;
                                        }
                                        return false;
                                    }
                                });

                                rating_sad.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent motionEvent) {
                                        switch (motionEvent.getAction()) {
                                            case MotionEvent.ACTION_DOWN:
                                                clickRatingSmile(1, memberID);
                                                rating_sad.setImageDrawable(getResources().getDrawable(R.drawable.smily_sad_inactive));
                                                return true;
                                            case MotionEvent.ACTION_UP:
                                                rating_sad.setImageDrawable(getResources().getDrawable(R.drawable.smily_sad));
                                                return true;
                                        }
                                        return false;
                                    }
                                });
                            }
                        }
                    }

                    //Report
                    if (Global.CAN_REPORT) {
                        // The left button turns into the report button only on the report row;
                        // every other row hides it, so a recycled report row does not keep it.
                        Button mProfileSendLeftButton = (Button) v.findViewById(R.id.profileDetail_button_left);
                        if (profileListData.get(pos).get("key").equals("report")) {
                            mProfileSendLeftButton.setText(getResources().getString(R.string.report_button));
                            mProfileSendLeftButton.setVisibility(View.VISIBLE);
                            mProfileSendLeftButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Open ReportActivity for Report
                                    Intent intent = new Intent(mContext, ReportActivity.class);
                                    intent.putExtra("extra_memberID", memberID);
                                    intent.putExtra("extra_profiletabbar", selected_profile_tabbar);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // a recycled row that held the report button hides it
                            mProfileSendLeftButton.setVisibility(View.GONE);
                        }
                    }
                    if ("HCI".equals("BETTBIKE")) {
                        tvs.setTextColor(getResources().getColor(R.color.mainColor));

                        // For three long-text labels the captions inside the value are painted
                        // dark grey. In "Lage des Hauses: ruhig" the caption starts at 0 and ends
                        // at 16, so the first 16 characters are coloured.
                        if (profileListData.get(pos).get("label").equals("Ausstattung und Angebote") || profileListData.get(pos).get("label").equals("Lage des Hauses") || profileListData.get(pos).get("label").equals("Preise pro Nacht")) {
                            String valueString = profileListData.get(pos).get("value");
                            Spannable spannable = new SpannableString(valueString);
                            for (String searchString : searchStringList) {
                                int start = valueString.indexOf(searchString);
                                if (start != -1) {
                                    int end = start + searchString.length();
                                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.darkgreyColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                            tvs.setText(spannable, TextView.BufferType.SPANNABLE);
                        }
                    }
                    //Key
                    TextView tvkey = (TextView) v.findViewById(R.id.profileDetail_key);
                    // The key is written into a hidden TextView of the row so the click handler
                    // can read it from the clicked view.
                    tvkey.setText(profileListData.get(pos).get("key"));

                    //Icon
                    ImageView imageView = (ImageView) v.findViewById(R.id.profileDetail_icon);
                    // Empty icon text hides the image; otherwise the text is parsed back to the
                    // drawable id and tinted in the main colour.
                    if (!profileListData.get(pos).get("icon").equals("")) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(Integer.parseInt(profileListData.get(pos).get("icon")));
                        imageView.setColorFilter(imageView.getResources().getColor(R.color.mainColor), PorterDuff.Mode.SRC_IN);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                    if ("HCI".equals("VARTA")) {
                        ImageView profileDetail_ImageDeco = (ImageView) v.findViewById(R.id.profileDetail_ImageDeco);
                        profileDetail_ImageDeco.setVisibility(View.GONE);
                        // Metadata rows show only their label, centred vertically, with a
                        // decoration image turned by 180 degrees.
                        if (tvkey.getText().equals("metaData")) {
                            tvs.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                            lp.addRule(RelativeLayout.CENTER_VERTICAL);
                            tv.setLayoutParams(lp);

                            profileDetail_ImageDeco.setVisibility(View.VISIBLE);
                            profileDetail_ImageDeco.setRotation(180);
                        }
                    }
                    return v;
                }
            };
            // Set after addHeaderView, so the header is already in place when the list gets its
            // adapter.
            setListAdapter(simpleAdapter);

            lv.setTextFilterEnabled(true);
            // Clicks are sent by the row's hidden key; rows with an empty or unknown key do
            // nothing.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView tv = (TextView)view.findViewById(R.id.profileDetail_key);
                    String keyword = String.valueOf(tv.getText());
                    TextView textView = (TextView)view.findViewById(R.id.profileDetail_text);
                    String profileText = String.valueOf(textView.getText());
                    Intent intent;
                    switch (keyword) {
                        // A call needs confirmation first; yes starts ACTION_CALL with the shown
                        // text as the number.
                        case "phone" :
                            // Confirm Call
                            AlertDialog.Builder builder = new AlertDialog.Builder(ProfileDetailActivity.this);
                            builder.setTitle(R.string.contact_call);
                            builder.setMessage(profileText);
                            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + profileText));
                                    startActivity(intentPhone);
                                }
                            });
                            builder.setNegativeButton(android.R.string.no, null);
                            builder.show();
                            break;
                        // A mailto URI with the shown address opens a mail app.
                        case "email" :
                            Intent intentEmail = new Intent(Intent.ACTION_VIEW);
                            Uri data = Uri.parse("mailto:" + profileText);
                            intentEmail.setData(data);
                            startActivity(intentEmail);
                            break;
                        case "url" :
                            // The shown website text is used directly as the URI to view.
                            Intent intentUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(profileText));
                            startActivity(intentUrl);
                            break;
                        // Opens a Google Maps directions link with the member's coordinates as
                        // destination (daddr) and the stored device position as start (saddr); a
                        // device without a stored position starts from 0,0.
                        case "route" :
                            // Navi: vom eigenen Standort zum Profil

                            String latString = String.valueOf(currentLocation.getLatitude());
                            String lonString = String.valueOf(currentLocation.getLongitude());

                            String latMemberString = String.valueOf(memberValue.getLatitude());
                            String lonMemberString = String.valueOf(memberValue.getLongitude());

                            String routWith = "";
                            if ("HCI".equals("BETTBIKE")) {
                                routWith = "dirflg=b&";
                            }
                            String routUrl = "http://maps.google.com/maps?" + routWith + "daddr=" + latMemberString + "," + lonMemberString + "&saddr=" + latString + "," + lonString;
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(routUrl));
                            startActivity(intent);
                            break;
                        // The row's value text is the entry index, so it is parsed back and used
                        // to read that entry's text from metaDataJsonString; on a JSON error the
                        // activity still opens, with empty text.
                        case "metaData" :
                            Intent metadataIntent = new Intent(ProfileDetailActivity.this, MetaDataActivity.class);
                            String metaDataText = "";
                            try {
                                JSONArray metaDataJsonArray = new JSONArray(metaDataJsonString);
                                int metaDataPos = Integer.parseInt(profileText);
                                JSONObject metaDataJson = metaDataJsonArray.getJSONObject(metaDataPos);
                                metaDataText = metaDataJson.getString("text");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            metadataIntent.putExtra("extra_memberID", memberID);
                            metadataIntent.putExtra("extra_metadata_text", metaDataText);
                            startActivity(metadataIntent);
                            break;

                    }
                }
            });

        }

    }

    /**
     * The tab bar callbacks: these start the target activity on top of this one.
     */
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
        // Moves to the first list tab only when the user came from the second; from tab 1 or the
        // map it does nothing.
        if (selected_profile_tabbar == 2) {
            Intent intent = new Intent(this, ProfileListActivity.class);
            // The flag is added only when the string test or the two-tab setting holds.
            if ("HCI".equals("VARTA") || Global.HAVE_TWO_TABBAR) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            intent.putExtra("extra_profiletabbar", 1);
            startActivity(intent);
        }
    }

    @Override
    public void onList2ItemSelected() {
        // The mirror of onListItemSelected: acts only when the user came from tab 1 and opens the
        // list on tab 2.
        if (selected_profile_tabbar == 1) {
            Intent intent = new Intent(this, ProfileListActivity.class);
            if ("HCI".equals("VARTA") || Global.HAVE_TWO_TABBAR) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            intent.putExtra("extra_profiletabbar", 2);
            startActivity(intent);
        }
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

    /**
     * Finds the rating row among the visible list children: the last one, or the second to last
     * when a report row follows. This holds only while the last visible rows are those rows, as
     * when the list is scrolled to its end.
     */
    private View getRatingView() {
        int ratingViewPosition = 1;
        if (Global.CAN_REPORT) {
            ratingViewPosition = ratingViewPosition + 1;
        }
        return lv.getChildAt(lv.getChildCount() - ratingViewPosition);
    }

    /**
     * Sends a smiley rating only when the member is near the device; otherwise a too-far toast
     * appears.
     */
    public void clickRatingSmile(int rating, int memberID) {
        ArrayList<Integer> memberIDList = new ArrayList<Integer>();
        memberIDList.add(memberID);
        // Asks the member DAO for members within radius 20.0 of currentLocation, limited to this
        // id; exactly one result means the member is near enough.
        List<Member> radiusMemberList = DatabaseManager.getInstance().getHelper().getMemberDao().getMemberInRadiusOf(20.0, currentLocation, "header", false, memberIDList ,false);
        if (radiusMemberList.size() == 1) {
            // set Rating in HTTP-Request
            String urlString = "http://api.example/api/rating/create";
            String jsonString = null, encodedArgument = null;

            try {
                // convert Rating in JSON and format with URLEncoder
                jsonString = "\"rating\":" + String.valueOf(rating);
                jsonString += ",\"userId\":" + memberID;
                encodedArgument = URLEncoder.encode("{" + jsonString + "}", "UTF-8");
                jsonString = "rating=" + encodedArgument;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.e("HCI", "UnsupportedEncodingException onClick ratingSendButton Smile: " + e);
            }
            // The same task as the star rating, so an accepted smiley rating is stored and the
            // screen reloads the same way.
            new PostRequestTask(mContext, rating).execute(urlString, jsonString);
        } else {
            //Person ist zu weit entfernt
            CharSequence canNotRating = mContext.getResources().getString(R.string.rating_tofaraway);
            Toast toast = Toast.makeText(this, canNotRating, Toast.LENGTH_LONG);
            toast.show();
        }

    }

    //Bild laden
    private class DownloadGalleryImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Target view, set in onPostExecute on the main thread once the bitmap is ready.
         */
        CircularImageView bmImage;
        Context mContext;

        public DownloadGalleryImageTask(Context mContext, CircularImageView bmImage) {
            this.bmImage = bmImage;
            this.mContext = mContext;
        }

        /**
         * Uses only the first URL. Any failure to open or decode leaves the result null, so
         * onPostExecute shows the default image.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap gallery = null;
            // try-with-resources closes the stream whether decoding works or throws.
            try (InputStream in = new URL(urldisplay).openStream()) {
                gallery = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return gallery;
        }

        /**
         * Runs on the main thread, so setting the view here is allowed; a null bitmap means the
         * download or decode failed.
         */
        protected void onPostExecute(Bitmap result) {
            if (result == null) {
                bmImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_image));
            } else {
                bmImage.setImageBitmap(result);
            }
        }
    }

    //**
    // Inner classes
    // hier ist AsyncTask für HTTP-POST-Request eingefügt
    //**
    private class PostRequestTask extends AsyncTask<Object, Void, String> {
        Context mContext;
        /**
         * Rating that went out with the request, stored in the preferences when the server accepts
         * it.
         */
        Integer mRatingValue;

        public PostRequestTask(Context mContext, Integer mRatingValue) {
            this.mContext = mContext;
            this.mRatingValue = mRatingValue;
        }

        //**
        //Request-Response
        //**

        protected String doInBackground(Object... params) {
            // params[0] is the URL and params[1] the form body; an exception leaves the response
            // empty, which onPostExecute treats as a failure.
            String urlString = (String) params[0];
            String data = (String) params[1];
            String response = "";
            try {
                response = HTTPHelper.postStringFromURL(urlString, data);

            } catch (Exception e) {
                Log.e("HCI", "PostRequestTask Exception: " + e.getMessage());
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Success is judged by substring: any response containing success or 200 counts. Anything
         * else, including the empty text after an exception, ends here with no message.
         */
        protected void onPostExecute(final String result) {
            // result: response from HTTPHelper of the Response
            // success or 200
            if (result.contains("success") || result.contains("200")) {
                CharSequence successMsg = mContext.getResources().getString(R.string.rating_success);
                Toast toast = Toast.makeText(mContext, successMsg, Toast.LENGTH_LONG);
                toast.show();

                //Save member, mID, rating Value
                String oldProfileRating = preferences.getString("rating_profile", "");
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = null;
                try {
                    jsonObject.put("pref_userid", memberValue.getId());
                    jsonObject.put("pref_rating", mRatingValue);
                    if (oldProfileRating.equals("")) {
                        jsonArray = new JSONArray();
                    } else {
                        jsonArray = new JSONArray(oldProfileRating);
                    }
                    jsonArray.put(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("HCI", "JSONException set JSONObject at Rating: " + e);
                }
                // apply writes the array to disk in the background; it is in memory at once, so
                // the reload below already reads it.
                editor.putString("rating_profile", jsonArray.toString());
                editor.apply();


                if (!"HCI".equals("VARTA")) {
                    //Database Sync, which rebuilds the screen once it has finished
                    SynchronizerTask syncTask = new SynchronizerTask() {
                        @Override
                        protected void onPostExecute(Boolean success) {
                            super.onPostExecute(success);
                            if (success) {
                                finish();
                                startActivity(getIntent());
                            }
                        }
                    };
                    syncTask.setContextFile(null);
                    syncTask.setActivity(ProfileDetailActivity.this);
                    syncTask.setDatabaseHelper(databaseHelper);
                    syncTask.execute();
                } else {
                    // Without a sync, the screen restarts at once so the stored rating shows as
                    // read-only.
                    finish();
                    startActivity(getIntent());
                }
            }
        }
    }

    //**
    // Get Request to the meta Daten of a marker
    //**
    private class GetMetaDataRequestTask extends AsyncTask<Object, Void, String> {
        Context mContext;
        /**
         * Set to the parsed result in doInBackground; onCreate takes the value from get instead of
         * this field.
         */
        String mResponse;

        public GetMetaDataRequestTask(Context mContext, String mResponse) {
            this.mContext = mContext;
            this.mResponse = mResponse;
        }

        /**
         * Fetches the URL and returns the meta string of the first element of the response array.
         * A failed request leaves the response empty, which does not parse, so the result is null.
         */
        @Override
        protected String doInBackground(Object... params) {
            String urlString = (String) params[0];
            String response = "", metaData = null;
            try {
                response = HTTPHelper.getStringFromURL(urlString);
            } catch (Exception e) {
                Log.e("HCI", "GetMetaDataRequestTask Exception: " + e.getMessage());
                e.printStackTrace();
            }
            //metaData abfangen
            try {
                // For a response like [{"meta":"[...]"}] this returns the inner text, which
                // onCreate parses as its own JSON array of entries with title and text.
                metaData = (new JSONArray(response)).getJSONObject(0).getString("meta");
            } catch (JSONException e) {
                Log.e("HCI", "GetMetaDataRequestTask Exception: " + e.getMessage());
                e.printStackTrace();
            }
            mResponse = metaData;
            return metaData;
        }

        /**
         * Nothing to do on the main thread, since onCreate reads the result through get.
         */
        @Override
        protected void onPostExecute(final String result) {
        }
    }

}
