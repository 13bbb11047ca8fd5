/*
 * Lets a user set the send time, sound, badge and audience filters of a push message, then hands
 * the result back to the screen that opened it. Incoming settings arrive as a PushParams extra and
 * are restored into fields and widgets. Each later edit, whether from checkboxes, dialogs or the
 * alphabetical list screens, lands in those fields, and getPushParams rebuilds a PushParams from
 * the fields plus the current widget state. Each audience change calls prepareRecipientsRequest,
 * which sends that snapshot to a background count task. The send date flows from the date picker
 * fragment through the time picker fragment into setDate, and a shared static minute-tick receiver
 * lets notifyTimeChanged keep that date from falling behind the current time.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obvizo.mygoodbarber.asynctasks.GetRecipientsTask;
import com.obvizo.mygoodbarber.asynctasks.GetUsersCountriesTask;
import com.obvizo.mygoodbarber.asynctasks.GetUsersDevicesTask;
import com.obvizo.mygoodbarber.asynctasks.GetUsersGroupsTask;
import com.obvizo.mygoodbarber.asynctasks.GetUsersLanguagesTask;
import com.obvizo.mygoodbarber.asynctasks.GetUsersOsTask;
import com.obvizo.mygoodbarber.asynctasks.GetUsersPlacesTask;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.PushParams;
import com.obvizo.mygoodbarber.datamodels.RecipientsCount;
import com.obvizo.mygoodbarber.datamodels.UsersCountries;
import com.obvizo.mygoodbarber.datamodels.UsersDevices;
import com.obvizo.mygoodbarber.datamodels.UsersGroups;
import com.obvizo.mygoodbarber.datamodels.UsersLanguages;
import com.obvizo.mygoodbarber.datamodels.UsersOs;
import com.obvizo.mygoodbarber.datamodels.UsersPlaces;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.ui_elements.BoundTimePickerDialog;
import com.obvizo.mygoodbarber.utils.TimeReceiver;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Selection state lives in plain instance fields, so onSaveInstanceState and
 * onRestoreInstanceState copy them across recreation, and every background task and list screen
 * reports back by calling methods on this activity.
 */
public class PushOptionsActivity extends FragmentActivity {

    /**
     * Static so the static nested time picker fragment can hand it to its dialog. It is registered
     * for the system's once-a-minute time tick in startReceivingTime, then unregistered and set to
     * null in onStop, so it is null while the activity is stopped.
     */
    private static TimeReceiver receiver;
    private Webzine webzine;
    /**
     * Scheduled send time shown in the date view. setDate, toLocalTime, toAbsoluteTime,
     * notifyTimeChanged and restorePushParams replace it with a new calendar rather than editing
     * it in place.
     */
    private Calendar pushDate;
    /**
     * Snapshot of pushDate to the minute, taken by savePreviousPushDate before a local-time clamp
     * or a newly picked date, and read back by toAbsoluteTime when the local-time box is cleared.
     */
    private Calendar previousPushDate;
    private LoginInfo loginInfo;
    /**
     * Cached web results, set by setCountries, setPlaces, setDevices, setOses and setLanguages.
     * While a field is null, a tap on its row starts a fetch task; once set, the list screen opens
     * straight from the cached value.
     */
    private UsersCountries countries;
    private UsersPlaces places;
    private UsersDevices devices;
    private UsersOs oses;
    private UsersLanguages languages;
    private UsersGroups usersGroups;
    /**
     * Country codes chosen in the list screen, with parallel lists of the shown names and row
     * positions. They are filled by onActivityResult or restorePushParams and passed back to the
     * list screen so it can preselect them.
     */
    private ArrayList<String> selectedCountries;
    private ArrayList<String> selectedCountriesAliases;
    private ArrayList<Integer> selectedCountriesPositions;
    /**
     * Chosen cities and their row positions, handled like the country lists; the places filter
     * also carries the radius field.
     */
    private ArrayList<String> selectedPlaces;
    private ArrayList<Integer> selectedPlacesPositions;
    /**
     * Chosen device models split by platform. A catch-all entry is stored as any_android or
     * any_iphone rather than its shown label; see onActivityResult.
     */
    private ArrayList<String> selectedDevicesAndroid;
    private ArrayList<String> selectedDevicesIPhone;
    private ArrayList<Integer> selectedDevicesPositions;
    /**
     * Chosen OS versions split by platform, with the row positions the list screen needs for
     * preselection.
     */
    private ArrayList<String> selectedOsesAndroid;
    private ArrayList<String> selectedOsesIPhone;
    private ArrayList<Integer> selectedOsesPositions;

    /**
     * Which geographic filter is active. Countries and places exclude each other on screen; see
     * refreshUI.
     */
    private SelectedGeoloc selectedGeoState = SelectedGeoloc.NONE;
    /**
     * Combines the models and OS filters into NONE, MODELS, OS or BOTH. onActivityResult updates
     * it as each list is set or cleared.
     */
    private SelectedDevice selectedDevState = SelectedDevice.NONE;
    /**
     * Radius in km for the places filter. Values below 10 count as unset: getPushParams leaves
     * them out and setPlaces offers 10 as the starting value.
     */
    private int radius = 0;
    /**
     * Index into both soundFiles and soundNames. It starts at 0, the default sound.
     */
    private int chosenSound = 0;
    /**
     * Language code sent with the push. chosenLangName holds its display name and stays null until
     * a language is picked or restored, which is what makes ticking the language box open the
     * chooser.
     */
    private String chosenLang;
    private String chosenLangName;
    /**
     * Chosen user groups. The positions and aliases lists below are filled only by
     * onActivityResult.
     */
    private ArrayList<String> selectedUsersGroups;
    private ArrayList<Integer> selectedUsersGroupsPositions;
    private ArrayList<String> selectedUsersGroupsAliases;

    /**
     * Sound codes sent in the push, index-aligned with soundNames at 18 entries each.
     * getPushParams turns nosound into a null sound. Codes from index 2 on also name the raw track
     * played as a preview.
     */
    private static final String[] soundFiles = {
            "default",
            "nosound",
            "01",
            "02",
            "03",
            "04",
            "05",
            "06",
            "07",
            "08",
            "09",
            "10",
            "11",
            "12",
            "13",
            "14",
            "15",
            "16",
    };

    /**
     * Labels shown in the sound chooser and on the sound row, one for each entry of soundFiles at
     * the same index.
     */
    private static final String[] soundNames = {
            "Default",
            "No Sound",
            "Children",
            "DingDong",
            "Bells",
            "Bells2",
            "Bells3",
            "Paparazzi",
            "Car Horn",
            "Microwave",
            "Dog",
            "Melody",
            "Timbals",
            "Sci-Fi",
            "Ready!",
            "R2D2",
            "Reloading Gun",
            "Sport",
    };
    /**
     * Drives only the check mark on the user groups row, through refreshUI.
     */
    private SelectedUsersGroups selectedUsersGroupsState = SelectedUsersGroups.NONE;

    /**
     * True while restorePushParams ticks checkboxes, so the language box listener does not pop up
     * the chooser for a language that is being restored.
     */
    private boolean restoringPushSettings = false;

    /**
     * First step of picking the send time: shows a date picker that snaps back into the allowed
     * range, then opens TimePickerFragment for the chosen day.
     */
    public static class DatePickerFragment extends DialogFragment
    implements DatePickerDialog.OnDateSetListener {

        /**
         * Set through setMinDate and setMaxDate before show, and kept in the saved state when the
         * dialog is recreated. onDateChanged reads both fields on every change.
         */
        private Calendar minDate;
        private Calendar maxDate;

        /**
         * The range is read back from the saved state after recreation, because setMinDate and
         * setMaxDate only run when showDatePickerDialog creates the fragment. The starting date is
         * always taken from the activity's pushDate.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if(savedInstanceState != null) {
                minDate = (Calendar) savedInstanceState.getSerializable("minDate");
                maxDate = (Calendar) savedInstanceState.getSerializable("maxDate");
            }
            // Use the push date as the default date in the picker
            final Calendar c = ((PushOptionsActivity) getActivity()).getDate();
            int year;
            int month;
            int day;

            // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it passes through
            // unchanged.
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dp = new DatePickerDialog(getActivity(), this, year, month, day) {
                // Overridden in an anonymous subclass so that every change in the picker is
                // checked against the range. A date outside the range is replaced by the nearest
                // bound. For example, with min set to day 10 of month 3, scrolling to day 9 of the
                // same month and year makes isBeforeMinDate true, and the picker jumps back to day
                // 10.
                @Override
                public void onDateChanged(DatePicker view, int year, int month,
                        int day) {

                    GBLog.d(getClass().getName(), "year:"+year+","+"month:"+month+","+"day:"+day);
                    GBLog.d(getClass().getName(), "minYear:"+minDate.get(Calendar.YEAR)+","+"minMonth:"+minDate.get(Calendar.MONTH)+","+"minDay:"+minDate.get(Calendar.DAY_OF_MONTH));
                    GBLog.d(getClass().getName(), "maxYear:"+maxDate.get(Calendar.YEAR)+","+"maxMonth:"+maxDate.get(Calendar.MONTH)+","+"maxDay:"+maxDate.get(Calendar.DAY_OF_MONTH));

                    // keep the picked date between min and max date
                    GBLog.d(getClass().getName(), "onDateChanged");
                    if(isBeforeMinDate(year, month, day)){
                        GBLog.d(getClass().getName(), "before min date");
                        this.updateDate(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));
                    } else if(isAfterMaxDate(year, month, day)) {
                        GBLog.d(getClass().getName(), "after max date");
                        this.updateDate(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
                    }
                }

                // Compares year, then month, then day, ignoring the time of day, so the min day
                // itself passes.
                public boolean isBeforeMinDate(int year, int month, int day){
                    int minYear = minDate.get(Calendar.YEAR);
                    int minMonth = minDate.get(Calendar.MONTH);
                    int minDay = minDate.get(Calendar.DAY_OF_MONTH);
                    if(year < minYear) {
                        return true;
                    } else if(year == minYear) {
                        if(month < minMonth) {
                            return true;
                        } else if(month == minMonth) {
                            if(day < minDay) {
                                return true;
                            }
                        }
                    }
                    return false;
                }

                // Mirror of isBeforeMinDate. With max set to day 20 of month 5 in some year, day
                // 21 of that month is after the max and day 20 is not.
                public boolean isAfterMaxDate(int year, int month, int day){
                    int maxYear = maxDate.get(Calendar.YEAR);
                    int maxMonth = maxDate.get(Calendar.MONTH);
                    int maxDay = maxDate.get(Calendar.DAY_OF_MONTH);

                    if(year > maxYear) {
                        return true;
                    } else if(year == maxYear) {
                        if(month > maxMonth) {
                            return true;
                        } else if(month == maxMonth) {
                            if(day > maxDay) {
                                return true;
                            }
                        }
                    }
                    return false;
                }

            };
            return dp;
        }

        /**
         * Runs when the user confirms a date. It opens the time picker carrying the picked year,
         * month and day, because the time is chosen separately and setDate needs all of them.
         * Nothing happens unless the picker view is on screen.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if(view.isShown()) {
                // go to TimePickerFragment
                DialogFragment newFragment = new TimePickerFragment();
                ((TimePickerFragment)newFragment).setDate(year, month, day);
                // getFragmentManager is the manager this fragment belongs to, so the time picker
                // opens in the same activity.
                newFragment.show(getFragmentManager(), "timePicker");
            }
        }

        /**
         * Saved so onCreateDialog can rebuild the bounds after a configuration change; Calendar is
         * Serializable.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putSerializable("minDate", minDate);
            outState.putSerializable("maxDate", maxDate);
        }

        public void setMinDate(Calendar minDate) {
            this.minDate = minDate;
        }

        public void setMaxDate(Calendar maxDate) {
            this.maxDate = maxDate;
        }

    }

    /**
     * Second step of picking the send time: chooses the hour and minute for the day handed over by
     * DatePickerFragment, then writes the full date back through the activity's setDate.
     */
    public static class TimePickerFragment extends DialogFragment
    implements TimePickerDialog.OnTimeSetListener {

        /**
         * Static so the activity's notifyTimeChanged can reach the open dialog through
         * getTimePick. It is replaced each time a dialog is created.
         */
        static BoundTimePickerDialog timePick;

        private int year;
        private int month;
        private int day;

        /**
         * Must be called before show. The fields are read in onCreateDialog and onTimeSet, and kept
         * in the saved state when the dialog is recreated.
         */
        public void setDate(int year, int month, int day){
            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // After recreation the day comes back from the saved state, since DatePickerFragment
            // calls setDate only before the first show.
            if(savedInstanceState != null) {
                setDate(savedInstanceState.getInt("year"), savedInstanceState.getInt("month"), savedInstanceState.getInt("day"));
            }

            // Use the push date's time as the default values for the picker
            final Calendar c = ((PushOptionsActivity) getActivity()).getDate();

            // HOUR_OF_DAY runs from 0 to 23, matching the 24-hour mode set by the last constructor
            // argument below.
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);


            // Create a new instance of TimePickerDialog and return it
            timePick = new BoundTimePickerDialog(getActivity(), this, hour, minute, true);
            // Hands the shared static receiver to the dialog; this is null if the activity has
            // been stopped.
            timePick.setTimeReceiver(receiver);

            // Checking is turned on only when the chosen day is today according to isSameDate, and
            // turned off for any other day.
            if(((PushOptionsActivity)getActivity()).isSameDate(year, month, day)) {
                timePick.enableChecking();
            } else {
                timePick.disableChecking();
            }
            return timePick;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("year", year);
            outState.putInt("month", month);
            outState.putInt("day", day);
        }

        /**
         * Read by notifyTimeChanged. It is null before any time picker has been created and may
         * point to a dialog that is no longer showing, which the caller tests with isShowing.
         */
        public static BoundTimePickerDialog getTimePick() {
            return timePick;
        }

        /**
         * Seconds are always 0 here; storing the date and handling local time happen in setDate.
         */
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            ((PushOptionsActivity)getActivity()).setDate(year, month, day, hourOfDay, minute, 0);
        }
    }

    /**
     * Bounds the picker from the current moment to ten years ahead. Both bounds are fresh
     * calendars, so later changes to pushDate do not move the range.
     */
    public void showDatePickerDialog(View v) {
        DatePickerFragment dt = new DatePickerFragment();
        Calendar today = new GregorianCalendar();
        Calendar aftertenyears = new GregorianCalendar();
        aftertenyears.add(Calendar.YEAR, 10);
        dt.setMinDate(today);
        dt.setMaxDate(aftertenyears);
        dt.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Wires every row of the form, shows a fallback language, starts the language fetch, restores
     * any incoming params, and ends with a first recipients count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mygb_push_options_activity);

        UiUtils.setStatusBarColor(this);


        // RETRIEVE EXTRAS
        Intent intent = getIntent();
        // The webzine extra goes to every fetch task and must be present, since
        // webzine.isHasUserGroups is read further down.
        webzine = (Webzine) intent.getParcelableExtra("webzine");
        loginInfo = (LoginInfo) intent.getParcelableExtra("loginInfo");
        // Null when the screen opens without earlier settings; the form then keeps its defaults.
        PushParams pushParams = intent.getParcelableExtra("pushParams");

        final TextView recipientsBar = (TextView) findViewById(R.id.recipients_bar);

        // Equal start and end alpha, zero duration and fill-after together leave the recipients
        // bar at 70% opacity.
        AlphaAnimation alpha = new AlphaAnimation(0.7F, 0.7F);
        alpha.setDuration(0); // Make animation instant
        alpha.setFillAfter(true); // Tell it to persist after the animation ends
        recipientsBar.startAnimation(alpha);


        // SETUP NAVBAR
        final TextView navbarTitle = (TextView) findViewById(R.id.navbar_title_text);
        navbarTitle.setText(UiUtils.beautifyNavbarString(getString(R.string.pushopts_navbar_title)));
        UiUtils.beautifyNavbarTitle(navbarTitle);

        LinearLayout navbarButtonLeft = (LinearLayout) findViewById(R.id.navbar_button_left);

        UiUtils.prepareNavbarButton(navbarButtonLeft, R.drawable.mygb_navbar_button_back_arrow, R.string.empty_string);
        navbarButtonLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateUp();
            }
        });


        TextView sendonDate = (TextView) findViewById(R.id.push_sendon_date);
        // Starts at the current moment; the tick receiver and restorePushParams may move it later.
        pushDate = Calendar.getInstance();

        refreshDate();
        // Registers the shared tick receiver only if none exists yet, so the call in onResume that
        // follows onCreate does nothing.
        startReceivingTime();

        // Ticking switches to local-time mode through toLocalTime, which keeps the date at least
        // 24 hours ahead. Unticking returns through toAbsoluteTime to the date saved before.
        // setChecked calls during restoring also fire this listener.
        CheckBox localTimeCheckBox = (CheckBox) findViewById(R.id.push_localtime_checkbox);
        localTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if(isChecked) {
                    toLocalTime();
                } else {
                    toAbsoluteTime();
                }
            }
        });

        sendonDate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePickerDialog(v);

            }
        });

        // Captured for the anonymous listeners below, where this refers to the listener.
        final PushOptionsActivity thisActivity = this;
        CheckBox recipients_checkbox = (CheckBox) findViewById(R.id.push_recipients_checkbox);
        // Shows or hides the audience section and recounts either way, because getPushParams adds
        // audience filters only while this box is ticked.
        recipients_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    thisActivity.findViewById(R.id.push_include_recipients_content).setVisibility(View.VISIBLE);
                }
                else {
                    thisActivity.findViewById(R.id.push_include_recipients_content).setVisibility(View.GONE);
                }
                prepareRecipientsRequest();
            }
        });

        // populate the fallback languages until we get an answer from the
        // webservice (in case there is no internet connection)

        UsersLanguages stubLangs = new UsersLanguages();
        List<String> langs = new ArrayList<String>();
        langs.add("en");
        stubLangs.setLanguages(langs);
        // setLanguages also wires the language button, so the button works before the fetch
        // answers.
        setLanguages(stubLangs);

        // Runs on the thread-pool executor, so it does not wait behind tasks started with execute,
        // which share one serial executor.
        new GetUsersLanguagesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webzine);


        LinearLayout whoOpenedButton = (LinearLayout) findViewById(R.id.push_who_opened_button);
        TextView  howManyOpened = (TextView) findViewById(R.id.push_who_opened_number);
        howManyOpened.setText("0");

        // The choices are 0, 5, 10, 15, 20, 25 and 30, that is i times 5 for i from 0 to 6.
        final Integer[] openedChoices = new Integer[7];
        for(int i=0; i<openedChoices.length; i++){
            openedChoices[i] = i*5;
        }

        final ArrayAdapter<Integer> openedChoicesAdapter = new ArrayAdapter<Integer>(this,
                R.layout.mygb_opened_times_adapter,
                R.id.opened_text_view,
                openedChoices);

        whoOpenedButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle(v.getResources().getString(R.string.push_choose_opened_times));

                builder.setAdapter(openedChoicesAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GBLog.d(getClass().getName(), "you chose: "+openedChoices[which]);
                        // Stored as text; getPushParams later parses it back with
                        // Integer.parseInt.
                        setHowManyOpenedText(""+openedChoices[which]);               
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Shows the fallback code until a language is chosen or restored.
        TextView chooseLangText = (TextView) findViewById(R.id.push_language_chosen);
        chooseLangText.setText("en");

        // instantiate associated listeners
        RelativeLayout geoCountry = (RelativeLayout) findViewById(R.id.push_geoloc_country);
        // The countries are fetched only on the first tap, with a progress circle shown meanwhile;
        // later taps reopen the list from the cached object. onResume hides the circle again.
        geoCountry.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(countries == null) {
                    UiUtils.showProgressCircle(thisActivity);
                    new GetUsersCountriesTask(thisActivity).execute(webzine);
                } else {
                    setCountries(countries);
                }

            }

        });        
        RelativeLayout geoPlaces = (RelativeLayout) findViewById(R.id.push_geoloc_town);
        geoPlaces.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(places == null) {
                    UiUtils.showProgressCircle(thisActivity);
                    new GetUsersPlacesTask(thisActivity).execute(webzine);
                } else {
                    setPlaces(places);
                }
            }

        });
        RelativeLayout devicesModel = (RelativeLayout) findViewById(R.id.push_devices_model);
        devicesModel.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(devices == null) {
                    UiUtils.showProgressCircle(thisActivity);
                    new GetUsersDevicesTask(thisActivity).execute(webzine);
                } else {
                    setDevices(devices);
                }
            }

        });
        // Unlike the countries, places and models rows, this row shows the progress circle even
        // when the OS list is cached; onResume hides it once the list screen returns.
        RelativeLayout devicesVersion = (RelativeLayout) findViewById(R.id.push_devices_version);
        devicesVersion.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                UiUtils.showProgressCircle(thisActivity);
                if(oses==null) {
                    new GetUsersOsTask(thisActivity).execute(webzine);
                } else {
                    setOses(oses);
                }
            }

        });
        RelativeLayout soundSettings = (RelativeLayout) findViewById(R.id.push_settings_sounds);

        TextView soundText = (TextView) findViewById(R.id.push_settings_sounds_text);
        soundText.setText(soundNames[0]);

        soundSettings.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(final View v) {

                final ArrayAdapter<String> soundsAdapter = new ArrayAdapter<String>(v.getContext(),
                        R.layout.push_sound_dialog_item,
                        R.id.push_sound_dialog_item,
                        soundNames);

                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle(v.getResources().getString(R.string.push_choose_sound_title));

                // Finds the row to preselect by matching labels; since all labels differ, pos ends
                // up equal to chosenSound.
                int pos = 0;
                for(int k=0; k<soundNames.length; ++k){
                    String sname = soundNames[k];
                    if(sname.equals(soundNames[chosenSound])){
                        pos = k;
                    }
                }

                // A choice takes effect on tap, before OK or Cancel, and plays a preview. Index 0
                // plays the device notification sound, index 1 stays silent, and higher indices
                // play the raw track named from soundFiles, so index 2 plays track01.
                builder.setSingleChoiceItems(soundsAdapter, pos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosenSound = which;
                        if(which == 0) {
                            Uri notification = RingtoneManager.getActualDefaultRingtoneUri(v.getContext(), RingtoneManager.TYPE_NOTIFICATION);
                            Ringtone r = RingtoneManager.getRingtone(v.getContext(), notification);
                            if(r != null) {
                                r.play();
                            }
                        }
                        if(which > 1) {
                            Ringtone r = RingtoneManager.getRingtone(v.getContext(), Uri.parse("android.resource://com.obvizo.mygoodbarber/raw/track"+soundFiles[which]));
                            if(r != null) {
                                r.play();
                            }
                        }

                        ((TextView)thisActivity.findViewById(R.id.push_settings_sounds_text)).setText(soundNames[which]);               
                    }
                });

                // Both buttons only close the dialog. chosenSound was already set on tap, so
                // Cancel keeps the new choice.
                builder.setNegativeButton(v.getResources().getString(R.string.negative_button),
                        new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // pass
                    }
                });

                builder.setPositiveButton(v.getResources().getString(R.string.positive_button),
                        new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GBLog.d(getClass().getName(), "you chose: "+chosenSound);                 
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });

        CheckBox opt1 = (CheckBox) findViewById(R.id.push_who_opened_checkbox);
        CheckBox opt2 = (CheckBox) findViewById(R.id.push_who_update_checkbox);
        CheckBox opt3 = (CheckBox) findViewById(R.id.push_who_never_checkbox);
        CheckBox langOpt = (CheckBox) findViewById(R.id.push_language_check);

        // User Groups targeting
        ViewGroup userGroupsRecipients = (ViewGroup)findViewById(R.id.mygb_push_recipient_users_groups);
        // The user groups row is shown and wired only when the webzine reports user groups;
        // otherwise the whole section is hidden.
        if(webzine.isHasUserGroups()) {
            userGroupsRecipients.setVisibility(View.VISIBLE);
            RelativeLayout geousersGroups = (RelativeLayout) findViewById(R.id.push_users_groups_container);
            geousersGroups.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The progress circle shows here even when groups are cached; onResume hides
                    // it after the list screen.
                    UiUtils.showProgressCircle(thisActivity);
                    if(usersGroups == null) {
                        new GetUsersGroupsTask(thisActivity).execute(webzine);
                    } else {
                        setUsersGroups(usersGroups);
                    }


                }
            });
        } else {
            userGroupsRecipients.setVisibility(View.GONE);
        }

        // Shared by the three audience boxes, so any change recounts with a new snapshot.
        OnCheckedChangeListener onRecipientsChanged =  new OnCheckedChangeListener() {            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prepareRecipientsRequest();            
            }
        };

        opt1.setOnCheckedChangeListener(onRecipientsChanged);
        opt2.setOnCheckedChangeListener(onRecipientsChanged);
        opt3.setOnCheckedChangeListener(onRecipientsChanged);
        // Recounts, then opens the chooser if no language name is known yet. During
        // restorePushParams the flag blocks the chooser, because the restored name is assigned
        // only after the box is ticked.
        langOpt.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked) {
                prepareRecipientsRequest();
                // when we check the lang checkbox
                if(chosenLangName == null && !restoringPushSettings){
                    LinearLayout chooseLangButton = (LinearLayout) findViewById(R.id.push_language_button);
                    showLangDialog(chooseLangButton);         
                }
            }
        });

        // then restore fields if push params are present
        if(pushParams!=null){
            // Restoring runs after every listener is attached, so each setChecked inside it also
            // fires its listener.
            restorePushParams(pushParams);  
        }

        // One count for the starting state, made even after restoring, whose setChecked calls may
        // already have started counts.
        prepareRecipientsRequest();
    }

    /**
     * Copies a PushParams back into fields and widgets. The audience box is ticked last, and only
     * if at least one audience filter was found.
     */
    private void restorePushParams(PushParams pushParams) {
        restoringPushSettings = true;

        // The pattern is read in the default time zone. A parse failure is only printed, and
        // pushDate then stays at the current moment set just below.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);

        GBLog.d(getClass().getName(), "time before restoring: "+pushParams.getTime());

        try {
            pushDate = new GregorianCalendar();
            if(pushParams.getTime() != null) {
                pushDate.setTime(format.parse(pushParams.getTime()));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Ticking fires the box listener, so toLocalTime moves pushDate to at least 24 hours from
        // now.
        if(pushParams.getLocaltime() > 0) {
            CheckBox localtime = (CheckBox) findViewById(R.id.push_localtime_checkbox);
            localtime.setChecked(true);
        }

        boolean recipientsSet = false;

        // -1 means no opened-count filter. 0 is a valid filter, so the test is greater than -1
        // rather than greater than 0.
        if(pushParams.getApplaunchs() > -1){
            ((TextView) findViewById(R.id.push_who_opened_number)).setText(""+pushParams.getApplaunchs());
            CheckBox opt1 = (CheckBox) findViewById(R.id.push_who_opened_checkbox);
            opt1.setChecked(true);
            recipientsSet = true;
        }
        if(pushParams.getNoupdate() > 0){
            CheckBox opt2 = (CheckBox) findViewById(R.id.push_who_update_checkbox);
            opt2.setChecked(true);
            recipientsSet = true;
        }
        if(pushParams.getNopush() > 0){
            CheckBox opt3 = (CheckBox) findViewById(R.id.push_who_never_checkbox);
            opt3.setChecked(true);
            recipientsSet = true;
        }
        // When both countries and cities are present, the cities check below runs later and leaves
        // the state at PLACES.
        if(pushParams.getCountry().size() > 0) {
            selectedCountries = pushParams.getCountry();
            selectedGeoState = SelectedGeoloc.COUNTRIES;
            recipientsSet = true;
        }
        if(pushParams.getCountryNames().size() > 0) {
            selectedCountriesAliases = pushParams.getCountryNames();
        }
        if(pushParams.getCountryPositions() != null) {
            selectedCountriesPositions = pushParams.getCountryPositions();
        }
        if(pushParams.getCity().size() > 0) {
            selectedPlaces = pushParams.getCity();
            selectedGeoState = SelectedGeoloc.PLACES;
            recipientsSet = true;
        }
        if(pushParams.getCityPositions() != null) {
            selectedPlacesPositions = pushParams.getCityPositions();
        }

        if(pushParams.getSelectedUsersGroups() != null && pushParams.getSelectedUsersGroups().size() > 0) {
            selectedUsersGroups = pushParams.getSelectedUsersGroups();

        }

        // A model list for either platform sets MODELS; the OS checks below may then widen it.
        if(pushParams.getDeviceAndroid().size() > 0) {
            selectedDevicesAndroid = pushParams.getDeviceAndroid();
            selectedDevState = SelectedDevice.MODELS;
            recipientsSet = true;
        }
        if(pushParams.getDeviceIPhone().size() > 0) {
            selectedDevicesIPhone = pushParams.getDeviceIPhone();
            selectedDevState = SelectedDevice.MODELS;
            recipientsSet = true;
        }
        if(pushParams.getDevicePositions() != null) {
            selectedDevicesPositions = pushParams.getDevicePositions();
        }
        // An OS list turns MODELS into BOTH and any other state into OS.
        if(pushParams.getOsAndroid().size() > 0) {
            selectedOsesAndroid = pushParams.getOsAndroid();

            if(selectedDevState == SelectedDevice.MODELS) {
                selectedDevState = SelectedDevice.BOTH;
            } else {
                selectedDevState = SelectedDevice.OS;
            }

            recipientsSet = true;
        }
        if(pushParams.getOsIPhone().size() > 0) {
            selectedOsesIPhone = pushParams.getOsIPhone();
            if(selectedDevState == SelectedDevice.MODELS) {
                selectedDevState = SelectedDevice.BOTH;
            } else {
                selectedDevState = SelectedDevice.OS;
            }
            recipientsSet = true;
        }
        if(pushParams.getOsPositions() != null) {
            selectedOsesPositions = pushParams.getOsPositions();
        }
        // A radius below 10 counts as unset and leaves the field as it was.
        if(pushParams.getRadius() >= 10){
            radius = pushParams.getRadius();
        }

        // Maps the sound code back to its index. An unknown code leaves the current sound and its
        // label.
        if(pushParams.getSound() != null) {
            for(int i=0; i<soundFiles.length; ++i){
                String sound = soundFiles[i];
                if(sound.equals(pushParams.getSound())){
                    chosenSound = i;
                    TextView soundText = (TextView) findViewById(R.id.push_settings_sounds_text);
                    soundText.setText(soundNames[i]);        
                    break;
                }
            }
        }

        // setLangCheckBoxChecked fires the language box listener, which here only recounts,
        // because restoringPushSettings is true.
        if(pushParams.getLanguage() != null) {
            chosenLang = pushParams.getLanguage();
            TextView chooseLangText = (TextView) findViewById(R.id.push_language_chosen);
            chooseLangText.setText(chosenLang);
            setLangCheckBoxChecked();

            recipientsSet = true;
        }
        if(pushParams.getLanguageName() != null){
            chosenLangName = pushParams.getLanguageName();
        }
        if(pushParams.getBadge() > 0){
            CheckBox badge = (CheckBox) findViewById(R.id.push_badge_checkbox);
            badge.setChecked(true);
        }

        // Ticking this box fires its listener, which shows the audience section and recounts.
        if(recipientsSet) {
            ((CheckBox)findViewById(R.id.push_recipients_checkbox)).setChecked(true);
        }

        // Redraws the check marks from the restored states.
        refreshUI(selectedGeoState);
        refreshUI(selectedDevState);

        restoringPushSettings = false;
    }

    /**
     * Sends a new snapshot of the form to the count task on the thread pool, so several counts can
     * run at once.
     */
    public void prepareRecipientsRequest() {
        new GetRecipientsTask(this, webzine).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getPushParams());
    }

    /**
     * Rebuilds the params from the current fields and widgets on every call. Time, local-time
     * mode, sound and badge are always set. Audience filters are added only while the audience box
     * is ticked, and null or empty lists are left out.
     */
    public PushParams getPushParams() {

        PushParams params = new PushParams();

        if(pushDate != null) {
            params.setTime(pushDate);
        }

        params.setLocaltime(((CheckBox)findViewById(R.id.push_localtime_checkbox)).isChecked());
        // nosound is sent as a null sound; every other entry is sent as its code, so index 2 sends
        // 01.
        if(!soundFiles[chosenSound].equals("nosound")){
            params.setSound(soundFiles[chosenSound]);
        } else {
            params.setSound(null);
        }
        params.setBadge(((CheckBox) findViewById(R.id.push_badge_checkbox)).isChecked());
        if(((CheckBox) findViewById(R.id.push_recipients_checkbox)).isChecked()) {
            if(selectedCountries!= null && selectedCountries.size() != 0) {
                params.setCountry(selectedCountries);
            }
            if(selectedCountriesAliases != null && selectedCountriesAliases.size() != 0) {
                params.setCountryNames(selectedCountriesAliases);
            }
            if(selectedCountriesPositions!= null && selectedCountriesPositions.size() != 0) {
                params.setCountryPositions(selectedCountriesPositions);
            }
            if(selectedPlaces != null && selectedPlaces.size() != 0) {
                params.setCity(selectedPlaces);
            }
            if(selectedPlacesPositions!= null && selectedPlacesPositions.size() != 0) {
                params.setCityPositions(selectedPlacesPositions);
            }

            if(radius >= 10) {
                params.setRadius(radius);
            }
            if(selectedUsersGroups != null && !selectedUsersGroups.isEmpty()) {
                params.setSelectedUsersGroups(selectedUsersGroups);
                // The full group list is attached only if the groups were fetched in this screen.
                if(usersGroups != null) {
                    params.setListUserGroups((ArrayList) usersGroups.getGroups());
                }
            }
            if(((CheckBox) findViewById(R.id.push_who_opened_checkbox)).isChecked()) {
                // Parses the shown count, which holds a multiple of 5 from 0 to 30 or a restored
                // value.
                params.setApplaunchs(Integer.parseInt(((TextView) findViewById(R.id.push_who_opened_number)).getText().toString()));
            }
            // These two flags are always written while the audience box is ticked, whether or not
            // their boxes are, unlike the list filters.
            params.setNoupdate(((CheckBox) findViewById(R.id.push_who_update_checkbox)).isChecked());
            params.setNopush(((CheckBox) findViewById(R.id.push_who_never_checkbox)).isChecked());
            if(((CheckBox) findViewById(R.id.push_language_check)).isChecked()) {
                params.setLanguage(chosenLang);
                params.setLanguageName(chosenLangName);
            }
            if(selectedDevicesAndroid != null && selectedDevicesAndroid.size() != 0) {
                params.setDeviceAndroid(selectedDevicesAndroid);
            }
            if(selectedDevicesIPhone != null && selectedDevicesIPhone.size() != 0) {
                params.setDeviceIPhone(selectedDevicesIPhone);
            }
            if(selectedDevicesPositions != null && selectedDevicesPositions.size() != 0) {
                params.setDevicePositions(selectedDevicesPositions);
            }
            if(selectedOsesAndroid != null && selectedOsesAndroid.size() != 0) {
                params.setOsAndroid(selectedOsesAndroid);
            }
            if(selectedOsesIPhone != null && selectedOsesIPhone.size() != 0) {
                params.setOsIPhone(selectedOsesIPhone);
            }
            if(selectedOsesPositions != null && selectedOsesPositions.size() != 0) {
                params.setOsPositions(selectedOsesPositions);
            }
        }

        return params;
    }

    /**
     * Stores the languages and attaches the button listener again. onCreate calls it first with
     * the en fallback.
     */
    public void setLanguages(UsersLanguages languages) {
        this.languages = languages;        

        final LinearLayout chooseLangButton = (LinearLayout) findViewById(R.id.push_language_button);
        buildLangOnClickListener(chooseLangButton);
    }

    /**
     * Caches the countries and opens the alphabetical list screen with them, the current selection
     * and a params snapshot. The choice comes back in onActivityResult under the returnString
     * countries.
     */
    public void setCountries(UsersCountries countries) {
        this.countries = countries;
        Intent intent = new Intent(this, AlphabeticalListActivity.class);
        intent.putStringArrayListExtra("keyValueItems", (ArrayList<String>) countries.getCountries());

        intent.putExtra("pushParams", getPushParams());
        intent.putExtra("webzine", webzine);
        intent.putExtra("returnString", "countries");
        intent.putExtra("selected", selectedCountries);
        intent.putExtra("selectedPositions", selectedCountriesPositions);
        intent.putExtra("multiChoiceMode", true);
        intent.putExtra("radiusChoiceMode", false);
        // Every list screen uses request code 7777, and onActivityResult tells them apart by the
        // returnString extra.
        startActivityForResult(intent, 7777);

        UiUtils.popInTransition(this);

    }

    /**
     * Same flow as setCountries for user groups, with the group names as the list items.
     */
    public void setUsersGroups(UsersGroups usersGroups) {
        this.usersGroups = usersGroups;
        Intent intent = new Intent(this, AlphabeticalListActivity.class);
        intent.putStringArrayListExtra("keyValueItems", (ArrayList<String>) usersGroups.getGroupsListString());

        intent.putExtra("pushParams", getPushParams());
        intent.putExtra("webzine", webzine);
        intent.putExtra("returnString", "usersGroups");
        intent.putExtra("selected", selectedUsersGroups);
        intent.putExtra("selectedPositions", selectedUsersGroupsPositions);
        intent.putExtra("multiChoiceMode", true);
        intent.putExtra("radiusChoiceMode", false);

        startActivityForResult(intent, 7777);

        UiUtils.popInTransition(this);

    }

    /**
     * Same flow as setCountries, with radius choice turned on. The radius starts at the current
     * value, or at 10 when below 10, so 0 gives 10 and 25 gives 25.
     */
    public void setPlaces(UsersPlaces places) {
        this.places = places;
        Intent intent = new Intent(this, AlphabeticalListActivity.class);
        intent.putExtra("items", places.getCities());
        intent.putExtra("webzine", webzine);

        intent.putExtra("pushParams", getPushParams());
        intent.putExtra("returnString", "places");
        intent.putExtra("selected", selectedPlaces);
        intent.putExtra("selectedPositions", selectedPlacesPositions);
        intent.putExtra("multiChoiceMode", true);
        intent.putExtra("radiusChoiceMode", true);
        intent.putExtra("selectedRadius", radius<10?"10":(""+radius));

        startActivityForResult(intent, 7777);

        UiUtils.popInTransition(this);
    }

    /**
     * Lists every device model plus two catch-all entries, one per platform. prefixes and
     * substPrefixes pair each catch-all label with the code any_android or any_iphone, which
     * onActivityResult puts in place of the label.
     */
    public void setDevices(UsersDevices devices) {
        this.devices = devices;
        final Intent intent = new Intent(this, AlphabeticalListActivity.class);

        List<String> alldevs = new ArrayList<String>(devices.getResult().getAllDevices());


        List<String> before = new ArrayList<String>();

        // adding all android and all ios "devices" in the list
        String allAndroid = getString(R.string.push_models_all_android);
        String allIOS = getString(R.string.push_models_all_ios);

        // Appended to a copy, so the cached list stays as fetched for the next opening.
        alldevs.add(allAndroid);
        alldevs.add(allIOS);

        intent.putExtra("items", (ArrayList<String>) alldevs);
        intent.putExtra("webzine", webzine);
        intent.putExtra("prefixes", new String[]{getString(R.string.push_models_all_android), getString(R.string.push_models_all_ios)});
        intent.putExtra("substPrefixes", new String[]{"any_android", "any_iphone"});

        intent.putExtra("pushParams", getPushParams());
        intent.putExtra("returnString", "devices");
        intent.putExtra("selectedAndroid", selectedDevicesAndroid);
        intent.putExtra("selectedIPhone", selectedDevicesIPhone);
        intent.putExtra("selectedPositions", selectedDevicesPositions);
        intent.putExtra("multiChoiceMode", true);
        intent.putExtra("radiusChoiceMode", false);
        // Passed as an empty list.
        intent.putExtra("before", (ArrayList<String>)before);

        startActivityForResult(intent, 7777);

        UiUtils.popInTransition(this);
    }

    /**
     * Shows OS versions in three headed groups: the two catch-all entries, then the Android
     * versions, then the iOS versions. Each version gets a display prefix, so 12 from the Android
     * list shows as Android 12.
     */
    public void setOses(UsersOs oses) {
        this.oses = oses;
        Intent intent = new Intent(this, AlphabeticalListActivity.class);


        ArrayList<String> androidItems = new ArrayList<String>();
        ArrayList<String> iPhoneItems = new ArrayList<String>();
        String[] prefixes = {"Android ", "iOS "};
        String[] substPrefixes = {"android-", "iphone-"};

        // A null platform list leaves that group empty.
        if(oses.getResult().getAndroid() != null) {
            for(String item : oses.getResult().getAndroid()) {
                String finalString = prefixes[0] + item;
                androidItems.add(finalString);
            }
        }

        if(oses.getResult().getIphone() != null) {
            for(String item : oses.getResult().getIphone()) {
                String finalString = prefixes[1] + item;
                iPhoneItems.add(finalString);
            }
        }

        // we order them alphabetically ignoring case
        Map<String,List<String>> customItems = new TreeMap<String, List<String>>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);                    
            }
        } );

        List<String> devices = new ArrayList<String>();

        // prepare devices
        devices.add(getString(R.string.push_models_all_android));
        devices.add(getString(R.string.push_models_all_ios));


        // The case-insensitive TreeMap sorts the space header first, since a space sorts before
        // letters, then Android, then iOS.
        customItems.put(" ", devices);
        customItems.put("Android", androidItems);
        customItems.put("iOS", iPhoneItems);

        // A TreeMap is Serializable, so the map goes into the intent as it is.
        intent.putExtra("customItems", (Serializable) customItems);
        intent.putExtra("prefixes", prefixes);
        intent.putExtra("substPrefixes", substPrefixes);
        intent.putExtra("webzine", webzine);

        intent.putExtra("pushParams", getPushParams());
        intent.putExtra("returnString", "oses");
        intent.putExtra("selectedAndroid", selectedOsesAndroid);
        intent.putExtra("selectedIPhone", selectedOsesIPhone);
        intent.putExtra("selectedPositions", selectedOsesPositions);
        intent.putExtra("multiChoiceMode", true);
        intent.putExtra("radiusChoiceMode", false);
        intent.putExtra("customHeaders", true);
        startActivityForResult(intent, 7777);

        UiUtils.popInTransition(this);
    }

    /**
     * Saves the form state that lives in fields, plus the audience checkboxes. The opened-count
     * text is saved only while its box is ticked.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("webzine", webzine);
        outState.putParcelable("loginInfo", loginInfo);
        outState.putSerializable("time", pushDate);

        CheckBox localTime = (CheckBox) findViewById(R.id.push_localtime_checkbox);
        outState.putBoolean("localtimeBool", localTime.isChecked());

        CheckBox opt1 = (CheckBox) findViewById(R.id.push_who_opened_checkbox);
        outState.putBoolean("applaunchsBool", opt1.isChecked());
        if(opt1.isChecked()){
            outState.putString("applaunchs", ((TextView) findViewById(R.id.push_who_opened_number)).getText().toString());
        }

        CheckBox opt2 = (CheckBox) findViewById(R.id.push_who_update_checkbox);
        outState.putBoolean("noupdateBool", opt2.isChecked());
        CheckBox opt3 = (CheckBox) findViewById(R.id.push_who_never_checkbox);
        outState.putBoolean("nopushBool", opt3.isChecked());

        // The fetched country list is saved only when it was loaded and is not empty.
        if(countries != null) {
            if(countries.getCountries().size() > 0) {
                outState.putStringArrayList("countries", (ArrayList<String>) countries.getCountries());
            }
        }

        outState.putStringArrayList("selectedCountries", selectedCountries);
        outState.putIntegerArrayList("selectedCountriesPositions", selectedCountriesPositions);
        outState.putStringArrayList("selectedCountriesAliases", selectedCountriesAliases);
        outState.putStringArrayList("selectedPlaces", selectedPlaces);
        outState.putIntegerArrayList("selectedPlacesPositions", selectedPlacesPositions);
        outState.putStringArrayList("selectedDevicesAndroid", selectedDevicesAndroid);
        outState.putStringArrayList("selectedDevicesIPhone", selectedDevicesIPhone);
        outState.putIntegerArrayList("selectedDevicesPositions", selectedDevicesPositions);
        outState.putStringArrayList("selectedOsesAndroid", selectedOsesAndroid);
        outState.putStringArrayList("selectedOsesIPhone", selectedOsesIPhone);
        outState.putIntegerArrayList("selectedOsesPositions", selectedOsesPositions);
        outState.putSerializable("selectedGeoState", selectedGeoState);
        outState.putSerializable("selectedDevState", selectedDevState);
        outState.putInt("radius", radius);
        outState.putInt("chosenSound", chosenSound);
        outState.putString("chosenLang", chosenLang);
        outState.putString("chosenLangName", chosenLangName);
        outState.putStringArrayList("selectedUsersGroups", selectedUsersGroups);
    }

    /**
     * Restores the fields written in onSaveInstanceState, then redraws the date, the opened
     * count, the sound and language labels and the check marks from them.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        webzine = (Webzine) savedInstanceState.getParcelable("webzine");
        loginInfo = (LoginInfo) savedInstanceState.getParcelable("loginInfo");
        // Expects the time written by onSaveInstanceState and casts it to GregorianCalendar.
        GregorianCalendar savedTime = (GregorianCalendar) savedInstanceState.getSerializable("time");
        pushDate = savedTime;
        updateDateView(savedTime.getTime());

        CheckBox localTime = (CheckBox) findViewById(R.id.push_localtime_checkbox);
        // If this changes the box, its listener runs toLocalTime or toAbsoluteTime, which redraw
        // the date.
        localTime.setChecked(savedInstanceState.getBoolean("localtimeBool"));

        CheckBox opt1 = (CheckBox) findViewById(R.id.push_who_opened_checkbox);
        opt1.setChecked(savedInstanceState.getBoolean("applaunchsBool"));
        // Absent when the opened box was unticked at save time, and then the shown count is left
        // as it is.
        if(savedInstanceState.getString("applaunchs") != null) {
            ((TextView) findViewById(R.id.push_who_opened_number)).setText(savedInstanceState.getString("applaunchs"));
        }
        CheckBox opt2 = (CheckBox) findViewById(R.id.push_who_update_checkbox);
        opt2.setChecked(savedInstanceState.getBoolean("noupdateBool"));
        CheckBox opt3 = (CheckBox) findViewById(R.id.push_who_never_checkbox);
        opt3.setChecked(savedInstanceState.getBoolean("nopushBool"));

        if(countries != null && savedInstanceState.getSerializable(("countries")) != null){
            countries.setCountries((List<String>) savedInstanceState.getSerializable("countries"));
        }

        selectedCountries = savedInstanceState.getStringArrayList("selectedCountries");
        selectedCountriesPositions = savedInstanceState.getIntegerArrayList("selectedCountriesPositions");
        selectedCountriesAliases = savedInstanceState.getStringArrayList("selectedCountriesAliases");
        selectedPlaces = savedInstanceState.getStringArrayList("selectedPlaces");
        selectedPlacesPositions = savedInstanceState.getIntegerArrayList("selectedPlacesPositions");
        selectedDevicesAndroid = savedInstanceState.getStringArrayList("selectedDevicesAndroid");
        selectedDevicesIPhone = savedInstanceState.getStringArrayList("selectedDevicesIPhone");
        selectedDevicesPositions = savedInstanceState.getIntegerArrayList("selectedDevicesPositions");
        selectedOsesAndroid = savedInstanceState.getStringArrayList("selectedOsesAndroid");
        selectedOsesIPhone = savedInstanceState.getStringArrayList("selectedOsesIPhone");
        selectedOsesPositions = savedInstanceState.getIntegerArrayList("selectedOsesPositions");
        selectedGeoState = (SelectedGeoloc) savedInstanceState.getSerializable("selectedGeoState");
        selectedDevState = (SelectedDevice) savedInstanceState.getSerializable("selectedDevState");
        selectedUsersGroups = savedInstanceState.getStringArrayList("selectedUsersGroups");
        radius = savedInstanceState.getInt("radius");
        chosenSound = savedInstanceState.getInt("chosenSound");
        chosenLang = savedInstanceState.getString("chosenLang");
        chosenLangName = savedInstanceState.getString("chosenLangName");

        ((TextView) findViewById(R.id.push_settings_sounds_text)).setText(soundNames[chosenSound]);
        if(chosenLang != null) {
            ((TextView) findViewById(R.id.push_language_chosen)).setText(chosenLang);
        }
        refreshUI(selectedGeoState);
        refreshUI(selectedDevState);
    }

    /**
     * Applies a list screen's result, chosen by its returnString, and then always recounts.
     * Results are recognised by result code 7777.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == 7777) {
            // Under result code 7777 the data is expected to carry a returnString.
            String ret = data.getStringExtra("returnString");
            if(ret.equals("countries")) {
                selectedCountries = data.getStringArrayListExtra("selected");
                selectedCountriesPositions = data.getIntegerArrayListExtra("selectedPositions");
                selectedCountriesAliases = data.getStringArrayListExtra("selectedAliases");

                // An empty or missing choice clears the geo filter; a non-empty one makes
                // countries the active geo filter.
                if(selectedCountries == null || selectedCountries.size() == 0) {
                    GBLog.d(getClass().getName(), "empty countries");
                    selectedGeoState = SelectedGeoloc.NONE;
                } else {
                    GBLog.d(getClass().getName(), selectedCountries.toString());
                    selectedGeoState = SelectedGeoloc.COUNTRIES;
                }

                refreshUI(selectedGeoState);
            }
            else if(ret.equals("usersGroups")) {
                selectedUsersGroups = data.getStringArrayListExtra("selected");
                selectedUsersGroupsPositions = data.getIntegerArrayListExtra("selectedPositions");
                selectedUsersGroupsAliases =  data.getStringArrayListExtra("selectedAliases");

                if(selectedUsersGroups == null || selectedUsersGroups.isEmpty()) {
                    selectedUsersGroupsState = SelectedUsersGroups.NONE;
                }
                else {
                    selectedUsersGroupsState = SelectedUsersGroups.SELECTED_USERS_GROUPS;
                }
                refreshUI(selectedUsersGroupsState);
            }
            else if(ret.equals("places")) {
                selectedPlaces = data.getStringArrayListExtra("selected");
                selectedPlacesPositions = data.getIntegerArrayListExtra("selectedPositions");

                if(selectedPlaces == null || selectedPlaces.size() == 0) {
                    GBLog.d(getClass().getName(), "empty places");
                    selectedGeoState = SelectedGeoloc.NONE;
                } else {
                    GBLog.d(getClass().getName(), selectedPlaces.toString());
                    selectedGeoState = SelectedGeoloc.PLACES;
                }
                // An empty radius string resets the radius to 0, which getPushParams treats as
                // unset; otherwise a value such as 25 is parsed to 25.
                String newRadius = data.getStringExtra("selectedRadius");
                if(!newRadius.equals("")) {
                    // set the new radius
                    GBLog.d(getClass().getName(),"setting radius to "+newRadius+" km");
                    radius = Integer.parseInt(newRadius);
                } else {
                    GBLog.d(getClass().getName(), "no radius");
                    radius = 0;
                }
                refreshUI(selectedGeoState);
            }
            else if(ret.equals("devices")) {
                selectedDevicesAndroid = data.getStringArrayListExtra("selectedAndroid");

                selectedDevicesIPhone = data.getStringArrayListExtra("selectedIPhone");

                // Puts the code in place of the shown catch-all label so the push carries
                // any_android; indexOf finds only the first match.
                if(selectedDevicesAndroid != null) {
                    int allINdx = selectedDevicesAndroid.indexOf(getString(R.string.push_models_all_android));
                    if(allINdx != -1) {
                        selectedDevicesAndroid.set(allINdx, "any_android");
                    }
                }

                if(selectedDevicesIPhone != null) {
                    int allINdx = selectedDevicesIPhone.indexOf(getString(R.string.push_models_all_ios));
                    if(allINdx != -1) {
                        selectedDevicesIPhone.set(allINdx, "any_iphone");
                    }
                }

                selectedDevicesPositions = data.getIntegerArrayListExtra("selectedPositions");

                // Updates the combined state. If no model was picked, MODELS is removed: BOTH
                // becomes OS and MODELS becomes NONE. If any model was picked, MODELS is added: OS
                // becomes BOTH, NONE becomes MODELS, and BOTH stays.
                if(selectedDevicesAndroid == null || selectedDevicesAndroid.size() == 0) {
                    if(selectedDevicesIPhone == null || selectedDevicesIPhone.size() == 0) {                        
                        GBLog.d(getClass().getName(), "empty devices");
                        if(selectedDevState == SelectedDevice.BOTH) {
                            selectedDevState = SelectedDevice.OS;
                        } else if(selectedDevState == SelectedDevice.MODELS) {
                            selectedDevState = SelectedDevice.NONE;
                        }
                    }
                    else {
                        if(selectedDevState == SelectedDevice.OS) {
                            selectedDevState = SelectedDevice.BOTH;
                        }
                        else if(selectedDevState != SelectedDevice.BOTH) {
                            selectedDevState = SelectedDevice.MODELS;
                        }
                    }
                }
                else {
                    if(selectedDevState == SelectedDevice.OS) {
                        selectedDevState = SelectedDevice.BOTH;
                    }
                    else if(selectedDevState != SelectedDevice.BOTH) {
                        selectedDevState = SelectedDevice.MODELS;
                    }
                }
                refreshUI(selectedDevState);
            } 
            else if(ret.equals("oses")) {
                GBLog.d(getClass().getName(), "entering oses");
                selectedOsesAndroid = data.getStringArrayListExtra("selectedAndroid");
                selectedOsesIPhone = data.getStringArrayListExtra("selectedIPhone");
                selectedOsesPositions = data.getIntegerArrayListExtra("selectedPositions");

                // Mirror of the models rule. No OS picked turns BOTH into MODELS and OS into NONE;
                // any OS picked turns MODELS into BOTH and NONE into OS.
                if(selectedOsesAndroid == null || selectedOsesAndroid.size() == 0) {
                    if(selectedOsesIPhone == null || selectedOsesIPhone.size() == 0) {
                        GBLog.d(getClass().getName(), "empty OSes");
                        if(selectedDevState == SelectedDevice.BOTH) {
                            selectedDevState = SelectedDevice.MODELS;
                        } else if(selectedDevState == SelectedDevice.OS) {
                            selectedDevState = SelectedDevice.NONE;
                        }
                    }
                    else {
                        if(selectedDevState == SelectedDevice.MODELS) {
                            selectedDevState = SelectedDevice.BOTH;
                        }
                        else if(selectedDevState != SelectedDevice.BOTH) {
                            selectedDevState = SelectedDevice.OS;
                        }
                    }
                }
                else {
                    if(selectedDevState == SelectedDevice.MODELS) {
                        selectedDevState = SelectedDevice.BOTH;
                    }
                    else if(selectedDevState != SelectedDevice.BOTH) {
                        selectedDevState = SelectedDevice.OS;
                    }
                }

                refreshUI(selectedDevState);
            }
        }
        // Runs for any result code, including a list screen closed without a result.
        prepareRecipientsRequest();

        GBLog.d(getClass().getName(), "selectedGeoState"+selectedGeoState);
        GBLog.d(getClass().getName(), "selectedDevState"+selectedDevState);
    }


    /**
     * Redraws one section, chosen by the type of the enum passed in. The geo and device branches
     * switch on the fields rather than the argument, so callers pass the field itself.
     */
    private void refreshUI(Enum selectState) {

        // refresh all the "select" check marks and alpha dimming of the clickable

        // geolocalization section
        if(selectState instanceof SelectedGeoloc) {
            RelativeLayout countriesLayout = (RelativeLayout) findViewById(R.id.push_geoloc_country);
            RelativeLayout placesLayout = (RelativeLayout) findViewById(R.id.push_geoloc_town);

            // Countries and places exclude each other. The active row keeps full alpha and its
            // check mark, while the other is dimmed, unchecked and unclickable until the state
            // returns to NONE.
            switch(selectedGeoState) {
                case NONE:
                    countriesLayout.setClickable(true);
                    countriesLayout.findViewById(R.id.push_geoloc_country_check).setVisibility(View.INVISIBLE);
                    placesLayout.setClickable(true);
                    placesLayout.findViewById(R.id.push_geoloc_town_check).setVisibility(View.INVISIBLE);
                    UiUtils.alphaDimHi(countriesLayout);
                    UiUtils.alphaDimHi(placesLayout);
                    break;
                case COUNTRIES:
                    UiUtils.alphaDimHi(countriesLayout);
                    countriesLayout.findViewById(R.id.push_geoloc_country_check).setVisibility(View.VISIBLE);
                    UiUtils.alphaDimLow(placesLayout);
                    placesLayout.findViewById(R.id.push_geoloc_town_check).setVisibility(View.INVISIBLE);
                    placesLayout.setClickable(false);
                    break;
                case PLACES:
                    UiUtils.alphaDimHi(placesLayout);
                    placesLayout.findViewById(R.id.push_geoloc_town_check).setVisibility(View.VISIBLE);
                    UiUtils.alphaDimLow(countriesLayout);
                    countriesLayout.findViewById(R.id.push_geoloc_country_check).setVisibility(View.INVISIBLE);
                    countriesLayout.setClickable(false);
                    break;
            }
        }

        // devices models and OS section
        if(selectState instanceof SelectedDevice) {
            // Only the check marks change here; both rows stay clickable, since models and OS can
            // be combined.
            RelativeLayout modelsLayout = (RelativeLayout) findViewById(R.id.push_devices_model);
            RelativeLayout osesLayout = (RelativeLayout) findViewById(R.id.push_devices_version);

            switch(selectedDevState) {

                case NONE:
                    osesLayout.findViewById(R.id.push_devices_version_check).setVisibility(View.INVISIBLE);
                    modelsLayout.findViewById(R.id.push_devices_model_check).setVisibility(View.INVISIBLE);
                    break;
                case MODELS:
                    modelsLayout.findViewById(R.id.push_devices_model_check).setVisibility(View.VISIBLE);
                    osesLayout.findViewById(R.id.push_devices_version_check).setVisibility(View.INVISIBLE);
                    break;
                case OS:
                    osesLayout.findViewById(R.id.push_devices_version_check).setVisibility(View.VISIBLE);
                    modelsLayout.findViewById(R.id.push_devices_model_check).setVisibility(View.INVISIBLE);
                    break;
                case BOTH:
                    modelsLayout.findViewById(R.id.push_devices_model_check).setVisibility(View.VISIBLE);
                    osesLayout.findViewById(R.id.push_devices_version_check).setVisibility(View.VISIBLE);
                    break;
            }
        }

        // userGroupsId section
        if(selectState instanceof SelectedUsersGroups) {
            RelativeLayout usersGroupLayout = (RelativeLayout) findViewById(R.id.push_users_groups_container);
            switch((SelectedUsersGroups)selectState) {
                case NONE:
                    usersGroupLayout.findViewById(R.id.push_users_groups_select_check).setVisibility(View.INVISIBLE);
                    break;
                case SELECTED_USERS_GROUPS:
                    usersGroupLayout.findViewById(R.id.push_users_groups_select_check).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Geographic filter in use, one kind at a time.
     */
    private static enum SelectedGeoloc {
        NONE,
        COUNTRIES,
        PLACES,
    };

    /**
     * BOTH means the models and OS filters are set together.
     */
    private static enum SelectedDevice {
        NONE,
        MODELS,
        OS,
        BOTH
    };

    private static enum SelectedUsersGroups {
        NONE,
        SELECTED_USERS_GROUPS
    }

    /**
     * Stops the tick receiver while the screen is hidden; onResume registers it again.
     */
    @Override
    protected void onStop() {
        stopReceivingTime();
        super.onStop();
    }

    /**
     * Hides any progress circle left from a list fetch, registers the receiver again, and applies
     * the current time at once, since no ticks arrived while stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UiUtils.hideProgressCircle(PushOptionsActivity.this);
        startReceivingTime();
        notifyTimeChanged();
    }

    /**
     * Ticking an unticked box fires its listener, which recounts. When the box is already ticked
     * the count is requested here, so each path recounts once.
     */
    private void setHowManyOpenedText(String txt){
        ((TextView) findViewById(R.id.push_who_opened_number)).setText(txt);
        CheckBox howManyOpenedCheckBox = (CheckBox) findViewById(R.id.push_who_opened_checkbox);
        if(!howManyOpenedCheckBox.isChecked()){
            howManyOpenedCheckBox.setChecked(true);
        }

        else {
            prepareRecipientsRequest();
        }    
    }

    /**
     * Compares the date parts with today in the device time zone; month is zero-based, like
     * Calendar.MONTH.
     */
    public boolean isSameDate(int year, int month, int day) {
        Calendar now = new GregorianCalendar();
        return (now.get(Calendar.YEAR) == year &&
                now.get(Calendar.MONTH) == month &&
                now.get(Calendar.DAY_OF_MONTH) == day);
    }

    /**
     * Stores a date picked in the pickers. In absolute mode it becomes pushDate as given, after
     * the old value is saved. In local-time mode toLocalTime raises it to at least 24 hours from
     * now.
     */
    public void setDate(int year, int month, int day, int hour, int minutes, int seconds) {
        if(!((CheckBox)findViewById(R.id.push_localtime_checkbox)).isChecked()){
            savePreviousPushDate();
            pushDate = new GregorianCalendar(year, month, day, hour, minutes, seconds);
            refreshDate();
        } else {
            toLocalTime(new GregorianCalendar(year, month, day, hour, minutes, seconds));
        }
    }

    /**
     * Keeps the date from falling behind. The receiver must be registered, as onResume ensures
     * just before. If the time picker is open with checking on, its hour and minute are set from
     * the receiver's calendar. In absolute mode pushDate is raised to the receiver's time. In
     * local-time mode it is raised to that time plus 24 hours with seconds dropped, so at 10:00 a
     * pushDate of tomorrow 09:30 becomes tomorrow 10:00.
     */
    public void notifyTimeChanged() {
        BoundTimePickerDialog p = TimePickerFragment.getTimePick();
        if(p != null && p.isShowing() && p.isCheckingEnabled()) {
            p.updateTime(receiver.getCalendar().get(Calendar.HOUR_OF_DAY), receiver.getCalendar().get(Calendar.MINUTE));
        }

        GBLog.d(getClass().getName(), receiver.getCalendar().toString());
        if(!isLocalTimeChecked()){
            if(pushDate.before(receiver.getCalendar())) {
                pushDate = receiver.getCalendar();
            }
        } else {
            // wasting a few CPU cycles and memory just to duplicate the receiverCalendar's
            // fields... (pathetic lazyness)
            Calendar localMax = new GregorianCalendar(
                    receiver.getCalendar().get(Calendar.YEAR),
                    receiver.getCalendar().get(Calendar.MONTH),
                    receiver.getCalendar().get(Calendar.DAY_OF_MONTH),
                    receiver.getCalendar().get(Calendar.HOUR_OF_DAY),
                    receiver.getCalendar().get(Calendar.MINUTE));
            // Calendar.HOUR with 24 adds a full day, the same window toLocalTime uses.
            localMax.add(Calendar.HOUR, 24);
            GBLog.d(getClass().getName(), localMax.toString());
            if(pushDate.before(localMax)) {
                pushDate = localMax;
            }

        }
        refreshDate();
    }

    public boolean isLocalTimeChecked() {
        return ((CheckBox)findViewById(R.id.push_localtime_checkbox)).isChecked();
    }

    /**
     * Returns the live pushDate, which both pickers read for their starting values.
     */
    public Calendar getDate() {
        return pushDate;
    }

    public void refreshDate() {
        updateDateView(pushDate.getTime());
    }


    /**
     * Formats in the default locale and time zone, as a medium date and a short time joined by a
     * dash.
     */
    public void updateDateView(Date date) {

        DateFormat dateformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        DateFormat timeformat = DateFormat.getTimeInstance(DateFormat.SHORT);

        ((TextView) findViewById(R.id.push_sendon_date)).setText(dateformat.format(date)+" - "+timeformat.format(date));
    }

    /**
     * Saves the current date for a later toAbsoluteTime, then clamps: anything earlier than 24
     * hours from now becomes exactly now plus 24 hours. At 10:00, tomorrow 08:00 becomes tomorrow
     * 10:00, while a date two days out is kept.
     */
    private void toLocalTime(Calendar newTime) {
        GBLog.d(getClass().getName(), "toLocalTime");

        savePreviousPushDate();

        Calendar max = new GregorianCalendar();
        max.add(Calendar.HOUR, 24);
        if(newTime.before(max)) {
            pushDate = max;
        } else {
            pushDate = newTime;
        }
        refreshDate();
    }

    private void toLocalTime() {
        toLocalTime(pushDate);
    }

    /**
     * Copies down to the minute; seconds and milliseconds are dropped.
     */
    private void savePreviousPushDate() {
        previousPushDate = new GregorianCalendar(
                pushDate.get(Calendar.YEAR),
                pushDate.get(Calendar.MONTH),
                pushDate.get(Calendar.DAY_OF_MONTH),
                pushDate.get(Calendar.HOUR_OF_DAY),
                pushDate.get(Calendar.MINUTE));
    }

    /**
     * Returns to the date saved before local time was switched on, but never earlier than now. It
     * needs savePreviousPushDate to have run, which toLocalTime does first.
     */
    private void toAbsoluteTime() {
        GBLog.d(getClass().getName(), "toAbsoluteTime");
        pushDate = new GregorianCalendar(
                previousPushDate.get(Calendar.YEAR),
                previousPushDate.get(Calendar.MONTH),
                previousPushDate.get(Calendar.DAY_OF_MONTH),
                previousPushDate.get(Calendar.HOUR_OF_DAY),
                previousPushDate.get(Calendar.MINUTE));

        GregorianCalendar now = new GregorianCalendar();
        if(pushDate.before(now)) {
            pushDate = now;
        }
        refreshDate();
    }

    /**
     * Registers only when no receiver exists, so the static field never holds two registrations;
     * the receiver is registered as not exported.
     */
    public void startReceivingTime() {
        if(receiver == null){
            receiver = new TimeReceiver(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }       
    }

    /**
     * The field is cleared either way, so the next startReceivingTime registers a new receiver.
     */
    public void stopReceivingTime() {
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
        receiver = null;
    }

    @Override
    public void onBackPressed() {
        navigateUp();
    }

    /**
     * Hands back the current params on the intent that started this screen, with result code
     * 54895, then finishes with the back transition. The back arrow and the back key both go
     * through here.
     */
    private void navigateUp() {
        final Intent intent = this.getIntent();
        intent.putExtra("pushParams", getPushParams());
        setResult(54895, intent);
        this.finish();
        UiUtils.backTransition(this);
    }

    /**
     * Makes the given layout open the language chooser on tap.
     */
    public void buildLangOnClickListener(final LinearLayout v) {
        final LinearLayout chooseLangButton = v;
        chooseLangButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(final View v) {
                showLangDialog(chooseLangButton);
            }
        });    
    }

    /**
     * Lists display names for the fetched codes, with en shown as its name in the device language.
     * A tapped row maps back to its code by the same position in the map's key set. This works
     * because the keys and values of one unchanged HashMap iterate in the same order.
     */
    public void showLangDialog(final LinearLayout v) {

        final Map<String, String> lg = new HashMap<String,String>();

        for(String code : languages.getLanguages()){
            lg.put(code, new Locale(code,"").getDisplayLanguage());
        }
        final ArrayAdapter<String> chooseLangAdapter = new ArrayAdapter<String>(v.getContext(),
                R.layout.mygb_users_languages_adapter,
                R.id.users_languages_text,
                new ArrayList<String>(lg.values()));

        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setTitle(v.getResources().getString(R.string.push_choose_language));

        builder.setAdapter(chooseLangAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TextView chosenLangText = (TextView) v.findViewById(R.id.push_language_chosen);
                chosenLang = lg.keySet().toArray()[which].toString();
                chosenLangText.setText(chosenLang);
                chosenLangName = lg.get(chosenLang);

                // Ticking the box fires its listener, which recounts; if it was already ticked,
                // the count is requested here instead.
                if(!isLangCheckBoxChecked()){
                    setLangCheckBoxChecked();
                } else {
                    prepareRecipientsRequest();
                }
            }
        });

        AlertDialog langAlert = builder.create();
        langAlert.show();
    }

    public boolean isLangCheckBoxChecked() {
        CheckBox langCheckBox = (CheckBox)findViewById(R.id.push_language_check);
        return langCheckBox.isChecked();
    }

    public void setLangCheckBoxChecked() {
        CheckBox langCheckBox = (CheckBox)findViewById(R.id.push_language_check);
        langCheckBox.setChecked(true);
    }

    /**
     * Shows the total recipients label followed by the count, or the label alone when the result
     * is null.
     */
    public void setRecipients(RecipientsCount recipientsCount) {
        if(recipientsCount.getResult() != null) {
            ((TextView)findViewById(R.id.recipients_bar)).setText(getString(R.string.total_recipients)+" "+recipientsCount.getResult().getTotal());
        } else {
            ((TextView)findViewById(R.id.recipients_bar)).setText(getString(R.string.total_recipients));
        }
    }

}
