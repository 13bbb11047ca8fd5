/*
 * Shows SupportThread objects as SupportThreadListCell rows and turns each thread's status code
 * into a localized label. The constructor fills a fixed table from status codes to string
 * resources. getView looks up the thread's status in that table and hands the cell the resolved
 * text.
 */
package com.obvizo.mygoodbarber.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.collection.ArrayMap;

import com.obvizo.mygoodbarber.SupportThreadListCell;
import com.obvizo.mygoodbarber.datamodels.SupportThread;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.List;
import java.util.Map;

public class SupportThreadListAdapter extends ArrayAdapter<SupportThread> {

	private List<SupportThread> threads;
	private Activity context;
	private final Map<String, Integer> statusMap;

	public SupportThreadListAdapter(Activity context, int resource,
			List<SupportThread> threads) {
		super(context, resource, threads);

		this.context = context;
		this.threads = threads;

		// Keys are the raw status strings a thread carries, and values are string resource ids
		// resolved through the Activity.
		statusMap = new ArrayMap<String, Integer>();
		statusMap.put("en-cours", R.string.status_en_cours);
		statusMap.put("hotline-readed", R.string.status_hotline_readed);
		statusMap.put("client-readed", R.string.status_client_readed);
		statusMap.put("new", R.string.status_new);
		statusMap.put("deleted", R.string.status_deleted);
		statusMap.put("closed", R.string.status_closed);
		statusMap.put("answered", R.string.status_answered);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SupportThread currentItem = threads.get(position);

		SupportThreadListCell currentCell;

		if (convertView == null) {
			currentCell = new SupportThreadListCell(parent.getContext());
		} else {
			currentCell = (SupportThreadListCell) convertView;
		}

		String status = currentItem.getStatus();
		// A status that is invalid, or not a key in the table, yields an empty label instead of a
		// resource lookup.
		currentCell.refreshUI(
				currentItem,
				Utils.isStringValid(status) && statusMap.get(status) != null ? context
						.getString(statusMap.get(status)) : "");

		return currentCell;
	}

	@Override
	public int getCount() {
		return threads.size();
	}

	@Override
	public SupportThread getItem(int position) {
		return threads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
