/*
 * Stand-in for the AT Internet (Xiti) page tag, which no registry serves: it keeps what it is given and, where
 * the real one would send the tag, only logs it.
 */
package com.at;

import android.util.Log;

public class ATParams {

    private String page;
    private String level2;
    private String visitor;

    public void setPage(String page) {
        this.page = page;
    }

    public void setLevel2(String level2) {
        this.level2 = level2;
    }

    public void setVisitorIdentified(boolean identified, String id, String category) {
        visitor = identified ? id + "/" + category : null;
    }

    public void xt_sendTag() {
        Log.i("ATParams", "tag page=" + page + " level2=" + level2 + " visitor=" + visitor);
    }
}
