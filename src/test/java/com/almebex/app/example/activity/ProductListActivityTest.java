/*
 * Before each test, setUp starts the store stub on stubs/catalog.json, points the example host at
 * it, drops any token override and registers Picasso's provider. The tests then drive
 * ProductListActivity and FilterActivity under Robolectric. The helpers wait in real time for the
 * loading dialog to close, flatten visible text, list the loaded product names, find views by
 * their text, pass intents through a Parcel, and record what the badge draws. Together they cover
 * loading by id or slug, paging, sorting, filtering, child categories, the menu badge, error
 * toasts and leaving the screen.
 */
package com.almebex.app.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.widget.NestedScrollView;

import com.almebex.app.lib.R;
import com.almebex.app.lib.activity.FilterActivity;
import com.almebex.app.lib.helper.SessionManager;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import store.StoreServer;

/** The product list and filter screens, through the example host and the store stub on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

    /**
     * The stub's base URL from setUp, kept so a test can build other URLs on the same stub.
     */
    private String url;

    @Before
    public void setUp() throws Exception {
        url = StoreServer.start(new File("stubs/catalog.json"));
        System.setProperty("store.url", url);
        // One test sets a wrong token. Clearing it here makes the example host fall back to its
        // default token.
        System.clearProperty("store.token");
        // Picasso.get() takes its context from this provider, which Robolectric only starts when
        // asked.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static Intent category(String extra, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra(extra, value);
    }

    private static ActivityController<ProductListActivity> open(Intent intent) {
        // setup() takes the activity through create to resume and makes it visible, and the
        // example's onCreate starts the product request.
        ActivityController<ProductListActivity> controller = Robolectric.buildActivity(ProductListActivity.class, intent).setup();
        loaded();
        return controller;
    }

    private static void loaded() {
        // Relies on the screen showing a progress dialog while it loads. The latest dialog belongs
        // to the screen created most recently.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs the main looper, in real time, until the store's answer (or an image) is handled. */
    private static void waitUntil(BooleanSupplier done) {
        // Runs at most 500 rounds of 20 ms of looper time plus 20 ms of real sleep, about 10 s,
        // before the assert fails the test. The final 100 ms idle runs whatever handling the
        // answer posted.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            LockSupport.parkNanos(20_000_000);
        }
        assertTrue(done.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Collects text depth first, only from VISIBLE TextViews, and descends only into VISIBLE
     * groups, so everything inside a hidden group drops out.
     */
    private static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    private static List<String> names(ProductListActivity screen) {
        List<String> names = new ArrayList<>();
        // Reads the screen's productList rather than the cells, so products scrolled out of view
        // are counted too.
        for (int i = 0; i < screen.productList.size(); i++) {
            names.add(screen.productList.get(i).getName());
        }
        return names;
    }

    private static View withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws if no view has the text; otherwise the first match in tree order is used.
        return found.get(0);
    }

    /** Extras cross processes as parcels, so each side gets its own copy. */
    private static Intent parcelled(Intent intent) {
        // After this round trip FilterActivity edits a copy of the FilterData, so its ticks cannot
        // reach the list screen's own filters.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start of what was written.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /** What a badge draws: "O" for its circle, then its text. */
    private static String drawn(Drawable badge) {
        StringBuilder drawn = new StringBuilder();
        // The badge sizes itself from its bounds, so they have to be set before draw.
        badge.setBounds(0, 0, 48, 48);
        // This Canvas overrides only the two calls the badge makes, so the result records them in
        // order: a count of "3" gives "O3", and a hidden badge gives "".
        badge.draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.append("O");
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }

    @Test
    public void opensCategory() {
        ProductListActivity screen = Robolectric.buildActivity(ProductListActivity.class, category("catId", "1")).setup().get();
        // setup() has already run onCreate, so the loading dialog is up before the test waits for
        // the answer.
        ShadowProgressDialog dialog = shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog());
        assertEquals("Please Wait", dialog.getMessage().toString());
        // Waits on the category picture becoming visible, which happens once the stub's answer has
        // been handled.
        waitUntil(() -> screen.imgCategory.getVisibility() == View.VISIBLE);
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Category 1's child categories in the stub, in their order.
        assertEquals(Arrays.asList("Shirts", "Shoes"), texts(screen.categoryRecyclerView, new ArrayList<>()));
        // The custom tag beats Sold Out; New beats Popular and Sold Out.
        assertEquals(Arrays.asList("Popular", "Linen Shirt", "2 options", "750", "1000", "25% OFF", "Eco", "Red Tee", "500", "500",
                "New", "Denim Jacket", "2500", "2500"), texts(screen.productRecyclerView, new ArrayList<>()));
        // After loading, the sort and filter row is shown while the btnSort1 view stays GONE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutSortFilter).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btnSort1).getVisibility());
    }

    @Test
    public void opensCategoryBySlugAndLoadsMoreUntilAnEmptyPage() {
        // In the stub, the "gifts" slug names a category with no picture and no child categories,
        // so both views stay GONE. Its first load holds 4 products.
        ProductListActivity screen = open(category("pageSlug", "gifts")).get();
        NestedScrollView scroll = screen.findViewById(R.id.nestedScrollView);
        assertEquals(View.GONE, screen.imgCategory.getVisibility());
        assertEquals(View.GONE, screen.categoryRecyclerView.getVisibility());
        assertEquals(4, names(screen).size());
        // A newer screen leaves this one's paging and list alone.
        ProductListActivity newer = open(category("catId", "2")).get();
        // Each round scrolls to the bottom of the content to ask for the next page. pageCount goes
        // no higher than 3, and the list ends with 5 products and isListisFull set, while the
        // newer screen in between keeps only its own products.
        for (int page = 2; page <= 4; page++) {
            // Scrolling to the top first makes the next scroll a real change, so the scroll
            // handling runs again.
            scroll.scrollTo(0, 0);
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            loaded();
            assertEquals(Math.min(page, 3), screen.pageCount);
        }
        assertEquals(Arrays.asList("Gift Card", "Mug", "Candle", "Notebook", "Scarf"), names(screen));
        assertTrue(screen.isListisFull);
        assertEquals(Arrays.asList("Linen Shirt", "Red Tee"), names(newer));
    }

    @Test
    public void sortsByTheOptionPicked() {
        ProductListActivity screen = open(category("catId", "1")).get();
        screen.findViewById(R.id.btnSort1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A row of the sort sheet built by RadioAdapter. Its tap dismisses the sheet and reloads
        // the list.
        withText(screen, "Price (High - Low)").performClick();
        loaded();
        assertFalse(screen.dialogPlus.isShowing());
        // With this option the three products come back highest price first.
        assertEquals(Arrays.asList("Denim Jacket", "Linen Shirt", "Red Tee"), names(screen));
        // RadioAdapter clears every flag except the tapped one's, so the first option is no longer
        // selected.
        assertFalse(screen.sortList.get(0).isSelected());
    }

    @Test
    public void filtersByTheTickedValuesAndLeavingChangesNothing() {
        ProductListActivity screen = open(category("catId", "1")).get();
        ShadowActivity shadow = shadowOf(screen);
        // The first round leaves without applying and the second applies. The first round must
        // leave the list unchanged, which shows that the "Red" tick never reached the screen's
        // filters.
        for (boolean apply : new boolean[]{false, true}) {
            screen.findViewById(R.id.btnFilter).performClick();
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            // The screen opened FilterActivity for a result, entering with the slide-from-bottom
            // animation.
            assertEquals(R.anim.slide_from_bottom, shadow.getPendingTransitionEnterAnimationResourceId());
            // FilterActivity is built from a parcelled copy of the intent the screen started, so
            // its FilterData is separate from the screen's.
            FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, parcelled(started.intent)).setup().get();
            withText(filter, "Red").performClick();
            if (apply) {
                filter.findViewById(R.id.btnApply).performClick();
                assertEquals(R.anim.slide_to_bottom, shadowOf(filter).getPendingTransitionExitAnimationResourceId());
            } else {
                // Going back finishes without setResult, so the code stays RESULT_CANCELED and no
                // intent comes back.
                filter.onBackPressed();
            }
            assertEquals(apply ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
            // The result is handed to the list screen by hand. When applied, it is parcelled as
            // well, so the screen reads a fresh FilterData.
            shadow.receiveResult(started.intent, shadowOf(filter).getResultCode(), apply ? parcelled(shadowOf(filter).getResultIntent()) : null);
            loaded();
            // With "Red" applied only Red Tee matches; after leaving without applying, all three
            // products remain.
            assertEquals(apply ? Arrays.asList("Red Tee") : Arrays.asList("Linen Shirt", "Red Tee", "Denim Jacket"), names(screen));
        }
        // Both reloads start again from the first page, so pageCount ends at 1.
        assertEquals(1, screen.pageCount);
    }

    @Test
    public void filterWithoutGroupsSaysSo() {
        ProductListActivity screen = open(category("pageSlug", "gifts")).get();
        screen.findViewById(R.id.btnFilter).performClick();
        // The gifts category has no filter groups, so the filter button only shows a toast and
        // starts nothing.
        assertEquals("No filter available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void opensTappedChildCategory() {
        ProductListActivity screen = open(category("catId", "1")).get();
        View cell = screen.categoryRecyclerView.getChildAt(0);
        // A point 5 px inside the cell's top-left corner, so findChildViewUnder finds this cell.
        float x = cell.getX() + 5, y = cell.getY() + 5;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place form a tap for RecyclerTouchListener's
        // GestureDetector, which reports it as a click on cell 0.
        screen.categoryRecyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.categoryRecyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // The tap finishes this screen and starts another one for the child category, entering
        // with no animation.
        assertTrue(screen.isFinishing());
        assertEquals(R.anim.no_anim, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Shirts", next.getStringExtra("catName"));
        // Opening the started intent shows the products of the child category.
        assertEquals(Arrays.asList("Linen Shirt", "Red Tee"), names(open(next).get()));
    }

    @Test
    public void menuHasWhiteTitlesAndTheCartCount() {
        // Stored before the screen opens, so the menu is built with a count of 3.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setCartCount("3");
        ActivityController<ProductListActivity> controller = open(category("catId", "1"));
        Menu menu = controller.get().mToolbar.getMenu();
        Spanned title = (Spanned) menu.findItem(R.id.action_account).getTitle();
        // Menu titles carry a white ForegroundColorSpan.
        assertEquals(Color.WHITE, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        // The cart icon is a LayerDrawable whose ic_badge layer is the badge. "O3" means the
        // circle was drawn, then the count 3.
        assertEquals("O3", drawn(((LayerDrawable) menu.findItem(R.id.action_cart).getIcon()).findDrawableByLayerId(R.id.ic_badge)));
        session.setCartCount("0");
        // Pausing and resuming makes the screen read the stored count again, and a count of "0"
        // makes the badge draw nothing.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        LayerDrawable icon = (LayerDrawable) controller.get().mToolbar.getMenu().findItem(R.id.action_cart).getIcon();
        Drawable badge = icon.findDrawableByLayerId(R.id.ic_badge);
        assertEquals("", drawn(badge));
        // setBadgeCount reuses the badge layer already in the icon rather than replacing it, which
        // the assertSame below checks.
        ProductListActivity.setBadgeCount(controller.get(), icon, "12");
        assertSame(badge, icon.findDrawableByLayerId(R.id.ic_badge));
        assertEquals("O12", drawn(badge));
    }

    @Test
    public void answersWithoutProductsShowToasts() throws Exception {
        // The stub refuses a wrong token, and the screen shows the stub's message as a toast.
        System.setProperty("store.token", "wrong");
        open(category("catId", "1"));
        assertEquals("Invalid store or app token", ShadowToast.getTextOfLatestToast());
        System.clearProperty("store.token");
        // A category id that the stub does not know.
        open(category("catId", "99"));
        assertEquals("Category not found", ShadowToast.getTextOfLatestToast());
        // Pointing the base URL at an image makes the answer something other than JSON, so parsing
        // fails.
        System.setProperty("store.url", url + "images/answer.png");
        open(category("catId", "1"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Json error: "));
        // Binding port 0 picks a free port. Closing the socket straight away leaves nothing
        // listening there, so the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("store.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        open(category("catId", "1"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
        // This socket stays open but never answers, so the request is still pending when the
        // screen is destroyed.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("store.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            // A screen left while it waits takes its dialog with it.
            Robolectric.buildActivity(ProductListActivity.class, category("catId", "1")).setup().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void backSlidesOut() {
        ProductListActivity screen = open(category("catId", "1")).get();
        // Back on the list screen finishes it, entering with slide-from-left and exiting with
        // slide-to-right.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(R.anim.slide_from_left, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_to_right, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }
}
