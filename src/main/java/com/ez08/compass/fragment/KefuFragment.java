/*
 * Placeholder fragment that builds no layout of its own and ignores clicks.
 */
package com.ez08.compass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class KefuFragment extends Fragment implements View.OnClickListener {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base Fragment returns no view here because no layout is given, so this fragment
        // shows nothing.
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        return mView;

    }

    @Override
    public void onClick(View view) {

    }
}
