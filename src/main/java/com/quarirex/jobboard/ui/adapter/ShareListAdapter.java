/*
 * Lists share targets, each row showing a title and, when available, an icon. Tapping a row starts
 * that target's intent from the main activity and dismisses the activity's share dialog if one is
 * set. Each target's index at construction is its row id, which also selects its icon.
 */
package com.quarirex.jobboard.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.fragment.dialog.ShareDialog.ShareIntent;

import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.widget.TextView;

@SuppressLint("InlinedApi")
public class ShareListAdapter extends ArrayAdapter<ShareIntent> {

	private View v;
	/**
	 * getItemId unboxes the looked-up value, so an item missing from this map throws.
	 */
	private HashMap<ShareIntent, Integer> mIdMap = new HashMap<ShareIntent, Integer>();
	private HashMap<Drawable, Integer> mIdMapIcons = new HashMap<Drawable, Integer>();
	private ArrayList<Drawable> mIconList;
	private MainActivity mActivity;

	/**
	 * iconList must be at least as long as objects, since each index is read from both lists.
	 */
	public ShareListAdapter(Fragment context, int textViewResourceId, ArrayList<ShareIntent> objects, ArrayList<Drawable> iconList, MainActivity activity) {
		super(context.getActivity(), textViewResourceId, objects);
		mIconList = iconList;
		this.mActivity = activity;
		for (int i = 0; i < objects.size(); i++) {
			mIdMap.put(objects.get(i), i);
			mIdMapIcons.put(iconList.get(i), i);
		}
	}

	@Override
	public long getItemId(int position) {
		ShareIntent item = getItem(position);
		return mIdMap.get(item);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		// convertView is not reused; a new row is inflated on every call.
		v = convertView;

		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = vi.inflate(R.layout.fragment_share_item, parent, false);
		// The position stored as the tag is read back by the click listener.
		v.setTag(pos);
		TextView shareAppName = (TextView) v.findViewById(R.id.actu_share_item_title);
		shareAppName.setText(getItem(pos).getTitle());

		final int id = (int) getItemId(pos);

		// The icon is set only when the list has a non-null entry at this id; otherwise the
		// layout's default visibility stays.
		if ((mIconList != null) && (mIconList.size() > id) && (mIconList.get(id) != null)) {
			ImageView icon = (ImageView) v.findViewById(R.id.app_icon);
			icon.setImageDrawable(mIconList.get(id));
			icon.setVisibility(View.VISIBLE);
		}

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Integer position =  (Integer) v.getTag();
				ShareIntent shareIntent = getItem(position);
				mActivity.startActivity(shareIntent.getIntent());
				// The dialog is dismissed after the intent starts, and only when the activity
				// holds one.
				if (mActivity.shareDialogFragment != null) {
					mActivity.shareDialogFragment.dismiss();
				}
			}
		});

		return v;
	}

}
