/*
 * Contacts screen that inflates fragment_contact and turns a tap on its search entry into a call
 * to the subclass's toSearch.
 */
package com.dorlaria.contact.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinasie.vchatplus.project013.R;

public abstract class ContactFragment extends BaseMainFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        view.findViewById(R.id.search_entry).setOnClickListener(v -> toSearch());
        return view;
    }

    /**
     * Decides what a search tap opens.
     */
    protected abstract void toSearch();
}
