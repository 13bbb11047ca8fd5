/*
 * Inflates a four-tab bar (stats, push, test, help) and links each tab to an activity. After
 * construction, a caller places getLayout() in its screen and calls initButtons with one state per
 * tab; that call paints each tab on or off, records the last tab marked on as current, and
 * attaches click listeners to every other tab. Each listener starts its activity with the webzine,
 * login info, webzine list and return target given to the constructor, without a transition
 * animation.
 */
package com.obvizo.mygoodbarber.ui_elements;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.mygoodbarber.activities.PushListActivity;
import com.obvizo.mygoodbarber.activities.StatsActivity;
import com.obvizo.mygoodbarber.activities.SupportActivity;
import com.obvizo.mygoodbarber.activities.TestYourAppActivity;
import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;

/**
 * Tab Bar
 */
public class TabBar {

    /**
     * Per-tab look passed to initButtons: ON applies the ON colours and on icon and marks the tab
     * as current.
     */
    public enum State { ON, OFF };

    /**
     * Declaration order matters: initButtons pairs states[i] with values()[i], so index 0 is
     * STATS, 1 PUSH, 2 TEST and 3 HELP.
     */
    public enum ButtonName { STATS, PUSH, TEST, HELP };

    /**
     * Root of the inflated bar; it has no parent until the caller adds it.
     */
    private RelativeLayout view;

    private ImageButton statsImg;
    private ImageButton pushImg;
    private ImageButton testImg;
    private ImageButton helpImg;

    private TextView statsTxt;
    private TextView pushTxt;
    private TextView testTxt;
    private TextView helpTxt;

    /**
     * Text and background colours applied in initButtons, one pair for ON and one for OFF.
     */
    private static final int TEXT_ON_COLOR = Color.parseColor("#ffffff");
    private static final int TEXT_OFF_COLOR = Color.parseColor("#b2d0df");

    private static final int BACKGROUND_ON_COLOR = Color.parseColor("#009ed9");
    private static final int BACKGROUND_OFF_COLOR = Color.parseColor("#006288");

    private Activity context;
    /**
     * Tab marked ON in the latest initButtons call; that tab gets no click listener.
     */
    private ButtonName current;
    private Webzine webzine;
    private LoginInfo loginInfo;
    private ArrayList<Webzine> webzines;
    /**
     * Passed unchanged to every activity started from the bar, along with the webzine data.
     */
    private String returnTo;

    public TabBar(Activity context, Webzine webzine, LoginAndWebzines loginAndWebzines,
                  String returnTo) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with a null parent leaves attaching the view to the caller.
        view = (RelativeLayout) layoutInflater.inflate(R.layout.mygb_tab_bar, null);

        // Each tab is an image button plus a text label; both are styled together and both get the
        // same kind of listener.
        statsImg = (ImageButton) view.findViewById(R.id.tabbar_stats);
        statsTxt = (TextView) view.findViewById(R.id.tabbar_stats_text);
        pushImg = (ImageButton) view.findViewById(R.id.tabbar_push);
        pushTxt = (TextView) view.findViewById(R.id.tabbar_push_text);
        testImg = (ImageButton) view.findViewById(R.id.tabbar_test);
        testTxt = (TextView) view.findViewById(R.id.tabbar_test_text);
        helpImg = (ImageButton) view.findViewById(R.id.tabbar_help);
        helpTxt = (TextView) view.findViewById(R.id.tabbar_help_text);

        this.context = context;
        this.webzine = webzine;
        // loginAndWebzines must be non-null here, since both of its getters are called.
        this.webzines = loginAndWebzines.getWebzines();
        this.loginInfo = loginAndWebzines.getLoginInfo();
        this.returnTo = returnTo;
    }

    public RelativeLayout getLayout() {
        return view;
    }

    /**
     * states needs at least four entries, one per ButtonName in declaration order, and on the
     * first call at least one ON entry, because current is compared below. If several are ON, each
     * is drawn on but the last in STATS, PUSH, TEST, HELP order becomes current. Example: {OFF,
     * ON, OFF, OFF} lights PUSH and gives STATS, TEST and HELP click listeners.
     */
    public void initButtons(State[] states) {
        ButtonName[] titles = ButtonName.values();

        for (int i = 0; i < titles.length; i++)
        {
            switch (titles[i])
            {
                case STATS :
                {
                    switch (states[i])
                    {
                        case OFF :
                        {
                            statsImg.setImageResource(R.drawable.mygb_tabbar_stats_off);
                            statsImg.setBackgroundColor(BACKGROUND_OFF_COLOR);
                            statsTxt.setTextColor(TEXT_OFF_COLOR);
                            statsTxt.setBackgroundColor(BACKGROUND_OFF_COLOR);
                            break;
                        }
                        case ON :
                        {
                            // Recording the tab here is what keeps its listener off further down.
                            current = ButtonName.STATS;
                            statsImg.setImageResource(R.drawable.mygb_tabbar_stats_on);
                            statsImg.setBackgroundColor(BACKGROUND_ON_COLOR);
                            statsTxt.setTextColor(TEXT_ON_COLOR);
                            statsTxt.setBackgroundColor(BACKGROUND_ON_COLOR);
                            break;
                        }
                        default :
                        {
                            statsImg.setImageResource(R.drawable.mygb_tabbar_stats_off);
                            statsImg.setBackgroundColor(BACKGROUND_OFF_COLOR);
                            statsTxt.setTextColor(TEXT_OFF_COLOR);
                            statsTxt.setBackgroundColor(BACKGROUND_OFF_COLOR);
                            break;
                        }
                    }
                    break;
                }
                case PUSH :
                {
                    switch (states[i])
                    {
                        case OFF :
                        {
                            pushImg.setImageResource(R.drawable.mygb_tabbar_push_off);
                            pushImg.setBackgroundColor(BACKGROUND_OFF_COLOR);
                            pushTxt.setTextColor(TEXT_OFF_COLOR);
                            pushTxt.setBackgroundColor(BACKGROUND_OFF_COLOR);
                            break;
                        }
                        case ON :
                        {
                            current = ButtonName.PUSH;
                            pushImg.setImageResource(R.drawable.mygb_tabbar_push_on);
                            pushImg.setBackgroundColor(BACKGROUND_ON_COLOR);
                            pushTxt.setTextColor(TEXT_ON_COLOR);
                            pushTxt.setBackgroundColor(BACKGROUND_ON_COLOR);
                            break;
                        }
                        default :
                        {
                            pushImg.setImageResource(R.drawable.mygb_tabbar_push_off);
                            pushImg.setBackgroundColor(BACKGROUND_OFF_COLOR);
                            pushTxt.setTextColor(TEXT_OFF_COLOR);
                            pushTxt.setBackgroundColor(BACKGROUND_OFF_COLOR);
                            break;
                        }
                    }
                    break;
                }
                case TEST :
                {
                    switch (states[i])
                    {
                        case OFF :
                        {
                            testImg.setImageResource(R.drawable.mygb_tabbar_test_off);
                            testImg.setBackgroundColor(BACKGROUND_OFF_COLOR);
                            testTxt.setTextColor(TEXT_OFF_COLOR);
                            testTxt.setBackgroundColor(BACKGROUND_OFF_COLOR);
                            break;
                        }
                        case ON :
                        {
                            current = ButtonName.TEST;
                            testImg.setImageResource(R.drawable.mygb_tabbar_test_on);
                            testImg.setBackgroundColor(BACKGROUND_ON_COLOR);
                            testTxt.setTextColor(TEXT_ON_COLOR);
                            testTxt.setBackgroundColor(BACKGROUND_ON_COLOR);
                            break;
                        }
                        default :
                        {
                            testImg.setImageResource(R.drawable.mygb_tabbar_test_off);
                            testImg.setBackgroundColor(BACKGROUND_OFF_COLOR);
                            testTxt.setTextColor(TEXT_OFF_COLOR);
                            testTxt.setBackgroundColor(BACKGROUND_OFF_COLOR);
                            break;
                        }
                    }
                    break;
                }
                case HELP :
                {
                    switch (states[i])
                    {
                        case OFF :
                        {
                            helpImg.setImageResource(R.drawable.mygb_tabbar_help_off);
                            helpImg.setBackgroundColor(BACKGROUND_OFF_COLOR);
                            helpTxt.setTextColor(TEXT_OFF_COLOR);
                            helpTxt.setBackgroundColor(BACKGROUND_OFF_COLOR);
                            break;
                        }
                        case ON :
                        {
                            current = ButtonName.HELP;
                            helpImg.setImageResource(R.drawable.mygb_tabbar_help_on);
                            helpImg.setBackgroundColor(BACKGROUND_ON_COLOR);
                            helpTxt.setTextColor(TEXT_ON_COLOR);
                            helpTxt.setBackgroundColor(BACKGROUND_ON_COLOR);
                            break;
                        }
                        default :
                        {
                            helpImg.setImageResource(R.drawable.mygb_tabbar_help_off);
                            helpImg.setBackgroundColor(BACKGROUND_OFF_COLOR);
                            helpTxt.setTextColor(TEXT_OFF_COLOR);
                            helpTxt.setBackgroundColor(BACKGROUND_OFF_COLOR);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        // Only tabs other than current get listeners, so tapping the open tab starts nothing; a
        // tab's icon and label each get their own listener instance.
        if(!current.equals(ButtonName.STATS))
        {
            statsImg.setOnClickListener(new StatsOnClickListener());
            statsTxt.setOnClickListener(new StatsOnClickListener());
        }
        if(!current.equals(ButtonName.PUSH))
        {
            pushImg.setOnClickListener(new PushOnClickListener());
            pushTxt.setOnClickListener(new PushOnClickListener());
        }
        if(!current.equals(ButtonName.TEST))
        {
            testImg.setOnClickListener(new TestOnClickListener());
            testTxt.setOnClickListener(new TestOnClickListener());
        }
        if(!current.equals(ButtonName.HELP))
        {
            helpImg.setOnClickListener(new HelpOnClickListener());
            helpTxt.setOnClickListener(new HelpOnClickListener());
        }
    }

    /**
     * Reads the outer TabBar's fields at click time and sends them under the keys section,
     * webzine, loginInfo, returnTo and webzines.
     */
    class StatsOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, StatsActivity.class);
            intent.putExtra("section", "stats");
            intent.putExtra("webzine", webzine);
            intent.putExtra("loginInfo", loginInfo);
            intent.putExtra("returnTo", returnTo);
            // putParcelableArrayListExtra accepts only a list of Parcelable elements, so Webzine
            // implements Parcelable.
            intent.putParcelableArrayListExtra("webzines", webzines);
            context.startActivity(intent);
            // Zero enter and exit animations make the switch look like a tab change rather than a
            // new screen opening.
            context.overridePendingTransition(0 , 0);
        }
    };

    /**
     * Same extras as the stats tab with section push; it logs whether webzine is null before
     * starting the push list.
     */
    class PushOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, PushListActivity.class);

            GBLog.d(getClass().getName(), "is webzine null? " + (webzine == null));

            intent.putExtra("section", "push");
            intent.putExtra("webzine", webzine);
            intent.putExtra("loginInfo", loginInfo);
            intent.putExtra("returnTo", returnTo);
            intent.putParcelableArrayListExtra("webzines", webzines);
            context.startActivity(intent);
            context.overridePendingTransition(0 , 0);
        }
    };

    /**
     * Starts the test activity with section test and the shared extras.
     */
    class TestOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, TestYourAppActivity.class);
            intent.putExtra("section", "test");
            intent.putExtra("webzine", webzine);
            intent.putExtra("loginInfo", loginInfo);
            intent.putExtra("returnTo", returnTo);
            intent.putParcelableArrayListExtra("webzines", webzines);
            context.startActivity(intent);
            context.overridePendingTransition(0 , 0);
        }
    };

    /**
     * Starts the support activity with the shared extras; its section extra is test, the same
     * value the test tab sends.
     */
    class HelpOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, SupportActivity.class);
            intent.putExtra("section", "test");
            intent.putExtra("webzine", webzine);
            intent.putExtra("loginInfo", loginInfo);
            intent.putExtra("returnTo", returnTo);
            intent.putParcelableArrayListExtra("webzines", webzines);
            context.startActivity(intent);
            context.overridePendingTransition(0 , 0);
        }
    };

}
