/*
 * Builds the search settings screen as a list of rows, each made from a key string added in order.
 * The add method used decides the row kind, recorded as the key's index in one of five sets; keys
 * added with addItem become spinner rows. The same key names the row's resources and its stored
 * value: spinner rows load the string array with that name, label rows the string with that name,
 * and switch rows with a category_ or keyword_ prefix take their title from the database. getView
 * builds a new view on each call and restores the row's state from the "HCI" shared preferences.
 * On any user change it writes the new value there and sets "search_change" to true.
 */
package pam.i42.de.pamapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeSet;

import pam.i42.de.pamapp.R;
import pam.i42.de.pamapp.SearchListActivity;
import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.om.Category;

/**
 * Row kinds depend only on index, so the order of the add calls fixes the layout of the screen.
 */
public class SearchAdapter extends BaseAdapter
{

    //FIELDS --------------------------------------------------------------------------------------------------------
    private static final int TYPE_MAX_COUNT = 6;
    /**
     * Type values 0 to 5 must stay below getViewTypeCount, which returns six; an index found in no
     * set is a spinner row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_ITEM_INPUT_TEXT = 1;
    private static final int TYPE_ITEM_SEARCH_LIST = 2;
    private static final int TYPE_ITEM_TEXT = 3;
    private static final int TYPE_ITEM_HEADLINETEXT = 4;
    private static final int TYPE_ITEM_SWITCH = 5;

    /**
     * Row keys by position; the sets below hold Integer indices into this list, and each add
     * method puts an index into at most one set.
     */
    private ArrayList mData = new ArrayList();
    private TreeSet mInputTextSet = new TreeSet();
    private TreeSet mTextSet = new TreeSet();
    private TreeSet mSwitchSet = new TreeSet();
    private TreeSet mHeadlineTextSet = new TreeSet();
    private TreeSet mSearchListSet = new TreeSet();

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Replaced by a new holder on each getView call; every row keeps its own holder as its tag.
     */
    private ViewHolder holder;



    //CONSTRUCTOR ----------------------------------------------------------------------------------------------------
    public SearchAdapter(Context context)
    {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    //ADD --------------------------------------------------------------------------------------------------------------
    public void addItem(final String item)
    {
        mData.add(item);
        notifyDataSetChanged();

    }

    public void addItemSearchList(final String item) {
        mData.add(item);
        // The new key's index is the size minus one, e.g. the first key added gets index 0.
        mSearchListSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addItemInputText(final String item)
    {
        mData.add(item);
        mInputTextSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addHeadlineText(final String item)
    {
        mData.add(item);
        mHeadlineTextSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addText(final String item)
    {
        mData.add(item);
        mTextSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addSwitch(final String item)
    {
        mData.add(item);
        mSwitchSet.add(mData.size() -1);
        notifyDataSetChanged();
    }


    //GETTER -----------------------------------------------------------------------------------------------------------
    @Override
    public int getItemViewType(int position)
    {
        int type = TYPE_ITEM;

        // Because each index sits in at most one set, the order of these checks does not change
        // the result.
        if(mInputTextSet.contains(position))
        {
            type = TYPE_ITEM_INPUT_TEXT;
        }
        else if(mSearchListSet.contains(position)) {
            type = TYPE_ITEM_SEARCH_LIST;
        }
        else if(mHeadlineTextSet.contains(position)) {
            type = TYPE_ITEM_HEADLINETEXT;
        }
        else if(mTextSet.contains(position)) {
            type = TYPE_ITEM_TEXT;
        }
        else if(mSwitchSet.contains(position))
        {
            type = TYPE_ITEM_SWITCH;
        }


        return type;
    }

    @Override
    public int getViewTypeCount()
    {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public String getItem(int position)
    {
        return mData.get(position).toString();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }


    //GETVIEW ----------------------------------------------------------------------------------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int type = getItemViewType(position);

        // Item strings double as preference keys in "HCI". "search_change" is set to true after
        // any spinner, switch or text change.
        final SharedPreferences sharedPreferences = mContext.getSharedPreferences("HCI", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        holder = new ViewHolder();
        final String itemString = mData.get(position).toString();

        switch(type)
        {
            case TYPE_ITEM:
                convertView = mInflater.inflate(R.layout.search_item_spinner, null);
                // The key must name a string-array resource; getIdentifier returns 0 when no
                // resource of that name exists, and loading array 0 then fails.
                int itemSpinnerInt = mContext.getResources().getIdentifier(itemString, "array", mContext.getPackageName());
                holder.item_spinner = (Spinner) convertView.findViewById(R.id.spinner);
                // The closed spinner uses spinner_item, while the open list uses the platform's
                // dropdown row layout.
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(convertView.getContext(), itemSpinnerInt, R.layout.spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                holder.item_spinner.setAdapter(adapter);
                holder.item_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Stores the selected index, not the text, so reordering the array changes
                        // what a stored value means. The selection the row starts with changes
                        // nothing.
                        if (position != sharedPreferences.getInt(itemString, 0)) {
                            // E.g. with stored index 2, restoring selects 2, the callback compares
                            // 2 with 2 and writes nothing; picking index 4 then stores 4 and sets
                            // the flag.
                            editor.putInt(itemString, position);
                            editor.putBoolean("search_change", true);
                            editor.apply();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // With no stored value the first entry, index 0, is selected; the listener is
                // already attached, so the callback this selection triggers is the one filtered by
                // the check above.
                int oldValue = sharedPreferences.getInt(itemString, 0);
                holder.item_spinner.setSelection(oldValue);
                holder.item_header = (TextView) convertView.findViewById(R.id.item_header);
                holder.item_header.setVisibility(View.GONE);
                break;

            case TYPE_ITEM_SEARCH_LIST:
                // A tap opens the list of values to tick; the row shows how many are ticked.
                convertView = mInflater.inflate(R.layout.search_item_search_list, null);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent start_search = new Intent(mContext, SearchListActivity.class);
                        // The key goes to the list screen as the "searchList" extra, naming the
                        // set it edits.
                        start_search.putExtra("searchList", itemString);
                        mContext.startActivity(start_search);
                    }
                });
                holder.item_header = (TextView) convertView.findViewById(R.id.item_header);
                holder.item_header.setText(mContext.getString(mContext.getResources().getIdentifier(itemString, "string", mContext.getPackageName())));
                // The total is the count of member items for the key "search_tr" and the count of
                // keywords for any other key; both load every row from the database just to count
                // them.
                long dbNumber = itemString.equals("search_tr")
                        ? DatabaseManager.getInstance().getHelper().getMemberItemDao().findAll().size()
                        : DatabaseManager.getInstance().getHelper().getKeywordDao().findAll().size();
                // The number ticked is the size of the string set stored under the key, and 0 when
                // nothing is stored.
                int selected = sharedPreferences.getStringSet(itemString, new HashSet<String>()).size();
                holder.item_header2 = (TextView) convertView.findViewById(R.id.item_header2);
                // E.g. 3 ticked out of 12 keywords fills the number_from format with 3 and 12; the
                // long total is cast to int for the format.
                holder.item_header2.setText(mContext.getString(R.string.number_from, selected, (int) dbNumber));
                break;

            case TYPE_ITEM_INPUT_TEXT:
                // The typed text is stored under the row's key as it changes.
                convertView = mInflater.inflate(R.layout.item_one_inputfield, null);
                holder.item_header = (TextView) convertView.findViewById(R.id.item_header);
                // The label is the string resource named by the key; a key with no such string
                // gives id 0, and getString then throws.
                holder.item_header.setText(mContext.getString(mContext.getResources().getIdentifier(itemString, "string", mContext.getPackageName())));
                holder.item_edittext = (EditText) convertView.findViewById(R.id.item_editText);
                // The saved text is set before the watcher is attached, so restoring it neither
                // stores it again nor sets "search_change".
                holder.item_edittext.setText(sharedPreferences.getString(itemString, ""));
                holder.item_edittext.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each change stores the whole current text, so clearing the field stores
                        // an empty string.
                        editor.putString(itemString, s.toString());
                        editor.putBoolean("search_change", true);
                        editor.apply();
                    }
                });
                break;

            case TYPE_ITEM_TEXT:
                convertView = mInflater.inflate(R.layout.search_item_text, null);
                holder.item_header = (TextView) convertView.findViewById(R.id.item_header);
                holder.item_header.setText(mContext.getString(mContext.getResources().getIdentifier(itemString, "string", mContext.getPackageName())));
                break;

            case TYPE_ITEM_HEADLINETEXT:
                convertView = mInflater.inflate(R.layout.search_item_headlinetext, null);
                holder.item_header = (TextView) convertView.findViewById(R.id.item_header);
                holder.item_header.setText(mContext.getString(mContext.getResources().getIdentifier(itemString, "string", mContext.getPackageName())));
                break;

            case TYPE_ITEM_SWITCH:
                convertView = mInflater.inflate(R.layout.search_item_switch, null);

                String itemStringTitle = itemString;

                // E.g. the key "category_4" drops the nine-character prefix, leaving "4", and the
                // row is titled with category 4's title; the rest must be a plain integer or
                // parseInt throws.
                if(itemString.contains("category_")) {
                    //get int value of category
                    String idString = itemString.substring("category_".length());
                    Category switchCategory = DatabaseManager.getInstance().getHelper().getCategoryDao().findById(Integer.parseInt(idString));
                    itemStringTitle = switchCategory.getTitle();
                }
                else if(itemString.contains("keyword_")) {
                    //get int value of keyword
                    String idString = itemString.substring("keyword_".length());
                    // Likewise "keyword_12" drops the eight-character prefix and takes keyword
                    // 12's title.
                    itemStringTitle = DatabaseManager.getInstance().getHelper().getKeywordDao().findById(Integer.parseInt(idString)).getTitle();
                }

                // Titles may contain HTML, which is rendered to plain text, e.g. "&amp;" becomes
                // "&". Plain keys pass through unchanged.
                itemStringTitle = Html.fromHtml(itemStringTitle).toString();

                //set search-list title
                holder.item_header = (TextView) convertView.findViewById(R.id.item_header);
                holder.item_header.setText(itemStringTitle);
                holder.item_header.setBackgroundColor(Color.WHITE);
                // These padding values are pixels, not dp, so their on-screen size varies with
                // density.
                holder.item_header.setPadding(12, 3, 0, 3);
                holder.item_header.setTextAppearance(convertView.getContext(), android.R.style.TextAppearance_Small);
                // Set after setTextAppearance, because the text appearance also sets a colour that
                // would otherwise replace mainColor.
                holder.item_header.setTextColor(mContext.getResources().getColor(R.color.mainColor));



                //set switch buttons
                holder.item_switch = (Switch) convertView.findViewById(R.id.item_switch);
                // A switch with no stored value starts checked.
                boolean isChecked = sharedPreferences.getBoolean(String.valueOf(itemString), true);
                holder.item_switch.setChecked(isChecked);

                // Attached after the stored state is applied, so setChecked above neither writes a
                // value nor sets "search_change".
                holder.item_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        editor.putBoolean(String.valueOf(itemString), isChecked);
                        editor.putBoolean("search_change", true);
                        editor.apply();

                    }
                });
                break;
        }

        convertView.setTag(holder);

        return convertView;
    }


    //inner class
    public static class ViewHolder
    {
        /**
         * Each row kind fills only the widgets it uses, e.g. spinner rows set item_spinner and
         * item_header, and search-list rows set item_header and item_header2; the rest stay null.
         */
        public TextView item_header;
        public TextView item_header2;
        public EditText item_edittext;
        public Switch item_switch;
        public Spinner item_spinner;
    }
}
