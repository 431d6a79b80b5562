/*
 * Fills the agenda list of the information screen from event feeds held in lists on MainActivity,
 * which this fragment and the feed loader share. Once its views are injected, it zeroes the agenda
 * notification count. When the activity asks for a full reload, it restores the lists from JSON
 * cached in the "rss" preferences, or shows a progress dialog if no cache exists. It then loads
 * the feeds on a worker thread, attaches the spinner listener and builds the list. Each spinner
 * choice rebuilds the adapter from the shared lists and sends a page tag through ATParams.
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
import com.quarirex.jobboard.ui.adapter.InfosAgendaListAdapter;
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

@EFragment(R.layout.fragment_info_agenda)
public class InfoAgendaFragment extends Fragment {

	/**
	 * NAME is the log tag for cache parsing errors. EXTRA_TITLE is stored as the activity title
	 * and shown in the action bar.
	 */
	public static final String NAME = "Infos";
	public static final String EXTRA_TITLE = "Infos";
	@ViewById(R.id.agenda_info_list)
	ListView mList;

	@ViewById(R.id.agenda_info_list_spinner)
	Spinner mSpinner;

	private MainActivity mActivity;
	private InfosAgendaListAdapter mAdapter;
	ActionBar.TabListener tabListener;

	@AfterViews
	public void afterViews() {
		// The cast ties this fragment to MainActivity, whose public fields hold the feed lists and
		// drawer state used throughout this class.
		mActivity = (MainActivity) getActivity();
		// Value 1 is the agenda's index in InfoFragment's tab order (actus 0, agenda 1, videos 2),
		// so the tab host reopens on this tab.
		mActivity.mPositionTabInfos = 1;
		mActivity.mTitle = EXTRA_TITLE;
		mActivity.mActionBar.setTitle(EXTRA_TITLE);
		// Fermeture du menu
		mActivity.closeDrawer();

		// Initialisation du nombre de notifications rss
		SharedPreferences prefs = mActivity.getSharedPreferences("rss", MainActivity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The previous count is the total of both agenda lists: 12 jeunes diplômés events and 8
		// cadres events store 20. The pending count is set to 0.
		editor.putInt("agendasRssCountPrevious",
				mActivity.agendaRssJeunesDiplomesList.size() + mActivity.agendaRssCadresList.size());
		editor.putInt("agendaRssCount", 0);
		// The in-memory count on the activity is zeroed too, and the drawer adapter is notified so
		// the drawer list is redrawn after the change.
		editor.commit();
		mActivity.agendaRssCount = 0;
		mActivity.mDraweradapter.notifyDataSetChanged();

		// Gestion du chargement des rss
		if (mActivity.resetAllRss) {
			// onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
			// thread, so ServicesUtils.loadRss runs off the UI thread.
			new AsyncTask() {

				private ProgressDialog progressDialog;
				private SharedPreferences prefs;
				private SharedPreferences.Editor editor;
				// Set in onPreExecute and read again in onPostExecute, so the dialog is dismissed
				// only on the branch that showed it.
				private Boolean rssCached;

				/**
				 * Before starting background thread Show Progress Dialog
				 * */
				@Override
				protected void onPreExecute() {

					prefs = mActivity.getSharedPreferences("rss",
							MainActivity.MODE_PRIVATE);
					editor = prefs.edit();
					rssCached = prefs.getBoolean("rssCached", false);

					// With a cache, the list appears at once from stored JSON and no dialog is
					// shown. The background load still runs, and the list is rebuilt again in
					// onPostExecute.
					if (rssCached) {
						String agendaRssCadresListCached = prefs
								.getString("agendaRssCadresList", "");
						String agendaRssJeunesDiplomesListCached = prefs
								.getString("agendaRssJeunesDiplomesList", "");
						String agendaRssJeunesDiplomesDetailsListCached = prefs
								.getString("agendaRssJeunesDiplomesDetailsList",
										"");
						String agendaRssCadresDetailsListCached = prefs
								.getString("agendaRssCadresDetailsList", "");

						ObjectMapper mapper;
						try {
							// The date pattern is the RSS date form, and the English locale lets
							// day and month names parse on any device language. Unknown JSON
							// properties are skipped instead of failing the read.
							mapper = new ObjectMapper()
									.setDateFormat(
											new SimpleDateFormat(
													"EEE, dd MMM yyyy HH:mm:ss Z",
													Locale.ENGLISH))
									.configure(
											DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
											false);
							// One array type serves all four reads. clear plus addAll refills the
							// activity's existing list objects in place, so every holder of those
							// lists sees the new data.
							ArrayType type = mapper.getTypeFactory().constructArrayType(Message.class);
							List<Message> messages = Arrays.asList((Message[]) mapper
									.readValue(agendaRssCadresListCached, type));
							mActivity.agendaRssCadresList.clear();
							mActivity.agendaRssCadresList.addAll(messages);
							messages = Arrays.asList((Message[]) mapper.readValue(
									agendaRssJeunesDiplomesListCached, type));
							mActivity.agendaRssJeunesDiplomesList.clear();
							mActivity.agendaRssJeunesDiplomesList.addAll(messages);
							messages = Arrays
									.asList((Message[]) mapper
											.readValue(
													agendaRssJeunesDiplomesDetailsListCached,
													type));
							mActivity.agendaRssJeunesDiplomesDetailsList
									.clear();
							mActivity.agendaRssJeunesDiplomesDetailsList
									.addAll(messages);
							messages = Arrays.asList((Message[]) mapper.readValue(
									agendaRssCadresDetailsListCached, type));
							mActivity.agendaRssCadresDetailsList.clear();
							mActivity.agendaRssCadresDetailsList.addAll(messages);
							// Reached only if all four reads succeed. If one throws, lists read
							// before it keep their new contents, later ones keep their old
							// contents, and the list is not built here.
							setRSSList();
						} catch (JsonParseException e) {
							Log.e(InfoAgendaFragment.NAME, e.getMessage());
						} catch (JsonMappingException e) {
							Log.e(InfoAgendaFragment.NAME, e.getMessage());
						} catch (IOException e) {
							Log.e(InfoAgendaFragment.NAME, e.getMessage());
						}
					} else {
						progressDialog = ProgressDialog.show(mActivity,
								"Chargement", "Chargement des flux RSS ...");
					}

					super.onPreExecute();
				}

				@Override
				protected Object doInBackground(Object... arg0) {
					ServicesUtils.loadRss(mActivity);
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					// The screen left while its feeds loaded has nothing left to fill.
					if (getActivity() == null) {
						return;
					}
					// The listener is attached after the load, so selections rebuild from the
					// loaded lists; setRSSList then builds the list for the current selection.
					setListeners();
					setRSSList();
					if (!rssCached) {
						progressDialog.dismiss();
					}
					mActivity.mDraweradapter.notifyDataSetChanged();
					super.onPostExecute(result);
				}
			}.execute(null, null, null);

		} else {
			setListeners();
		}
	}

	/**
	 * After this runs, each spinner selection calls setRSSList, which rebuilds the whole adapter
	 * for the new position. Losing the selection changes nothing.
	 */
	private void setListeners() {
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
		// When the activity flags the agenda feeds as stale, all four lists are parsed again
		// synchronously on the calling thread. The flag is then cleared, so later calls reuse the
		// lists.
		if (mActivity.resetAgendaRss) {

			// The general lists merge two feed URLs per audience, while the detail lists below
			// read only the second URL of each pair.
			SaxFeedParser agendaJdParser = new SaxFeedParser(
					RSSUrls.EVNTS_JEUNES,
					RSSUrls.EVNTS_JEUNES_2);
			mActivity.agendaRssJeunesDiplomesList.clear();
			mActivity.agendaRssJeunesDiplomesList.addAll(agendaJdParser.parse());
			SaxFeedParser agendaCadresParser = new SaxFeedParser(
					RSSUrls.EVNTS_CADRES,
					RSSUrls.EVNTS_CADRES_2);
			mActivity.agendaRssCadresList.clear();
			mActivity.agendaRssCadresList.addAll(agendaCadresParser.parse());

			// Liste détaillée des Agenda seules
			SaxFeedParser agendaJdDetailsParser = new SaxFeedParser(
					RSSUrls.EVNTS_JEUNES_2);
			mActivity.agendaRssJeunesDiplomesDetailsList.clear();
			mActivity.agendaRssJeunesDiplomesDetailsList.addAll(agendaJdDetailsParser.parse());
			SaxFeedParser agendaCadresDetailsParser = new SaxFeedParser(
					RSSUrls.EVNTS_CADRES_2);
			mActivity.agendaRssCadresDetailsList.clear();
			mActivity.agendaRssCadresDetailsList.addAll(agendaCadresDetailsParser.parse());

			mActivity.resetAgendaRss = false;
		}

		ArrayList<Message> eventsList = new ArrayList<Message>();
		// Only the merged choice is sorted, because it joins two feeds. Each single-audience list
		// keeps the parser's order.
		boolean aTrier = false;

		ATParams atp = new ATParams();
		// Position 0 shows both audiences, 1 jeunes diplômés only and 2 cadres only. Any other
		// value, such as Spinner's INVALID_POSITION of -1, leaves the list empty and the tag
		// without a page name.
		switch (mSpinner.getSelectedItemPosition()) {
		case 0:
			eventsList.addAll(mActivity.agendaRssJeunesDiplomesList);
			eventsList.addAll(mActivity.agendaRssCadresList);
			aTrier = true;
			atp.setPage("Agenda::Agenda_liste");
			break;
		case 1:
			eventsList.addAll(mActivity.agendaRssJeunesDiplomesList);
			atp.setPage("Agenda::Agenda_liste_JD");
			break;
		case 2:
			eventsList.addAll(mActivity.agendaRssCadresList);
			atp.setPage("Agenda::Agenda_liste_cadres");
			break;
		}

		// Level2.INFOS is shared by the agenda and video screens.
		atp.setLevel2(Level2.INFOS);
		atp.setVisitorIdentified(true,
				DateUtils.getCurrentTimeStamp(), "Agenda");
		// A tag is sent on every rebuild, so each load and each spinner change counts as a page
		// view.
		atp.xt_sendTag();

		if (aTrier) {
			trierMessages(eventsList);
		}

		// A new adapter over a new list is built on every call, so no earlier adapter state
		// carries over. The invalidate calls and notifyDataSetChanged make the ListView redraw.
		mAdapter = new InfosAgendaListAdapter(this, android.R.layout.simple_list_item_1,
				eventsList, mActivity);
		mList.setAdapter(mAdapter);
		mList.onWindowFocusChanged(true);
		mList.invalidate();
		mList.invalidateViews();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Sorts in place, newest first: comparing m2 to m1 reverses date order, so events dated the
	 * 1st and the 3rd come out as the 3rd, then the 1st.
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
