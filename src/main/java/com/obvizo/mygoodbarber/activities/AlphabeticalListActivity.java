/*
 * Shows a list of choices grouped into lettered sections, with a vertical letter strip on the
 * right that jumps the list to a section while it is touched, and optionally a radius picker
 * pinned to the bottom. onCreate reads every input from the launching intent, builds the sections
 * into an AlphabeticalListAdapter and wires the listeners. In multi-choice mode each click
 * rebuilds the selected, selectedAndroid, selectedIPhone and selectedPositions lists from the
 * ListView's checked rows. refreshRecipients copies those lists into the shared PushParams
 * according to returnString and starts a GetRecipientsTask, and setRecipients shows a recipient
 * count in the recipients bar. The navbar back button returns the selections to the caller with
 * result code 7777, and a single-choice click returns only the tapped item.
 */
package com.obvizo.mygoodbarber.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.mygoodbarber.adapters.AlphabeticalListAdapter;
import com.obvizo.mygoodbarber.asynctasks.GetRecipientsTask;
import com.obvizo.mygoodbarber.datamodels.PushParams;
import com.obvizo.mygoodbarber.datamodels.RecipientsCount;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.ui_elements.LeftCheckedTextView;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class AlphabeticalListActivity extends Activity{

	private static final int[] colors = new int[]{Color.parseColor("#435a8c"),Color.parseColor("#01a6e6"),Color.parseColor("#008baa"),Color.parseColor("#00acb6"),Color.parseColor("#74bd25"),Color.parseColor("#b2cb00"),Color.parseColor("#f1a223"),Color.parseColor("#e94f05"),Color.parseColor("#d54221"),Color.parseColor("#d90057"),Color.parseColor("#c13e8e"),Color.parseColor("#6e197e")};
	private LinearLayout lettersContainer;
	/**
	 * One character per section, in the same order the sections are added to the adapter, so strip
	 * index i matches adapter.getPositions().get(i) in the touch handler.
	 */
	private ArrayList<Character> letters;
	/**
	 * Values sent back and pushed into PushParams; in country mode these are country codes rather
	 * than the displayed names.
	 */
	private ArrayList<String> selected;
	private ArrayList<String> selectedAndroid;
	private ArrayList<String> selectedIPhone;
	/**
	 * Selects both the PushParams field that refreshRecipients updates and the extra key used for
	 * a single-choice result; it must not be null, because a switch on a null String throws.
	 */
	private String returnString;
	private RelativeLayout radiusChooser;
	/**
	 * Radius in kilometres as text, either taken from the intent or set to one of the 10..100
	 * dialog choices; refreshRecipients parses it with Integer.parseInt.
	 */
	private String selectedRadius;
	private PushParams pushParams;
	private CheckBox radiusCheckBox;
	private Webzine webzine;
	/**
	 * keyValueItems maps country code to display name in the codes' original order; valueKeyItems
	 * is its inverse and is set only when the list is built from country codes.
	 */
	private Map<String,String> keyValueItems,valueKeyItems;
	private ArrayList<String> selectedAliases;
	/**
	 * Parallel arrays: substPrefixes[j] replaces prefixes[j] in a selected item, so substPrefixes
	 * must be at least as long as prefixes.
	 */
	private String[] prefixes, substPrefixes;
	private boolean radiusChoiceMode;
	private ListView listView;
	/**
	 * Flat ListView rows that were checked, counting section header rows, used to restore the
	 * checked state when the screen is reopened.
	 */
	private ArrayList<Integer> selectedPositions;

	@Override
	@SuppressLint("DefaultLocale")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_alphabetical_list_activity);
		UiUtils.setStatusBarColor(this);
		Intent intent = getIntent();
		ArrayList<String> items = intent.getStringArrayListExtra("items");
		webzine = (Webzine) intent.getParcelableExtra("webzine");
		// The keyValueItems extra is a list of country codes; Locale("", code).getDisplayCountry()
		// gives each one's name in the device language, for example "FR" becomes "France" on an
		// English device.
		List<String> countryCodes = (List<String>) intent.getSerializableExtra("keyValueItems");
		if(countryCodes != null){
			keyValueItems = new LinkedHashMap<String, String>();
			for(String code : countryCodes){
				Locale obj = new Locale("", code);
				keyValueItems.put(code, obj.getDisplayCountry());
			}
		}
		selectedAndroid = intent.getStringArrayListExtra("selectedAndroid");
		selectedIPhone = intent.getStringArrayListExtra("selectedIPhone");
		selected = intent.getStringArrayListExtra("selected");
		selectedPositions = intent.getIntegerArrayListExtra("selectedPositions");
		selectedRadius = intent.getStringExtra("selectedRadius");
		returnString = intent.getStringExtra("returnString");
		pushParams = intent.getParcelableExtra("pushParams");
		boolean multiChoiceMode = intent.getBooleanExtra("multiChoiceMode", false);
		radiusChoiceMode = intent.getBooleanExtra("radiusChoiceMode", false);
		ArrayList<String> before = intent.getStringArrayListExtra("before");
		boolean customHeaders = intent.getBooleanExtra("customHeaders", false);
		prefixes = intent.getStringArrayExtra("prefixes");
		substPrefixes = intent.getStringArrayExtra("substPrefixes");

		// When no items are passed and headers are not custom, the list is built from the country
		// names, so keyValueItems must exist in that case.
		if(items == null && customHeaders == false){
			valueKeyItems = invert(keyValueItems);
			items = new ArrayList<>(keyValueItems.values());
			selectedAliases = new ArrayList<String>(keyValueItems.size());
		}

		Map<String,ArrayList<String>> customItems = (Map<String,ArrayList<String>>) intent.getSerializableExtra("customItems");
		TreeMap<String, ArrayList<String>> sortedItems = null;

		if(customItems != null){
			// The TreeMap orders custom sections by their keys in natural, case-sensitive String
			// order.
			sortedItems = new TreeMap<String,ArrayList<String>>(customItems);
		}

		TextView textView = (TextView)findViewById(R.id.navbar_title_text);
		textView.setText(UiUtils.beautifyNavbarString(getString(R.string.pushopts_navbar_title)));
		UiUtils.beautifyNavbarTitle(textView);
		if(items != null) {
			// Case-insensitive sorting puts "apple" and "Avocado" next to each other, which the
			// section loop below needs because it compares first letters in upper case.
			Collections.sort(items, new Comparator<String>() {

				@Override
				public int compare(String s1, String s2) {
					return s1.compareToIgnoreCase(s2);
				}
			});
		}

		letters = new ArrayList<Character>();
		final ViewGroup layout = (RelativeLayout)findViewById(R.id.alphabetical_container);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UiUtils.dpToPixels(30, this),LayoutParams.MATCH_PARENT);
		lettersContainer = new LinearLayout(this);
		lettersContainer.setBackgroundColor(Color.TRANSPARENT);
		lettersContainer.setGravity(Gravity.CENTER);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.items_list);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lettersContainer.setOrientation(LinearLayout.VERTICAL);
		lettersContainer.setLayoutParams(params);

		AlphabeticalListAdapter adapter = new AlphabeticalListAdapter(this);

		List<String> subItems = new ArrayList<String>();
		// Each section's start row is passed as index minus its item count, where index counts
		// every item row plus one header row for each section already closed. For Apple, Avocado,
		// Banana: A starts at 2-2=0, and B at 4-1=3, after header A, Apple and Avocado.
		if(customHeaders == false){
			int index = 0;
			// The "all Android" and "all iOS" entries are pulled into a leading section with a
			// blank header, so they stay on top instead of being sorted in. The index continues
			// from 3 after them, counting their header row.
			if(items.contains(getString(R.string.push_models_all_android))) {
				ArrayList<String> subAny = new ArrayList<>();
				subAny.add(getString(R.string.push_models_all_android));
				subAny.add(getString(R.string.push_models_all_ios));
				adapter.addSection(" ".toUpperCase(Locale.getDefault()), new ArrayAdapter<String>(this, R.layout.mygb_alphabetical_list, R.id.list_item, subAny),0);
				letters.add(Character.toUpperCase(' '));
				items.remove(getString(R.string.push_models_all_android));
				items.remove(getString(R.string.push_models_all_ios));
				index = 3;
			}

			// A prevChar of ' ' means there is no open section to close, so an empty item is kept
			// with the section of the item that follows it.
			char prevChar = ' ';
			char c = ' ';
			for(String item : items){
				if(!item.isEmpty()) {
					c = item.charAt(0);
				} else {
					c = ' ';
				}
				if(prevChar != ' '  && Character.toUpperCase(prevChar) != Character.toUpperCase(c)){
					List<String> newSubItems = new ArrayList<String>();
					// The items are copied because subItems is cleared and reused for the next
					// section, while the adapter keeps the list it was given.
					for(String nsubitem : subItems){
						newSubItems.add(nsubitem);
					}
					adapter.addSection(String.valueOf(prevChar).toUpperCase(Locale.getDefault()), new ArrayAdapter<>(this, R.layout.mygb_alphabetical_list, R.id.list_item, newSubItems),index-newSubItems.size());
					subItems.clear();
					letters.add(Character.toUpperCase(prevChar));
					index++;
				}
				subItems.add(item);
				index++;
				prevChar = c;
			}
			// Closes the last open section, which the loop leaves pending because only a change of
			// letter closes one.
			adapter.addSection(String.valueOf(prevChar).toUpperCase(Locale.getDefault()), new ArrayAdapter<>(this, R.layout.mygb_alphabetical_list, R.id.list_item, subItems),index-subItems.size());
			letters.add(Character.toUpperCase(prevChar));
		} else {

			// With custom headers each section takes its item count plus one header row; for
			// example sections of 2 and 3 items start at rows 0 and 3.
			int posCounter = 0;
			if(sortedItems != null){

				for(Entry<String, ArrayList<String>> entry : sortedItems.entrySet()) {
					adapter.addSection(entry.getKey(), new ArrayAdapter<>(this, R.layout.mygb_alphabetical_list, R.id.list_item, entry.getValue()),posCounter);
					posCounter += entry.getValue().size()+1;
					// The strip shows the first character of each key in upper case, so every key
					// must be non-empty.
					letters.add(entry.getKey().toUpperCase(Locale.getDefault()).charAt(0));
				}
			}
		}

		listView = (ListView) findViewById(R.id.items_list);

		// The weight sum equals the letter count and every letter view has weight 1, so each
		// letter gets an equal share of the strip's height; the touch handler relies on this when
		// it divides the height by the letter count.
		lettersContainer.setWeightSum(letters.size());

		for(Character character : letters){
			prepareLetter(String.valueOf(character));
		}
		// Large preview of the touched letter, centred over the list and shown only while a finger
		// is down or moving on the strip.
		final TextView bigLetter = new TextView(this);
		bigLetter.setVisibility(View.GONE);
		bigLetter.setTextSize(50);
		bigLetter.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(UiUtils.dpToPixels(100, this),UiUtils.dpToPixels(100, this));
		pa.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		bigLetter.setLayoutParams(pa);
		bigLetter.setBackgroundResource(R.drawable.mygb_dashed_rounded_gradient_gray_bkg);

		lettersContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				if(event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE){
					bigLetter.setVisibility(View.VISIBLE);
				} else {
					bigLetter.setVisibility(View.GONE);
				}
				float y = event.getY();
				// The letter under the finger is y divided by the height of one letter; for a 600
				// px strip with 12 letters each letter is 50 px, so y=130 gives index 2.
				float height = lettersContainer.getHeight() / (float)(letters.size() );
				int index = (int) Math.floor(y / height);
				// The size of the "before" extra is added to every section start except the first,
				// shifting the jump target down by that many rows.
				int correction = before != null ? before.size() : 0;

				if(index >= 0 && index < letters.size()) {
					final int newIndex = index == 0 ? adapter.getPositions().get(index) : (correction + adapter.getPositions().get(index));
					if(index >= 0 && index < adapter.getCount()){
						listView.setSelection(newIndex);
						bigLetter.setText(letters.get(index).toString());
					}
				}
				// Returning true consumes the ACTION_DOWN, so the strip keeps receiving the MOVE
				// and UP events of the same gesture.
				return true;
			}
		});

		if(radiusChoiceMode == true){
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			radiusChooser = (RelativeLayout)inflater.inflate(R.layout.mygb_alphabetical_list_radius, null);
			RelativeLayout.LayoutParams paramsForRadius = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			paramsForRadius.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			// The right margin equals the 30 dp width of the letter strip, so the radius bar stops
			// at the strip's left edge.
			paramsForRadius.rightMargin = UiUtils.dpToPixels(30, this);
			radiusChooser.setLayoutParams(paramsForRadius);
			LinearLayout radiusButton = (LinearLayout)radiusChooser.findViewById(R.id.push_language_button);
			final TextView chosenRadius = (TextView)radiusButton.findViewById(R.id.push_language_chosen);

			// In radius mode selectedRadius must be non-null; an empty string means no radius was
			// chosen, so the box stays unchecked.
			if(selectedRadius.equals("") == false){
				chosenRadius.setText(selectedRadius);
				CheckBox radiusCheck = (CheckBox)radiusChooser.findViewById(R.id.push_language_check);
				// This runs before the checkbox listener is attached further down, so restoring
				// the saved state does not start a recipients request.
				radiusCheck.setChecked(true);
			}

			// Offers radii from 10 to 100 km in steps of 10.
			final Integer[] kmChoices = new Integer[10];
			for(int i=1;i<=10;i++){
				int dist = i * 10;
				kmChoices[i-1] = dist;
			}
			final ArrayAdapter<Integer> adapter2 = new ArrayAdapter<Integer>(this, R.layout.mygb_opened_times_adapter, R.id.opened_text_view, kmChoices);

			radiusButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					Resources r = view.getResources();
					String title = r.getString(R.string.push_radius_dialog_title);
					builder.setTitle(title);
					builder.setAdapter(adapter2, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							selectedRadius = "" + String.valueOf(kmChoices[item]);
							chosenRadius.setText(selectedRadius);
							CheckBox radiusCheck = (CheckBox)radiusChooser.findViewById(R.id.push_language_check);
							radiusCheck.setChecked(true);
							// Recipients are recounted here only if some place is selected.
							// Checking the box also fires its change listener when the box was
							// unchecked, which calls refreshRecipients as well.
							if(selected != null && selected.size() != 0) {
								refreshRecipients();
							}
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});

			// An invisible, unselectable footer as tall as the tab bar adds blank space after the
			// last rows in radius mode, where the radius bar is pinned to the bottom.
			android.widget.AbsListView.LayoutParams viewParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Math.round(getResources().getDimension(R.dimen.tabbar_total_height)));
			View footerView = new View(this);
			footerView.setLayoutParams(viewParams);
			footerView.setClickable(false);
			footerView.setVisibility(View.INVISIBLE);
			listView.addFooterView(footerView, null, false);
		}
		listView.setAdapter(adapter);
		RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		listViewParams.addRule(RelativeLayout.BELOW, R.id.recipients_bar);
		listView.setLayoutParams(listViewParams);

		// Check if multiChoice list
		if(multiChoiceMode) {
			GBLog.d(getClass().getName(), "setting choice mode to multiple");
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every row view must be a LeftCheckedTextView, because this cast is not checked.
				final LeftCheckedTextView item = (LeftCheckedTextView) view;
				item.toggle();
				GBLog.d(getClass().getName(), "position: " + position + "," + listView.getAdapter().getItem(position));
				Intent intent;
				if(listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
					// Entries in this array can be false for rows that were unchecked, so each
					// value is tested, not just the keys.
					SparseBooleanArray checked = listView.getCheckedItemPositions();
					// All four lists are rebuilt from scratch on every click from the ListView's
					// checked rows, not updated one item at a time.
					selected = new ArrayList<String>();
					selectedAndroid = new ArrayList<String>();
					selectedIPhone = new ArrayList<String>();
					selectedPositions = new ArrayList<Integer>();

					for(int i = 0; i < checked.size(); i++) {
						GBLog.d(getClass().getName(), checked.keyAt(i) + "/" + checked.valueAt(i));
					}

					for(int i = 0; i < checked.size(); i++) {
						int pos = checked.keyAt(i);
						if(checked.valueAt(i)) {
							if(valueKeyItems == null){
								if(customHeaders == false){

									// An item matching prefixes[j] gets that prefix replaced by
									// substPrefixes[j] and is added to selected. The "all iOS" and
									// "all Android" entries are added as well and also go to their
									// platform list, and the loop stops at them.
									if(prefixes != null){
										boolean prefixFound = false;
										for(int j=0;j<prefixes.length;j++){
											String itemStr = adapter.getItem(pos).toString();
											if(itemStr.startsWith(prefixes[j])||itemStr.equals(getString(R.string.push_models_all_ios))||itemStr.equals(getString(R.string.push_models_all_android))){
												itemStr = itemStr.replace(prefixes[j], substPrefixes[j]);
												selected.add(itemStr);
												prefixFound = true;
											} 

											if(itemStr.equals(getString(R.string.push_models_all_ios))){
												selectedIPhone.add(itemStr);
												break;
											} else if(itemStr.equals(getString(R.string.push_models_all_android))){
												selectedAndroid.add(itemStr);
												break;
											}
										}
										// With no prefix matched, "devices" items are sorted by
										// the apple_prefixes resource: a match goes to
										// selectedIPhone and anything else to selectedAndroid. Any
										// other list takes the raw item.
										if(prefixFound == false){
											if(returnString.equals("devices")){
												String itemStr = adapter.getItem(pos).toString();
												String[] appleprefixes = getResources().getStringArray(R.array.apple_prefixes);
												boolean found = false;
												for(String prefix : appleprefixes){
													if(itemStr.startsWith(prefix)){
														found = true;
													}
												}

												if(found){
													selectedIPhone.add(itemStr);
												} else {
													selectedAndroid.add(itemStr);
												}
											} else {
												selected.add(adapter.getItem(pos).toString());
											}
										}
									} else {
										selected.add(adapter.getItem(pos).toString());
									}
								} else {
									// Custom-header mode requires prefixes. For "oses", items
									// containing "android-" or "iphone-", or equal to the
									// all-platform entries, go to the platform lists with
									// substPrefixes[j] removed.
									for(int j=0;j<prefixes.length;j++){
										String itemStr = adapter.getItem(pos).toString();
										if(itemStr.startsWith(prefixes[j])){
											itemStr = itemStr.replace(prefixes[j], substPrefixes[j]);
											selected.add(itemStr);
										}

										if(returnString.equals("oses")){
											if(itemStr.contains("android-")||itemStr.equals(getString(R.string.push_models_all_android))){
												selectedAndroid.add(itemStr.replace(substPrefixes[j], ""));
											} else if (itemStr.contains("iphone-")||itemStr.equals(getString(R.string.push_models_all_ios))){
												selectedIPhone.add(itemStr.replace(substPrefixes[j], ""));
											}
										}

									}
								}
							} else {
								// In country mode the shown name is turned back into its country
								// code through valueKeyItems.
								String alias = adapter.getItem(pos).toString();
								selected.add(valueKeyItems.get(alias));
							}
							selectedPositions.add(pos);
						}
					}
					refreshRecipients();
				} else {
					intent = getIntent();
					// A single-choice result holds only the tapped item's text, under the key
					// named by returnString.
					intent.putExtra(returnString, adapter.getItem(position).toString());
					setResult(7777, intent);
					navigateUp();
				}
			}
		});

		if(radiusChoiceMode == true){
			radiusCheckBox = (CheckBox)radiusChooser.findViewById(R.id.push_language_check);
			radiusCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					refreshRecipients();
				}
			});
		}

		LinearLayout leftBtn = (LinearLayout)findViewById(R.id.navbar_button_left);

		UiUtils.prepareNavbarButton(leftBtn,R.drawable.mygb_navbar_button_back_arrow,R.string.empty_string);

		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				intent.putExtra("returnString", returnString);
				intent.putExtra("selected", selected);
				intent.putExtra("selectedAndroid", selectedAndroid);
				intent.putExtra("selectedIPhone", selectedIPhone);
				intent.putExtra("selectedPositions", selectedPositions);
				// Country names are looked up again from the selected codes and returned as
				// selectedAliases next to the codes.
				if(selectedAliases != null && selected != null){
					for(String item : selected){
						selectedAliases.add(keyValueItems.get(item));
					}
					intent.putExtra("selectedAliases", selectedAliases);
				}
				if(radiusChoiceMode == true){
					CheckBox checkBox = (CheckBox)radiusChooser.findViewById(R.id.push_language_check);
					if(checkBox.isChecked()){
						// The radius is returned only while its box is checked; otherwise an empty
						// string tells the caller there is no radius.
						intent.putExtra("selectedRadius", ((TextView)radiusChooser.findViewById(R.id.push_language_chosen)).getText().toString());
					} else {
						intent.putExtra("selectedRadius", "");
					}
				}
				setResult(7777, intent);
				navigateUp();
			}
		});

		// Restoring checks needs the adapter in place and the multiple choice mode set, which is
		// why it comes after both.
		if(listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
			if(selectedPositions != null) {
				for(int pos : selectedPositions) {
					listView.setItemChecked(pos, true);
				}
			}
		}

		// Views added later are drawn on top, so the big letter overlays both the strip and the
		// radius bar.
		if(radiusChoiceMode == true){
			layout.addView(radiusChooser);
		}
		layout.addView(lettersContainer);
		layout.addView(bigLetter);

		// Counts recipients once for the selection passed in, before the user changes anything.
		refreshRecipients();
	}

	/**
	 * Writes the current selection into the PushParams field picked by returnString, then starts a
	 * recipients count on the thread pool; any other returnString leaves pushParams as it is but
	 * still starts a request.
	 */
	protected void refreshRecipients(){
		switch(returnString){
		case "countries":
			pushParams.setCountry(selected);
			break;
		case "places":
			pushParams.setCity(selected);
			// radiusCheckBox is set only in radius mode, so "places" needs radiusChoiceMode.
			if(radiusCheckBox.isChecked()){
				pushParams.setRadius(Integer.parseInt(selectedRadius));
			} else {
				pushParams.setRadius(0);
			}
			break;
		case "oses":
			pushParams.setOsAndroid(selectedAndroid);
			pushParams.setOsIPhone(selectedIPhone);
			break;
		case "devices":

			pushParams.setDeviceAndroid(selectedAndroid);
			pushParams.setDeviceIPhone(selectedIPhone);
			break;
		}

		// Each call starts its own task on the shared thread pool, so several counts for the same
		// pushParams object can be running at once.
		new GetRecipientsTask(AlphabeticalListActivity.this, webzine).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,pushParams);
	}

	@Override
	public void onBackPressed() {
		// System back finishes without calling setResult, unlike the navbar button, so none of the
		// selection extras are returned this way.
		navigateUp();
	}

	public void navigateUp(){
		finish();
		UiUtils.popOutTransition(this);
	}

	/**
	 * Adds one letter view to the strip; its weight of 1 gives it an equal slice of the height set
	 * by the weight sum.
	 */
	public void prepareLetter(String letter){
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(UiUtils.dpToPixels(40, this),LayoutParams.WRAP_CONTENT);
		params2.weight = 1;
		params2.setMargins(0, 0, 0, 0);
		TextView textView = new TextView(this);
		textView.setLayoutParams(params2);
		textView.setTextSize(13);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.parseColor("#565656"));
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setText(letter);
		lettersContainer.addView(textView);
	}

	/**
	 * Maps each value back to its key; when two keys share a value, the one visited last in the
	 * map's order wins.
	 */
	private static <V, K> Map<V, K> invert(Map<K, V> map) {

		Map<V, K> inv = new HashMap<V, K>();

		for (Entry<K, V> entry : map.entrySet())
			inv.put(entry.getValue(), entry.getKey());

		return inv;
	}

	/**
	 * Shows the total recipients label followed by the count, or only the label when the result is
	 * null.
	 */
	public void setRecipients(RecipientsCount recipients) {
		if(recipients.getResult() != null){
			((TextView)findViewById(R.id.recipients_bar)).setText(getString(R.string.total_recipients) + " " + recipients.getResult().getTotal());
		} else {
			((TextView)findViewById(R.id.recipients_bar)).setText(getString(R.string.total_recipients));
		}
	}
}
