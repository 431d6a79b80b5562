/*
 * Shows the news list screen and keeps it in step with the news lists held by MainActivity. On
 * view creation it records the current item count in the "rss" preferences, clears the unread
 * counter and refreshes the drawer. When resetAllRss is set, an AsyncTask first restores the four
 * lists from JSON cached in preferences, or shows a progress dialog when nothing is cached. It
 * then runs ServicesUtils.loadRss in the background, binds the spinner and rebuilds the list.
 * setRSSList refills those shared lists when resetActusRss is set, and the spinner position picks
 * which lists are shown and which tracking page is tagged.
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
import com.quarirex.jobboard.rss.Message;
import com.quarirex.jobboard.rss.SaxFeedParser;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.adapter.InfosActusListAdapter;
import com.quarirex.jobboard.utils.DateUtils;
import com.quarirex.jobboard.utils.Level2;
import com.quarirex.jobboard.utils.ServicesUtils;
import com.at.ATParams;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.ArrayType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.ListView;

@EFragment(R.layout.fragment_info_actus)
public class InfoActusFragment extends Fragment {
	
	/**
	 * Set in afterViews; setRSSList and both tasks reach the activity's lists through it, so none
	 * of them may run before afterViews.
	 */
	private MainActivity mActivity;
    private InfosActusListAdapter mAdapter;
    
    public static final String NAME = "Infos";
    
    @ViewById(R.id.actu_info_list)
	ListView mList;
    
    @ViewById(R.id.actu_info_list_spinner)
	Spinner mSpinner;
    
    ActionBar.TabListener tabListener;
	
    @AfterViews
	public void afterViews() {
		// The cast requires the host activity to be a MainActivity; any other host throws
		// ClassCastException here.
		mActivity = (MainActivity)getActivity();
		
		mActivity.mPositionTabInfos = 0;
        mActivity.mTitle = NAME;
        mActivity.mActionBar.setTitle(NAME);
        
		mActivity.closeDrawer();
		
		// Saves the combined size of actusRssJeunesDiplomesList and actusRssCadresList as
		// actusRssCountPrevious and zeroes actusRssCount; for example, 12 and 8 items store 20 and
		// 0.
		SharedPreferences prefs = mActivity.getSharedPreferences("rss", mActivity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("actusRssCountPrevious", mActivity.actusRssJeunesDiplomesList.size() + mActivity.actusRssCadresList.size());
		editor.putInt("actusRssCount", 0);
		editor.commit();
		// The in-memory counter is zeroed to match the preference, and the drawer adapter is
		// notified so its badge redraws.
		mActivity.actusRssCount = 0;	
		mActivity.mDraweradapter.notifyDataSetChanged();
		
		// Only when resetAllRss is set are the feeds reloaded; otherwise only the spinner listener
		// is attached, and the list is built when the spinner reports a selection.
		if (mActivity.resetAllRss) {
			new AsyncTask() {
				
				private ProgressDialog progressDialog;
				// Decided in onPreExecute and read again in onPostExecute, because the progress
				// dialog only exists when there was no cache.
				private Boolean rssCached;
				private SharedPreferences prefs;
				private SharedPreferences.Editor editor;
				
				@Override
				protected void onPreExecute() {
					prefs = mActivity.getSharedPreferences("rss", mActivity.MODE_PRIVATE);
			        editor = prefs.edit();
			        
			        rssCached = prefs.getBoolean("rssCached", false);
			        
					// With a cache, the stored lists are shown at once before the background load
					// runs; without one, a progress dialog covers the wait.
					if (rssCached) {
						String actusRssCadresListString = prefs.getString("actusRssCadresList", "");
						String actusRssJeunesDiplomesListString = prefs.getString("actusRssJeunesDiplomesList", "");
						String actusRssCadresDetailsListString = prefs.getString("actusRssCadresDetailsList", "");
						String actusRssJeunesDiplomesDetailsListString = prefs.getString("actusRssJeunesDiplomesDetailsList", "");
						
						try {
							// The English-locale pattern parses dates whose day and month names
							// are in English whatever the device language, and unknown JSON
							// properties are ignored instead of failing the read.
							ObjectMapper mapper = new ObjectMapper()
							.setDateFormat(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH))
							.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
							TypeFactory typeFactory = mapper.getTypeFactory();
							ArrayType arrayType = typeFactory.constructArrayType(Message.class);
							List<Message> messages;
							
							// Each list is cleared and refilled in place, so other holders of the
							// same list objects see the new content. If any read fails, the
							// remaining lists and setRSSList are skipped, while the lists already
							// replaced keep their new content.
							messages = Arrays.asList(mapper.<Message[]>readValue(actusRssCadresListString, arrayType));
							mActivity.actusRssCadresList.clear();
							mActivity.actusRssCadresList.addAll(messages);
							
							messages = Arrays.asList(mapper.<Message[]>readValue(actusRssJeunesDiplomesListString, arrayType));
							mActivity.actusRssJeunesDiplomesList.clear();
							mActivity.actusRssJeunesDiplomesList.addAll(messages);
							
							messages = Arrays.asList(mapper.<Message[]>readValue(actusRssCadresDetailsListString, arrayType));
							mActivity.actusRssCadresDetailsList.clear();
							mActivity.actusRssCadresDetailsList.addAll(messages);
							
							messages = Arrays.asList(mapper.<Message[]>readValue(actusRssJeunesDiplomesDetailsListString, arrayType));
							mActivity.actusRssJeunesDiplomesDetailsList.clear();
							mActivity.actusRssJeunesDiplomesDetailsList.addAll(messages);
							
							setRSSList();
							
						} catch (JsonParseException e) {
							Log.e("Infos", "JsonParseException");
							Log.e("Infos", e.getMessage());
						} catch (JsonMappingException e) {
							Log.e("Infos", e.getMessage());
						} catch (IOException e) {
							Log.e("Infos", e.getMessage());
						} 
					} else {
						progressDialog = ProgressDialog.show(mActivity, "Chargement", "Chargement des flux RSS ...");
					}
					super.onPreExecute();
				}
				
				@Override
				protected Object doInBackground(Object... params) {
					// Runs off the UI thread; the returned null is never used by onPostExecute.
					ServicesUtils.loadRss(mActivity);
					return null;
				}
				
				@Override
				protected void onPostExecute(Object result) {
					// The screen left while its feeds loaded has nothing left to fill.
					if (getActivity() == null) {
						return;
					}
					// The listener is attached only after the load, so selection changes rebuild
					// the list from the freshly loaded data.
					mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
							setRSSList();
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
					
					// Rebuilds once now instead of waiting for a selection event.
					setRSSList();
					
					if (!rssCached) {
						progressDialog.dismiss();
					}
					
					mActivity.mDraweradapter.notifyDataSetChanged();
					super.onPostExecute(result);
				}
			}.execute(null, null, null);
		} else {
			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					setRSSList();
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
	}
	
	/**
	 * When resetActusRss is set, re-parses all four feeds into the activity's lists and clears the
	 * flag, so the next calls reuse them. It then copies the lists chosen by the spinner into a
	 * new list, sends a tracking tag, sorts the merged case and binds a new adapter.
	 */
	private void setRSSList() {
		boolean aTrier = false;
		if (mActivity.resetActusRss) {
			// The main lists are parsed from two URLs each; the details lists below use only the
			// second URL.
			SaxFeedParser actusJdParser = new SaxFeedParser(RSSUrls.ACTUS_JEUNES, RSSUrls.ACTUS_JEUNES_2);
			mActivity.actusRssJeunesDiplomesList.clear();
			mActivity.actusRssJeunesDiplomesList.addAll(actusJdParser.parse());
			
			SaxFeedParser actusCadresParser = new SaxFeedParser(RSSUrls.ACTUS_CADRES, RSSUrls.ACTUS_CADRES_2);
			mActivity.actusRssCadresList.clear();
			mActivity.actusRssCadresList.addAll(actusCadresParser.parse());
			
			SaxFeedParser actusJdDetailsParser = new SaxFeedParser(RSSUrls.ACTUS_JEUNES_2);
			mActivity.actusRssJeunesDiplomesDetailsList.clear();
			mActivity.actusRssJeunesDiplomesDetailsList.addAll(actusJdDetailsParser.parse());
			
			SaxFeedParser actusCadresDetailsParser = new SaxFeedParser(RSSUrls.ACTUS_CADRES_2);
			mActivity.actusRssCadresDetailsList.clear();
			mActivity.actusRssCadresDetailsList.addAll(actusCadresDetailsParser.parse());
			
			mActivity.resetActusRss = false;
		}
		
		// A new list on each call keeps the adapter from holding the activity's own lists.
		ArrayList<Message> actusList = new ArrayList<Message>(); 
		
		ATParams atp = new ATParams();
		// Position 0 merges both lists, 1 shows actusRssJeunesDiplomesList, and 2 shows
		// actusRssCadresList; any other position leaves the list empty and sets no page on the
		// tag.
		switch (mSpinner.getSelectedItemPosition()) {
		case 0:
			actusList.addAll(mActivity.actusRssJeunesDiplomesList);
			actusList.addAll(mActivity.actusRssCadresList);
			aTrier = true;
			atp.setPage("Actus::Actus_liste");
			break;
		case 1:
			actusList.addAll(mActivity.actusRssJeunesDiplomesList);
			atp.setPage("Actus::Actus_liste_JD");
			break;
		case 2:
			actusList.addAll(mActivity.actusRssCadresList);
			atp.setPage("Actus::Actus_liste_cadres");
			break;
		}
		
		atp.setLevel2(Level2.INFOS);
		atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), NAME);
		atp.xt_sendTag();
		
		// Only the merged list is sorted, so that items from the two feeds interleave by date; a
		// single feed keeps its parsed order.
		if (aTrier) {
			trierMessages(actusList);
		}
		
		mAdapter = new InfosActusListAdapter(this, android.R.layout.simple_list_item_1, actusList, mActivity);
		mList.setAdapter(mAdapter);
		
		mList.onWindowFocusChanged(true);
		mList.invalidate();
		mList.invalidateViews();
 	   	mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sorts newest first: comparing m2 to m1 reverses the natural Date order, so a later-dated
	 * message comes before an earlier one.
	 */
	private void trierMessages(ArrayList<Message> actusList) {
		Collections.sort(actusList, new Comparator<Message>() {

			@Override
			public int compare(Message m1, Message m2) {
				return m2.getDateDate().compareTo(m1.getDateDate());
			}
		});
	}	
}
