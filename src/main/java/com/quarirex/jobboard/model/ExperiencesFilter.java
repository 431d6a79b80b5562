/*
 * Lists two experience levels, each with a label, a Long id and a display position, in a fixed
 * list beside a shared-preferences name. These ids and this nested Experience type are separate
 * from those in ExperiencesDetailOffre.
 */
package com.quarirex.jobboard.model;

import java.util.ArrayList;
import java.util.List;

public class ExperiencesFilter {

    public static final String SHARED_PREFERENCES_NAME = "experiences";

    public static final Experience DEBUTANT = new Experience("Débutant", 101846L, 0);
    public static final Experience EXPERIMENTE = new Experience("Expérimenté", 101848L, 1);

    /**
     * Declared after DEBUTANT and EXPERIMENTE because static fields initialize in order; list
     * index matches each position, 0 then 1.
     */
    public static List<Experience> AVAILABLE_EXPERIENCES = new ArrayList<Experience>() {{
        add(DEBUTANT);
        add(EXPERIMENTE);
    }};

    public static class Experience {
        private String mLabel;
        private Long mId;
        private Integer mPosition;

        public Experience(String label, Long id, Integer position) {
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
}
