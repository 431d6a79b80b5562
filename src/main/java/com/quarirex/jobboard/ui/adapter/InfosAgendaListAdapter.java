/*
 * Lists agenda messages as rows showing each message's title and description, choosing a read
 * layout for messages whose guid is in the "agenda" string list from shared preferences. The
 * constructor builds four parallel lists indexed like the message list: guids, second feed URLs,
 * titles (stored as previews) and descriptions. Tapping a row replaces the content of
 * fragment_container with the agenda detail fragment and adds it to the back stack. It passes the
 * four lists and the tapped position, so the detail screen can read every field of the chosen
 * message by the same index.
 */
package com.quarirex.jobboard.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.rss.Message;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.fragment.InfoAgendaDetailFragment;
import com.quarirex.jobboard.ui.fragment.InfoAgendaDetailFragment_;
import com.quarirex.jobboard.ui.fragment.InfoAgendaFragment;
import com.quarirex.jobboard.utils.ServicesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.holoeverywhere.widget.TextView;

@SuppressLint("InlinedApi")
public class InfosAgendaListAdapter extends ArrayAdapter<Message> {

  private View v;
  /**
   * Maps each message to its index in the constructor's list, and getItemId returns that index; if
   * two messages are equal, the later index replaces the earlier one.
   */
  private HashMap<Message, Integer> mIdMap = new HashMap<Message, Integer>();
  private MainActivity mActivity;
  private ArrayList<String> guids = new ArrayList<String>();
  private ArrayList<String> feedUrl2s = new ArrayList<String>();
  private ArrayList<String> previews = new ArrayList<String>();
  private ArrayList<String> descs = new ArrayList<String>();
  private List<String> readGuids;

  public InfosAgendaListAdapter(InfoAgendaFragment context, int textViewResourceId, ArrayList<Message> objects,
          MainActivity activity) {
    super(context.getActivity(), textViewResourceId, objects);
    mActivity = activity;
    for (int i = 0; i < objects.size(); ++i) {
      mIdMap.put(objects.get(i), i);
      guids.add(objects.get(i).getGuid());
      feedUrl2s.add(objects.get(i).getFeedUrl2());
      // Here previews holds titles, while descs holds the descriptions shown in the second text
      // view.
      previews.add(objects.get(i).getTitle());
      descs.add(objects.get(i).getDescription());
    }
    // The read list is loaded once, here; getView compares each row's guid against this copy.
    readGuids = ServicesUtils.getStringListSharedPref(mActivity, "agenda");
  }

  @Override
  public long getItemId(int position) {
    Message item = getItem(position);
    return mIdMap.get(item);
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @SuppressLint("NewApi")
  @Override
  public View getView(final int pos, View convertView, ViewGroup parent) {
    v = convertView;

    LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    if (readGuids.contains(getItem(pos).getGuid())) {
      v = vi.inflate(R.layout.fragment_info_agenda_read_item, parent, false);
    }
    else {
      v = vi.inflate(R.layout.fragment_info_agenda_item, parent, false);
    }

    // The tag carries the position to the click listener, which reads it back from the clicked
    // view.
    v.setTag(pos);

    TextView label = (TextView) v.findViewById(R.id.agenda_info_title_textview);
    label.setText(getItem(pos).getTitle());

    // The same label variable is reused for the second text view, which shows the description
    // under the title.
    label = (TextView) v.findViewById(R.id.agenda_info_info_textview);
    label.setText(getItem(pos).getDescription());

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    v.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        InfoAgendaDetailFragment agendaDetailFragment = new InfoAgendaDetailFragment_();
        FragmentTransaction transact = mActivity.getSupportFragmentManager().beginTransaction();
        Bundle agendaBundle = new Bundle();
        // Comes from the tag set in getView, so it matches the row that was built for this view.
        Integer position = (Integer) v.getTag();
        agendaBundle.putStringArrayList("guids", guids);
        agendaBundle.putStringArrayList("feedUrl2s", feedUrl2s);
        agendaBundle.putStringArrayList("previews", previews);
        agendaBundle.putStringArrayList("descs", descs);
        // For the first row this is 0, which indexes guids, feedUrl2s, previews and descs at the
        // same message.
        agendaBundle.putInt("currentPosition", position);
        agendaDetailFragment.setArguments(agendaBundle);
        transact.replace(R.id.fragment_container, agendaDetailFragment, "INFO_AGENDA_DETAIL_FRAGMENT");
        // Adding the transaction to the back stack lets Back return from the detail screen to this
        // list.
        transact.addToBackStack("INFO_AGENDA_DETAIL_FRAGMENT");
        transact.commit();
      }
    });

    return v;

  }

}
