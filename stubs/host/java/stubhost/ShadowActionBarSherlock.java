/*
 * Host stand-in: on Android, ActionBarSherlock.wrap may build the action-bar implementation that HoloEverywhere
 * registers (a public constructor of a nested class that isn't public); the JVM's reflection refuses that. This
 * Robolectric shadow chooses the implementation as wrap does on a phone (the newest API level the device has among
 * those registered) and builds it with the access the phone gives.
 */
package stubhost;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.app.Activity;
import android.os.Build;

import com.actionbarsherlock.ActionBarSherlock;

@Implements(ActionBarSherlock.class)
public class ShadowActionBarSherlock {

    @Implementation
    protected static ActionBarSherlock wrap(Activity activity, int flags) throws Exception {
        Field registered = ActionBarSherlock.class.getDeclaredField("IMPLEMENTATIONS");
        registered.setAccessible(true);
        Class<?> best = null;
        int bestApi = Integer.MIN_VALUE;
        for (Map.Entry<?, ?> e : ((Map<?, ?>) registered.get(null)).entrySet()) {
            int api = ((ActionBarSherlock.Implementation) e.getKey()).api();
            if (api <= Build.VERSION.SDK_INT && api > bestApi) {
                bestApi = api;
                best = (Class<?>) e.getValue();
            }
        }
        Constructor<?> constructor = best.getConstructor(Activity.class, int.class);
        constructor.setAccessible(true);
        return (ActionBarSherlock) constructor.newInstance(activity, flags);
    }
}
