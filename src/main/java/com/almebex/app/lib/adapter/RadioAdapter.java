/*
 * Adapter for a list view over the Masters sort options. Each row is a RadioButton from
 * radio_item, checked according to its option's selected flag. The tap handler keeps single
 * selection in the list itself, then reaches into the ProductListActivity behind the context to
 * change its sheet and paging fields before calling getProductsList.
 */
package com.almebex.app.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.almebex.app.lib.R;
import com.almebex.app.lib.activity.ProductListActivity;
import com.almebex.app.lib.model.Masters;

import java.util.ArrayList;

/**
 * The sort sheet's rows. A tap selects that option alone, closes the sheet and reloads the list
 * from its first page.
 */
public class RadioAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<Masters> list;

    public RadioAdapter(Context mContext, ArrayList<Masters> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A given convertView is reused as it is. radio_item's root, and any convertView passed
        // in, must be a RadioButton for this cast.
        RadioButton radioButton = (RadioButton) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.radio_item, parent, false));
        radioButton.setText(list.get(position).getName());
        radioButton.setChecked(list.get(position).isSelected());
        // A new listener is set on every getView, so a recycled button acts for its current
        // position rather than the one it was first built for.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection lives in the Masters objects, not the buttons, and only the tapped
                // index becomes true. Tapping row 2 of 4 leaves the flags false, false, true,
                // false.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(i == position);
                }
                // The context has to be the ProductListActivity, or a subclass of it, that owns
                // this adapter; any other context fails this cast.
                ProductListActivity screen = (ProductListActivity) mContext;
                screen.dialogPlus.dismiss();
                // The list, the page counter and the end-of-list flag are all reset before
                // getProductsList is called for the new sort.
                screen.productList.clear();
                screen.pageCount = 0;
                screen.isListisFull = false;
                screen.getProductsList();
            }
        });
        return radioButton;
    }
}
