/*
 * Shows one news item inside the detail pager. It chooses which MainActivity message list to
 * search by comparing the "feedUrl2" argument with the two RSSUrls constants, and sends a page tag
 * named for that feed. It looks up the message by guid, fills the date, title and preview views,
 * and loads the HTML description into a WebView with JavaScript enabled. Finally it writes its
 * share URL and title into the activity's maps under its "position" argument, which is where the
 * parent pager's share getters read them.
 */
package com.quarirex.jobboard.ui.fragment;

import android.annotation.SuppressLint;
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

/**
 *
 * Ecran d'affichage du détail d'une actualité
 *
 * Fragment géré par le fragment détail contenu dans le ViewPager
 */
@EFragment(R.layout.fragment_info_actus_detail)
public class InfoActusDetailItemFragment extends Fragment {

	@ViewById(R.id.actu_detail_description_textview)
	WebView mContent;

	@ViewById(R.id.actu_detail_date_textview)
	ArialTextView mDate;

	@ViewById(R.id.actu_detail_desc_textview)
	ArialTextView mDesc;

	@ViewById(R.id.actu_detail_title_textview)
	ArialTextView mTitle;
	
	/**
	 * These stay empty strings when no message matches, and that empty text is still written to
	 * the activity maps.
	 */
	public String mShareUrl = "";
	public String mShareTitle = "";
	
	private MainActivity mainActivity;

	/**
	 * Called after render - apply style - listener - init.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@AfterViews
	public void afterViews() {

		mainActivity = (MainActivity)getActivity();
        mainActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);

		String guid = getArguments().getString("guid");
		String feedUrl2 = getArguments().getString("feedUrl2");

		// TODO abstract rss objects ?
		ATParams atp = new ATParams();

        // A separate list is filled, so the search below does not iterate the activity's own list.
        List<Message> messages = new ArrayList<Message>();

		// A feed URL matching neither constant leaves the list empty and no page name set, yet the
		// tag is still sent.
		if (RSSUrls.ACTUS_JEUNES_2.equals(feedUrl2)) {
			// rss jeunes diplomes
            messages.addAll(mainActivity.actusRssJeunesDiplomesDetailsList);
			atp.setPage("Actus::Actus_detail_JD");
		}
		else if (RSSUrls.ACTUS_CADRES_2.equals(feedUrl2)) {
			// rss cadres
            messages.addAll(mainActivity.actusRssCadresDetailsList);
			atp.setPage("Actus::Actus_detail_cadres");
		}

		atp.setLevel2(Level2.INFOS);
		atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), "Actus");
		atp.xt_sendTag();
		
		Message detailActu = new Message();

		// The loop does not stop at the first match, so with duplicate guids the last matching
		// message is shown.
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getGuid().equals(guid)) {
				detailActu = messages.get(i);
			}
		}

		// The fields below are filled only when the chosen message has a non-null guid.
		if ((detailActu != null) && (detailActu.getGuid() != null)) {
			this.mShareUrl = detailActu.getLink().toString();
			// The share title is the "preview" argument, not the message title.
			this.mShareTitle = getArguments().getString("preview");

			mDesc.setText(getArguments().getString("preview"));

			mDate.setText(detailActu.getDisplayDate());
			mTitle.setText(detailActu.getTitle());
			
			this.mContent.getSettings().setJavaScriptEnabled(true);
			// The HTML is loaded with no base URL and "utf8" as the encoding name.
			this.mContent.loadDataWithBaseURL(null, detailActu.getDescription(), "text/html", "utf8", null);
		}
		
		// The share entries are written even when no message matched, so this position always gets
		// an entry.
		int pos = getArguments().getInt("position");
		this.mainActivity.mShareUrls.put(pos, this.mShareUrl);
		this.mainActivity.mShareTitles.put(pos, this.mShareTitle);
	}
	
}
