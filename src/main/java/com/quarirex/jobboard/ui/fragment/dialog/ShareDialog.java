package com.quarirex.jobboard.ui.fragment.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.ListView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.adapter.ShareListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

/**
 * Lists mail clients first, then installed apps from four fixed package names. Each row pairs a
 * ShareIntent with the icon at the same index in iconList.
 */
@EFragment
public class ShareDialog extends DialogFragment {

	/** The Constant NAME. */
	public final static String NAME = "SHARE_DIALOG";

	/** The m activity. */
	private MainActivity mActivity;
	
	/** The m adapter. */
	private ShareListAdapter mAdapter;
	
	/** The Constant TAG. */
	private static final String TAG = "SHARE_DIALOG";
	
	/** The icon list. */
	private ArrayList<Drawable> iconList = new ArrayList<Drawable>();
	
	/** The m share type. */
	private ShareType mShareType;
	
	/** The m share url. */
	private String mShareUrl;
	
	/** The m share title. */
	private String mShareTitle;

	/**
	 * Fragments are re-created through a public no-argument constructor, so this one must stay.
	 */
	public ShareDialog() {
		
	}
	
	/**
	 * On create dialog.
	 *
	 * @param savedInstanceState the saved instance state
	 * @return the dialog
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The host must be MainActivity; any other activity makes this cast throw
		// ClassCastException.
		mActivity = (MainActivity) getActivity();
		// A fragment created again (the screen turned) gets its content back from the arguments.
		mShareType = (ShareType) getArguments().getSerializable("shareType");
		mShareTitle = getArguments().getString("shareTitle");
		mShareUrl = getArguments().getString("shareUrl");
		
		ListView listView = new ListView(mActivity);
		ArrayList<ShareIntent> list = new ArrayList<ShareIntent>();
		
		
		// Must run before the package loop below. This call also appends one icon per mail client
		// to iconList, and list and iconList are matched by index.
		List<ShareIntent> mailIntents = createGmailShareIntent();
		for (int i = 0; i < mailIntents.size(); i++) {
			list.add(mailIntents.get(i));
		}

		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");

		PackageManager pm = mActivity.getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
		// One entry per matching activity, not per app, so an app exposing two ACTION_SEND
		// activities appears twice. Packages not named below are skipped.
		for (final ResolveInfo app : activityList) {
			final String packageName = app.activityInfo.applicationInfo.packageName;
			
			if ("com.facebook.katana".equals(packageName)) {
				list.add(createShareIntent("Facebook", app.activityInfo));
				try {
					iconList.add(pm.getApplicationIcon("com.facebook.katana"));
				} catch	(PackageManager.NameNotFoundException e) {
					Log.w(TAG,	"icon was not found for package com.facebook.katana");
					// Adding null keeps iconList the same length and order as list.
					iconList.add(null);
				}
			}
			else if ("com.twitter.android".equals(packageName)) {
				list.add(createShareIntent("Twitter", app.activityInfo));
				try {
					iconList.add(pm.getApplicationIcon("com.twitter.android"));
				} catch	(PackageManager.NameNotFoundException e) {
					Log.w(TAG,	"icon was not found for package com.twitter.android");
					iconList.add(null);
				}
			}
			else if ("com.viadeo.android".equals(packageName)) {
				list.add(createShareIntent("Viadeo", app.activityInfo));
				try {
					iconList.add(pm.getApplicationIcon("com.viadeo.android"));
				} catch	(PackageManager.NameNotFoundException e) {
					Log.w(TAG, "icon was not found for package com.viadeo.android");
					iconList.add(null);
				}
			}
			else if ("com.linkedin.android".equals(packageName)) {
				list.add(createShareIntent("Linkedin", app.activityInfo));
				try {
					iconList.add(pm.getApplicationIcon("com.linkedin.android"));
				} catch	(PackageManager.NameNotFoundException e) {
					Log.w(TAG,"icon was not found for package com.linkedin.android");
					iconList.add(null);
				}
			}
		}
		
		mAdapter = new ShareListAdapter(this, android.R.layout.simple_list_item_1, list,iconList,mActivity);
        listView.setAdapter(mAdapter);
        
        listView.onWindowFocusChanged(true);
        listView.invalidate();
        listView.invalidateViews();
        mAdapter.notifyDataSetChanged();
		
		Dialog dialog = new Dialog(mActivity);
		dialog.setTitle(R.string.share);
		dialog.setContentView(listView);

		return dialog;
	}

	/**
	 * New instance.
	 *
	 * @param shareType type de contenu à partager (offre, actu, agenda)
	 * @param shareTitle titre à partager
	 * @param shareUrl url de la page à partager dans le mail
	 * @return the share dialog
	 */
	public static ShareDialog newInstance(ShareType shareType,String shareTitle,String shareUrl) {
		
		// ShareDialog_ is the subclass AndroidAnnotations generates for @EFragment. Instances must
		// come from it for the annotations to take effect.
		ShareDialog dialog = new ShareDialog_();
		dialog.setmShareTitle(shareTitle);
		dialog.setmShareType(shareType);
		dialog.setmShareUrl(shareUrl);
		// Title, type and url also go in the arguments, which a fragment created again gets back.
		Bundle args = new Bundle();
		args.putSerializable("shareType", shareType);
		args.putString("shareTitle", shareTitle);
		args.putString("shareUrl", shareUrl);
		dialog.setArguments(args);
		return dialog;
	}
	
	/**
	 * Permet de créer la bonne Intent en fonction du package.
	 *
	 * @param initialTitle l'icone qui a été cliqué correspond au Titre donné à la Methode
	 * @param activityInfo Info sur les Activity sur le device
	 * @return Un objet ShareIntent d'intent et de Titre
	 */
	private ShareIntent createShareIntent(String initialTitle,	ActivityInfo activityInfo) {

		Intent targetShareIntent = new Intent(android.content.Intent.ACTION_SEND);
		targetShareIntent.setType("text/plain");// contenu text
		targetShareIntent.putExtra(Intent.EXTRA_TEXT, "Content to share");// : Pour le text dans l'intent
		// The explicit component sends the intent straight to the chosen activity, with no system
		// chooser.
		ComponentName com = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
		targetShareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		targetShareIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		targetShareIntent.putExtra(Intent.EXTRA_SUBJECT, "Titre du post");
		// Replaces the placeholder text set above, because the last putExtra for a key wins. Only
		// the url is sent as text. The subject stays a fixed literal.
		targetShareIntent.putExtra(Intent.EXTRA_TEXT, mShareUrl);
		targetShareIntent.setComponent(com);
		ShareIntent shareIntent = new ShareIntent(targetShareIntent, initialTitle);
		return shareIntent;
	}

	/**
	 * Permet de créer un objet shareIntent pour chaque application mail et d'ajouter l'icone associée à la liste des icones.
	 *
	 * @return La liste des ShareIntent généré
	 */
	private List<ShareIntent> createGmailShareIntent() {
		ShareType typeItem = this.mShareType;
		
		String title = this.mShareTitle;
		String url = this.mShareUrl;
		
		CharSequence subject = null;
		String mailTexteFinal = null;				
		
		// Only these three types set a subject and a body; for a null type both stay null.
		// Example: title "Dev" and url "u" give a link labelled "Dev" pointing to u, then the bare
		// u on its own line.
		if (typeItem == ShareType.OFFRE) {
			subject = getResources().getText(R.string.share_subject_offre);
			mailTexteFinal ="Bonjour,<br/><br/>Je t'invite à découvrir l'offre <a href='" + url + "'>"+title+"</a> sur Apec.fr."+"<br/>"+url+"<br/><br/>";							
		}
		else if (typeItem == ShareType.ACTU) {
			subject = getResources().getText(R.string.share_subject_actu);
			mailTexteFinal ="Bonjour,<br/><br/>Je t'invite à découvrir l'actu <a href='" + url + "'>"+title+"</a> sur Apec.fr."+"<br/>"+url+"<br/><br/>";
		}
		else if (typeItem == ShareType.AGENDA) {
			subject = getResources().getText(R.string.share_subject_agenda);
			mailTexteFinal ="Bonjour,<br/><br/>Je t'invite à découvrir l'événement <a href='" + url + "'>"+title+"</a> sur Apec.fr."+"<br/>"+url+"<br/><br/>";
		}
		
        final PackageManager packageManager = mActivity.getPackageManager();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        
        final List<ShareIntent> intentList = new ArrayList<ShareIntent>();
        
        // The message/rfc822 type narrows the query to apps that take mail. Each one gets its own
        // intent bound to it by setPackage.
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(emailIntent, 0);
        for (final ResolveInfo info : resInfo) {
        	
			Intent in = new Intent(android.content.Intent.ACTION_SEND);
			in.setType("message/rfc822");
			in.putExtra(Intent.EXTRA_SUBJECT, subject);
			// fromHtml turns the <br/> and <a> markup into line breaks and a link instead of raw
			// tags.
			in.putExtra(Intent.EXTRA_TEXT,Html.fromHtml(mailTexteFinal));// Html.fromHtml return un spanned
			in.setPackage(info.activityInfo.packageName);
			ShareIntent shareIntent = new ShareIntent(in, info.loadLabel(packageManager).toString());
			// Icons are added in the same order as intentList, which keeps the index pairing used
			// by the adapter.
			iconList.add(info.loadIcon(packageManager));
			intentList.add(shareIntent);
			
		}
		
		return intentList;
	}
	
	/**
	 * Gets the share type.
	 *
	 * @return the mShareType
	 */
	public ShareType getmShareType() {
		return mShareType;
	}



	/**
	 * Sets the share type.
	 *
	 * @param mShareType the mShareType to set
	 */
	public void setmShareType(ShareType mShareType) {
		this.mShareType = mShareType;
	}



	/**
	 * Gets the share url.
	 *
	 * @return the mShareUrl
	 */
	public String getmShareUrl() {
		return mShareUrl;
	}



	/**
	 * Sets the share url.
	 *
	 * @param mShareUrl the mShareUrl to set
	 */
	public void setmShareUrl(String mShareUrl) {
		this.mShareUrl = mShareUrl;
	}



	/**
	 * Gets the share title.
	 *
	 * @return the mShareTitle
	 */
	public String getmShareTitle() {
		return mShareTitle;
	}



	/**
	 * Sets the share title.
	 *
	 * @param mShareTitle the mShareTitle to set
	 */
	public void setmShareTitle(String mShareTitle) {
		this.mShareTitle = mShareTitle;
	}



	/**
	 * The Class ShareIntent. Une intent avec le titre associé à chaque Icone.
	 */
	public class ShareIntent {

		/** The intent. */
		private Intent intent;
		
		/** The title. */
		private String title;

		/**
		 * Gets the intent.
		 *
		 * @return the intent
		 */
		public Intent getIntent() {
			return intent;
		}

		/**
		 * Sets the intent.
		 *
		 * @param intent the new intent
		 */
		public void setIntent(Intent intent) {
			this.intent = intent;
		}

		/**
		 * Gets the title.
		 *
		 * @return the title
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * Sets the title.
		 *
		 * @param title the new title
		 */
		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * Instantie l'objet ShareIntent.
		 *
		 * @param intent l'intent
		 * @param title le libellé de l'icone
		 */
		public ShareIntent(Intent intent, String title) {
			this.intent = intent;
			this.title = title;
		}
	}
	
	/**
	 * Type de la Liste à afficher.
	 */
	public enum ShareType{
		
	    /**
	     * Codes run 0, 1, 2 in declaration order. They are set explicitly, so reordering the
	     * constants does not change them.
	     */
	    OFFRE(0), ACTU(1), AGENDA(2);
	    
	    /** The code. */
	    private int code;
	    
	    /**
    	 * Instantiates a new share type.
    	 *
    	 * @param code the code
    	 */
    	private ShareType(int code) {
	        this.code = code;
	    }
	    
    	/**
	     * Gets the code.
	     *
	     * @return the code
	     */
	    public int getCode(){
	        return code;
	    }
	}

}
