/*
 * Maps string ids to three fixed experience levels, each a label paired with its id, all built
 * once when the class loads. getExperience reads the shared static map and returns null for any id
 * outside the three.
 */
package com.quarirex.jobboard.model;

import java.util.HashMap;
import java.util.Map;

public final class ExperiencesDetailOffre {
    private final static Experience DEBUTANT = new Experience("101881","Débutant");
    private final static Experience TOUS_NIVEAUX = new Experience("101882","Tous niveaux d'expérience");
    private final static Experience EXPERIMENTE = new Experience("101883","Expérimenté");

    /**
     * Static fields initialize in textual order, so the three constants must stay above this map;
     * if they were moved below it, it would store null values. Keys are read only once here, so a
     * later setId on an entry leaves it filed under its old key.
     */
    private static Map<String, Experience> experiencesMap = new HashMap<String, Experience>() {{
        put(DEBUTANT.getId(),DEBUTANT);
        put(TOUS_NIVEAUX.getId(), TOUS_NIVEAUX);
        put(EXPERIMENTE.getId(), EXPERIMENTE);
    }};

    /**
     * An unknown id or null returns null, since HashMap finds no entry for either; "101882" gives
     * TOUS_NIVEAUX.
     */
    public static Experience getExperience(String id){
        Experience experience = null;
        if(experiencesMap.containsKey(id)){
            experience = experiencesMap.get(id);
        }
        return experience;
    }

    public static class Experience {
        private String id;
        private String libelle;

        public Experience(String id, String libelle) {
            this.id = id;
            this.libelle = libelle;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLibelle() {
            return libelle;
        }

        public void setLibelle(String libelle) {
            this.libelle = libelle;
        }
    }
}
