/*
 * Host stand-in: HoloEverywhere's LayoutInflater registers the packages whose views it builds with
 * Package.getPackage, which on a phone knows every package of the app; the JVM knows a package only once one of its
 * classes is loaded. This Robolectric shadow loads the support library's view package before the first inflater is
 * asked for, then hands on to the platform's LayoutInflater.from.
 */
package stubhost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

@Implements(LayoutInflater.class)
public class ShadowLayoutInflater {

    static {
        ViewPager.class.getName();
    }

    @Implementation
    protected static LayoutInflater from(Context context) {
        return Shadow.directlyOn(LayoutInflater.class, "from", ClassParameter.from(Context.class, context));
    }
}
