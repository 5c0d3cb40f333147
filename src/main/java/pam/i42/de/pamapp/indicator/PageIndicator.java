package pam.i42.de.pamapp.indicator;

import android.support.v4.view.ViewPager;

/**
 * Because it extends OnPageChangeListener, the indicator itself receives the ViewPager's page
 * events. setOnPageChangeListener passes those events on to one more listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener
{

	public void notifyDataSetChanged();

	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view
	 */
	public void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view
	 * @param initialPosition
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	/**
	 * Set the current page of both the ViewPager and indicator.
	 * 
	 * @param item
	 */
	public void setCurrentItem(int item);

	/**
	 * Set a page change listener which will receive forwarded events.
	 * 
	 * @param listener
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
