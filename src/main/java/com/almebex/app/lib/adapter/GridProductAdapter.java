/*
 * Grid adapter for Product cells: name, net price, the list price struck through, a picture loaded
 * by Picasso, and three optional lines (discount, label, variant) that collapse when empty. It
 * reads the caller's list directly, like the category adapter. Its package-visible loadImage is
 * also used by GridCategoryAdapter.
 */
package com.almebex.app.lib.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almebex.app.lib.R;
import com.almebex.app.lib.model.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridProductAdapter extends RecyclerView.Adapter<GridProductAdapter.MyViewHolder> {

    private final Context mContext;
    private final ArrayList<Product> productList;

    public GridProductAdapter(Context mContext, ArrayList<Product> productList) {
        this.mContext = mContext;
        this.productList = productList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.grid_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Product product = productList.get(position);
        holder.name.setText(product.getName());
        // The text fields are expected non-null, because showText and the discount test call
        // isEmpty on them.
        holder.netprice.setText(product.getNetprice());
        holder.price.setText(product.getPrice());
        // OR-ing keeps the view's other paint flags. Setting the strike-through on every bind
        // keeps it on recycled cells.
        holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // A discountPercent of "25" shows "25% OFF". An empty one yields "", which showText turns
        // into GONE, so "% OFF" never shows on its own.
        showText(holder.discount, product.getDiscountPercent().isEmpty() ? "" : product.getDiscountPercent() + "% OFF");
        showText(holder.label, product.getLabel());
        showText(holder.variant, product.getVariantInfo());
        loadImage(product.getImgUrl(), holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Visibility is set on every bind in both directions, because a recycled holder may still be
     * hidden or shown from the product it held before.
     */
    private static void showText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Picasso refuses an empty path: such a cell stays blank. */
    static void loadImage(String url, ImageView view) {
        if (!url.isEmpty()) {
            // Picasso loads the image asynchronously and sets it on the view later, so the cell
            // shows no picture until then.
            Picasso.get().load(url).into(view);
        }
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * One field per view id in grid_product_item. They are final because a holder belongs to
         * one inflated cell.
         */
        final TextView name, netprice, price, discount, label, variant;
        final ImageView thumbnail;

        MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            netprice = view.findViewById(R.id.netprice);
            price = view.findViewById(R.id.price);
            discount = view.findViewById(R.id.discount);
            label = view.findViewById(R.id.label);
            variant = view.findViewById(R.id.variant);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }
}
