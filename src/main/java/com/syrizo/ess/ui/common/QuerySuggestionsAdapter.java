package com.syrizo.ess.ui.common;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrizo.ess.util.IconLoader;

import java.io.IOException;

import m.ess2.R;

/**
 * Search suggestions of a SearchView. The cursor's columns are "_id", "name" and "dataType", the
 * last one holding the item's typeID; a row shows the item's icon and name.
 */
public class QuerySuggestionsAdapter extends CursorAdapter {

	public QuerySuggestionsAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.com_list_item_suggestion, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.name)).setText(convertToString(cursor));
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		try {
			icon.setImageBitmap(IconLoader.loadIconByTypeId(context, cursor.getInt(cursor.getColumnIndex("dataType"))));
		} catch (IOException e) {
			icon.setImageResource(R.drawable.icon_not_found_32);
		}
	}

	/**
	 * The text a picked suggestion puts into the search field: the item's name.
	 */
	@Override
	public CharSequence convertToString(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("name"));
	}
}
