/*
 * Search screen; SEARCH_ACTION is an intent action string for it.
 */
package com.dorlaria.search;

import android.app.Activity;

public class SearchActivity extends Activity {
    public static final String SEARCH_ACTION = "com.dorlaria.search.SEARCH";
}
