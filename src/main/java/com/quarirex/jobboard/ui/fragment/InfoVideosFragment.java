/*
 * Fills the video list of the information screen from three video feeds held in lists on
 * MainActivity: one combined feed and one per audience. Once its views are injected, it zeroes the
 * video notification count. When the activity asks for a full reload, it restores the lists from
 * JSON cached in the "rss" preferences or shows a progress dialog, then runs ServicesUtils.loadRss
 * on a worker thread. Afterwards it wires the spinner and builds the list. Each spinner choice
 * copies one list into a new adapter and sends a page tag, and a reload flag on the activity is
 * handed once to the adapter, then cleared.
 */
package com.quarirex.jobboard.ui.fragment;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;
import com.quarirex.jobboard.R;
import com.quarirex.jobboard.model.RSSUrls;
import com.quarirex.jobboard.rss.VideoMessage;
import com.quarirex.jobboard.rss.VideoSaxFeedParser;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.adapter.InfosVideosListAdapter;
import com.quarirex.jobboard.utils.DateUtils;
import com.quarirex.jobboard.utils.Level2;
import com.quarirex.jobboard.utils.ServicesUtils;
import com.at.ATParams;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.ArrayType;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.ListView;

@EFragment(R.layout.fragment_info_videos)
public class InfoVideosFragment extends Fragment
{

    /**
     * Used as the log tag for cache parsing errors and as the title stored on the activity.
     */
    public static final String NAME = "Infos";
    public static final String EXTRA_TITLE = "Vidéos";

    @ViewById(R.id.videos_info_list)
    ListView mList;

    @ViewById(R.id.videos_info_list_spinner)
    Spinner mSpinner;

    private MainActivity mActivity;
    private InfosVideosListAdapter mAdapter;
    ActionBar.TabListener tabListener;
    private boolean isConnected = true;

    @AfterViews
    public void afterViews() {
        mActivity = (MainActivity) getActivity();
        // Index 2 is the videos tab in InfoFragment's tab order, so the tab host reopens here.
        mActivity.mPositionTabInfos = 2;
        mActivity.mTitle = NAME;
        // Fermeture du menu
        mActivity.closeDrawer();

        // Initialisation du nombre de notifications rss
        SharedPreferences prefs = mActivity.getSharedPreferences("rss", MainActivity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The previous count is the size of the combined list shown for spinner position 0 alone,
        // so 15 videos store 15. The pending count is set to 0.
        editor.putInt("videosRssCountPrevious", mActivity.videosRssToutesList.size());
        editor.putInt("videosRssCount", 0);
        editor.commit();
        mActivity.videosRssCount = 0;
        // The in-memory count is zeroed as well, and the drawer adapter is notified so the drawer
        // list is redrawn after the change.
        mActivity.mDraweradapter.notifyDataSetChanged();

        // Gestion du chargement des rss
        if (mActivity.resetAllRss) {
            // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
            // thread. onPostExecute makes no use of the String result.
            new AsyncTask<Void, Void, String>() {

                private ProgressDialog progressDialog;
                private SharedPreferences prefs;
                private SharedPreferences.Editor editor;
                // Kept from onPreExecute to onPostExecute, so the progress dialog is dismissed
                // only when it was shown, that is, when no cache existed.
                private Boolean rssCached;

                /**
                 * Before starting background thread Show Progress Dialog
                 */
                @Override
                protected void onPreExecute() {

                    prefs = mActivity.getSharedPreferences("rss",
                            MainActivity.MODE_PRIVATE);
                    editor = prefs.edit();
                    rssCached = prefs.getBoolean("rssCached", false);

                    // With a cache, the list appears at once from stored JSON without a dialog.
                    // The background load runs anyway, and the list is rebuilt when it finishes.
                    if (rssCached) {
                        String videosRssCadresListCached = prefs
                                .getString("videosRssCadresList", "");
                        String videosRssJeunesDiplomesListCached = prefs
                                .getString("videosRssJeunesDiplomesList", "");
                        String videosRssToutesListCached = prefs
                                .getString("videosRssToutesList", "");

                        ObjectMapper mapper;
                        try {
                            // The date pattern here differs from the one the agenda fragment uses
                            // for its cache. Unknown properties are skipped instead of failing the
                            // read.
                            mapper = new ObjectMapper()
                                    .setDateFormat(
                                            new SimpleDateFormat(
                                                    "yyyy-mm-dd HH:mm:ss",
                                                    Locale.ENGLISH))
                                    .configure(
                                            DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
                                            false);
                            // One array type serves the three reads. Each read returns a
                            // VideoMessage[], and clear plus addAll refills the activity's
                            // existing list objects in place.
                            ArrayType type = mapper.getTypeFactory()
                                    .constructArrayType(VideoMessage.class);
                            List<VideoMessage> videos = Arrays.asList((VideoMessage[]) mapper
                                    .readValue(videosRssCadresListCached, type));
                            mActivity.videosRssCadresList.clear();
                            mActivity.videosRssCadresList.addAll(videos);

                            videos = Arrays.asList((VideoMessage[]) mapper.readValue(
                                    videosRssJeunesDiplomesListCached, type));
                            mActivity.videosRssJeunesDiplomesList.clear();
                            mActivity.videosRssJeunesDiplomesList.addAll(videos);

                            videos = Arrays.asList((VideoMessage[]) mapper.readValue(
                                    videosRssToutesListCached, type));
                            mActivity.videosRssToutesList.clear();
                            mActivity.videosRssToutesList.addAll(videos);
                            // Reached only when all three reads succeed. A failure leaves earlier
                            // lists refilled and later ones unchanged, and the list stays unbuilt
                            // until onPostExecute.
                            setRSSList();

                        } catch (JsonParseException e) {
                            Log.e(InfoVideosFragment.NAME, e.getMessage());
                        } catch (JsonMappingException e) {
                            Log.e(InfoVideosFragment.NAME, e.getMessage());
                        } catch (IOException e) {
                            Log.e(InfoVideosFragment.NAME, e.getMessage());
                        }
                    } else {
                        progressDialog = ProgressDialog.show(mActivity,
                                "Chargement", "Chargement des flux RSS ...");
                    }

                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(Void... params) {

                    // Chargement des flux RSS
                    String rssResult = "";
                    ServicesUtils.loadRss(mActivity);

                    return rssResult;
                }

                /**
                 * After completing background task Dismiss the progress dialog
                 */
                @Override
                protected void onPostExecute(String result) {
                    // The screen left while its feeds loaded has nothing left to fill.
                    if (getActivity() == null) {
                        return;
                    }
                    // Ecoute for selected Items
                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                View view, int pos, long id) {
                            setRSSList();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            return;
                        }
                    });

                    setRSSList();

                    // Matches the branch in onPreExecute that created the dialog; with a cache,
                    // progressDialog is never assigned.
                    if (!rssCached) {
                        progressDialog.dismiss();
                    }

                    setListeners();

                    mActivity.mDraweradapter.notifyDataSetChanged();

                    super.onPostExecute(result);
                }
            }.execute();

        } else {
            // Without a reload, the activity's lists are used as they are, and the list is built
            // only when the spinner reports a selection.
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    setRSSList();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    return;
                }
            });
        }
    }

    /**
     * Attaches a listener that rebuilds the list for each new spinner selection. Losing the
     * selection leaves the list unchanged.
     */
    private void setListeners() {
        // Ecoute for selected Items
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                setRSSList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                return;
            }
        });
    }

    private void setRSSList() {
        // When the activity flags the video feeds as stale, all three lists are parsed again
        // synchronously on the calling thread, each from a single URL. Unlike the agenda fragment,
        // the flag is cleared only after the adapter is built below.
        if (mActivity.resetVideosRss) {
            // Recharge de la liste en mémoire
            VideoSaxFeedParser videoToutesParser = new VideoSaxFeedParser(RSSUrls.VIDEOS_JEUNES_ET_CADRES);
            mActivity.videosRssToutesList.clear();
            mActivity.videosRssToutesList.addAll(videoToutesParser.parse());
            VideoSaxFeedParser videoJdParser = new VideoSaxFeedParser(
                    RSSUrls.VIDEOS_JEUNES);
            mActivity.videosRssJeunesDiplomesList.clear();
            mActivity.videosRssJeunesDiplomesList.addAll(videoJdParser.parse());
            VideoSaxFeedParser videoCadresParser = new VideoSaxFeedParser(RSSUrls.VIDEOS_CADRES);
            mActivity.videosRssCadresList.clear();
            mActivity.videosRssCadresList.addAll(videoCadresParser.parse());
        }

        ArrayList<VideoMessage> videosList = new ArrayList<VideoMessage>();
        ATParams atp = new ATParams();
        // Position 0 shows the combined feed as parsed, without sorting; 1 shows jeunes diplômés
        // and 2 shows cadres. Any other position, such as INVALID_POSITION of -1, gives an empty
        // list and a tag with no page name.
        switch (mSpinner.getSelectedItemPosition()) {
            case 0:
                videosList.addAll(mActivity.videosRssToutesList);
                atp.setPage("Video::Video_liste");
                break;
            case 1:
                videosList.addAll(mActivity.videosRssJeunesDiplomesList);
                atp.setPage("Video::Video_liste_JD");
                break;
            case 2:
                videosList.addAll(mActivity.videosRssCadresList);
                atp.setPage("Video::Video_liste_cadres");
                break;
        }

        atp.setLevel2(Level2.INFOS);
        atp.setVisitorIdentified(true,
                DateUtils.getCurrentTimeStamp(), "Video");
        // A tag is sent on every rebuild, so each load and each spinner change counts as a page
        // view.
        atp.xt_sendTag();

        // The flag is read before it is cleared, so the adapter learns whether this build follows
        // a reparse: true on the first call after a reset, false on later selections. Clearing it
        // also stops the next call from parsing again.
        final boolean reset = mActivity.resetVideosRss;
        mAdapter = new InfosVideosListAdapter(this, android.R.layout.simple_list_item_1, videosList,
                mActivity, reset);
        mActivity.resetVideosRss = false;

        // The new adapter replaces the old one. The invalidate calls and notifyDataSetChanged make
        // the ListView redraw its rows.
        mList.setAdapter(mAdapter);
        mList.onWindowFocusChanged(true);
        mList.invalidate();
        mList.invalidateViews();
        mAdapter.notifyDataSetChanged();
    }

}
