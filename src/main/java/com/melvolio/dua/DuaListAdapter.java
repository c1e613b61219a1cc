/*
 * Feeds an ExpandableListView with dua categories as groups and their duas as children, fetching
 * each group's children from the map by the category's name. Both view methods inflate a row only
 * when no recycled view is given, set text through PrayerUtils.setLocalizedText, and store an id
 * in the text view's tag: the dua id on child rows and the category id on headers. The context is
 * cast to Activity for that call, so it must be one.
 */
package com.melvolio.dua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvolio.dua.model.Dua;
import com.melvolio.dua.model.DuaCategory;
import com.melvolio.salattime.india.R;
import com.utils.PrayerUtils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class DuaListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<DuaCategory> groups;
	/**
	 * Keyed by category name; every group's name must be a key, or getChildrenCount and
	 * getChildItem throw NullPointerException.
	 */
	private HashMap<String, ArrayList<Dua>> itemsByGroup;
	/**
	 * Only emptiness matters: any non-empty value makes getGroupView expand every group it draws.
	 */
	private String expandKey;

	DuaListAdapter(Context context, ArrayList<DuaCategory> groups,
			HashMap<String, ArrayList<Dua>> itemsByGroup) {
		this.context = context;
		this.groups = groups;
		this.itemsByGroup = itemsByGroup;
	}
	
	DuaListAdapter(Context context, ArrayList<DuaCategory> groups,
			HashMap<String, ArrayList<Dua>> itemsByGroup, String expandKey) {
		this.context = context;
		this.groups = groups;
		this.itemsByGroup = itemsByGroup;
		this.expandKey = expandKey;
	}

	public DuaCategory getGroupItem(int groupPosition) {
		return groups.get(groupPosition);
	}

	public Dua getChildItem(int groupPosition, int childPosition) {
		// Group 2 and child 0 resolve as groups.get(2).getCategoryName(), then that key's list,
		// then element 0.
		return itemsByGroup.get(groups.get(groupPosition).getCategoryName()).get(childPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		Dua duaItem = getChildItem(groupPosition, childPosition);

		String text = duaItem.getArabicText();
		String duaId = duaItem.getDuaId();

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (inflater != null)
				convertView = inflater.inflate(R.layout.dua_list_item, null);
		}

		TextView textView = null;

		if (convertView != null) {
			textView = (TextView) convertView.findViewById(R.id.lblListItem);
		}

		// If inflation failed, textView is still null when passed here.
		PrayerUtils.setLocalizedText((Activity) context, textView, text);

		if (textView != null) {
			// The tag lets code holding the row view recover which dua it shows.
			textView.setTag(duaId);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return itemsByGroup.get(groups.get(groupPosition).getCategoryName())
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupItem(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		DuaCategory group = getGroupItem(groupPosition);
		String title = group.getCategoryName();
		String categoryId = group.getCategoryId();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.dua_list_group, null);
		}
		LinearLayout lt = (LinearLayout) convertView.findViewById(R.id.lblList);
		TextView tv = (TextView) convertView.findViewById(R.id.lblListHeader);
		// An empty category keeps its row but hides both header views, so it takes no visible
		// space.
		int visibility = getChildrenCount(groupPosition) == 0 ? View.GONE : View.VISIBLE;
		lt.setVisibility(visibility);
		tv.setVisibility(visibility);

		PrayerUtils.setLocalizedText((Activity) context, tv, title);
		
		// Assumes the adapter is attached to an ExpandableListView. Because this runs on every
		// header draw, a group the user collapses opens again when it is next drawn.
		ExpandableListView listView = (ExpandableListView) parent;
		if(!TextUtils.isEmpty(expandKey))
			listView.expandGroup(groupPosition);
	
		tv.setTag(categoryId);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Positions shift when the lists change, so they cannot serve as stable ids.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
