/*
 * Lists a store category's products in a two-column grid and its child categories in a
 * three-column strip above it, both filled from one POST request built in getProductsList.
 * onCreate builds the sort options and calls bindActivity, which wires the sort and filter
 * buttons, the scroll listener that asks for the next page, and taps on the category strip. The
 * response handler refills productAllList, categoryList and filterGroupList, then either appends
 * to or replaces productList and tells productAdapter to redraw. pageCount and isListisFull carry
 * paging across calls. A result from the filter screen replaces filterGroupList and reloads the
 * list.
 */
package com.almebex.app.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.almebex.app.lib.R;
import com.almebex.app.lib.adapter.GridCategoryAdapter;
import com.almebex.app.lib.adapter.GridProductAdapter;
import com.almebex.app.lib.adapter.RadioAdapter;
import com.almebex.app.lib.app.AppController;
import com.almebex.app.lib.helper.GridSpacingItemDecoration;
import com.almebex.app.lib.helper.ProgressDialog;
import com.almebex.app.lib.helper.RecyclerTouchListener;
import com.almebex.app.lib.helper.SQLiteHandler;
import com.almebex.app.lib.helper.SessionManager;
import com.almebex.app.lib.helper.ToastManager;
import com.almebex.app.lib.model.Category;
import com.almebex.app.lib.model.FilterData;
import com.almebex.app.lib.model.FilterGroup;
import com.almebex.app.lib.model.FilterValue;
import com.almebex.app.lib.model.Masters;
import com.almebex.app.lib.model.Product;
import com.almebex.app.lib.model.Variant;
import com.almebex.app.lib.utils.BadgeDrawable;
import com.almebex.app.lib.view.AspectRatioImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base screen that lists a category's products in a two-column grid, with a three-column strip of
 * child categories above it. Each screen keeps its own lists, views and paging. mainUrl, domain,
 * webUrl, storeId, token, session and productAdapter are never assigned here, so they must be set
 * before getProductsList runs.
 */
public abstract class ProductListActivity extends AppCompatActivity {

    private static final String TAG = ProductListActivity.class.getSimpleName();
    private ProgressDialog pDialog;
    /**
     * Static, so every instance and the static setBadgeCount path read the same session; it
     * supplies the cart count, currency id, conversion rate and value format.
     */
    public static SessionManager session;
    public SQLiteHandler db;
    /**
     * Sent as customer_id on every product request; it stays "0" unless code elsewhere assigns it.
     */
    public static String customerId = "0";
    private ToastManager toastManager;
    public RelativeLayout btnSort, btnFilter;
    /**
     * productList is what the grid shows and grows across pages; productAllList holds only the
     * products parsed from the latest response.
     */
    public ArrayList<Product> productList, productAllList;
    public ArrayList<FilterGroup> filterGroupList;
    public RecyclerView productRecyclerView;
    private NestedScrollView nestedScrollView;
    RecyclerView.LayoutManager mLayoutManager;
    public GridProductAdapter productAdapter;
    public Toolbar mToolbar;
    public DialogPlus dialogPlus;
    public ArrayList<Masters> sortList = new ArrayList<>();
    public static String domain, webUrl, storeId, token;
    public String categoryId = "0";
    public Context mContext;
    /**
     * Last page number requested. getParams increments it before sending, so the first unfiltered
     * request asks for page 1.
     */
    public int pageCount = 0;
    /**
     * Set true once a response brings no products, which stops the scroll listener from requesting
     * more pages.
     */
    public boolean isListisFull = false;
    private RelativeLayout btnSort1;
    private LinearLayout layoutSortFilter;
    public RecyclerView categoryRecyclerView;
    /**
     * Filled from the response's "childs" array; tap positions in the category strip index into
     * it.
     */
    private ArrayList<Category> categoryList = new ArrayList<>();
    int width, height;
    public static String mainUrl;
    /**
     * Used as seo_url only while categoryId is "0"; otherwise an empty seo_url is sent with the
     * category id.
     */
    public String pageSlug = "";
    public AspectRatioImageView imgCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        // Paging restarts for each new screen, since a category tap finishes this screen and
        // starts a fresh one.
        pageCount = 0;
        if (getIntent().hasExtra("pageSlug")) {
            pageSlug = getIntent().getStringExtra("pageSlug");
        }
        productList = new ArrayList<>();
        productAllList = new ArrayList<>();
        filterGroupList = new ArrayList<>();
        // Must be set before bindActivity, because dpToPx and both GridLayoutManagers read
        // mContext.
        mContext = ProductListActivity.this;
        pDialog = new ProgressDialog(mContext);
        toastManager = new ToastManager(mContext);
        mToolbar = findViewById(R.id.toolbar);
        // Removes the gap between the up arrow and the title.
        mToolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bindActivity();
        // sortList is rebuilt on every create. Each entry's id is sent as sort_by and
        // its type as order. "Default" starts selected.
        sortList.clear();
        Masters sort = new Masters();
        sort.setName("Default");
        sort.setId("sort_order");
        sort.setType("ASC");
        sort.setSelected(true);
        sortList.add(sort);
        sort = new Masters();
        sort.setName("Name (A - Z)");
        sort.setId("product");
        sort.setType("ASC");
        sort.setSelected(false);
        sortList.add(sort);
        sort = new Masters();
        sort.setName("Name (Z - A)");
        sort.setId("product");
        sort.setType("DESC");
        sort.setSelected(false);
        sortList.add(sort);
        sort = new Masters();
        sort.setName("Price (Low - High)");
        sort.setId("price");
        sort.setType("ASC");
        sort.setSelected(false);
        sortList.add(sort);
        sort = new Masters();
        sort.setName("Price (High - Low)");
        sort.setId("price");
        sort.setType("DESC");
        sort.setSelected(false);
        sortList.add(sort);
    }

    private void bindActivity() {
        nestedScrollView = findViewById(R.id.nestedScrollView);
        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        categoryRecyclerView.setHasFixedSize(false);
        // Three columns for child categories, spaced 1dp apart with no outer edge spacing (last
        // argument false).
        RecyclerView.LayoutManager categoryLayoutManager = new GridLayoutManager(mContext, 3);
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);
        categoryRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(1), false));
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        categoryRecyclerView.setNestedScrollingEnabled(false);
        imgCategory = findViewById(R.id.imgCategory);
        productRecyclerView = findViewById(R.id.productRecyclerView);
        productRecyclerView.setHasFixedSize(false);
        // Kept as a field because the scroll listener casts it to GridLayoutManager to read the
        // first visible position.
        mLayoutManager = new GridLayoutManager(mContext, 2);
        productRecyclerView.setLayoutManager(mLayoutManager);
        // Two product columns with 8dp spacing; true also pads the outer edges.
        productRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(8), true));
        productRecyclerView.setItemAnimator(new DefaultItemAnimator());
        productRecyclerView.setNestedScrollingEnabled(false);
        btnSort = findViewById(R.id.btnSort);
        btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displaySortDialog();
            }
        });
        btnFilter = findViewById(R.id.btnFilter);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // filterGroupList is empty until a response brings at least one filter group that
                // has values.
                if (filterGroupList.size() > 0) {
                    displayFilterDialog();
                } else {
                    toastManager.showInfoMessage("No filter available");
                }
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int xScroll, int yScroll, int xScroll_old, int yScroll_old) {
                // The last child of the scroll view is its content; its height minus the viewport
                // height is the largest scroll offset.
                View view = v.getChildAt(v.getChildCount() - 1);
                if (view != null) {
                    int diff = (view.getMeasuredHeight() - v.getMeasuredHeight());
                    // Fires only at the bottom and while moving down. Example: content 3000px,
                    // viewport 1200px gives diff 1800, so a downward scroll reaching y = 1800
                    // loads the next page.
                    if (yScroll >= diff && yScroll > yScroll_old) {
                        int pastVisiblesItems, visibleItemCount, totalItemCount;
                        visibleItemCount = mLayoutManager
                                .getChildCount();
                        totalItemCount = mLayoutManager
                                .getItemCount();
                        pastVisiblesItems = ((GridLayoutManager) mLayoutManager)
                                .findFirstVisibleItemPosition();
                        Log.d(TAG, "visibleItemCount: " + visibleItemCount + " totalItemCount: " + totalItemCount + " firstVisiblePosition: " + pastVisiblesItems + " scrollView Child: " + v.getChildCount());
                        // Once an empty page has set isListisFull, further scrolling sends no
                        // request.
                        if (!isListisFull) {
                            getProductsList();
                        }
                    }
                }
            }
        });
        layoutSortFilter = findViewById(R.id.layoutSortFilter);
        btnSort1 = findViewById(R.id.btnSort1);
        btnSort1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displaySortDialog();
            }
        });
        categoryRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(mContext, categoryRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                try {
                    // Resolves the screen class by the app's own package name, so the tap opens
                    // the concrete subclass living in that package.
                    Class<?> c = Class.forName(mContext.getPackageName() + ".activity.ProductListActivity");
                    Intent i = new Intent(mContext, c);
                    i.putExtra("catId", categoryList.get(position).getId());
                    i.putExtra("catName", categoryList.get(position).getName());
                    ((Activity) mContext).finish();
                    mContext.startActivity(i);
                    ((Activity) mContext).overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Moves products from productAllList into productList in slices of at most 30. Example: 75
     * held and 60 shown leaves 15, fewer than 30, so indexes 60 to 74 are added.
     */
    private void onScrolledToBottom() {
        if (productList.size() < productAllList.size()) {
            int start, end;
            if ((productAllList.size() - productList.size()) >= 30) {
                start = productList.size();
                end = productList.size() + 30;
            } else {
                start = productList.size();
                end = productList.size() + (productAllList.size() - productList.size());
            }
            for (int i = start; i < end; i++) {
                productList.add(productAllList.get(i));
            }
            productAdapter.notifyDataSetChanged();
        }
    }

    private void displayFilterDialog() {
        Intent i = new Intent(mContext, FilterActivity.class);
        // Current groups go to the filter screen with their selected flags so it can show the
        // present choice.
        i.putExtra("filterData", new FilterData(filterGroupList));
        // Request code 101 is matched in onActivityResult.
        startActivityForResult(i, 101);
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_bottom);
    }

    private void displaySortDialog() {
        // RadioAdapter gets sortList itself, so a choice made in the dialog changes the selected
        // flags that getParams later reads.
        RadioAdapter radioAdapter = new RadioAdapter(mContext, sortList);
        dialogPlus = DialogPlus.newDialog(mContext)
                .setAdapter(radioAdapter)
                .setGravity(Gravity.BOTTOM)
                .setHeader(R.layout.dialogheader)
                .setExpanded(false)
                .create();
        dialogPlus.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart_search_more, menu);
        MenuItem menuItem = menu.findItem(R.id.action_home);
        SpannableString s = new SpannableString(getString(R.string.home));
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
        menuItem.setTitle(s);
        menuItem = menu.findItem(R.id.action_wishlist);
        s = new SpannableString(getString(R.string.shortlist));
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
        menuItem.setTitle(s);
        menuItem = menu.findItem(R.id.action_account);
        s = new SpannableString(getString(R.string.account));
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
        menuItem.setTitle(s);
        // The cart icon must be a LayerDrawable that has a layer with id ic_badge, or this cast
        // fails.
        LayerDrawable icon = (LayerDrawable) menu.findItem(R.id.action_cart).getIcon();
        // Rebuilt whenever the menu is invalidated, which onResume forces, so the badge follows
        // the session's cart count.
        setBadgeCount(this, icon, session.getCartCount());
        return true;
    }

    public static void setBadgeCount(Context context, LayerDrawable icon, String count) {
        BadgeDrawable badge;
        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        // Reuses a BadgeDrawable already placed in the layer instead of stacking a new one on each
        // menu rebuild.
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }
        badge.setCount(count);
        // mutate() stops the layer change from reaching other drawables that share the same
        // resource state.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    private int dpToPx(int dp) {
        Resources r = mContext.getResources();
        // Converts dp to whole pixels for the current density. Example: 8dp at density 2.0 gives
        // 16px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    public void getProductsList() {

        pDialog.setMessage("Please Wait");
        // Shown for every request, scroll-triggered pages included; both the success and error
        // listeners hide it.
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, mainUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Products Response: " + response);
                hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Expects "response" to be an array whose first object has a status; only "1"
                    // is treated as success.
                    JSONArray statusArray = jObj.getJSONArray("response");
                    JSONObject statusObject = statusArray.getJSONObject(0);
                    String status = statusObject.getString("status");
                    if (status.equals("1")) {
                        JSONArray jsonArrayData = jObj.getJSONArray("data");
                        JSONObject jSettings = jsonArrayData.getJSONObject(0);
                        boolean success = jSettings.getBoolean("success");
                        // With filters present the grid is replaced by the filtered result; with
                        // none, productList is kept so this page is added after the earlier ones.
                        if (filterGroupList.size() > 0) {
                            productList.clear();
                        }
                        // These three are rebuilt from this response alone.
                        productAllList.clear();
                        filterGroupList.clear();
                        categoryList.clear();
                        if (success) {
                            JSONObject catInfoObj = jSettings.getJSONObject("category_info");
                            String imageUrl = catInfoObj.getString("mobile_banner_image_url");
                            // An empty banner URL hides the image; otherwise Picasso shows it on
                            // load or hides it if loading fails.
                            if (imageUrl.isEmpty()) {
                                imgCategory.setVisibility(View.GONE);
                            } else {
                                Picasso.get().load(imageUrl).into(imgCategory, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        imgCategory.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        imgCategory.setVisibility(View.GONE);
                                    }
                                });
                            }
                            JSONArray catArray = catInfoObj.getJSONArray("childs");
                            // No child categories hides the strip; otherwise a new adapter is set
                            // over the refilled categoryList.
                            if (catArray.length() > 0) {
                                Category listObj;
                                for (int i = 0; i < catArray.length(); i++) {
                                    JSONObject catObj = catArray.getJSONObject(i);
                                    listObj = new Category();
                                    listObj.setName(catObj.getString("category_name"));
                                    listObj.setId(catObj.getString("id"));
                                    listObj.setImgUrl(catObj.getString("thumb_image_url"));
                                    categoryList.add(listObj);
                                }
                                GridCategoryAdapter categoryAdapter = new GridCategoryAdapter(mContext, categoryList);
                                categoryRecyclerView.setAdapter(categoryAdapter);
                                categoryRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                categoryRecyclerView.setVisibility(View.GONE);
                            }
                            JSONArray productJsonArray = jSettings.getJSONArray("products");
                            if (productJsonArray.length() > 0) {
                                Product productObj;
                                for (int j = 0; j < productJsonArray.length(); j++) {
                                    JSONObject productJsonObj = productJsonArray.getJSONObject(j);
                                    productObj = new Product();
                                    productObj.setId(productJsonObj.getString("id"));
                                    productObj.setName(productJsonObj.getString("product_name"));
                                    productObj.setImgUrl(productJsonObj.getString("medium_image_url"));
                                    productObj.setPrice(productJsonObj.getString("product_price"));
                                    productObj.setDiscount(productJsonObj.getString("discount_price"));
                                    productObj.setVariantInfo(productJsonObj.getString("variant_count_text"));
                                    // Integer percent of discount_price over product_price,
                                    // rounded down. Example: 250 * 100 / 1000 gives "25"; a zero
                                    // discount gives an empty string.
                                    if (productJsonObj.getInt("discount_price") > 0) {
                                        String s = String.valueOf(productJsonObj.getInt("discount_price") * 100 / productJsonObj.getInt("product_price"));
                                        productObj.setDiscountPercent(s);
                                    } else {
                                        productObj.setDiscountPercent("");
                                    }
                                    productObj.setNetprice(productJsonObj.getString("net_price"));
                                    // The checks run in order and each overwrites the last, so the
                                    // custom tag beats "New", which beats "Popular", which beats
                                    // "Sold Out".
                                    productObj.setLabel("");
                                    if (productJsonObj.getString("is_out_of_stock").equals("1")) {
                                        productObj.setLabel("Sold Out");
                                    }
                                    if (productJsonObj.getString("is_popular").equals("1")) {
                                        productObj.setLabel("Popular");
                                    }
                                    if (productJsonObj.getString("is_new").equals("1")) {
                                        productObj.setLabel("New");
                                    }
                                    if (productJsonObj.getString("is_custom_field_enabled").equals("1")) {
                                        productObj.setLabel(productJsonObj.getString("custom_tag"));
                                    }
                                    productObj.setVariantId(productJsonObj.getString("product_varient_id"));
                                    productObj.setGiftCard(productJsonObj.getBoolean("is_gift_card"));
                                    ArrayList<Variant> variantArrayList = new ArrayList<>();
                                    JSONArray variantJsonArray = productJsonObj.getJSONArray("option_value");
                                    for (int i = 0; i < variantJsonArray.length(); i++) {
                                        JSONObject variantJsonObj = variantJsonArray.getJSONObject(i);
                                        Variant variantObj = new Variant();
                                        variantObj.setId(variantJsonObj.getString("id"));
                                        variantObj.setName(variantJsonObj.getString("name"));
                                        variantObj.setPrice(variantJsonObj.getString("product_price"));
                                        variantObj.setDiscount(variantJsonObj.getString("discount_price"));
                                        // Variants use the same integer percent rule as the
                                        // product: 150 * 100 / 600 gives "25".
                                        if (variantJsonObj.getInt("discount_price") > 0) {
                                            String s = String.valueOf(variantJsonObj.getInt("discount_price") * 100 / variantJsonObj.getInt("product_price"));
                                            variantObj.setDiscountPercent(s);
                                        } else {
                                            variantObj.setDiscountPercent("");
                                        }
                                        variantObj.setNetprice(variantJsonObj.getString("net_price"));
                                        variantObj.setMain(variantJsonObj.getString("show_as_main").equals("1"));
                                        // The name of the variant flagged show_as_main becomes the
                                        // product's selected variant value; if several are
                                        // flagged, the last one wins.
                                        if (variantObj.isMain()) {
                                            productObj.setSelectedVariantValue(variantJsonObj.getString("name"));
                                        }
                                        variantArrayList.add(variantObj);
                                    }
                                    productObj.setVariantName(productJsonObj.getString("option_name"));
                                    productObj.setVariantList(variantArrayList);
                                    productAllList.add(productObj);
                                }
                            }
                            // Adds this page after what is already shown, or fills a list just
                            // cleared for a filtered result.
                            productList.addAll(productAllList);

                            JSONArray filterArray = jSettings.getJSONArray("filter_filter_groups");
                            if (filterArray.length() > 0) {
                                FilterGroup listObj;
                                for (int i = 0; i < filterArray.length(); i++) {
                                    JSONObject filterObj = filterArray.getJSONObject(i);
                                    JSONArray valueArray = filterObj.getJSONArray("values");
                                    // A group with no values is skipped, so it never reaches the
                                    // filter screen or the request.
                                    if (valueArray.length() > 0) {
                                        ArrayList<FilterValue> filterValues = new ArrayList<>();
                                        FilterValue filterValue;
                                        for (int j = 0; j < valueArray.length(); j++) {
                                            JSONObject valueObj = valueArray.getJSONObject(j);
                                            filterValue = new FilterValue();
                                            filterValue.setId(valueObj.getString("seo_url"));
                                            filterValue.setName(valueObj.getString("filter_name"));
                                            filterValue.setSelected(valueObj.getBoolean("is_selected"));
                                            filterValues.add(filterValue);
                                        }
                                        // The group's seo_url becomes its key, which getParams
                                        // uses as the request parameter name for that group's
                                        // selected values.
                                        listObj = new FilterGroup(filterObj.getString("filter_group_name"), filterObj.getString("seo_url"), filterObj.getString("selected_count"), filterObj.getString("input_type"), filterObj.getBoolean("is_hex_code"), filterValues);
                                        filterGroupList.add(listObj);
                                    }
                                }
                            }
                            JSONArray jsonArrayTemplate = jSettings.getJSONArray("template_settings");
                            JSONObject objSettings = jsonArrayTemplate.getJSONObject(0);
                            boolean filterPriceRange = objSettings.getBoolean("show_product_price_range_filter");
                            boolean filter = objSettings.getBoolean("show_product_filter");
                            // If either filter setting is on, the combined sort and filter bar is
                            // shown; otherwise only the standalone sort button.
                            if (filterPriceRange || filter) {
                                layoutSortFilter.setVisibility(View.VISIBLE);
                                btnSort1.setVisibility(View.GONE);
                            } else {
                                layoutSortFilter.setVisibility(View.GONE);
                                btnSort1.setVisibility(View.VISIBLE);
                            }
                        } else {
                            String message = jSettings.getString("message");
                            toastManager.showInfoMessage(message);
                        }
                        // An empty page, or a response with success false, marks the list as full
                        // and stops further paging.
                        if (productAllList.size() > 0) {
                            isListisFull = false;
                        } else {
                            isListisFull = true;
                        }
                        productAdapter.notifyDataSetChanged();
                    } else {
                        // The server's error text is shown as is.
                        String errorMsg = statusObject.getString("errormsg");
                        toastManager.showErrorMessage(errorMsg);
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    // A missing key or wrong type anywhere in the parse lands here, and lists
                    // already cleared stay cleared.
                    toastManager.showWarningMessage("Json error: " + e.getMessage());
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Log.e(TAG, "Products Error: " + error.getMessage());
                // The Volley error's message is shown to the user as is.
                toastManager.showErrorMessage(error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("controller", "category");
                params.put("action", "get_product_category_wise");
                // With no category id the screen is loaded by its slug; category_id "0" is sent
                // along with it.
                if (categoryId.equals("0")) {
                    params.put("seo_url", pageSlug);
                    params.put("category_id", "0");
                } else {
                    params.put("seo_url", "");
                    params.put("category_id", categoryId);
                }
                params.put("store_domain_name", domain);
                params.put("store_website_url", webUrl);
                params.put("store_id", storeId);
                params.put("app_token", token);
                params.put("customer_id", customerId);
                params.put("conversion_rate", session.getConversionRate());
                params.put("currency_value_format", session.getCurrencyValueFormat());
                // Every entry is checked, so if several are selected the last one sets sort_by and
                // order.
                for (int i = 0; i < sortList.size(); i++) {
                    if (sortList.get(i).isSelected()) {
                        params.put("sort_by", sortList.get(i).getId());
                        params.put("order", sortList.get(i).getType());
                    }
                }
                params.put("currency_id", session.getCurrencyId());
                // Each group with at least one selected value is sent under its key with ids
                // joined by commas, for example "red,blue".
                if (filterGroupList.size() > 0) {
                    for (int i = 0; i < filterGroupList.size(); i++) {
                        ArrayList<String> valueList = new ArrayList<>();
                        for (int j = 0; j < filterGroupList.get(i).getFilterValues().size(); j++) {
                            if (filterGroupList.get(i).getFilterValues().get(j).isSelected()) {
                                valueList.add(filterGroupList.get(i).getFilterValues().get(j).getId());
                            }
                        }
                        if (valueList.size() > 0) {
                            params.put(filterGroupList.get(i).getKey(), TextUtils.join(",", valueList));
                        }
                    }
                } else {
                    // Paging applies only without filter groups; filtered requests send no page
                    // parameter.
                    pageCount++;
                    params.put("page", String.valueOf(pageCount));
                }
                Log.d("productList", params.toString());
                return params;
            }

        };

        // Adding request to request queue
        int socketTimeout = 20000;
        // 20 second timeout, one retry, backoff multiplier 1 so the retry gets the same timeout.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        strReq.setRetryPolicy(policy);
        strReq.setShouldCache(false);
        // Queued under the tag "req_login" on the shared request queue.
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces onCreateOptionsMenu to run again so the cart badge picks up changes made on other
        // screens.
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        // A later answer must not dismiss a dialog whose window is gone.
        hideDialog();
        super.onDestroy();
    }

    private void showDialog() {
        // Guards keep a second request from showing the dialog twice and a second answer from
        // dismissing it twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so layout inflation for this screen goes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the code used by displayFilterDialog; a cancelled filter screen leaves the
        // current filters and list untouched.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                filterGroupList.clear();
                FilterData myData = (FilterData) data.getSerializableExtra("filterData");
                // The returned groups, with their new selections, replace the old ones before the
                // reload, so getParams sends the new filter values.
                filterGroupList = myData.getFilterGroupList();
                getProductsList();
            }
        }
    }
}
