/*
 * Adapts two parallel lists of string maps to an expandable list of groups and cities. Each group
 * row shows its "groupName" value with an expand or collapse arrow, and each child row shows its
 * "cityName" value. Group i owns the child list at index i of children, so both lists must stay
 * the same length and in the same order. Both kinds of row reuse one list-item layout.
 */
package com.beldario.appid1469.binder_module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldario.appid1469.R;

import java.util.ArrayList;
import java.util.Map;

public class CityExpandableListAdapter extends BaseExpandableListAdapter {

    Context context;
    ArrayList<Map<String,String>> groups;
    ArrayList<Map<String,String>> footerItems;
    /**
     * Indexed by group position: the entry at i holds the child rows of group i.
     */
    ArrayList<ArrayList<Map<String,String>>> children;

    public CityExpandableListAdapter(Context context, ArrayList<Map<String, String>> groups, ArrayList<ArrayList<Map<String, String>>> children, ArrayList<Map<String,String>> footerItems) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.footerItems = footerItems;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws IndexOutOfBoundsException if children has fewer entries than groups.
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return children.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since the first child of every group gets 0, and
        // hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
        View view;
        // A recycled row is reused as it is, so the text and icon below are set again on every
        // call.
        if (v == null){

            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.standart_listview_item, parent, false);
        } else {
            view = v;
        }

        ((TextView) view.findViewById(R.id.standart_listview_item_text)).setText(groups.get(groupPosition).get("groupName"));

        ImageView icon = (ImageView) view.findViewById(R.id.standart_listview_item_icon);
        // The icon is made visible and its image is picked on every call, because a recycled row
        // would otherwise keep the arrow of the group it last showed.
        icon.setVisibility(View.VISIBLE);
        if (isExpanded) {
            icon.setImageResource(R.drawable.ic_expand_more_grey600_24dp);
        } else {
            icon.setImageResource(R.drawable.ic_chevron_right_grey600_24dp);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        View view;
        if (v == null){
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.standart_listview_item, parent, false);
        } else {
            view = v;
        }
        ((TextView) view.findViewById(R.id.standart_listview_item_text)).setText(children.get(groupPosition).get(childPosition).get("cityName"));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
