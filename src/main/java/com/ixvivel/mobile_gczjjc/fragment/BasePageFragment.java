package com.ixvivel.mobile_gczjjc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Page of a ViewPager that loads its data lazily: fetchData runs once, the first time the page
 * is visible to the user and its view has been made.
 */
public abstract class BasePageFragment extends Fragment {

    private boolean isViewInitiated;
    private boolean isDataInitiated;

    /** Loads the page's data. */
    public abstract void fetchData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        prepareFetchData();
    }

    private void prepareFetchData() {
        if (getUserVisibleHint() && isViewInitiated && !isDataInitiated) {
            isDataInitiated = true;
            fetchData();
        }
    }
}
