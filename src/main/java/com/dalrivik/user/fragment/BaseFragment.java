package com.dalrivik.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base page: inflates setLayoutResouceId(), then calls initData, initView and setListener.
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // false: the fragment manager attaches the view itself, and attaching here would add it
        // twice.
        rootView = inflater.inflate(setLayoutResouceId(), container, false);
        // rootView is set first, so findViewById works from initData on; before onCreateView it is
        // null and throws. Data comes before views, and listeners last, so they can use both.
        initData(getArguments());
        initView();
        setListener();
        return rootView;
    }

    /** The page's layout. */
    protected abstract int setLayoutResouceId();

    /** Reads the page's arguments (may be null). */
    protected void initData(Bundle arguments) {
    }

    /** Looks up the page's views. */
    protected void initView() {
    }

    /** Sets the page's listeners. */
    protected void setListener() {
    }

    /** Finds a view in the page's layout. */
    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
