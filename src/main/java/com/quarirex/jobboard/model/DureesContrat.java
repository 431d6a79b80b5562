/*
 * Catalogue of three contract-duration options, each with a label, numeric ID and position,
 * published as a list. It also names the preference files for storing a selection and its disabled
 * state.
 */
package com.quarirex.jobboard.model;

import java.util.ArrayList;
import java.util.List;

public class DureesContrat {

    public static final String SHARED_PREFERENCES_NAME = "durees_contrat";
    /**
     * The state file name and the key inside it are the same string, and both differ from
     * SHARED_PREFERENCES_NAME.
     */
    public static final String SHARED_PREFERENCES_STATE_NAME = "durees_contrat_disable";
    public static final String SHARED_PREFERENCES_STATE_KEY = "durees_contrat_disable";

    /**
     * Same shape as the department entries: label, boxed ID and position, each set once, with no
     * setters.
     */
    public static class DureeContrat {

        private String mLabel;
        private Long mId;
        private Integer mPosition;

        public DureeContrat(String label, Long id, Integer position) {
            mLabel = label;
            mId = id;
            mPosition = position;
        }

        public String getLabel() {
            return mLabel;
        }

        public Long getId() {
            return mId;
        }

        public Integer getPosition() {
            return mPosition;
        }
    }

    /**
     * IDs run consecutively from 143691 to 143693 and positions from 0 to 2. The list adds them in
     * that same order, so here position equals list index: DUREE_7_A_12_MOIS has position 1 and is
     * get(1).
     */
    public static final DureeContrat DUREE_1_A_6_MOIS = new DureeContrat("1 à 6 mois", 143691L, 0);
    public static final DureeContrat DUREE_7_A_12_MOIS = new DureeContrat("7 à 12 mois", 143692L, 1);
    public static final DureeContrat DUREE_13_MOIS_ET_PLUS = new DureeContrat("13 mois et +", 143693L, 2);

    public static List<DureeContrat> AVAILABLE_DUREES_CONTRAT = new ArrayList<DureeContrat>() {
        {
            add(DUREE_1_A_6_MOIS);
            add(DUREE_7_A_12_MOIS);
            add(DUREE_13_MOIS_ET_PLUS);
        }
    };
}
