/*
 * RecyclerView adapter that shows each Category in the given list as a grid_category_item cell
 * with its name and picture. The list is held by reference, so the owner changes it and then
 * notifies the adapter. Pictures go through GridProductAdapter.loadImage, which leaves the cell
 * blank for an empty URL.
 */
package com.almebex.app.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almebex.app.lib.R;
import com.almebex.app.lib.model.Category;

import java.util.ArrayList;

public class GridCategoryAdapter extends RecyclerView.Adapter<GridCategoryAdapter.MyViewHolder> {

    private final Context mContext;
    /**
     * This is the caller's own list, not a copy, so binding and getItemCount always read its
     * current contents.
     */
    private final ArrayList<Category> categoryList;

    public GridCategoryAdapter(Context mContext, ArrayList<Category> categoryList) {
        this.mContext = mContext;
        this.categoryList = categoryList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView attaches the cell itself, but passing the
        // parent still applies the layout's params.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.grid_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Category category = categoryList.get(position);
        holder.name.setText(category.getName());
        // loadImage calls isEmpty on the URL, so a category without a picture has to carry an
        // empty string here.
        GridProductAdapter.loadImage(category.getImgUrl(), holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Looks the views up once per inflated cell, so binding does not search the tree again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView thumbnail;

        MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }
}
