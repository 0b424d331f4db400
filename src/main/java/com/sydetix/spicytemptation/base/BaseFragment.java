package com.sydetix.spicytemptation.base;

import android.support.v4.app.Fragment;

/**
 * Common superclass of the four tab fragments and the login fragment, shown in
 * MainActivity's main_framelayout through the support FragmentManager.
 */
public class BaseFragment extends Fragment {
}
