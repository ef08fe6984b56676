package com.alvovia;

import com.alvovia.game.Preferences;
import com.alvovia.game.PrefsFactory;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Interface fakes for tests: answers come from a function of the method name and arguments; a null
 * answer becomes false/0 for primitive results.
 */
public final class Fakes {

    private Fakes() {
    }

    public static <T> T fake(Class<T> type, BiFunction<String, Object[], Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object answer = answers.apply(method.getName(), args);
            Class<?> result = method.getReturnType();
            if (answer != null || !result.isPrimitive() || result == void.class) {
                return answer;
            }
            return result == boolean.class ? Boolean.FALSE : result == long.class ? (Object) 0L
                    : result == float.class ? (Object) 0f : result == double.class ? (Object) 0d : (Object) 0;
        }));
    }

    /**
     * Preferences kept in one map for the whole factory, whatever their name.
     */
    public static PrefsFactory memoryPrefs() {
        Map<String, Object> values = new HashMap<>();
        Preferences[] prefs = new Preferences[1];
        prefs[0] = fake(Preferences.class, (name, args) -> {
            if (name.startsWith("put")) {
                values.put((String) args[0], args[1]);
                return prefs[0];
            }
            if (name.startsWith("get")) {
                return values.getOrDefault(args[0], args[1]);
            }
            return name.equals("flush") ? Boolean.TRUE : null;
        });
        return fake(PrefsFactory.class, (name, args) -> prefs[0]);
    }
}
