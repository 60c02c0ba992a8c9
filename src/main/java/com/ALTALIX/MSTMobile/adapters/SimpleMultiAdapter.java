/*
 * Adapts items to checkable rows built from multiselection_row, keeping a parallel list selected
 * in which index i is the checked state of item i. The three-argument getView inflates or reuses a
 * row through a ViewHolder and syncs its text and checkbox. The five-argument overload calls it,
 * then styles the row as a header or a child and attaches the caller's click listener.
 * getSelectedItems and setSelectedItems translate between the flags and string keys, using
 * getIdentifier for ModelIdentification items and toString otherwise.
 */
package com.ALTALIX.MSTMobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.UtilityInterfaces.ModelIdentification;

import java.util.ArrayList;

public class SimpleMultiAdapter<T> extends ArrayAdapter<T> {
	private final Context context;

	/**
	 * The constructor seeds one false per value and add appends one, so this list stays as long as
	 * the item list and starts all unchecked.
	 */
	public ArrayList<Boolean> selected;
	public final static int TYPE_SECTION_HEADER = 0;

	public SimpleMultiAdapter(Context context, ArrayList<T> values) {
		super(context, R.layout.multiselection_row, values);
		this.context = context;
		selected = new ArrayList<>();

		for (T t : values) {
			selected.add(false);
		}
	}

	/**
	 * Every visibility is set in both branches because a recycled view may have been used in the
	 * other role. The child indent is INVISIBLE rather than GONE, so it keeps its space and shifts
	 * the text.
	 */
	public View getView(int position, View convertView, ViewGroup parent,
			boolean head, View.OnClickListener listener) {

		View rowView = getView(position, convertView, parent);

		ViewHolder holder = (ViewHolder) rowView.getTag();
		// The same listener goes on the checkbox and the whole row, so tapping either one runs the
		// same action.
		holder.checkBox.setOnClickListener(listener);
		if (head) {
			holder.separatorLine.setVisibility(View.GONE);
			holder.linearGroup.setVisibility(View.VISIBLE);
			holder.headerLine.setVisibility(View.VISIBLE);
			holder.indentView.setVisibility(View.GONE);
		} else {
			holder.separatorLine.setVisibility(View.VISIBLE);
			holder.headerLine.setVisibility(View.GONE);
			holder.indentView.setVisibility(View.INVISIBLE);
			holder.linearGroup.setVisibility(View.VISIBLE);

		}
		rowView.setOnClickListener(listener);
		return rowView;
	}

	@Override
	public void add(T object) {
		super.add(object);
		selected.add(false);
	}

	public static class ViewHolder {
		CheckBox checkBox;
		TextView textView;
		View indentView;
		ImageView headerLine;
		ImageView separatorLine;
		View linearGroup;
	}

	/**
	 * Returns the keys of checked items in item order; the list is empty when nothing is checked.
	 */
	public ArrayList<String> getSelectedItems() {

		ArrayList<String> values = new ArrayList<>();
		for (int i = 0; i < getCount(); i++) {
			if (selected.get(i)) {
				if (getItem(i) instanceof ModelIdentification) {
					values.add(((ModelIdentification) getItem(i))
							.getIdentifier());
				} else {
					values.add(getItem(i).toString());
				}
			}
		}

		return values;
	}

	/**
	 * Overwrites every flag: items whose key is absent become unchecked, so an empty list clears
	 * them all.
	 */
	public void setSelectedItems(ArrayList<String> itemRegNumbers) {
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i) instanceof ModelIdentification) {
				if (itemRegNumbers
						.contains(((ModelIdentification) getItem(i))
								.getIdentifier())) {
					selected.set(i, true);
				} else {
					selected.set(i, false);
				}
			} else {
				if (itemRegNumbers.contains(getItem(i).toString())) {
					selected.set(i, true);
				} else {
					selected.set(i, false);
				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.multiselection_row, parent,
					false);

			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.MultiSelect_CheckBox);
			holder.textView = (TextView) convertView
					.findViewById(R.id.MultiSelect_Text);
			holder.indentView = convertView
					.findViewById(R.id.MultiSelect_Indent);
			holder.headerLine = (ImageView) convertView
					.findViewById(R.id.MultiSelect_HeaderLine);
			holder.separatorLine = (ImageView) convertView
					.findViewById(R.id.MultiSelect_SeparatorLine);
            holder.linearGroup = convertView.findViewById(R.id.MultiSelect_Group);

			// The holder is stored as the tag so the overload and later rebinds fetch the child
			// views without findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView.setText(getItem(position).toString());
		// The checkbox state is reset from selected on every bind.
		holder.checkBox.setChecked(selected.get(position));

		return convertView;
	}

}
