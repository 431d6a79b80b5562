package com.quarirex.jobboard.model;

import android.content.Context;

public final class Actus_
        extends Actus
{

    private Context context_;

    private Actus_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new instance on every call; nothing is cached.
     */
    public static Actus_ getInstance_(Context context) {
        return new Actus_(context);
    }

    private void init_() {
    }

    /**
     * Replaces the held context; init_ is empty, so nothing else is reset.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
