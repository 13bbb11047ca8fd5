/*
 * Lets the user pick a statistics period (seven days, thirty days, this month, last month or a
 * custom from/to range) and hands it back to the launching activity. onCreate restores any earlier
 * choice from the intent extras. It then wires one click listener per row; each updates choice and
 * lastChoice and calls refreshUI to move the check mark and show or hide the from/to group. The
 * nested DatePickerFragment dialogs, opened by showFromDatePicker and showToDatePicker, report
 * back through setFromDate and setToDate, using the fragment tag to tell which end was picked.
 * navigateUp packs the result, falling back to the previous preset when a custom range is
 * incomplete.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class StatsSettingsActivity extends FragmentActivity {

	/**
	 * Travels as the serializable "choice" extra, both into this activity and back out in the
	 * result.
	 */
	public enum Period {
		DAYS7,
		DAYS30,
		THISMONTH,
		LASTMONTH,
		CUSTOM
	};
	/**
	 * choice is the current selection. lastChoice is the preset reported instead when the user
	 * leaves on CUSTOM without both dates.
	 */
	private Period choice = Period.DAYS7;
	private Period lastChoice = Period.DAYS7;
	/**
	 * Both stay null until restored from the intent or picked; once either one is picked,
	 * setFromDate or setToDate fills in the other.
	 */
	private Calendar from, to;
	
	/**
	 * Result code sent back with the chosen period.
	 */
	private final int RESULT_PERIOD_CHOSEN = 5446;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_stats_settings);
		UiUtils.setStatusBarColor(this);

		Intent previous = getIntent();
		// This local shadows the field; when the extra is absent the field keeps its DAYS7
		// default.
		Period choice = (Period) previous.getSerializableExtra("choice");
		if (choice != null) {
			this.choice = choice;
			if (this.choice == Period.CUSTOM) {
				// The dates are read only for CUSTOM and shown at once, so the labels hold the
				// range before refreshUI runs.
				from = (Calendar) previous.getSerializableExtra("from");
				to = (Calendar) previous.getSerializableExtra("to");
				displayFromDate();
				displayToDate();
			}
		}
		
		// Title bar
		TextView title = (TextView) findViewById(R.id.navbar_title_text); 
		title.setText(UiUtils.beautifyNavbarString(getString(R.string.stats_settings)));
		UiUtils.beautifyNavbarTitle(title);

		// Right button in the title bar
		LinearLayout rightButton = (LinearLayout) findViewById(R.id.navbar_button_right); 
		UiUtils.prepareNavbarButton(rightButton, -1, R.string.button_done);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				navigateUp();
			}
		});
		// Returning false leaves the event unconsumed, so the click listener still fires after the
		// dim-on-down, restore-on-up feedback.
		rightButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						UiUtils.alphaDimLow(view);
						break;
					case MotionEvent.ACTION_UP:
						UiUtils.alphaDimHi(view);
						break;
				}
				return false;
			}
		});
		
		findViewById(R.id.stats_settings_custom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				// Tapping custom twice must not overwrite the fallback: DAYS30, then CUSTOM, then
				// CUSTOM again keeps lastChoice at DAYS30.
				if (StatsSettingsActivity.this.choice != Period.CUSTOM)
					lastChoice = StatsSettingsActivity.this.choice;
				StatsSettingsActivity.this.choice = Period.CUSTOM;
				refreshUI();
			}
		});
		findViewById(R.id.stats_settings_7).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				// Preset rows record the previous choice unconditionally; navigateUp reads
				// lastChoice only while choice is CUSTOM, so a stale CUSTOM value here is never
				// reported.
				lastChoice = StatsSettingsActivity.this.choice;
				StatsSettingsActivity.this.choice = Period.DAYS7;
				refreshUI();
			}
		});
		findViewById(R.id.stats_settings_30).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				lastChoice = StatsSettingsActivity.this.choice;
				StatsSettingsActivity.this.choice = Period.DAYS30;
				refreshUI();
			}
		});
		findViewById(R.id.stats_settings_this_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				lastChoice = StatsSettingsActivity.this.choice;
				StatsSettingsActivity.this.choice = Period.THISMONTH;
				refreshUI();
			}
		});
		findViewById(R.id.stats_settings_last_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				lastChoice = StatsSettingsActivity.this.choice;
				StatsSettingsActivity.this.choice = Period.LASTMONTH;
				refreshUI();
			}
		});

		
		// Places the check mark to match the restored or default choice.
		refreshUI();
	}

	@Override
	public void onBackPressed() {
		navigateUp();
	}
	
	/**
	 * Navigate up to the parent activity
	 */
	private void navigateUp() {
		// The launching intent is reused as the result, so any extras it already carried, such as
		// an earlier from/to, remain unless overwritten here.
		Intent intent = getIntent();
		if (choice == Period.CUSTOM) {
			// An incomplete custom range reports lastChoice and adds no dates.
			if (from == null || to == null) {
				intent.putExtra("choice", lastChoice);
			} else {
				intent.putExtra("choice", choice);
				intent.putExtra("from", from);
				intent.putExtra("to", to);
			}
		} else {
			intent.putExtra("choice", choice);
		}
		setResult(RESULT_PERIOD_CHOSEN, intent);
		this.finish();
		// The exit transition is applied right after finish.
		UiUtils.popOutTransition(this);
	}	
	
	/**
	 * Exactly one check icon is VISIBLE for each period. The unchecked icons use INVISIBLE so the
	 * rows keep their layout, while the from/to group is GONE for every preset and shown only for
	 * CUSTOM.
	 */
	private void refreshUI() {
		ImageView customCheck = (ImageView) findViewById(R.id.stats_settings_custom_check);
		ImageView thirtyCheck = (ImageView) findViewById(R.id.stats_settings_30_check);
		ImageView sevenCheck = (ImageView) findViewById(R.id.stats_settings_7_check);
		ImageView thisMonthCheck = (ImageView) findViewById(R.id.stats_settings_this_month_check);
		ImageView lastMonthCheck = (ImageView) findViewById(R.id.stats_settings_last_month_check);
		RadioGroup fromTo = (RadioGroup) findViewById(R.id.from_to);
		
		switch (choice) {
		case CUSTOM:
			customCheck.setVisibility(View.VISIBLE);
			thirtyCheck.setVisibility(View.INVISIBLE);
			sevenCheck.setVisibility(View.INVISIBLE);
			thisMonthCheck.setVisibility(View.INVISIBLE);
			lastMonthCheck.setVisibility(View.INVISIBLE);
			fromTo.setVisibility(View.VISIBLE);
			break;
		case DAYS30:
			customCheck.setVisibility(View.INVISIBLE);
			thirtyCheck.setVisibility(View.VISIBLE);
			sevenCheck.setVisibility(View.INVISIBLE);
			thisMonthCheck.setVisibility(View.INVISIBLE);
			lastMonthCheck.setVisibility(View.INVISIBLE);
			fromTo.setVisibility(View.GONE);
			break;
		case DAYS7:
			customCheck.setVisibility(View.INVISIBLE);
			thirtyCheck.setVisibility(View.INVISIBLE);
			sevenCheck.setVisibility(View.VISIBLE);
			thisMonthCheck.setVisibility(View.INVISIBLE);
			lastMonthCheck.setVisibility(View.INVISIBLE);
			fromTo.setVisibility(View.GONE);
			break;
		case LASTMONTH:
			customCheck.setVisibility(View.INVISIBLE);
			thirtyCheck.setVisibility(View.INVISIBLE);
			sevenCheck.setVisibility(View.INVISIBLE);
			thisMonthCheck.setVisibility(View.INVISIBLE);
			lastMonthCheck.setVisibility(View.VISIBLE);
			fromTo.setVisibility(View.GONE);
			break;
		case THISMONTH:
			customCheck.setVisibility(View.INVISIBLE);
			thirtyCheck.setVisibility(View.INVISIBLE);
			sevenCheck.setVisibility(View.INVISIBLE);
			thisMonthCheck.setVisibility(View.VISIBLE);
			lastMonthCheck.setVisibility(View.INVISIBLE);
			fromTo.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Date picker whose bounds and starting date come from the setters, which must be called
	 * before show. The fragment tag ("from" or "to") decides which activity setter receives the
	 * picked date.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		private Calendar defaultDate;
		private Calendar maxDate;
		private Calendar minDate;
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// With no default the dialog opens on today.
			if (defaultDate == null)
				defaultDate = Calendar.getInstance();
			
			int year = defaultDate.get(Calendar.YEAR);
			int month = defaultDate.get(Calendar.MONTH);
			int day = defaultDate.get(Calendar.DAY_OF_MONTH);
			// Opens on maxDate when the default lies after it, e.g. a default of today with a
			// maximum of yesterday opens on yesterday.
			if (maxDate != null && defaultDate.after(maxDate)) {
				year = maxDate.get(Calendar.YEAR);
				month = maxDate.get(Calendar.MONTH);
				day = maxDate.get(Calendar.DAY_OF_MONTH);
			}

			// Overrides onDateChanged to snap the wheel back inside the bounds. If maxDate is 9
			// March and the user scrolls to 12 March, the picker is reset to 9 March.
			return new DatePickerDialog(getActivity(), this, year, month, day) {
				@Override
				public void onDateChanged(DatePicker view, int year, int month, int day) {
					// Take care of maxDate
					if (maxDate != null && isAfterMaxDate(year, month, day)) {
						view.updateDate(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
					}

					// Take care of minDate
					if (minDate != null && isBeforeMinDate(year, month, day)) {
						view.updateDate(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));
					}
				}
			};
		}
		
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Any tag other than "from" is treated as the To date.
			if (getTag().equals("from")) {
				((StatsSettingsActivity) getActivity()).setFromDate(year, month, day);
			} else {
				((StatsSettingsActivity) getActivity()).setToDate(year, month, day);
			}
		}

		public void setDefaultDate(Calendar date) {
			defaultDate = date;
		}
		
		public void setMaxDate(Calendar maxDate) {
			this.maxDate = maxDate;
		}
		
		public void setMinDate(Calendar minDate) {
			this.minDate = minDate;
		}
		
		/**
		 * Compares year, then zero-based month, then day, ignoring time of day; maxDate must be
		 * non-null. With a max of 2014/2/9 (9 March): (2014,2,10) and (2014,3,1) are after,
		 * (2014,2,9) is not.
		 */
		public boolean isAfterMaxDate(int year, int month, int day) {
			int maxDateYear = maxDate.get(Calendar.YEAR);
			int maxDateMonth = maxDate.get(Calendar.MONTH);
			int maxDateDay = maxDate.get(Calendar.DAY_OF_MONTH);
			
			if (year > maxDateYear)
				return true;
			
			if (year == maxDateYear) {
				if (month > maxDateMonth)
					return true;
				else if (month == maxDateMonth && day > maxDateDay)
					return true;
			}
			
			return false;
		}
		
		/**
		 * Mirror of isAfterMaxDate: with a min of 2012/0/1, (2011,11,31) is before and (2012,0,1)
		 * is not; minDate must be non-null.
		 */
		public boolean isBeforeMinDate(int year, int month, int day) {
			int minDateYear = minDate.get(Calendar.YEAR);
			int minDateMonth = minDate.get(Calendar.MONTH);
			int minDateDay = minDate.get(Calendar.DAY_OF_MONTH);
			
			if (year < minDateYear)
				return true;
			
			if (year == minDateYear) {
				if (month < minDateMonth)
					return true;
				else if (month == minDateMonth && day < minDateDay)
					return true;
			}
			
			return false;
		}
	}
	
	public void showFromDatePicker(View target) {
		DatePickerFragment fromPicker = new DatePickerFragment();
		// We can't pick a date after To date
		if (to != null) {
			// Takes midnight of the To day minus one calendar day, so From must be at least a day earlier.
			// A To of 10 March gives a maximum From of 9 March.
			Calendar beforeTo = new GregorianCalendar(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
			beforeTo.add(Calendar.DAY_OF_MONTH, -1);
			fromPicker.setMaxDate(beforeTo);
		} else {
			Calendar now = Calendar.getInstance();
			// Without a To date the From date is capped at yesterday, e.g. today 10 March gives a
			// maximum of 9 March.
			Calendar beforeNow = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
			beforeNow.add(Calendar.DAY_OF_MONTH, -1);
			fromPicker.setMaxDate(beforeNow);
		}
		// Zero hour is 2012
		fromPicker.setMinDate(new GregorianCalendar(2012, Calendar.JANUARY, 1));
		if (from != null)
			fromPicker.setDefaultDate(from);
		fromPicker.show(getSupportFragmentManager(), "from");
	}

	public void showToDatePicker(View target) {
		DatePickerFragment toPicker = new DatePickerFragment();
		// We can't pick a date before From date
		if (from != null) {
			// Midnight of the From day plus one day keeps To strictly after From: a From of 9
			// March gives a minimum To of 10 March.
			Calendar afterFrom = new GregorianCalendar(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
			afterFrom.add(Calendar.DAY_OF_MONTH, 1);
			toPicker.setMinDate(afterFrom);
		}
		if (to != null)
			toPicker.setDefaultDate(to);
		// And we can't pick after "today"
		toPicker.setMaxDate(Calendar.getInstance());
		toPicker.show(getSupportFragmentManager(), "to");
	}

	public void setFromDate(int year, int month, int day) {
		// Stored at midnight of the chosen day.
		from = new GregorianCalendar(year, month, day);
		displayFromDate();
		// Make sure to has something
		if (to == null) {
			// With no To yet, To becomes the current moment, including the time of day.
			to = Calendar.getInstance(Locale.getDefault());
			displayToDate();
		}
	}

	public void setToDate(int year, int month, int day) {
		to = new GregorianCalendar(year, month, day);
		displayToDate();
		if (from == null) {
			// With no From yet, From becomes the day before: a To of 10 March gives a From of 9
			// March.
			from = new GregorianCalendar(year, month, day);
			from.add(Calendar.DAY_OF_MONTH, -1);
			displayFromDate();
		}
	}
	
	public void displayFromDate() {
		TextView text = (TextView) findViewById(R.id.from_date_text);
		// Prefixes the formatted date with the localized label and makes the text visible.
		text.setText(getString(R.string.button_from) + ": " + UiUtils.toLocalShortDate(from, this));
		text.setVisibility(View.VISIBLE);
	}
	
	public void displayToDate() {
		TextView text = (TextView) findViewById(R.id.to_date_text);
		text.setText(getString(R.string.button_to) + ": " + UiUtils.toLocalShortDate(to, this));
		text.setVisibility(View.VISIBLE);
	}
}
