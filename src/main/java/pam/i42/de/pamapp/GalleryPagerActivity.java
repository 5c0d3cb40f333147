/*
 * Shows gallery images in a swipeable pager with a circle indicator below it. The image URLs, the
 * member id and the selected profile tab come from the launching intent. The back button hands the
 * member id and the tab back to the profile detail screen. onResume tints the list tab as active,
 * and the tab bar callbacks start the other screens.
 */
package pam.i42.de.pamapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import pam.i42.de.pamapp.adapter.GalleryImageAdapter;
import pam.i42.de.pamapp.fragment.TabbarFragment;
import pam.i42.de.pamapp.indicator.CirclePageIndicator;
import pam.i42.de.pamapp.indicator.PageIndicator;

public class GalleryPagerActivity extends Activity implements TabbarFragment.OnItemSelectedListener{
	private Button backBtn;
	/**
	 * Stays null when the intent has no "extra_memberID"; it is forwarded as is when going back.
	 */
	private Integer memberID;
	/**
	 * Is -1 when the intent carries no tab extra; it is forwarded unchanged to the profile detail
	 * screen.
	 */
	int selected_profile_tabbar;
	
	private PageIndicator mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_pager);


		selected_profile_tabbar = this.getIntent().getIntExtra("extra_profiletabbar",-1);
		/** header ***/
		backBtn = (Button) findViewById(R.id.headerBackButton);
		backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(GalleryPagerActivity.this, ProfileDetailActivity.class);
					intent.putExtra("extra_memberID", memberID);
					intent.putExtra("extra_profiletabbar", selected_profile_tabbar);
					startActivity(intent);
					
				}
			});
		/** ende header **/
		
		ArrayList<String> galleryUrls = new ArrayList<String>();
		
		// unbundle the extra.
        final Bundle bundle = getIntent().getExtras();
        // galleryUrls stays an empty list when there are no extras or no "galleryUrls" key, and
        // the pager then has no pages.
        if (null != bundle) {
        	if(bundle.containsKey("galleryUrls")){
        		 galleryUrls = bundle.getStringArrayList("galleryUrls");
        	}
        	if(bundle.containsKey("extra_memberID")){
        		 memberID = bundle.getInt("extra_memberID");
        	}
        }
		
		/** Image **/
		ViewPager viewPager = (ViewPager) findViewById(R.id.galleryImagePager);
		GalleryImageAdapter adapter = new GalleryImageAdapter(this, galleryUrls);

		// preload pages
		for (int i = 0; i < galleryUrls.size(); i++) {
			// Calls instantiateItem once for each URL before the adapter is attached to the pager.
			// With an empty list the loop does not run.
			adapter.instantiateItem(viewPager, i);
		}

		viewPager.setAdapter(adapter);
		
		// Must run after setAdapter so the indicator is bound to a pager that already has its
		// pages.
		mIndicator = (CirclePageIndicator)findViewById(R.id.galleryIndicator);
        mIndicator.setViewPager(viewPager);

	
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		/** Navigation Buttons UI  ***/
		   Button naviActivBtn = (Button) findViewById(R.id.naviList);
		   // The list tab is the active one here. It gets the main colour on its top icon and its
		   // text; the other tabs only have their icons greyed.
		   naviActivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.mainColor), PorterDuff.Mode.SRC_IN);
		   naviActivBtn.setTextColor(getResources().getColor(R.color.mainColor));
		   
		   Button navi2InactivBtn = (Button) findViewById(R.id.naviMap);
		   navi2InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
		   
		Button navi3InactivBtn = (Button) findViewById(R.id.naviSuggestion);
		navi3InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
		Button naviInactivBtn = (Button) findViewById(R.id.naviImprint);
		naviInactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
		Button naviInactivBtn4 = (Button) findViewById(R.id.naviNews);
		naviInactivBtn4.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
		/** ende Navigation Buttons UI  ***/
	
	}

	/** Navigation Buttons  **/
	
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
		// Unlike the other screens, no clear-task flag is added here; only the tab number 1 or 2
		// is passed.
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
	public void onSearchItemSelected() {
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
	} 
	
	@Override
	public void onSuggestionItemSelected() {
		Intent intent = new Intent(this, SuggestionActivity.class);
		startActivity(intent);
	}
	/** Ende Navigation Buttons  **/

}
