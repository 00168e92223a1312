/*
 * Starts the store stub on the catalog file named by the "catalog" property and passes its URL to
 * the host screen through "store.url". It then opens ProductListActivity for the category in the
 * "category" property, which defaults to "1". It lets the main looper run for a fixed time, prints
 * the visible text and image ids of the window's view tree, and ends with the latest toast's text.
 */
package com.almebex.app.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.almebex.app.example.activity.ProductListActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import store.StoreServer;

/**
 * The example's start (see README): the host's screen under Robolectric, on the store stub; it
 * prints what the screen shows and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void start() throws Exception {
        // The property has to be set before the screen is built, because the example activity
        // reads "store.url" in its onCreate.
        System.setProperty("store.url", StoreServer.start(new File(System.getProperty("catalog", "stubs/catalog.json"))));
        // Picasso.get() takes its context from this provider, and Robolectric does not start the
        // provider by itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
                .putExtra("catId", System.getProperty("category", "1"));
        ProductListActivity screen = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        // 40 rounds of 100 ms of looper time plus 50 ms of real sleep give replies from network
        // threads about 2 s of wall time to arrive and be handled. There is no wait on a
        // condition, so a slower answer prints the screen as it stood at that point.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        print(screen.getWindow().getDecorView(), "");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks the tree depth first, adding two spaces of indent per level. Non-empty TextViews print
     * their text. ImageViews print their resource entry name in brackets, but only when they hold
     * a drawable and have an id. A child that is not VISIBLE is skipped with its whole subtree,
     * while the root is printed whatever its visibility.
     */
    private static void print(View view, String indent) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getId() != View.NO_ID) {
            System.out.println(indent + "[" + view.getResources().getResourceEntryName(view.getId()) + "]");
        }
        // The instanceof test in the loop condition makes the loop run zero times for a leaf view,
        // so the casts inside it only run on a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
