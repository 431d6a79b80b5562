/*
 * Stand-in for the AT Internet (Xiti) analytics tagger, which no registry serves: it keeps the tag it is
 * initialised with and sends nothing.
 */
package com.at;

import android.content.Context;

public class ATTag {

    public final String subDomain;
    public final String siteId;
    public final String subSite;

    private ATTag(String subDomain, String siteId, String subSite) {
        this.subDomain = subDomain;
        this.siteId = siteId;
        this.subSite = subSite;
    }

    public static ATTag init(Context context, String subDomain, String siteId, String subSite) {
        return new ATTag(subDomain, siteId, subSite);
    }
}
