/*
 * Asks whether notifications are wanted and stores the answer. Each button writes "notifications"
 * and clears "firstrun" in the "jobboard" preference file in one commit. When the dialog closes
 * for any reason while SplashActivity hosts it, firstrun is cleared again and the splash screen
 * moves on to its network check.
 */
package com.quarirex.jobboard.ui.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.ui.activity.SplashActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;

@EFragment
public class NotificationsDialog extends DialogFragment {

    @AfterViews
    public void afterViews() {
        
    }

    public static NotificationsDialog newInstance() {
        // The arguments Bundle is empty; nothing is passed in.
        NotificationsDialog frag = new NotificationsDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(getResources().getString(R.string.modal_notification_title))
                .setMessage(getResources().getString(R.string.modal_notification_message))
                .setPositiveButton("Confirmer", new DialogPositiveClickHandler() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().getSharedPreferences("jobboard", Context.MODE_PRIVATE).edit().putBoolean("notifications", true).putBoolean("firstrun", false).commit();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Annuler", new DialogNegativeClickHandler() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().getSharedPreferences("jobboard", Context.MODE_PRIVATE).edit().putBoolean("notifications", false).putBoolean("firstrun", false).commit();
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base class removes the fragment, so the answered question does not come back.
        super.onDismiss(dialog);
        // onDismiss also runs when the dialog is cancelled, for example by the back key, so
        // firstrun is cleared even without an answer.
        if (this.getActivity() instanceof SplashActivity) {
            this.getActivity().getSharedPreferences("jobboard", Context.MODE_PRIVATE).edit().putBoolean("firstrun", false).commit();
            ((SplashActivity) this.getActivity()).networkCheck();
        }
    }

    /**
     * Writes the answer to the default shared preferences; the buttons built in onCreateDialog use
     * subclasses that override this onClick.
     */
    public class DialogPositiveClickHandler implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SharedPreferences   prefs   = PreferenceManager.getDefaultSharedPreferences(NotificationsDialog.this.getActivity());
            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean("notifications", true);
            editor.commit();
        }
    }

    public class DialogNegativeClickHandler implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SharedPreferences   prefs   = PreferenceManager.getDefaultSharedPreferences(NotificationsDialog.this.getActivity());
            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean("notifications", false);
            editor.commit();
        }
    }
}
