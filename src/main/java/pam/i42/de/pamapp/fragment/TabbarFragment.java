/*
 * Builds a bar of seven navigation buttons and passes each tap on to the hosting activity through
 * OnItemSelectedListener. onAttach checks that the activity implements the interface and stores
 * it. onCreateView then inflates the layout, tints each button's icon dark grey and gives each
 * button a click handler that logs its name and calls the matching callback. The framework calls
 * onAttach before onCreateView, so the listener is already set when any handler can run.
 */
package pam.i42.de.pamapp.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import pam.i42.de.pamapp.R;

public class TabbarFragment extends Fragment
{

	private Button							naviImprint;
	private Button							naviNews;
	private Button							naviList;
	private Button							naviList2;
	private Button							naviMap;
	private Button							naviSearch;
	private Button							naviSuggestion;

	/**
	 * The host activity, set in onAttach; click handlers read it when the click happens, not when
	 * they are created.
	 */
	private OnItemSelectedListener	listener;

	/**
	 * One callback per button; the activity hosting this fragment must implement all seven.
	 */
	public interface OnItemSelectedListener
	{
		public void onImprintItemSelected();

		public void onNewsItemSelected();

		public void onListItemSelected();

		public void onList2ItemSelected();

		public void onMapItemSelected();

		public void onSearchItemSelected();

		public void onSuggestionItemSelected();
	}

	/**
	 * Every button follows the same three steps: look it up by id, tint its top icon, attach a
	 * handler that calls its own callback.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		View view = inflater
				.inflate(R.layout.fragment_tabbar, container, false);

		this.naviImprint = (Button) view.findViewById(R.id.naviImprint);
		// Index 1 of getCompoundDrawables is the top drawable, so each button in the layout needs
		// a top icon or this call fails; SRC_IN keeps the icon's shape and replaces its colour.
		this.naviImprint.getCompoundDrawables()[1].setColorFilter(
				getResources().getColor(R.color.darkgreyColor),
				PorterDuff.Mode.SRC_IN);
		naviImprint.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.i("HCI", "naviImprint");
				// Logs under the "HCI" tag first, so taps show up in the log even before the
				// activity reacts.
				listener.onImprintItemSelected();
			}
		});

		this.naviNews = (Button) view.findViewById(R.id.naviNews);
		this.naviNews.getCompoundDrawables()[1].setColorFilter(
				getResources().getColor(R.color.darkgreyColor),
				PorterDuff.Mode.SRC_IN);
		naviNews.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.i("HCI", "naviNews");
				listener.onNewsItemSelected();
			}
		});

		this.naviList = (Button) view.findViewById(R.id.naviList);
		this.naviList.getCompoundDrawables()[1].setColorFilter(
				getResources().getColor(R.color.darkgreyColor),
				PorterDuff.Mode.SRC_IN);
		this.naviList.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.i("HCI", "naviList");
				listener.onListItemSelected();
			}
		});

		this.naviList2 = (Button) view.findViewById(R.id.naviList2);
		this.naviList2.getCompoundDrawables()[1].setColorFilter(
				getResources().getColor(R.color.darkgreyColor),
				PorterDuff.Mode.SRC_IN);
		this.naviList2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.i("HCI", "naviList2");
				listener.onList2ItemSelected();
			}
		});

		this.naviMap = (Button) view.findViewById(R.id.naviMap);
		this.naviMap.getCompoundDrawables()[1].setColorFilter(getResources()
				.getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
		this.naviMap.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.i("HCI", "naviMap");
				listener.onMapItemSelected();
			}
		});

		this.naviSearch = (Button) view.findViewById(R.id.naviSearch);
		this.naviSearch.getCompoundDrawables()[1].setColorFilter(
				getResources().getColor(R.color.darkgreyColor),
				PorterDuff.Mode.SRC_IN);
		this.naviSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.i("HCI", "naviSearch");
				listener.onSearchItemSelected();
			}
		});

		this.naviSuggestion = (Button) view.findViewById(R.id.naviSuggestion);
		this.naviSuggestion.getCompoundDrawables()[1].setColorFilter(
				getResources().getColor(R.color.darkgreyColor),
				PorterDuff.Mode.SRC_IN);
		this.naviSuggestion.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.i("HCI", "naviSuggestion");
				listener.onSuggestionItemSelected();
			}
		});

		return view;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// Fails at attach time with a readable message instead of letting a later click fail on a
		// bad cast.
		if (!(activity instanceof OnItemSelectedListener))
		{
			throw new ClassCastException(activity.toString()
					+ " must implement TabbarFragment.OnItemSelectedListener");
		}

		listener = (OnItemSelectedListener) activity;
	}

}
