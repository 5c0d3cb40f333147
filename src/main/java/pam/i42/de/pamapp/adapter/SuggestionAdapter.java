/*
 * Builds a form-style list whose rows are one of eight kinds (spinner, text input, two text
 * inputs, search-list link, headline, plain text, switch, button), each row carrying a single
 * string. The add methods append that string and record the row's index in a per-kind set.
 * getItemViewType resolves a row's kind from those sets, and getView inflates the matching layout.
 * getView then fills each row from the "HCI" SharedPreferences file and writes user edits straight
 * back with apply(). Database lookups through DatabaseManager supply the category spinner entries,
 * the keyword total and the switch titles.
 */
package pam.i42.de.pamapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import pam.i42.de.pamapp.R;
import pam.i42.de.pamapp.SearchListActivity;
import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.om.Category;

public class SuggestionAdapter extends BaseAdapter {
    /**
     * Row strings in append order; a row's index here is the position used by getView and
     * getItemViewType.
     */
    private ArrayList mData = new ArrayList();
    private LayoutInflater mInflater;
    /**
     * Each set below holds the Integer indices of rows of one kind; a row index is added to at
     * most one set because every add method appends a new row.
     */
    private TreeSet mInputTextSet = new TreeSet();
    private TreeSet mInput2TextSet = new TreeSet();
    private TreeSet mTextSet = new TreeSet();
    private TreeSet mSwitchSet = new TreeSet();
    private TreeSet mHeadlineTextSet = new TreeSet();
    private TreeSet mSearchListSet = new TreeSet();
    private TreeSet mButtonSet = new TreeSet();
    /**
     * Overwritten on every getView call, so it only refers to the holder of the most recently
     * built row.
     */
    private ViewHolder holder;
    private Context mContext;


    private static final int TYPE_ITEM_SPINNER = 0;
    private static final int TYPE_ITEM_INPUT_TEXT = 1;
    private static final int TYPE_ITEM_SEARCH_LIST = 2;
    private static final int TYPE_ITEM_TEXT = 3;
    private static final int TYPE_ITEM_HEADLINETEXT = 4;
    private static final int TYPE_ITEM_SWITCH = 5;
    private static final int TYPE_ITEM_INPUT_2TEXT = 6;
    private static final int TYPE_ITEM_BUTTON = 7;
    private static final int TYPE_MAX_COUNT = TYPE_ITEM_BUTTON +1;

    public SuggestionAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Records no index, because any row absent from every set is treated as a spinner by
     * getItemViewType.
     */
    public void addItemSpinner(final String item_header) {
        mData.add(item_header);
        notifyDataSetChanged();
    }

    public void addItemSearchList(final String item_header) {
        mData.add(item_header);
        // size() - 1 is the index of the string just appended; for example, the third row added
        // gets index 2.
        mSearchListSet.add(mData.size() - 1);
        notifyDataSetChanged();

    }
    public void addItemInputText(final String item_header) {
        mData.add(item_header);
        mInputTextSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addItemTwoInputText(final String item_header) {
        mData.add(item_header);
        mInput2TextSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addHeadlineText(final String item_header) {
        mData.add(item_header);
        mHeadlineTextSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addText(final String item_header) {
        mData.add(item_header);
        mTextSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addSwitch(final String item_header) {
        mData.add(item_header);
        mSwitchSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addButton(final String item_header) {
        mData.add(item_header);
        mButtonSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Checks the sets in a fixed order and falls back to TYPE_ITEM_SPINNER; position is autoboxed
     * to Integer so it matches the stored indices.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_ITEM_SPINNER;
        if (mInputTextSet.contains(position)) {
            type = TYPE_ITEM_INPUT_TEXT;
        } else if (mInput2TextSet.contains(position)) {
            type = TYPE_ITEM_INPUT_2TEXT;
        } else if (mSearchListSet.contains(position)) {
            type = TYPE_ITEM_SEARCH_LIST;
        } else if (mHeadlineTextSet.contains(position)) {
            type = TYPE_ITEM_HEADLINETEXT;
        } else if (mTextSet.contains(position)) {
            type = TYPE_ITEM_TEXT;
        } else if (mSwitchSet.contains(position)) {
            type = TYPE_ITEM_SWITCH;
        } else if (mButtonSet.contains(position)) {
            type = TYPE_ITEM_BUTTON;
        }
        return type;
    }

    /**
     * Must exceed the largest type constant (7), since the list framework expects view types in
     * the range 0 to count-1.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position).toString();
    }

    /**
     * Uses the row index as the id, so ids shift if rows are ever inserted before others.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call inflates a new view for the row's kind instead of reusing convertView, then binds
     * it to preferences under keys derived from the row string.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        // All rows share one preferences file; the row string itself is the key for spinners,
        // single inputs, search lists and switches.
        final SharedPreferences sharedPreferences = mContext.getSharedPreferences("HCI", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        holder = new ViewHolder();

        final String itemString = mData.get(position).toString();
        int oldValue = 0;
        String oldEditText = "";
        long dbNumber = 0;
        // Empty default returned by getStringSet when nothing has been stored for a search-list
        // row.
        Set<String> set = new HashSet<String>();
        String textLabel = "";

        switch (type) {
            case TYPE_ITEM_SPINNER:
                convertView = mInflater.inflate(R.layout.search_item_spinner,
                        null);
                List<String> spinnerList = new ArrayList<String>();
                // Only a row named "category" gets entries; any other spinner row shows an empty
                // list.
                if (itemString.equals("category")) {
                    List<Category> categoryList;
                    categoryList = DatabaseManager.getInstance()
                            .getHelper().getCategoryDao()
                            .findAllSortedBy("key", true);
                    // Index 0 is a prompt entry, so the category at list index i appears at
                    // spinner position i + 1.
                    spinnerList.add(mContext.getResources().getString(R.string.spinner_select_category));
                    for (Category category : categoryList) {
                        // Html.fromHtml turns stored markup or entities into plain text for
                        // display, for example "&amp;" becomes "&".
                        String item = String.valueOf( Html.fromHtml(category.getTitle()));
                        spinnerList.add(item);
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, spinnerList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                holder.item_spinner = (Spinner) convertView.findViewById(R.id.spinner);
                holder.item_spinner.setAdapter(adapter);
                holder.item_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int pos, long id) {
                        // Stores the selected position, not the category, so the saved value
                        // depends on the category order staying the same.
                        editor.putInt(itemString, pos);
                        editor.apply();
                    }
                });

                // A missing key yields 0, which selects the prompt entry.
                oldValue = sharedPreferences.getInt(itemString, 0);
                holder.item_spinner.setSelection(oldValue);

                holder.item_header = (TextView) convertView.findViewById(R.id.item_header);
                // The spinner row shows no header; the prompt entry serves as its label.
                holder.item_header.setVisibility(View.GONE);
                break;
            case TYPE_ITEM_SEARCH_LIST:
                convertView = mInflater.inflate(R.layout.search_item_search_list,
                        null);
                // The whole row is clickable and opens SearchListActivity, passing the row string
                // as the "searchList" extra so that screen knows which stored set to edit.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent start_search = new Intent(mContext, SearchListActivity.class);
                        start_search.putExtra("searchList", itemString);
                        mContext.startActivity(start_search);
                    }
                });
                holder.item_header = (TextView) convertView.findViewById(R.id.item_header);
                // The row string must also be the name of a string resource; getIdentifier returns
                // 0 for an unknown name, and getString(0) then throws.
                int itemHeaderInt = mContext.getResources().getIdentifier(itemString, "string",
                        mContext.getPackageName());
                String itemHeaderString = mContext.getString(itemHeaderInt);
                holder.item_header.setText(itemHeaderString);

                try {
                    // On SQLException the count stays 0 and the row still renders.
                    dbNumber = DatabaseManager.getInstance().getHelper().getKeywordDao().countOf();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                Set<String> oldSet = sharedPreferences.getStringSet(itemString, set);
                // Formats the number of stored selections against the total keyword count; for
                // example, 3 stored entries and 20 keywords pass 3 and 20 to R.string.number_from.
                String number_from = mContext.getString(R.string.number_from, oldSet.size(), (int) dbNumber);

                holder.item_header2 = (TextView) convertView.findViewById(R.id.item_header2);
                holder.item_header2.setText(number_from);
                break;
            case TYPE_ITEM_INPUT_TEXT:
                convertView = mInflater.inflate(R.layout.item_one_inputfield,
                        null);
                holder.item_header = (TextView) convertView
                        .findViewById(R.id.item_header);
                holder.item_header.setText(itemString);

                holder.item_edittext = (EditText) convertView
                        .findViewById(R.id.item_editText);

                // Rows whose header contains the localized "comment" label become multi-line, and
                // the IME flag keeps Enter for new lines instead of an editor action.
                textLabel = mContext.getResources().getString(R.string.comment);
                if(itemString.contains(textLabel)){
                    holder.item_edittext.setSingleLine(false);
                    holder.item_edittext.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                }
                // Restores the saved text before attaching the watcher, so this initial setText is
                // not written back.
                oldEditText = sharedPreferences.getString(itemString, "");
                holder.item_edittext.setText(oldEditText);

                holder.item_edittext.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Saves on every keystroke under the row string, so the stored value
                        // always mirrors the field.
                        editor.putString(itemString, s.toString());
                        editor.apply();
                    }
                });
                break;
            case TYPE_ITEM_INPUT_2TEXT:
                convertView = mInflater.inflate(R.layout.item_two_inputfield,
                        null);
                holder.item_header = (TextView) convertView
                        .findViewById(R.id.item_header);

                holder.item_edittext = (EditText) convertView
                        .findViewById(R.id.item_editText);
                holder.item_edittext2 = (EditText) convertView
                        .findViewById(R.id.item_editText2);

                // The keys are fixed rather than derived from the row string, so every two-field
                // row reads and writes the same "search_zip" and "search_city" values.
                oldEditText = sharedPreferences.getString("search_zip", "");
                holder.item_edittext.setText(oldEditText);
                oldEditText = sharedPreferences.getString("search_city", "");
                holder.item_edittext2.setText(oldEditText);
                holder.item_header.setText(itemString);

                if (!"HCI".equals("HCI")) {
                    holder.item_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                // Fields are restored before the watchers are attached, so the restore does not
                // trigger a write.
                holder.item_edittext.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        editor.putString("search_zip", s.toString());
                        editor.apply();
                    }
                });
                holder.item_edittext2.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        editor.putString("search_city", s.toString());
                        editor.apply();
                    }
                });
                break;
            case TYPE_ITEM_HEADLINETEXT:
                convertView = mInflater.inflate(R.layout.search_item_headlinetext,
                        null);
                holder.item_header = (TextView) convertView
                        .findViewById(R.id.item_header);
                holder.item_header.setText(itemString);
                // Headlines use the app's main color to set them apart from plain text rows.
                holder.item_header.setTextColor(mContext.getResources().getColor(R.color.mainColor));
                break;
            case TYPE_ITEM_TEXT:
                convertView = mInflater.inflate(R.layout.search_item_text,
                        null);
                holder.item_header = (TextView) convertView
                        .findViewById(R.id.item_header);
                holder.item_header.setText(itemString);
                break;
            case TYPE_ITEM_BUTTON:
                convertView = mInflater.inflate(R.layout.item_button,
                        null);
                holder.item_button = (Button) convertView
                        .findViewById(R.id.item_button);
                // Only the label is set; no click handler is attached here.
                holder.item_button.setText(itemString);
                break;
            case TYPE_ITEM_SWITCH:
                convertView = mInflater.inflate(R.layout.search_item_switch,
                        null);
                String itemStringTitle = itemString;
                // Switch row strings of the form "category_<id>" or "keyword_<id>" are shown with
                // the database title of that entity; for example, "keyword_7" loads keyword 7. The
                // substring assumes the prefix starts the string.
                if (itemString.contains("category_")) {
                    String idString = itemString.substring("category_".length());
                    Category switchCategory = DatabaseManager.getInstance()
                            .getHelper().getCategoryDao().findById(Integer.parseInt(idString));
                    itemStringTitle = switchCategory.getTitle();
                } else if (itemString.contains("keyword_")) {
                    String idString = itemString.substring("keyword_".length());
                    itemStringTitle = DatabaseManager.getInstance()
                            .getHelper().getKeywordDao().findById(Integer.parseInt(idString)).getTitle();
                }
                // Applied to every switch title, including row strings with no prefix that are
                // shown as given.
                itemStringTitle = String.valueOf(Html.fromHtml(itemStringTitle));

                holder.item_header = (TextView) convertView.findViewById(R.id.item_header);
                holder.item_header.setText(itemStringTitle);
                holder.item_header.setBackgroundColor(Color.WHITE);
                holder.item_header.setPadding(12, 3, 0, 3);
                // setTextAppearance resets the text color, so the main color is applied after it.
                holder.item_header.setTextAppearance(convertView.getContext(), android.R.style.TextAppearance_Small);
                holder.item_header.setTextColor(mContext.getResources().getColor(R.color.mainColor));

                holder.item_switch = (Switch) convertView
                        .findViewById(R.id.item_switch);
                // Switches default to on when nothing is stored for the row.
                boolean isChecked = sharedPreferences.getBoolean(String
                        .valueOf(itemString), true);
                holder.item_switch.setChecked(isChecked);
                holder.item_switch
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                editor.putBoolean(String
                                        .valueOf(itemString), isChecked);
                                // Besides the switch's own value, sets a shared "search_change"
                                // flag so code reading these preferences can tell that the search
                                // filters were altered.
                                editor.putBoolean("search_change", true);
                                editor.apply();
                            }
                        });
                break;
        }
        // Stores the holder on the view, although getView never reads it back because it inflates
        // a new view each time.
        convertView.setTag(holder);


        return convertView;
    }

    /**
     * Plain container for a row's child views; getView fills only the fields used by that row's
     * kind, and the rest stay null.
     */
    public static class ViewHolder {
        public EditText item_edittext;
        public EditText item_edittext2;
        public TextView item_header;
        public TextView item_header2;
        public Spinner item_spinner;
        public Button item_button;
        public Switch item_switch;
    }
}
