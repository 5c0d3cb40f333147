/*
 * Shows the stored news items as a list of HTML-styled rows, newest first, and serves as the news
 * tab of the tab bar. onCreate opens the database through DatabaseManager and keeps the helper in
 * databaseHelper. It then reads all news and passes them to loadListView, which turns each item
 * into styled text and fills the ListView. onResume starts a news sync when adding news is
 * enabled, then recolours the tab buttons; reloadNews reads the table again and refills the list.
 * Each tab listener method starts the matching screen, except the news tab itself, which does
 * nothing.
 */
package pam.i42.de.pamapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import pam.i42.de.pamapp.fragment.TabbarFragment;
import pam.i42.de.pamapp.model.base.DatabaseHelper;
import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.om.News;
import pam.i42.de.pamapp.util.Global;
import pam.i42.de.pamapp.util.PamHelper;

public class NewsActivity extends Activity implements TabbarFragment.OnItemSelectedListener {
    /**
     * Button of the news tab, looked up again on every resume.
     */
    private Button naviActivBtn;
    /**
     * Replaced as a whole by reloadNews; loadListView uses only the list passed to it.
     */
    private List<News> newsList;
    private ListView newsListView;

    /**
     * Set once in onCreate, and reloadNews relies on it, so reloadNews may only be called after
     * onCreate.
     */
    protected DatabaseHelper databaseHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager gets this activity before getInstance() is used, and the helper it returns
        // is kept for reloadNews.
        DatabaseManager.init(this);
        databaseHelper = DatabaseManager.getInstance().getHelper();

        setContentView(R.layout.activity_news);

        // Newest news come first, because "created_at" is sorted with ascending set to false. The
        // news sync that each resume starts loads the list again through reloadNews.
        newsList = DatabaseManager.getInstance().getHelper().getNewsDao().findAllSortedBy("created_at", false);

        if("HCI".equals("VARTA")) {
            WebView newsWebView = (WebView)findViewById(R.id.newsWebView);
            newsWebView.setVisibility(View.VISIBLE);

            newsWebView.loadUrl("");
        } else {
            loadListView(newsList);
        }

        // The header's add button is shown and wired only when adding news is enabled; it opens
        // AddNewsActivity on top of this screen.
        if (Global.HAVE_ADD_NEWS) {
            Button rightButton = (Button) findViewById(R.id.headerRestButton);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(NewsActivity.this, AddNewsActivity.class);
                    startActivity(intent);
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The sync runs only under the same flag that shows the add button.
        if (Global.HAVE_ADD_NEWS) {
            PamHelper.syncData(this, News.class, true);
        }

        naviActivBtn = (Button) findViewById(R.id.naviNews);
        // Index 1 of getCompoundDrawables() is the top drawable, so the icon above the label turns
        // mainColor while the four other tabs below turn dark grey. This runs on every resume, so
        // the news tab is marked whenever the screen returns.
        naviActivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.mainColor), PorterDuff.Mode.SRC_IN);  // set icon in diff color
        naviActivBtn.setTextColor(getResources().getColor(R.color.mainColor));

        Button naviInactivBtn = (Button) findViewById(R.id.naviList);
        naviInactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);  // set icon in diff color

        Button naviInactivBtn1 = (Button) findViewById(R.id.naviList2);
        naviInactivBtn1.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);  // set icon in diff color

        Button navi2InactivBtn = (Button) findViewById(R.id.naviMap);
        navi2InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);  // set icon in diff color

        Button navi3InactivBtn = (Button) findViewById(R.id.naviImprint);
        navi3InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);  // set icon in diff color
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

    /**
     * Empty, as the news tab is this screen.
     */
    @Override
    public void onNewsItemSelected() {

    }

    @Override
    public void onListItemSelected() {
        Intent intent = new Intent(this, ProfileListActivity.class);
        if ("HCI".equals("VARTA") || Global.HAVE_TWO_TABBAR) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Tab index 1 goes under extra_profiletabbar; onList2ItemSelected sends 2 for the second
        // list tab.
        intent.putExtra("extra_profiletabbar", 1);     // important!!!
        startActivity(intent);
    }

    @Override
    public void onList2ItemSelected() {
        Intent intent = new Intent(this, ProfileListActivity.class);
        if ("HCI".equals("VARTA") || Global.HAVE_TWO_TABBAR) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("extra_profiletabbar", 2);     // important!!!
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

    /**
     * Loads the stored news again, once a sync has changed them.
     */
    public void reloadNews() {
        // Same query as in onCreate: every row sorted by created_at, newest first.
        newsList = databaseHelper.getNewsDao().findAllSortedBy("created_at", false);
        if (!"HCI".equals("VARTA")) {
            loadListView(newsList);
        }
    }

    private void loadListView(List<News> newsList) {
        // The list view is looked up and made visible on each call, so the same method serves the
        // first load and every reload.
        newsListView = (ListView) findViewById(R.id.newsListView);
        newsListView.setVisibility(View.VISIBLE);

        List<CharSequence> charSequences = new ArrayList<CharSequence>();
        for (News news : newsList) {
            // getColor returns a packed ARGB int, which is written into the font tag as a plain
            // decimal number.
            String fontMainColor = "<font color='" + getResources().getColor(R.color.mainColor) + "'>";
            String fontColorEnd = "</font>";
            String fontDarkGreyColor = "<font color='" + getResources().getColor(R.color.darkgreyColor) + "'>";

            String date = "";
            // Items without a creation time get no date line; with one, a time of 9:05 in the
            // morning prints as "09:05 Uhr" after the day, month and year.
            if (news.getCreated() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                date = sdf.format(news.getCreated());
                date = fontMainColor + date + " Uhr" + fontColorEnd + "<br/>";
            }

            // Title and content go into the markup unescaped, so any HTML in the content, links
            // included, is rendered by Html.fromHtml; those links become the URL spans read on
            // click.
            String myHtmlString = "<p>"+fontMainColor+"<big><b>" + news.getTitle()+"</b></big>"+ fontColorEnd + "<br/>" +date+news.getContent() + "</p>";
            charSequences.add(Html.fromHtml(myHtmlString));
        }
        CharSequence[] charSequenceArray = charSequences.toArray(new CharSequence[charSequences.size()]);

        // Each row is one Spanned value in the simple_list_item_1_news layout; the click handler
        // casts the row view to TextView, so that layout's root must be one.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.simple_list_item_1_news, charSequenceArray);
        adapter.notifyDataSetChanged();
        newsListView.setAdapter(adapter);

        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When a row holds several links, the loop leaves the last one in urlLink; a row
                // without links keeps the empty string and opens nothing.
                URLSpan[] spans = ((TextView) view).getUrls();
                String urlLink = "";
                for (URLSpan span : spans) {
                    urlLink = span.getURL();
                }

                // Only a link containing "http" is passed to ACTION_VIEW, which lets the system
                // pick an app to open it.
                if (urlLink != "" && urlLink.indexOf("http") != -1) {
                    Uri uri = Uri.parse(urlLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
    }
}
