/*
 * Shows a single centered text view holding the engine_page_not_found string resource. It needs no
 * arguments and keeps no state. The fixed id lets other code find the text through the view
 * hierarchy.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;

/**
 * Shown in place of a section or page the app does not have.
 */
public class NotFoundFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(requireContext());
        text.setId(R.id.not_found_text);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.engine_page_not_found);
        return text;
    }
}
