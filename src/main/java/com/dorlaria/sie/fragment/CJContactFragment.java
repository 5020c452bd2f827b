/*
 * Contact list fragment whose search opens through an implicit intent that carries only
 * SearchActivity's action.
 */
package com.dorlaria.sie.fragment;

import android.content.Intent;

import com.dorlaria.contact.fragment.BaseMainFragment;
import com.dorlaria.contact.fragment.ContactFragment;
import com.dorlaria.search.SearchActivity;

public class CJContactFragment extends ContactFragment {

    public static BaseMainFragment getInstance() {
        // Returns a new instance on every call.
        return new CJContactFragment();
    }

    @Override
    protected void toSearch() {
        Intent intent = new Intent();
        intent.setAction(SearchActivity.SEARCH_ACTION);
        startActivity(intent);
    }
}
