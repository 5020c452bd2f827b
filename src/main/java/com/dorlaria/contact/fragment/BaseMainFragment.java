/*
 * Common base type for the main screen's fragments; adds no behaviour.
 */
package com.dorlaria.contact.fragment;

import android.app.Fragment;

public abstract class BaseMainFragment extends Fragment {
}
