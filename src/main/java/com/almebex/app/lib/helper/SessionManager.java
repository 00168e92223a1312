/*
 * Getters and setters over the private "session" preferences file, one key per value, all stored
 * as strings. An unset key reads as "1" for the rate, "0" for the cart count and empty otherwise.
 * Setters use apply(), so the disk write happens in the background while a later get in the same
 * process sees the new value at once.
 */
package com.almebex.app.lib.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session values that go with each store request, and the cart count, kept in
 * SharedPreferences. The host stores them.
 */
public class SessionManager {

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        // Every instance opens the same named file, whichever of the app's contexts it gets, so
        // separate instances share values.
        pref = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public String getConversionRate() {
        return pref.getString("conversion_rate", "1");
    }

    public void setConversionRate(String conversionRate) {
        pref.edit().putString("conversion_rate", conversionRate).apply();
    }

    public String getCurrencyValueFormat() {
        return pref.getString("currency_value_format", "");
    }

    public void setCurrencyValueFormat(String currencyValueFormat) {
        pref.edit().putString("currency_value_format", currencyValueFormat).apply();
    }

    public String getCurrencyId() {
        return pref.getString("currency_id", "");
    }

    public void setCurrencyId(String currencyId) {
        pref.edit().putString("currency_id", currencyId).apply();
    }

    public String getCartCount() {
        // BadgeDrawable draws nothing for "0", which is also this getter's default.
        return pref.getString("cart_count", "0");
    }

    public void setCartCount(String cartCount) {
        pref.edit().putString("cart_count", cartCount).apply();
    }
}
