package com.quarirex.jobboard.model;

import com.quarirex.jobboard.rss.Message;

import java.util.List;

/**
 * Modèle du flux listant les actualités.
 */
public class MessageList {
    
    /** Liste des messages */
    private List<Message> actus;

    /**
     * Returns null until setActus is called, because no list is created by default.
     */
    public List<Message> getActus() {
        return actus;
    }

    public void setActus(List<Message> actus) {
        this.actus = actus;
    }

}
