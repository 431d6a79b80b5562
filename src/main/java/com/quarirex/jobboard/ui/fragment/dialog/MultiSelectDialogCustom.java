/*
 * Shows a multi-choice list of criterion labels with an "Indifférent" row added at index 0. Each
 * label's checked state comes from the shared-preferences file named by the criterion type. While
 * the dialog is open, the selection handler keeps the check array, a running count and two pending
 * lists consistent. One list holds labels to set true and the other labels to set false, and the
 * handler enforces a cap on checked items that can turn the list into a radio group. Nothing is
 * written until Confirmer: the positive handler then stores both lists, refreshes the activity's
 * adapters, adjusts the per-supertype "checked" counter and, for some supertypes, records a CUSTOM
 * or INDIFFERENT state.
 */
package com.quarirex.jobboard.ui.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.quarirex.jobboard.model.ChoiceListStates;
import com.quarirex.jobboard.model.Contrats;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.utils.ServicesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.preference.SharedPreferences;

@EFragment
public class MultiSelectDialogCustom extends DialogFragment {
    ChoiceListStates    mState                  = ChoiceListStates.CUSTOM;
    /**
     * Labels in shown order, with "Indifférent" at index 0, so the caller's value i sits at
     * position i + 1.
     */
    List<CharSequence>  valuesList;
    /**
     * Labels to write as true on Confirmer; the selection handler moves labels between this list
     * and mToDismiss as rows are checked and unchecked.
     */
    List<String>        mToSave                 = new ArrayList<String>();
    /**
     * Labels to write as false on Confirmer.
     */
    List<String>        mToDismiss              = new ArrayList<String>();
    /**
     * External list whose row 0 is checked when the supertype counter drops to zero; it stays null
     * when the overload without a ListView was used.
     */
    ListView            list;
    String              criteriaType;
    MainActivity        mActivity;
    Integer             title;
    /**
     * Cap on checkCount, raised in onCreateDialog by the items already checked here and in the
     * concurrent files.
     */
    Integer             maxChecked;
    Boolean             exclusive;
    /**
     * Set when any row other than "Indifférent" is checked; on Confirmer it makes the concurrent
     * preference files be reset and changes how the counter is computed.
     */
    Boolean             mResetConcurrent        = false;
    /**
     * Number of rows other than index 0 currently counted as checked.
     */
    int                 checkCount              = 0;
    /**
     * checkCount as it was when the dialog opened, used to turn the final count into a change for
     * the supertype counter.
     */
    int                 initialCheckCount       = 0;
    /**
     * Number of true booleans across all concurrent preference files when the dialog opened.
     */
    int                 concurrentsCheckCount   = 0;
    List<String>        concurrents;
    /**
     * Check state per row of valuesList, index 0 being "Indifférent"; handed to the builder as the
     * initial state.
     */
    boolean[]           check;
    String              superType;
    boolean             mHome                   = false;

    @AfterViews
    public void afterViews() {
        
    }

    public void setList(ListView list) {
        this.list = list;
    }

    /**
     * Holds the ListView only in a field, not in the arguments, so a fragment recreated from its
     * arguments has list null, which the positive handler tests for.
     */
    public static MultiSelectDialogCustom newInstance(int title, LinkedHashMap<String, String> values, String criteriaType, Integer maxCheckedItems, Boolean exclusive, String superType, List<String> concurrents, ListView list, boolean home) {
        MultiSelectDialogCustom frag = newInstance(title, values, criteriaType, maxCheckedItems, exclusive, superType, concurrents, home);
        frag.setList(list);
        return frag;
    }

    /**
     * Keeps only the map's values, in the LinkedHashMap's insertion order, and drops the keys, so
     * each label is both the shown text and its preference key. Everything goes into the arguments
     * Bundle for onCreateDialog to read back.
     */
    public static MultiSelectDialogCustom newInstance(int title, LinkedHashMap<String, String> values, String criteriaType, Integer maxCheckedItems, Boolean exclusive, String superType, List<String> concurrents, boolean home) {
        MultiSelectDialogCustom frag = new MultiSelectDialogCustom();
        List<CharSequence> valuesList = new ArrayList<CharSequence>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            valuesList.add(entry.getValue());
        }
        Bundle args = new Bundle();
        args.putString("criteriaType", criteriaType);
        args.putString("superType", superType);
        args.putBoolean("exclusive", exclusive);
        args.putSerializable("concurrents", (Serializable) concurrents);
        args.putInt("title", title);
        args.putInt("maxChecked", maxCheckedItems);
        args.putSerializable("values", (Serializable) valuesList);
        args.putBoolean("home", home);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        mActivity           = (MainActivity) this.getActivity();
        // A copy: the list in the arguments is kept as given for a dialog created again.
        valuesList          = new ArrayList<CharSequence>((List<CharSequence>) getArguments().getSerializable("values"));
        // Adding this row shifts every caller value up by one, which is why the loops over real
        // items start at 1.
        valuesList.add(0, "Indifférent");
        criteriaType        = getArguments().getString("criteriaType");
        title               = getArguments().getInt("title");
        exclusive           = getArguments().getBoolean("exclusive");
        maxChecked          = getArguments().getInt("maxChecked");
        superType           = getArguments().getString("superType");
        concurrents         = (List<String>) getArguments().getSerializable("concurrents");
        mHome               = getArguments().getBoolean("home");
        // Sized after the extra row is added, so there is one slot per shown row.
        check               = new boolean[valuesList.size()];
        // Must come after mActivity and concurrents are set, since getConcurrentCheckCount opens
        // each concurrent file through the activity.
        concurrentsCheckCount = getConcurrentsCheckCount(concurrents);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        Boolean oneChecked = false;
        // Splits labels by their stored boolean, with false as the default. True ones start in
        // mToSave and count toward checkCount, and the rest start in mToDismiss, so Confirmer with
        // no changes rewrites the same values.
        for (Integer i = 1; i < valuesList.size(); i++) {
            Boolean currentPref = ServicesUtils.getBoolSharedPref(mActivity, criteriaType, valuesList.get(i).toString(), false);
            if (currentPref) { 
                oneChecked = true;
                mToSave.add(valuesList.get(i).toString());
                check[i] = true;
                checkCount++;
            }
            else {
                mToDismiss.add(valuesList.get(i).toString());
                check[i] = false;
            }
        }
        initialCheckCount = checkCount;
        // The cap sits on top of what is already checked. Example: a cap of 3 passed in, two
        // labels checked here and one in a concurrent file gives 3 + 2 + 1 = 6, and the handler
        // refuses a new row once checkCount reaches 6.
        maxChecked = maxChecked + checkCount + concurrentsCheckCount;
        // With no stored choice, "Indifférent" shows as checked.
        if (!oneChecked) {
            check[0] = true;
        }
        builder.setTitle(title).setMultiChoiceItems(valuesList.toArray(new CharSequence[valuesList.size()]), check, new DialogSelectionClickHandler())
            .setPositiveButton("Confirmer", new DialogPositiveClickHandler())
            .setNegativeButton("Annuler", new DialogNegativeClickHandler());
        return builder.create();
    }

    private void resetAllCriteriaSharedPrefValues(String sharedPref, String superTypeCheckCounter) {
        mActivity.resetAllCriteriaSharedPrefValues(sharedPref, superTypeCheckCounter);
    }

    /**
     * Sums getConcurrentCheckCount over each concurrent file name; a null list gives 0.
     */
    private int getConcurrentsCheckCount(List<String> concurrents) {
        int res = 0;
        if (concurrents != null) {
            for (String concurrent : concurrents) {
                res += getConcurrentCheckCount(concurrent);
            }
        }
        return res;
    }

    /**
     * Opens the preference file named concurrent and counts the keys whose boolean value, read
     * through ServicesUtils with default false, is true.
     */
    private int getConcurrentCheckCount(String concurrent) {
        int res = 0;
        SharedPreferences prefs = mActivity.getSharedPreferences(concurrent, Context.MODE_PRIVATE);
        Map<String,?> keys = prefs.getAll();
        for (Map.Entry<String,?> entry : keys.entrySet()) {
            if (ServicesUtils.getBoolSharedPref(mActivity, concurrent, entry.getKey(), false)) {
                res++;
            }
        }
        return res;
    }

    public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener {
        @Override
        public void onClick(DialogInterface dialog, int position, boolean selected) {            
            if (selected) {
                // If "indifferent" selected
                if (position == 0) {
                    // Choosing "Indifférent" empties mToSave and refills mToDismiss with every
                    // label, so Confirmer would write false for each of them.
                    mToSave.clear();
                    mToDismiss.clear();
                    for (Integer i = 1; i < valuesList.size(); i++) {
                        check[i] = false;
                        ((AlertDialog) dialog).getListView().setItemChecked(i, false);
                        mToDismiss.add(valuesList.get(i).toString());
                    }
                    check[position] = true;
                    // The count returns to zero, but mResetConcurrent keeps any true value set
                    // earlier.
                    checkCount = 0;
                }
                // If other critera is selected
                else {
                    // Check max size of criterias
                    if (maxChecked != null && checkCount >= maxChecked) {
                        // If sizeof max criteria is one and exclusive is true
                        // It's a radio button
                        if (maxChecked == 1 && exclusive) {
                            // Radio behaviour, reached for example when the caller passed 1 and
                            // nothing was checked yet. The new row replaces the previous one, both
                            // pending lists are rebuilt from scratch and checkCount stays 1.
                            mToDismiss.clear();
                            mToSave.clear();
                            for (Integer i = 1; i < valuesList.size(); i++) {
                                if (i != position) {
                                    mToDismiss.add(valuesList.get(i).toString());
                                    check[i] = false;
                                    ((AlertDialog) dialog).getListView().setItemChecked(i, false);
                                } else {
                                    mToSave.add(valuesList.get(i).toString());
                                    check[i] = true;
                                }
                            }
                            mResetConcurrent = true;
                            check[0] = false;
                            checkCount = 1;
                        } else {
                            // Over the cap and not in radio mode, the click is undone and the
                            // counts and lists are left unchanged.
                            check[position] = false;
                            ((AlertDialog) dialog).getListView().setItemChecked(position, false);
                        }
                    } else {
                        ((AlertDialog) dialog).getListView().setItemChecked(0, false);
                        // Within the cap, the label moves from pending-false to pending-true and
                        // is counted.
                        mToSave.add(valuesList.get(position).toString());
                        mToDismiss.remove(valuesList.get(position).toString());
                        mResetConcurrent = true;
                        check[0] = false;
                        check[position] = true;
                        checkCount++;
                    }
                }
            } else {
                // If "indifferent" unselected, keep it checked
                if (position == 0) {
                    ((AlertDialog) dialog).getListView().setItemChecked(position, true);
                } 
                else {
                    // Unchecking a real row moves its label back to pending-false.
                    mToDismiss.add(valuesList.get(position).toString());
                    mToSave.remove(valuesList.get(position).toString());
                    check[position] = false;
                    checkCount--;
                    // If no item checked, "indifferent" checked
                    if (checkCount == 0) {
                        // When the last real row is unchecked, row 0 is checked again.
                        check[0] = true;
                        ((AlertDialog) dialog).getListView().setItemChecked(0, true);
                    }
                }
            }
        }
    }

    public class DialogPositiveClickHandler implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Save pref
            for (int i = 0; i < mToSave.size(); i++) {
                // True values are written before false ones, so a label present in both lists ends
                // up false.
                ServicesUtils.putBoolSharedPref(mActivity, criteriaType, mToSave.get(i), true);
            }
            for (int i = 0; i < mToDismiss.size(); i++) {
                ServicesUtils.putBoolSharedPref(mActivity, criteriaType, mToDismiss.get(i), false);
            }
            // Update adapters
            if (mActivity.mSearchCriteriaListAdapter != null)
                mActivity.mSearchCriteriaListAdapter.notifyDataSetChanged();
            if (mActivity.mLocationListArrayAdapter != null)
                mActivity.mLocationListArrayAdapter.notifyDataSetChanged();
            if (mActivity.mOfficeListArrayAdapter != null)
                mActivity.mOfficeListArrayAdapter.notifyDataSetChanged();
            
            // Counter read from the preference file named superType under key "checked", with 0
            // passed as the default.
            int currentSuperTypeCounter = mActivity.getIntSharedPref(superType,
                    "checked", 0);
            // Two states : If mResetConcurrent true, we reset all other prefs
            // that are concurrent
            //              current counter is calculated with checkCount substract initial check count - other pref check counts
            // Else we add (checkCount - initialCheckCount)
            //              current counter is calculated with checkCount substract initial check count
            if (concurrents != null && mResetConcurrent) {
                for (int i = 0; i < concurrents.size(); i++) {
                    resetAllCriteriaSharedPrefValues(concurrents.get(i), superType);
                }
                // Example: stored counter 5, initialCheckCount 2, checkCount 3,
                // concurrentsCheckCount 1 gives 5 + 3 - 2 - 1 = 5 on this path, and 5 + 3 - 2 = 6
                // on the other.
                currentSuperTypeCounter = currentSuperTypeCounter + checkCount - initialCheckCount - concurrentsCheckCount;
            }
            else {
                currentSuperTypeCounter = currentSuperTypeCounter + checkCount - initialCheckCount;
            }
            // For specific supertype, update related state
            if (superType != null && superType.equals("fonctionSuperType")) {
                if (currentSuperTypeCounter == 0) {
                    ServicesUtils.putStringSharedPref(mActivity, "jobboard", "office", ChoiceListStates.INDIFFERENT.toString());
                    if (list != null) {
                        list.setItemChecked(0, true);
                    }
                }
                else {
                    ServicesUtils.putStringSharedPref(mActivity, "jobboard", "office", ChoiceListStates.CUSTOM.toString());
                }
            }
            else if (superType != null && (superType.equals("locationSuperType") || superType.equals("locationSuperTypeHome"))) {
                if (currentSuperTypeCounter == 0) {
                    // mHome chooses between the "locationHome" and "location" files for the same
                    // key.
                    if (!mHome) {
                        ServicesUtils.putStringSharedPref(mActivity, "location", "location", ChoiceListStates.INDIFFERENT.toString());
                    } else {
                        ServicesUtils.putStringSharedPref(mActivity, "locationHome", "location", ChoiceListStates.INDIFFERENT.toString());
                    }
                    if (list != null) {
                        list.setItemChecked(0, true);
                    }
                }
                else {
                    if (!mHome) {
                        ServicesUtils.putStringSharedPref(mActivity, "location", "location", ChoiceListStates.CUSTOM.toString());
                    } else {
                        ServicesUtils.putStringSharedPref(mActivity, "locationHome", "location", ChoiceListStates.CUSTOM.toString());
                    }
                }
            }
            else if (criteriaType != null && criteriaType.equals("contrats")) {
                // Read after the writes above, so it sees the choice just confirmed. With CDI
                // checked, durees_contrat is reset and flagged as disabled.
                boolean contratCdi = ServicesUtils.getBoolSharedPref(mActivity, "contrats", Contrats.CDI.getLibelle(), false);
                
                if (contratCdi) {
                    ServicesUtils.resetBoolSharedPref(mActivity, "durees_contrat");
                    ServicesUtils.putBoolSharedPref(mActivity, "durees_contrat_disable", "durees_contrat_disable", true);
                }
                else {
                    ServicesUtils.putBoolSharedPref(mActivity, "durees_contrat_disable", "durees_contrat_disable", false);
                }
            }
            // Written last, to the same file and key it was read from, whichever branch ran above.
            mActivity.putIntSharedPref(superType, "checked", currentSuperTypeCounter);
        }
    }

    /**
     * Annuler does nothing, so the pending lists are never written and the stored preferences stay
     * as they were.
     */
    public class DialogNegativeClickHandler implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
}
