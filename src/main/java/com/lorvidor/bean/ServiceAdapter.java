/*
 * Lists payment products. Each row from list_service gets the product name and a usage period
 * built from the item's start and end dates, on alternating backgrounds. The caller's list is kept
 * by reference, and item ids are positions.
 */
package com.lorvidor.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidor.http.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends BaseAdapter {
	private List<DataList> mItems = new ArrayList<DataList>();
	private Context mContext;

	public ServiceAdapter(Context context, ArrayList<DataList> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataList data = mItems.get(position);
		RelativeLayout rowLayout;
		if (convertView == null) {
			// Both the list_service root and its layout3 child must be RelativeLayouts, because
			// both are cast below.
			rowLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
					R.layout.list_service, parent, false);
		} else {
			rowLayout = (RelativeLayout) convertView;
		}
		RelativeLayout layout = (RelativeLayout) rowLayout.findViewById(R.id.layout3);
		TextView productName = (TextView) rowLayout.findViewById(R.id.labelService);
		TextView explanation = (TextView) rowLayout.findViewById(R.id.explanation);

		productName.setText(data.getPaymentProdName());

		// Dates come as yyyyMMdd and are shown as dd.MM.yyyy
		String startDate = data.getUseStartDate();
		String endDate = data.getUseEndDate();
		// Each date needs at least eight characters, or substring throws. Characters 6–7 become
		// the day, 4–5 the month and 0–3 the year, joined by dots, with " ~ " between the start
		// and end.
		String period = "Periode: " + startDate.substring(6, 8) + "."
				+ startDate.substring(4, 6) + "." + startDate.substring(0, 4)
				+ " ~ " + endDate.substring(6, 8) + "."
				+ endDate.substring(4, 6) + "." + endDate.substring(0, 4);
		explanation.setText(period);
		
		// Position 0 gets the first shade and position 1 the second, alternating down the list.
		if (position % 2 == 0)
			layout.setBackgroundColor(0xFF363636);
		else
			layout.setBackgroundColor(0xFF252525);
		return rowLayout;
	}

}
