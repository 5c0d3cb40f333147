/*
 * Once setViewPager binds a pager, registers itself as the pager's page-change listener, tracks
 * the selected index in currentPage and redraws. Every page event is passed on to the optional
 * listener set through setOnPageChangeListener. onDraw lays out getCount() dots in a horizontally
 * centred row. setCurrentItem needs a bound pager and moves both the pager and the highlight.
 */
package pam.i42.de.pamapp.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import pam.i42.de.pamapp.R;

/**
 * Draws one dot per page of the bound ViewPager, the current one filled.
 */
public class CirclePageIndicator extends View implements PageIndicator
{
	private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setColor(getResources().getColor(R.color.darkgreyColor));
		paintStroke.setStrokeWidth(2);
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(getResources().getColor(R.color.mainColor));
	}

	private int getCount()
	{
		// Zero while unbound or without an adapter, so onDraw draws nothing before binding.
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int count = getCount();
		float radius = getHeight() / 4f;
		float step = radius * 3;
		// Dots have a radius of a quarter of the height and sit three radii apart. Example: width
		// 200 and height 40 give radius 10 and step 30. With 3 pages the row spans 90 and starts
		// at (200 - 90) / 2 = 55, so the centres fall at 70, 100 and 130, and the middle dot is on
		// the view's centre.
		float left = (getWidth() - step * count) / 2 + step / 2;
		for (int i = 0; i < count; i++)
		{
			canvas.drawCircle(left + i * step, getHeight() / 2f, radius, i == currentPage ? paintFill : paintStroke);
		}
	}

	@Override
	public void notifyDataSetChanged()
	{
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view)
	{
		// Binding the same pager again returns early, so this listener is not added to it twice.
		if (viewPager == view)
		{
			return;
		}
		// An adapter is required up front because getCount reads its page count on every draw.
		if (view.getAdapter() == null)
		{
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		// Starts from the pager's current page rather than assuming page 0.
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition)
	{
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item)
	{
		if (viewPager == null)
		{
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		viewPager.setCurrentItem(item);
		// Set here as well, because ViewPager does not report a selection when the item is already
		// current.
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		if (listener != null)
		{
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position)
	{
		// The highlight is updated and redrawn before the outside listener hears about the change.
		currentPage = position;
		invalidate();
		if (listener != null)
		{
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		if (listener != null)
		{
			listener.onPageScrollStateChanged(state);
		}
	}
}
