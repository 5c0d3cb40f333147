/*
 * Loads the imprint pages from the local database and renders them as HTML in a WebView. The
 * inline CSS is built from the app's colour resources, and an optional heading is chosen by the
 * page title and the build flavor. onResume highlights the imprint tab and greys the other tabs;
 * which tabs are greyed depends on the flavor and on global flags. The tab bar callbacks start the
 * other screens.
 */
package pam.i42.de.pamapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import java.util.List;

import pam.i42.de.pamapp.fragment.TabbarFragment;
import pam.i42.de.pamapp.model.base.DatabaseHelper;
import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.om.Page;
import pam.i42.de.pamapp.util.Global;

public class ImprintActivity extends Activity implements TabbarFragment.OnItemSelectedListener {
	
	private Button naviActivBtn;
	protected DatabaseHelper databaseHelper = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imprint);
		
		
		loadImprint();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		   
		   naviActivBtn = (Button) findViewById(R.id.naviImprint);
		   naviActivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.mainColor), PorterDuff.Mode.SRC_IN);
		   naviActivBtn.setTextColor(getResources().getColor(R.color.mainColor));
		   
		   Button naviInactivBtn = (Button) findViewById(R.id.naviList);
		   naviInactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
		   
		   Button navi2InactivBtn = (Button) findViewById(R.id.naviMap);
		   navi2InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
		   
		   if(BuildConfig.FLAVOR.equals("BETTBIKE")){
			   Button navi3InactivBtn = (Button) findViewById(R.id.naviSearch);
			   navi3InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
		   }

			if (BuildConfig.FLAVOR.equals("BEWUSSTBESSER") || BuildConfig.FLAVOR.equals("HALALO") || Global.HAVE_NEWS) {
				Button navi4InactivBtn = (Button) findViewById(R.id.naviNews);
				navi4InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
			}
	}

	private void loadImprint() {
		// Each page found loads into the same WebView, so with several pages only the last one
		// stays visible. With none, the WebView is left empty.
		List<Page> pageList = DatabaseManager.getInstance().getHelper().getPageDao().findBy("type", "imprint");

		for (final Page page : pageList) {
			String imprintText = "";
		   
		   int mainColorInt = getResources().getColor(R.color.mainColor);
		   // The mask drops the alpha byte, so a colour of 0xFF3366CC is formatted as "#3366CC".
		   String mainColor = String.format("#%06X", (0xFFFFFF & mainColorInt));
		   int darkGreyColorInt = getResources().getColor(R.color.darkgreyColor);
		   String darkGrey = String.format("#%06X", (0xFFFFFF & darkGreyColorInt));
		   
		   // Each of the three checks can overwrite imprintText, so the flavor checks below win
		   // over the title check. With the flavor set in BuildConfig the last check applies, and
		   // no heading is added.
		   if(page.getTitle().indexOf("Impressum")!=-1){
			   imprintText = "<div><h1 style='color:"+mainColor+"'>Impressum</h1></div>";
			   
		   }
		   
		   if(BuildConfig.FLAVOR.equals("EIT")){
			   imprintText = "<div><h1 style='color:"+mainColor+"'>imprint</h1></div>";
		   }
		   
		   if(BuildConfig.FLAVOR.equals("HCI")){
		   	imprintText = "";
		   }

		   WebView webView = (WebView) findViewById(R.id.webviewImprint);
 
		   String fontFace = "";
		   // The font face is skipped for one flavor; the MyFont rules then fall back to the
		   // WebView's default font.
		   if(!BuildConfig.FLAVOR.equals("BETTBIKE"))
			   fontFace = "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/RotisSansSerif.TTF\")}"; 
		   
		   String aStyle = "a{color:"+mainColor+";}";
		   String h1Style = "h1{font-size:35px;margin-bottom:0px;font-family:MyFont;font-weight:bold;}";
		   String h2Style = "h2{font-size:35px;margin-bottom:0px;font-family:MyFont;font-weight:bold;color:"+mainColor+";}";
		   String h4Style = "h4{font-size:25px;margin-bottom:10px;font-family:MyFont;font-weight:bold;}";
		   String pStyle = "p{margin-bottom:0px;margin-top:0px;font-family:MyFont;font-size:19px;}";
		   String cssStyle = "<style type=\"text/css\">"+fontFace+"body {color:"+darkGrey+";font-family: MyFont;padding:5 5 5 5;}"+aStyle+h1Style+h2Style+h4Style+pStyle+"</style>";
		   
		   String htmlStart = "<html><head>"+cssStyle+"</head><body>";
		   String htmlEnd="</body></html>";
		   // The page content is inserted as raw HTML after the optional heading and inside the
		   // styled body.
		   String myHtmlString = htmlStart + imprintText+page.getContent() + htmlEnd;
		   // The base URL is null, and the text is handed over as UTF-8 HTML.
		   webView.loadDataWithBaseURL(null,myHtmlString, "text/html", "UTF-8", null);
		   
		}
	}

	/** Navigation Buttons  **/

	@Override
	public void onImprintItemSelected() {
		//Nothing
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
		// The clear-task flag is added only when the global two-tab-bar flag is set; the extra 1
		// or 2 picks the list tab.
		if (Global.HAVE_TWO_TABBAR)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("extra_profiletabbar", 1);
		startActivity(intent);
	} 
	
	@Override
	public void onList2ItemSelected() {
		Intent intent = new Intent(this, ProfileListActivity.class);
		if (Global.HAVE_TWO_TABBAR)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
	/** Ende Navigation Buttons  **/
}
