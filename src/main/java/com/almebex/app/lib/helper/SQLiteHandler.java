package com.almebex.app.lib.helper;

/**
 * The type of ProductListActivity's db field. Nothing calls a member of it.
 */
public class SQLiteHandler {
}
