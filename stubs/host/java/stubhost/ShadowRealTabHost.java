/*
 * Host stand-in: Robolectric's own TabHost and TabSpec shadows keep the tabs in a list of their own and have no
 * TabWidget, so the support library's FragmentTabHost (the tabbed screens) can't run on them. These shadows hand
 * both back to the platform's code, as a phone runs it.
 */
package stubhost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.widget.TabHost;

@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
