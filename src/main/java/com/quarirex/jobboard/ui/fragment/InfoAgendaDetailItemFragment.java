/*
 * Shows one agenda item in the detail pager. It picks the activity's details list that matches the
 * "feedUrl2" argument, finds the message whose guid equals the "guid" argument, and fills the
 * title, date text and HTML description from it. It sends a tracking tag for the page and stores
 * its share URL and title in MainActivity under the "position" argument.
 */
package com.quarirex.jobboard.ui.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.model.RSSUrls;
import com.quarirex.jobboard.rss.Message;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.custom.ArialTextView;
import com.quarirex.jobboard.utils.DateUtils;
import com.quarirex.jobboard.utils.Level2;
import com.at.ATParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.holoeverywhere.app.Fragment;

@EFragment(R.layout.fragment_info_agenda_detail)
public class InfoAgendaDetailItemFragment extends Fragment {

	private MainActivity mainActivity;
	/**
	 * Stays empty unless a matching message is found, and is stored for sharing either way.
	 */
	public String mShareUrl = "";
	public String mShareTitle = "";
	
	@ViewById(R.id.agenda_detail_description_textview)
	WebView mContent;
	
	@ViewById(R.id.agenda_detail_date_textview)
	ArialTextView mDate;
	
	@ViewById(R.id.agenda_detail_title_textview)
	ArialTextView mTitle;
	
	@ViewById(R.id.agenda_detail_desc_textview)
	ArialTextView mDesc;
		
	@AfterViews
	public void afterViews() {
		mainActivity = (MainActivity) getActivity();
		mainActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
		
		Message detailAgenda = null;
		
		String guid = getArguments().getString("guid");
		String feedUrl2 = getArguments().getString("feedUrl2");
		
		List<Message> messages = new ArrayList<Message>();
		
		ATParams atp = new ATParams();
        // Only these two feed URLs are recognised; any other leaves messages empty, so nothing
        // matches and no page name is set on the tag.
        if (RSSUrls.EVNTS_JEUNES_2.equals(feedUrl2)) {
        	messages.addAll(mainActivity.agendaRssJeunesDiplomesDetailsList);
        	atp.setPage("Agenda::Agenda_detail_JD");
        } else if (RSSUrls.EVNTS_CADRES_2.equals(feedUrl2)) {
        	messages.addAll(mainActivity.agendaRssCadresDetailsList);
        	atp.setPage("Agenda::Agenda_detail_cadres");
        }
        
        atp.setLevel2(Level2.INFOS);
        atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), "Agenda");
        atp.xt_sendTag();
		
		// The loop does not stop at the first match, so with duplicate guids the last one wins.
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getGuid().equals(guid)) {
				detailAgenda = messages.get(i);
			}
		}
		
		mDesc.setText(getArguments().getString("preview"));
		// The share title comes from the "preview" argument, not from the message title.
		mShareTitle = getArguments().getString("preview");
		
		if (detailAgenda != null && detailAgenda.getGuid() != null) {
			mShareUrl = detailAgenda.getLink().toString();
			
			// The date and location text comes from the "desc" argument, not from the message.
			String dateAndLocation = getArguments().getString("desc");
			mDate.setText(dateAndLocation);
			
			if (detailAgenda.getTitle() != null &&  !detailAgenda.getTitle().isEmpty()) {
				mTitle.setText(detailAgenda.getTitle());
			} else {
				mTitle.setVisibility(View.GONE);
			}
			
			// JavaScript stays off while the description is rendered as HTML with no base URL.
			mContent.getSettings().setJavaScriptEnabled(false);
			mContent.loadDataWithBaseURL(null, detailAgenda.getDescription(), "text/html", "utf8", null);		
		} else {
			// With no match, the date is hidden and the title and content views are left as the
			// layout defines them.
			mDate.setVisibility(View.GONE);
		}
		
		int pos = getArguments().getInt("position");
		
		// These are stored even when no message matched, so the host's share getters still find an
		// entry for this position.
		mainActivity.mShareUrls.put(pos, mShareUrl);
		mainActivity.mShareTitles.put(pos, mShareTitle);
	}
}
