package io.totalcoin.lib.core.ui;

import android.app.Application;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.totalcoin.lib.core.feature.FeatureResolver;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test application that answers every feature lookup with a fake of the feature's interface. A
 * fake records each call as "Type.method[args]" in {@link #calls} and returns the value set in
 * {@link #answers} under "Type.method", else an idle default (never-emitting Flowable, completed
 * Completable, trampoline Scheduler, "en", a nested fake for interfaces).
 */
public class FakeFeaturesApp extends Application implements FeatureResolver {

    public final List<String> calls = new ArrayList<>();
    public final Map<String, Object> answers = new HashMap<>();
    private final Map<Class<?>, Object> features = new HashMap<>();

    @Override
    public <T> T getFeature(Class<T> key) {
        return key.cast(features.computeIfAbsent(key, this::fake));
    }

    private Object fake(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = type.getSimpleName() + "." + method.getName();
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : name;
            }
            calls.add(name + (args == null ? "" : Arrays.toString(args)));
            if (answers.containsKey(name)) return answers.get(name);
            Class<?> result = method.getReturnType();
            if (result == Flowable.class) return Flowable.never();
            if (result == Single.class) return Single.never();
            if (result == Completable.class) return Completable.complete();
            if (result == Scheduler.class) return Schedulers.trampoline();
            if (result == String.class) return "en";
            if (result == boolean.class) return false;
            if (result == int.class) return 0;
            return result.isInterface() ? fake(result) : null;
        });
    }
}
