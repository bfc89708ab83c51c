/*
 * Declares a static instance slot and fields for the main activity and its fragment manager, and
 * has no methods.
 */
package com.brivatro.manipuri.navigation;

import android.support.v4.app.FragmentManager;

import com.brivatro.manipuri.MainActivity;

public class FragmentNavigationManager {

    private static FragmentNavigationManager sInstance;
    @SuppressWarnings("unused")
    private MainActivity mActivity;
    @SuppressWarnings("unused")
    private FragmentManager mFragmentManager;

}
