/*
 * Shows a policy page whose title, text and button visibility are kept in fields, so the setters
 * can be called before or after the view exists. Each show method stores its value and then calls
 * refreshData. refreshData returns while there is no view and otherwise writes every field into
 * the layout. onViewCreated calls it once more to apply the values set earlier.
 */
package com.obvizo.v2.core.policy.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

/**
 * A policy page (terms of service, privacy policy): a title bar and the text of the app info.
 * The bar's buttons may be set before the view exists; they are applied when it is made.
 */
public abstract class PolicyBaseFragment extends SimpleNavbarFragment {

    public static final String SECTION_ID = "SECTION_ID";
    public static final String SUBSECTION_INDEX = "SUBSECTION_INDEX";
    public static final String FORCE_SECTION_TITLE = "FORCE_SECTION_TITLE";

    private String mTitle;
    private String mTextContent;
    /**
     * By default only the menu button shows; the back and close buttons stay hidden until asked
     * for.
     */
    private boolean mShowMenuButton = true;
    private boolean mShowBackButton;
    private boolean mShowCloseButton;

    /**
     * Returns a new bundle with the section id and subsection index. This method itself does not
     * call setArguments, and refreshData reads SECTION_ID from the fragment's arguments.
     */
    public Bundle createBundle(String sectionId, int subsectionIndex) {
        Bundle bundle = new Bundle();
        bundle.putString(SECTION_ID, sectionId);
        bundle.putInt(SUBSECTION_INDEX, subsectionIndex);
        return bundle;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The click listeners are set once here; refreshData only changes which buttons are
        // visible.
        View view = inflater.inflate(R.layout.policy_base_fragment, container, false);
        view.findViewById(R.id.policy_back_button).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.policy_close_button).setOnClickListener(v -> requireActivity().finish());
        view.findViewById(R.id.policy_menu_button).setOnClickListener(v -> GBLinksManager.instance().navigateToRoot(requireContext()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshData();
    }

    /**
     * Unlike the show methods, setTitle and setTextContent do not refresh, so their values appear
     * at the next refreshData, such as the one in onViewCreated.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTextContent(String textContent) {
        mTextContent = textContent;
    }

    public void showMenuButton(boolean show) {
        mShowMenuButton = show;
        refreshData();
    }

    public void showBackButton(boolean show) {
        mShowBackButton = show;
        refreshData();
    }

    public void showCloseButton(boolean show) {
        mShowCloseButton = show;
        refreshData();
    }

    /**
     * The bar has no buttons on its right side.
     */
    public void removeRightButtons() {
    }

    /**
     * Shows the title (the section's own when FORCE_SECTION_TITLE is set), the text and the buttons.
     */
    public void refreshData() {
        View view = getView();
        if (view == null) {
            return;
        }
        Bundle arguments = getArguments();
        // With FORCE_SECTION_TITLE true in the arguments, the section's title comes from settings
        // and mTitle is ignored; without arguments, mTitle is used. A null text is shown as empty,
        // and any other text is parsed as HTML.
        String title = arguments != null && arguments.getBoolean(FORCE_SECTION_TITLE)
                ? Settings.getGbsettingsSectionsTitle(arguments.getString(SECTION_ID)) : mTitle;
        ((TextView) view.findViewById(R.id.policy_title)).setText(title);
        ((TextView) view.findViewById(R.id.policy_text)).setText(mTextContent == null ? "" : Html.fromHtml(mTextContent));
        view.findViewById(R.id.policy_menu_button).setVisibility(mShowMenuButton ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.policy_back_button).setVisibility(mShowBackButton ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.policy_close_button).setVisibility(mShowCloseButton ? View.VISIBLE : View.GONE);
    }
}
