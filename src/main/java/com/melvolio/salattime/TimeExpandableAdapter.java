/*
 * Backs an expandable list of groups and their child rows; each group's children are found in a
 * map keyed by the group's third value. That same third value is the group header, while each
 * child row shows its record's second value. Both kinds of row carry their record's first value as
 * a tag. Text is set through PrayerUtils with the context cast to Activity, so the adapter must be
 * built with an Activity.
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

import com.model.StringTriple;
import com.entity.FiveStringRecord;
import com.melvolio.salattime.india.R;
import com.utils.PrayerUtils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class TimeExpandableAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	private ArrayList<StringTriple> groups;
	/**
	 * Must contain a key for every group's third value, or the map lookup returns null and
	 * counting or fetching that group's children fails.
	 */
	private HashMap<String, ArrayList<FiveStringRecord>> childrenByGroup;

	public TimeExpandableAdapter(Context context, ArrayList<StringTriple> groups,
			HashMap<String, ArrayList<FiveStringRecord>> children) {
		this.context = context;
		this.groups = groups;
		this.childrenByGroup = children;
	}

	public StringTriple getGroupAt(int groupPosition) {
		return this.groups.get(groupPosition);
	}
	
    public FiveStringRecord getChildAt(int groupPosition, int childPosition) {
		return this.childrenByGroup.get(this.groups.get(groupPosition).getThird()).get(childPosition);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.getChildAt(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		FiveStringRecord childComment = this.getChildAt(groupPosition, childPosition);
		String childText = childComment.getSecond();
		String childDBID = childComment.getFirst();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled view is reused as it is; only its text and tag are rebound below.
			convertView = inflater.inflate(R.layout.time_list_item, null);
		}

		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.lblListItem);
		PrayerUtils.setLocalizedText((Activity) context, txtListChild, childText);
		// Tagging the view with the record's first value lets code that holds only the view
		// recover which record it shows.
		txtListChild.setTag(childDBID);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) { 
		return this.childrenByGroup.get(this.groups.get(groupPosition).getThird())
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.getGroupAt(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Like child ids, group ids are positions; for example, the third group gets id 2.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		StringTriple group = this.getGroupAt(groupPosition);
		String headerTitle = group.getThird();
		String groupDBID = group.getFirst();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.time_list_group, null);
		}

		LinearLayout lnListGroup = (LinearLayout) convertView.findViewById(R.id.lblList);
		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		// Groups without children are hidden
		int visibilityCtrl = getChildrenCount(groupPosition) == 0 ? View.GONE : View.VISIBLE;
		// Both the container and the header are set each time, so a view recycled from an empty
		// group does not stay hidden when it is reused for a group with children.
		lnListGroup.setVisibility(visibilityCtrl);
		lblListHeader.setVisibility(visibilityCtrl);
		PrayerUtils.setLocalizedText((Activity) context, lblListHeader, headerTitle);
		lblListHeader.setTag(groupDBID);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
