/*
 * Merges several child adapters into one flat list in which each section is a header row followed
 * by that section's own rows. addSection appends three parallel records in insertion order: the
 * header text in an ArrayAdapter, the child adapter in a LinkedHashMap, and a caller-supplied
 * number in positions. Every lookup walks the sections in that order. It subtracts each section's
 * size, which is its item count plus one header, until the position lands inside a section.
 */
package com.obvizo.mygoodbarber.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AlphabeticalListAdapter extends BaseAdapter {

	public final ArrayAdapter<String> headers;
	/**
	 * LinkedHashMap keeps insertion order, so the nth key lines up with the nth header. A repeated
	 * section name replaces the adapter in place, while headers and positions still grow by one
	 * entry.
	 */
	public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	private ArrayList<Integer> positions;

	public AlphabeticalListAdapter(Context context) {
		headers = new ArrayAdapter<String>(context, R.layout.mygb_alphabetical_list_header);
		positions = new ArrayList<Integer>();
	}

	public void addSection(String section, Adapter adapter, int listViewNumber) {
		headers.add(section);
		sections.put(section, adapter);
		positions.add(listViewNumber);
		GBLog.d(getClass().getName(), "listViewNumber:" + listViewNumber);
	}

	/**
	 * Returns the live internal list, one caller-supplied number per addSection call, in the order
	 * the sections were added.
	 */
	public ArrayList<Integer> getPositions() {
		return positions;
	}

	/**
	 * Example with section A (2 items) then B (3 items): position 3 skips A's size 3, leaving 0,
	 * and returns the key "B" for its header. Position 4 leaves 1, which is B's first item.
	 * Positions past the end give null.
	 */
	public Object getItem(int position) {
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);

			// otherwise jump into next section
			position -= size;
		}
		return null;
	}

	public int getCount() {
		int total = 0;
		for (Adapter adapter : this.sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	/**
	 * Type 0 is reserved for headers, and each section gets its own block of types after those of
	 * earlier sections, so child types never collide.
	 */
	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Adapter adapter : this.sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return 0;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);

			// otherwise jump into next section
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	/**
	 * Only header rows, which are type 0, are disabled.
	 */
	public boolean isEnabled(int position) {
		return (getItemViewType(position) != 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// sectionnum counts the skipped sections so the header view comes from the matching
			// entry of headers.
			if (position == 0)
				return headers.getView(sectionnum, convertView, parent);
			if (position < size)
				return adapter.getView(position - 1, convertView, parent);

			// otherwise jump into next section
			position -= size;
			sectionnum++;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
