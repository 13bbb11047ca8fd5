/*
 * Shows a list of SupportMessage objects with one SupportMessageListCell per row, reusing a
 * recycled cell when the list passes one in. Each cell is refreshed with its message and the
 * LoginInfo given at construction.
 */
package com.obvizo.mygoodbarber.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.mygoodbarber.SupportMessageListCell;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.SupportMessage;

import java.util.List;

/**
 * Adapter class for ListView in Support Message Screen
 */
public class SupportMessageListAdapter extends BaseAdapter {

	private List<SupportMessage> messages;
	private LoginInfo loginInfo;

	public SupportMessageListAdapter(List<SupportMessage> messages,
			LoginInfo loginInfo) {
		this.messages = messages;
		this.loginInfo = loginInfo;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SupportMessage currentItem = messages.get(position);

		SupportMessageListCell currentCell;

		if (convertView == null) {
			currentCell = new SupportMessageListCell(parent.getContext());
		} else {
			currentCell = (SupportMessageListCell) convertView;
		}

		// Refreshing on every call is needed because a recycled cell still shows the message it
		// last held.
		currentCell.refreshUI(currentItem, loginInfo);

		return currentCell;
	}


}
