/*
 * Feeds an expandable list with prayer-guide categories as group rows and their entries as child
 * rows, both inflated from the dua list layouts. getChild, getChildrenCount and the group view all
 * look up the child list in the map, so each category needs a list there. Ids are plain positions,
 * and hasStableIds is false.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.model.NineStringBag;
import com.model.StringTriple;
import com.melvolio.salattime.india.R;
import com.utils.PrayerUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Prayer-guide categories as groups, each with its entries as children. Children are looked up
 * under the category's second value (its title), the key NamajShikkhaActivity fills them in.
 */
@SuppressLint("InflateParams")
public class CategoryAdapter extends BaseExpandableListAdapter {

	private Activity activity;
	private ArrayList<StringTriple> categories;
	/**
	 * Keyed by category title. Each category shown needs a list here, even an empty one.
	 */
	private HashMap<String, ArrayList<NineStringBag>> entriesByCategory;

	public CategoryAdapter(Activity activity, ArrayList<StringTriple> categories,
			HashMap<String, ArrayList<NineStringBag>> entriesByCategory) {
		this.activity = activity;
		this.categories = categories;
		this.entriesByCategory = entriesByCategory;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return entriesByCategory.get(categories.get(groupPosition).getSecond()).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		NineStringBag entry = (NineStringBag) getChild(groupPosition, childPosition);
		// A recycled view is reused as it is. A new child row is inflated only when none is passed
		// in.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.dua_list_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.lblListItem);
		PrayerUtils.setLocalizedText(activity, textView, entry.getThird());
		// The entry's first value rides on the view as its tag, so it can be read back from the
		// row, while its third value is the text shown.
		textView.setTag(entry.getFirst());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A missing list under the category's title throws a NullPointerException here. An empty
		// list gives 0, which hides that category's header.
		return entriesByCategory.get(categories.get(groupPosition).getSecond()).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categories.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return categories.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		StringTriple category = categories.get(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.dua_list_group, null);
		}
		LinearLayout groupLayout = (LinearLayout) convertView.findViewById(R.id.lblList);
		TextView header = (TextView) convertView.findViewById(R.id.lblListHeader);
		// Categories without entries take no space.
		int visibility = getChildrenCount(groupPosition) == 0 ? View.GONE : View.VISIBLE;
		// Both the layout and the header are set each time, so a reused view that was hidden for
		// an empty category shows again for one with entries.
		groupLayout.setVisibility(visibility);
		header.setVisibility(visibility);
		PrayerUtils.setLocalizedText(activity, header, category.getSecond());
		// The header shows the category's second value and carries its first value as the tag.
		header.setTag(category.getFirst());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected, so the list's child click listener runs for any entry.
		return true;
	}
}
