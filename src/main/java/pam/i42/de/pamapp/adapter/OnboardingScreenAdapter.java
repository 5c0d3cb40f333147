package pam.i42.de.pamapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * One onboarding page per map, built by OnboardingView. A page is made once and handed back on
 * every later request, so pages made before setAdapter are the ones the ViewPager shows.
 */
public class OnboardingScreenAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<Map<String, String>> contentList;
    private final View[] pages;

    public OnboardingScreenAdapter(Context context, List<Map<String, String>> contentList) {
        this.mContext = context;
        this.contentList = contentList;
        this.pages = new View[contentList.size()];
    }

    @Override
    public int getCount() {
        return contentList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        if (pages[position] == null) {
            pages[position] = OnboardingView.getView(mContext, collection, contentList.get(position));
        }
        if (pages[position].getParent() == null) {
            collection.addView(pages[position]);
        }
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
