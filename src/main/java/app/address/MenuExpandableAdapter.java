/*
 * Supplies an ExpandableListView with a two-level menu built from ContactDetails: group rows come
 * from groups, and child rows come from childrenMap under each group's getMenuId(). The list
 * widget first asks getGroupCount and getChildrenCount for sizes, then calls getGroupView and
 * getChildView, which inflate or reuse a row and fill it from getGroup and getChild. Both views
 * read the shared groups list and childrenMap each time they run. Group rows get a bold title, an
 * expand arrow when children exist, and a left icon loaded through Picasso.
 */
package app.address;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.payroll.model.ContactDetails;

import com.obnotra.ewa.R;

import java.util.HashMap;
import java.util.List;

/**
 * Two-level menu in which each group is a ContactDetails whose getMenuId() is the key of its
 * child list in childrenMap.
 */
public class MenuExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Groups in display order; the index into this list is the groupPosition every method
     * receives.
     */
    public List<ContactDetails> groups;
    /**
     * Keyed by a group's MenuId; a group whose key is absent is treated as a leaf with no
     * children.
     */
    public HashMap<String, List<ContactDetails>> childrenMap;
    public Context context;


    /**
     * Keeps references to the caller's list and map as given, so edits made to them later are seen
     * on the next redraw.
     */
    public MenuExpandableAdapter(Context context, List<ContactDetails> groupList,
                                 HashMap<String, List<ContactDetails>> childrenMap) {
        this.context = context;
        this.groups = groupList;
        this.childrenMap = childrenMap;
    }

    @Override
    public ContactDetails getChild(int groupPosition, int childPosition) {
        // Requires the group's MenuId to map to a list; a missing key makes this throw
        // NullPointerException.
        return childrenMap.get(groups.get(groupPosition).getMenuId()).get(childPosition);
    }

    /**
     * The id is only the index within its group, so the same ids repeat across groups;
     * hasStableIds reports false to match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        ContactDetails childContact = getChild(groupPosition, childPosition);
        // A recycled row arrives as convertView, so the submenu layout is only inflated when none
        // is offered.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_submenu, null);
        }
        // An exception while filling the row is logged and the row is still returned, so it may
        // keep the label it was last bound with.
        try {
            TextView clientName = convertView.findViewById(R.id.submenu);
            // the timeslip entry is shown under a shorter label
            if (childContact.getLinkText().equals("OnCall Counsel Timeslips")) {
                clientName.setText("Enter Timeslips");
            } else {
                clientName.setText(childContact.getLinkText());
            }
            return convertView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose MenuId has no entry counts as having zero children.
        if (childrenMap.get(groups.get(groupPosition).getMenuId()) != null) {
            return childrenMap.get(groups.get(groupPosition).getMenuId()).size();
        } else {
            return 0;
        }

    }

    @Override
    public ContactDetails getGroup(int groupPosition) {
        return groups.get(groupPosition);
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

        ContactDetails parentContact = getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listheader, null);
        }
        try {
            TextView name = convertView.findViewById(R.id.submenu);
            ImageView iconImage = convertView.findViewById(R.id.iconimage);
            // Hidden first because a recycled row may still show the arrow from an earlier group;
            // it is shown again below only when the group has children.
            iconImage.setVisibility(View.GONE);
            ImageView iconImageLeft = convertView.findViewById(R.id.iconimageleft);
            name.setTypeface(null, Typeface.BOLD);
            name.setText(parentContact.getLinkText());
            // the expand arrow is only shown for groups that have children
            if (childrenMap.get(groups.get(groupPosition).getMenuId()) != null) {
                // A key that maps to an empty list leaves the arrow hidden, the same as a missing
                // key.
                if (childrenMap.get(groups.get(groupPosition).getMenuId()).size() != 0) {
                    iconImage.setVisibility(View.VISIBLE);
                    iconImage.setImageResource(2131230961);

                }
            } else {
                iconImage.setVisibility(View.GONE);
            }
            // the first group shows a bundled drawable, the others load the group's image
            (groupPosition == 0
                    ? com.squareup.picasso.Picasso.get().load(2131230935)
                    : com.squareup.picasso.Picasso.get().load(groups.get(groupPosition).getLogoPath())).into(iconImageLeft);
            // This sets the arrow image for every group, but the visibility chosen above stays in
            // force, so leaf groups still show no arrow.
            iconImage.setImageResource(2131230961);
            return convertView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;

    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions and change whenever the lists are reordered, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Every child row can be selected, so the list delivers child clicks for all of them.
        return true;
    }

}
