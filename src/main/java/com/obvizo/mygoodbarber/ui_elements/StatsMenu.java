/*
 * Builds a horizontal row of square stats buttons, one per enum constant, each with an icon, a
 * label and a small coloured triangle under it that marks the selected button. Callers set the
 * parallel titles, backgrounds and drawables arrays, then call init, which sizes the buttons from
 * the screen width and adds all child views. Each child view is tagged with its constant's name
 * plus a suffix, and the touch handler and redrawTriangles find views through these tags. A press
 * on a button shows its triangle, hides the others and records that constant as selected, unless
 * clicks are disabled.
 */
package com.obvizo.mygoodbarber.ui_elements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Stats Menu
 */
public class StatsMenu<E extends Enum<E>> extends LinearLayout {

    /**
     * Opaque ARGB triangle colours; init picks one by matching the button's background resource
     * against the three stats background drawables.
     */
    public static int GREEN_COLOR = Color.parseColor("#ff72be04");
    //#72be04
    public static int ORANGE_COLOR = Color.parseColor("#ffe94f05");//#e94f05
    public static int BLUE_COLOR = Color.parseColor("#ff00acb8");//#00acb8

    /**
     * Constant whose triangle should show; a press on a button or setSelectedButton sets it, and
     * redrawTriangles reads it, so it must be set before that call.
     */
    private E selected;

    /**
     * Indexed together with titles: backgrounds[i] and drawables[i] belong to titles[i], so both
     * need at least titles.length entries.
     */
    private int[] backgrounds;
    private int[] drawables;
    private E[] titles;

    /**
     * When false, the touch listener consumes every event without changing the selection.
     */
    private boolean enableClick = true;

    public StatsMenu(Context context) {
        super(context);
    }

    public StatsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public StatsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public E getSelectedButton() {
        return selected;
    }

    /**
     * Only stores the value; call redrawTriangles to make the triangles match it.
     */
    public void setSelectedButton(E selected) {
        this.selected = selected;
    }

    public void setBackgrounds(int[] backgrounds) {
        this.backgrounds = backgrounds;
    }

    public void setDrawables(int[] drawables) {
        this.drawables = drawables;
    }

    public void setTitles(E[] titles) {
        this.titles = titles;
    }

    public void disableClick()
    {
        this.enableClick = false;
    }

    public void enableClick()
    {
        this.enableClick = true;
    }

    public boolean isClickEnabled()
    {
        return enableClick;
    }

    /**
     * Must run after setTitles, setBackgrounds and setDrawables because it reads all three, and
     * each call adds a new set of child views.
     */
    public void init()
    {
        int screenWidth = UiUtils.getScreenWidth(getContext());

        //dp-to-pixels convertion
        int dp10inPixels = UiUtils.dpToPixels(10, getContext());

        // Width per button before gaps: the screen width minus the 10dp padding on each side,
        // split evenly across the titles.
        float layoutWidth = (float) (screenWidth - dp10inPixels * 2) / (float) titles.length;

        // Each button's share of the n-1 inner 10dp gaps. Example: a 1080px screen with 10dp =
        // 30px and three titles gives (1080 - 60) / 3 = 340, then floor(60 / 3f) = 20, so each
        // button is 320px; the margins below add 15 + 30 + 15 = 60, filling the 1020px inside the
        // padding.
        int marginSum = (int)Math.floor(dp10inPixels * (titles.length - 1) / (float)titles.length);

        layoutWidth = (int)Math.floor(layoutWidth - marginSum);

        LinearLayout.LayoutParams statusMenuLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        setLayoutParams(statusMenuLayoutParams);
        setPadding(dp10inPixels, 0, dp10inPixels, 0);

        setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout[] statsMenuButtons = new LinearLayout[titles.length];

        for (int i = 0; i < titles.length; i++)
        {
            MarginLayoutParams marginParams = new LinearLayout.LayoutParams((int) layoutWidth,
                    LayoutParams.WRAP_CONTENT);

            final LinearLayout statsMenuButtonContainer = new LinearLayout(
                    getContext());
            statsMenuButtonContainer.setLayoutParams(marginParams);
            statsMenuButtonContainer.setOrientation(LinearLayout.VERTICAL);
            statsMenuButtonContainer.setGravity(Gravity.CENTER);
            // Tags built from name() tie each view to its constant so it can be found again
            // without holding references.
            statsMenuButtonContainer.setTag(titles[i].name() + "_container");

            LayoutParams statsMenuButtonParams = new LayoutParams((int)layoutWidth, (int)layoutWidth);

            statsMenuButtons[i] = new LinearLayout(getContext());
            statsMenuButtons[i].setGravity(Gravity.CENTER);

            statsMenuButtons[i].setOrientation(LinearLayout.VERTICAL);
            // Half a gap goes on each inner edge, so neighbours together make one full 10dp gap
            // and the outer edges of the row get none.
            if (i == 0)
                marginParams.setMargins(0, 0, (int)Math.floor(dp10inPixels / 2f), 0);
            else if (i == titles.length - 1)
                marginParams.setMargins((int)Math.floor(dp10inPixels / 2f), 0, 0, 0);
            else
                marginParams.setMargins((int)Math.floor(dp10inPixels / 2f), 0, (int)Math.floor(dp10inPixels / 2f), 0);

            statsMenuButtons[i].setLayoutParams(statsMenuButtonParams);

            statsMenuButtons[i].setBackgroundResource(backgrounds[i]);

            // The icon takes 70% of the button side, e.g. 224px for a 320px button.
            LayoutParams statsMenuButtonImgParams = new LayoutParams(Math.round(layoutWidth * 0.7f), Math.round(layoutWidth * 0.7f));

            ImageView statsMenuButtonImg = new ImageView(getContext());

            statsMenuButtonImg.setLayoutParams(statsMenuButtonImgParams);
            statsMenuButtonImg.setImageResource(drawables[i]);
            statsMenuButtonImg.setTag(titles[i].name() + "_img");

            statsMenuButtons[i].addView(statsMenuButtonImg);

            TextView statsMenuButtonText = new TextView(getContext());
            // The label uses toString() while the tags use name(), so an enum can override
            // toString for display without breaking tag lookups.
            statsMenuButtonText.setText(titles[i].toString());
            statsMenuButtonText.setTextColor(Color.WHITE);
            statsMenuButtonText.setTextSize(14);
            statsMenuButtonText.setGravity(Gravity.CENTER);
            statsMenuButtonText.setTag(titles[i].name() + "_txt");

            statsMenuButtons[i].addView(statsMenuButtonText);

            statsMenuButtonContainer.addView(statsMenuButtons[i]);

            //TRIANGLE
            int triangleSide = UiUtils.dpToPixels(10, getContext());
            LayoutParams statsMenuTrianglekeParams = new LayoutParams(triangleSide, triangleSide);
            statsMenuTrianglekeParams.setMargins(0, 0, 0, 0);

            View statsMenuTriangle = null;

            // Only these three background ids produce a triangle, coloured to match the
            // background.
            if (backgrounds[i] == R.drawable.mygb_stats_green_background)
                statsMenuTriangle = new StatsMenuTriangle(getContext(), GREEN_COLOR, triangleSide);
            else if (backgrounds[i] == R.drawable.mygb_stats_orange_background)
                statsMenuTriangle = new StatsMenuTriangle(getContext(), ORANGE_COLOR, triangleSide);
            else if (backgrounds[i] == R.drawable.mygb_stats_blue_background)
                statsMenuTriangle = new StatsMenuTriangle(getContext(), BLUE_COLOR, triangleSide);


            statsMenuTriangle.setLayoutParams(statsMenuTrianglekeParams);

            // Alpha 00 makes the view background fully transparent, so only the drawn path shows.
            statsMenuTriangle.setBackgroundColor(Color.parseColor("#00ffffff"));
            statsMenuTriangle.setTag(titles[i].name() + "_triangle");

            // Only the first button starts with its triangle shown.
            statsMenuTriangle.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);

            statsMenuButtonContainer.addView(statsMenuTriangle);

            statsMenuButtonContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Returning true consumes the event so nothing else reacts while clicks are
                    // disabled.
                    if (!StatsMenu.this.enableClick) return true;

                    GBLog.d(getClass().getName(), event.toString());

                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                    {
                        GBLog.d(getClass().getName(), v.getTag().toString());
                        // Every title is visited so exactly one triangle stays visible: the one
                        // whose container tag equals the pressed view's tag.
                        for (E title : titles)
                        {
                            if (v.getTag().equals(title.name() + "_container"))
                            {
                                // Searching from the root view covers the whole window, so these
                                // tags need to be unique there.
                                v.getRootView().findViewWithTag(title.name() + "_triangle").setVisibility(VISIBLE);
                                StatsMenu.this.setSelectedButton(title);
                            }
                            else
                            {
                                View viewTriangle = v.getRootView().findViewWithTag(title.name() + "_triangle");
                                viewTriangle.setVisibility(INVISIBLE);
                            }
                        }
                    }
                    // Returning false leaves the event unconsumed, so it passes on to the
                    // container's own touch handling.
                    return false;
                }
            });

            this.addView(statsMenuButtonContainer);
        }
    }

    /**
     * Shows the selected constant's triangle and hides every other one, matching on name() and
     * searching from the root view.
     */
    public void redrawTriangles()
    {
        for (E title : titles)
        {
            if (this.selected.name().equals(title.name()))
            {
                View viewTriangle = getRootView().findViewWithTag(title.name() + "_triangle");

                viewTriangle.setVisibility(VISIBLE);
            }
            else
            {
                View viewTriangle = getRootView().findViewWithTag(title.name() + "_triangle");

                viewTriangle.setVisibility(INVISIBLE);
            }
        }
    }

}
