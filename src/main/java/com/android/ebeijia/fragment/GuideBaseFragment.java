package com.android.ebeijia.fragment;

import android.support.v4.app.Fragment;

/**
 * Adds nothing to the support Fragment; subclasses get plain Fragment behavior.
 */
public class GuideBaseFragment extends Fragment {
}
