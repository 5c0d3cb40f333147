/*
 * Shows a form as a list of rows built from strings added in order. Each add call appends the
 * string to the data list and, except for headlines, records its index in the set for its row
 * kind. getItemViewType maps an index back to a kind by checking those sets. getView then inflates
 * that kind's layout anew on each call and fills it with the string. Edit-text rows keep their
 * input in the "HCI" shared preferences under the row's string, so a rebuilt row shows the saved
 * text.
 */
package pam.i42.de.pamapp.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

import pam.i42.de.pamapp.R;

/**
 * Row kinds are decided by index alone, so the order of the add calls fixes both the content and
 * the look of the form.
 */
public class FormularAdapter extends BaseAdapter {

    // FIELDS
    private static final int TYPE_MAX_COUNT = 4;

    /**
     * Type values run from 0 to 3 and must stay below getViewTypeCount, which returns four;
     * headlines have no set, so any index found in no set is shown as a headline.
     */
    private static final int TYPE_ITEM_HEADLINETEXT = 0;
    private static final int TYPE_ITEM_TEXT = 1;
    private static final int TYPE_ITEM_EDITTEXT = 2;
    private static final int TYPE_ITEM_BUTTON = 3;

    /**
     * Row strings by position; the three sets below hold Integer indices into this list, and each
     * add method puts an index into at most one of them.
     */
    private ArrayList mData = new ArrayList();
    private TreeSet mTextSet = new TreeSet();
    private TreeSet mEditTextSet = new TreeSet();
    private TreeSet mButtonSet = new TreeSet();

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Replaced by a new holder on every getView call; each row keeps its own holder as its tag, so
     * this field only refers to the most recent one.
     */
    private ViewHolder holder;

    // CONSTRUCTOR
    public FormularAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // ADD -------------------------------------------------------------------------------------------------------------
    public void addHeadlineText(final String item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addText(final String item) {
        mData.add(item);
        // The new item's index is the size minus one, e.g. the third row added gets index 2.
        mTextSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addEditText (final String item) {
        mData.add(item);
        mEditTextSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addButton (final String item) {
        mData.add(item);
        mButtonSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    // GETTER ---------------------------------------------------------------------------------------------------------
    @Override
    public int getItemViewType(int position) {

        int type = TYPE_ITEM_HEADLINETEXT;

        // Because each index sits in at most one set, the order of these checks does not change
        // the result.
        if(mTextSet.contains(position)) {
            type = TYPE_ITEM_TEXT;
        }
        else if(mEditTextSet.contains(position)) {
            type = TYPE_ITEM_EDITTEXT;
        }
        else if(mButtonSet.contains(position)) {
            type = TYPE_ITEM_BUTTON;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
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

    // GET VIEW -------------------------------------------------------------------------------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        final int type = getItemViewType(position);
        // The row's string is both the text shown and, for edit-text rows, the preference key, so
        // two edit-text rows with the same string share one saved value.
        final String itemString = mData.get(position).toString();

        //create shared preference for simple saves
        final SharedPreferences sharedPreferences = mContext.getSharedPreferences("HCI", Context.MODE_PRIVATE);
        // Only edit-text rows use this editor; their watcher keeps using it after getView returns.
        final SharedPreferences.Editor editor = sharedPreferences.edit();


        switch(type)
        {
            case TYPE_ITEM_HEADLINETEXT:
                // convertView is always replaced, so every call builds a new view; inflating with
                // no parent means the root element's layout parameters are ignored.
                convertView = mInflater.inflate(R.layout.formular_item_headlinetext, null);
                holder.item_textview = (TextView) convertView.findViewById(R.id.item_header);
                holder.item_textview.setText(itemString);
                break;

            case TYPE_ITEM_TEXT:
                convertView = mInflater.inflate(R.layout.formular_item_text, null);
                holder.item_textview = (TextView) convertView.findViewById(R.id.item_text);
                holder.item_textview.setText(itemString);
                break;

            case TYPE_ITEM_EDITTEXT:
                convertView = mInflater.inflate(R.layout.formular_item_edittext, null);

                //set title
                holder.item_textview = (TextView) convertView.findViewById(R.id.item_text);
                holder.item_textview.setText(itemString);

                //set editText as multiline
                holder.item_edittext = (EditText) convertView.findViewById(R.id.item_editText);
                // a row built again shows what was typed into it
                holder.item_edittext.setText(sharedPreferences.getString(itemString, ""));
                String textLabel = mContext.getResources().getString(R.string.text);
                //check if this edit text is the text field from offer formular
                if (itemString.contains(textLabel)) { //if text field, edit text will be multiline
                    holder.item_edittext.setSingleLine(false);
                    // Without this flag the keyboard could offer an action key such as Next or
                    // Done instead of inserting a line break.
                    holder.item_edittext.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                }

                //save value of edittext to shared preference
                holder.item_edittext.addTextChangedListener(new TextWatcher() {

                    // The watcher is attached after the saved text was set, so restoring it does
                    // not write it back; each later change, including clearing the field, stores
                    // the full current text, and apply writes it in the background.
                    public void afterTextChanged(Editable s) {
                        editor.putString(itemString, s.toString());
                        editor.apply();
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }
                });
                break;

            case TYPE_ITEM_BUTTON:
                convertView = mInflater.inflate(R.layout.formular_item_button, null);
                holder.item_button = (Button) convertView.findViewById(R.id.item_button);
                holder.item_button.setText(itemString);
                break;
        }

        // The holder is stored on the row so code holding the view can reach its widgets.
        convertView.setTag(holder);
        return convertView;
    }


    // inner class
    public static class ViewHolder
    {
        /**
         * Only the fields for the row's kind are filled and the rest stay null: headline and text
         * rows set item_textview, edit-text rows set item_textview and item_edittext, button rows
         * set item_button.
         */
        public Button   item_button;
        public TextView item_textview;
        public EditText item_edittext;
    }

}
