/*
 * Stand-in for HoloEverywhere's preferences addon (org.holoeverywhere.preference), which no registry serves: the
 * library looks this class up by name to give its activities and application their SharedPreferences. It wraps the
 * platform's preferences in the library's interface; the members the platform has are handed on to it.
 */
package org.holoeverywhere.preference;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.holoeverywhere.HoloEverywhere.PreferenceImpl;

import android.content.Context;
import android.content.ContextWrapper;

public class _PreferenceManagerImpl implements PreferenceManagerHelper.PreferenceManagerImpl {

    @Override
    public SharedPreferences getDefaultSharedPreferences(Context context, PreferenceImpl impl) {
        return wrap(context, impl, context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    @Override
    public int obtainThemeTag() {
        return 0;
    }

    @Override
    public SharedPreferences wrap(Context context, PreferenceImpl impl, String name, int mode) {
        // The library's contexts hand getSharedPreferences back to here: ask the context they wrap.
        Context plain = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : context;
        return (SharedPreferences) delegate(SharedPreferences.class, plain.getSharedPreferences(name, mode));
    }

    private static Object delegate(final Class<?> type, final Object target) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Method platform = target.getClass().getMethod(method.getName(), method.getParameterTypes());
                platform.setAccessible(true);
                Object result;
                try {
                    result = platform.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (result instanceof android.content.SharedPreferences.Editor) {
                    // edit() and the editor's own chain give the library's Editor
                    return result == target ? proxy : delegate(SharedPreferences.Editor.class, result);
                }
                return result;
            }
        });
    }
}
