package com.almebex.app.example.activity;

import android.os.Bundle;

import com.almebex.app.lib.adapter.GridProductAdapter;
import com.almebex.app.lib.helper.SessionManager;

/**
 * The host app's screen. The store's URL and values are settings (system properties), which point
 * at the store stub on this machine; the category comes from the "catId" extra, else the
 * "pageSlug" extra names it.
 */
public class ProductListActivity extends com.almebex.app.lib.activity.ProductListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainUrl = System.getProperty("store.url", "http://127.0.0.1:8080/");
        domain = System.getProperty("store.domain", "shop.example");
        webUrl = System.getProperty("store.web", "http://shop.example");
        storeId = System.getProperty("store.id", "1");
        token = System.getProperty("store.token", "example-token");
        session = new SessionManager(this);
        productAdapter = new GridProductAdapter(this, productList);
        productRecyclerView.setAdapter(productAdapter);
        categoryId = getIntent().hasExtra("catId") ? getIntent().getStringExtra("catId") : "0";
        if (getIntent().hasExtra("catName")) {
            setTitle(getIntent().getStringExtra("catName"));
        }
        getProductsList();
    }
}
