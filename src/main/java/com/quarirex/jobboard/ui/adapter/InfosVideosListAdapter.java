package com.quarirex.jobboard.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.rss.VideoMessage;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.fragment.InfoVideosFragment;
import com.quarirex.jobboard.utils.ServicesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.TextView;

@SuppressLint("InlinedApi")
public class InfosVideosListAdapter extends ArrayAdapter<VideoMessage> {

  private View v;
  private HashMap<VideoMessage, Integer> mIdMap = new HashMap<VideoMessage, Integer>();
  private InfoVideosFragment mFragment;
  private MainActivity mActivity;
  /**
   * When true, getView downloads each thumbnail again instead of reading the cache, for the whole
   * life of this adapter.
   */
  private boolean mResetVideosRss;
  private List<String> readLinks;

  public InfosVideosListAdapter(InfoVideosFragment context, int textViewResourceId, ArrayList<VideoMessage> objects,
          MainActivity activity, boolean resetVideosRss) {
    super(context.getActivity(), textViewResourceId, objects);
    mFragment = context;
    mActivity = activity;
    mResetVideosRss = resetVideosRss;
    for (int i = 0; i < objects.size(); ++i) {
      mIdMap.put(objects.get(i), i);
    }
    // The shared bitmap cache is kept by row, so each new list (a reset or another filter) empties
    // it, and images left from an earlier list are not shown at the same positions.
    mActivity.videosRssBitmaps.clear();
    // Loaded once, here; getView compares each row's link text against this list.
    readLinks = ServicesUtils.getStringListSharedPref(mActivity, "videos");
  }

  @Override
  public long getItemId(int position) {
    VideoMessage item = getItem(position);
    return mIdMap.get(item);
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @SuppressLint("NewApi")
  @Override
  public View getView(int pos, View convertView, ViewGroup parent) {
    v = convertView;

    LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    if (readLinks.contains(getItem(pos).getLink().toString())) {
      v = vi.inflate(R.layout.fragment_info_videos_read_item, parent, false);
    }
    else {
      v = vi.inflate(R.layout.fragment_info_videos_item, parent, false);
    }

    v.setTag(pos);

    TextView label = (TextView) v.findViewById(R.id.videos_title_textview);
    label.setText(getItem(pos).getTitle());

    Bitmap bm = null;
    // The cache is used only when the reset flag is off and this position already has an entry.
    // For example, with the flag off, the second call for row 3 reads the stored bitmap and does
    // not fetch it again.
    if (mResetVideosRss || !mActivity.videosRssBitmaps.containsKey(pos)) {
      try {
        Log.d("debug", getItem(pos).toString());
        InputStream thumbnailStream = getItem(pos).getImage().toURL().openConnection().getInputStream();
        try {
          bm = BitmapFactory.decodeStream(thumbnailStream);
        } finally {
          // Closing in finally releases the connection's stream even when decoding throws.
          thumbnailStream.close();
        }
      }
      catch (IOException e) {
        // A failed connection or read leaves bm null, so the row is shown without an image.
        e.printStackTrace();
      }
      // The result is stored under the row position, which is why the constructor empties the map
      // for each new list.
      mActivity.videosRssBitmaps.put(pos, bm);
    }
    else {
      bm = mActivity.videosRssBitmaps.get(pos);
    }

    ImageView image = (ImageView) v.findViewById(R.id.video_image);
    image.setImageBitmap(bm);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    v.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // The position comes from the tag set in getView, and it selects the item whose link is
        // opened.
        Integer position = (Integer) v.getTag();

        String videoUrl = getItem(position).getLink().toString();

        // Records the link in the "videos" preferences, the list the constructor reads to choose
        // the read layout.
        ServicesUtils.putStringSharedPref(mActivity, "videos", videoUrl, videoUrl);

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse(videoUrl), "video/*");

        mFragment.startActivity(i);

        TextView videoLabel = (TextView) v.findViewById(R.id.videos_title_textview);
        // The read layout is chosen only in getView from the list loaded at construction, so the
        // title is greyed here at once.
        videoLabel.setTextColor(Color.parseColor("#999999"));
      }
    });

    return v;
  }
}
