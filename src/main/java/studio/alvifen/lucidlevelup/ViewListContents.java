/*
 * Shows a list of User entries, one inflated row layout per entry, filling the dream, title,
 * lucid, tags and date text views from the User getters. Each new row gets a ViewHolder stored in
 * its tag, so a recycled row reuses the views already looked up. Rows are read from the users
 * field, and getCount and getItem read that same field, so once setFilter swaps in a new list the
 * view shows only that list.
 */
package studio.alvifen.lucidlevelup;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ViewListContents extends ArrayAdapter<User> {

    private LayoutInflater mInflater;
    /**
     * Starts as the list passed to the constructor; setFilter replaces it with a new list, after
     * which it is no longer the list held by the ArrayAdapter superclass.
     */
    private ArrayList<User> users;
    private int mViewResourceId;
    private static final String TAG = "ViewListContents";

    public ViewListContents(Context context, int textViewResourceId, ArrayList<User> items) {
        super(context, textViewResourceId, items);
        this.users = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        final ViewHolder viewHolder;

        // Read from users rather than the superclass list, so after setFilter the position indexes
        // into the filtered list.
        User user = users.get(position);

            // A null convertView means there is no row to recycle, so one is inflated and its
            // views are cached in the tag; otherwise the tag set here earlier already holds the
            // holder.
            if (rowView == null) {
                rowView = mInflater.inflate(mViewResourceId, null);
                viewHolder = new ViewHolder(rowView);

                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

        if (user != null) {



            TextView dream=viewHolder.dream;
            TextView date = viewHolder.date;
            TextView lucid = viewHolder.lucid;
            TextView title = viewHolder.title;
            TextView tags = viewHolder.tags;



            // Both watchers are added before the setText calls below, so setting a user's tags or
            // title fires them: empty text (length 0) hides the view with GONE, and any other text
            // shows it.
            tags.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                    if (s.length()>0)
                        tags.setVisibility(View.VISIBLE);
                    else
                        tags.setVisibility(View.GONE);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            title.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                    if (s.length()>0)
                        title.setVisibility(View.VISIBLE);
                    else
                        title.setVisibility(View.GONE);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });



            // Text is filled only when the row layout has the dream view; the date is checked on
            // its own.
            if (dream != null) {

                dream.setText(user.getDream());
                lucid.setText(user.getLucidBool());

                title.setText(user.getTitle());
                tags.setText(user.getTags());

                if(lucid.equals("y")){
                    Log.d(TAG, "getView: check is complete");
                }
            }
                if (date != null) {

                    date.setText(user.getDateTime());
                }
        }
        return rowView;

    }



    /**
     * Looks up the five text views once per inflated row, so rebinding a recycled row needs no
     * findViewById.
     */
    private class ViewHolder {

        final TextView date;
        final TextView dream;
        final TextView lucid;
        final TextView tags;
        final TextView title;



        ViewHolder(View view) {
            dream = view.findViewById(R.id.editble_text);
            title = view.findViewById(R.id.editble_text2);
            date = view.findViewById(R.id.datetime);
            lucid = view.findViewById(R.id.lucidornot);
            tags = view.findViewById(R.id.tagsid);

        }


    }

    /**
     * Counts users, not the superclass list; e.g. filtering ten entries down to three makes the
     * list show three rows.
     */
    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public User getItem(int position) {
        return users.get(position);
    }

    /**
     * Copies the given entries into a fresh list, so later changes to filteredlist do not reach
     * the adapter, then notifies so the list view calls getCount and getView again.
     */
    public void setFilter(ArrayList<User> filteredlist){
        users = new ArrayList<>();
        users.addAll(filteredlist);
        notifyDataSetChanged();
    }

}
