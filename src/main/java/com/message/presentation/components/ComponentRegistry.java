/*
 * Holds one instance of each app component, keyed by class, in a singleton created when the class
 * loads. initialize builds the components, calls onCreate on each with the application and then
 * publishes EVENT_CREATE. initializeInBackground calls onCreateInThread on each component, and
 * destroy calls onDestroy on each, publishes EVENT_DESTROY and detaches the observers added
 * through observeForever. The map stays empty until initialize runs, so lookups made earlier
 * return null.
 */
package com.message.presentation.components;

import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.message.presentation.app.PresentationApp;
import com.message.presentation.components.analytics.AnalyticsManager;
import com.message.presentation.components.db.DbComponent;
import com.message.presentation.components.share.ShareManager;
import com.message.presentation.model.livedata.PublishSubject;

import java.util.ArrayList;
import java.util.Map;

public class ComponentRegistry {

    public static final int EVENT_CREATE = 1;
    public static final int EVENT_DESTROY = 2;

    private static ComponentRegistry INSTANCE = new ComponentRegistry();

    /**
     * ArrayMap iterates in the order of the keys' hash codes, so the loops below do not follow the
     * order of the put calls.
     */
    private Map<Class<? extends AppComponent>, AppComponent> components = new ArrayMap<>();

    private PublishSubject<Integer> lifecycleSubject = new PublishSubject<>();

    private ComponentRegistry() {
    }

    /**
     * Holds only the observers passed to observeForever, so that destroy can remove them;
     * observers registered with an owner are not kept here.
     */
    private ArrayList<Observer<? super Integer>> observers = new ArrayList<Observer<? super Integer>>(3);

    public static ComponentRegistry getInstance() {
        return INSTANCE;
    }

    public static ComponentRegistry inst() {
        return getInstance();
    }

    public void initialize() {
        ApiComponent apiComponent = ApiComponent.create();
        // ApiComponent gets onCreate before any other component is even constructed, and the loop
        // below skips it so it is not created twice.
        apiComponent.onCreate(PresentationApp.getInstance().getApplication());
        AppSettingsComponent appSettingsComponent = AppSettingsComponent.create();
        ActivityMonitor activityMonitor = ActivityMonitor.create();
        // Some entries are shared instances obtained through getInstance or inst rather than newly
        // built ones.
        NetworkStateComponent networkStateComponent = NetworkStateComponent.getInstance();
        CacheComponent cacheComponent = CacheComponent.Companion.getInstance();
        ResourceComponent resourceComponent = ResourceComponent.Companion.create();
        MusicComponent musicComponent = MusicComponent.Companion.create();
        UserComponent2 userComponent = UserComponent2.Companion.create();
        AnalyticsManager analyticsManager = AnalyticsManager.newInstance();
        ShareManager shareManager = ShareManager.newInstance();
        DbComponent dbComponent = DbComponent.Companion.create();
        EventComponent eventComponent  = EventComponent.Companion.inst();
        LoginComponent loginComponent = LoginComponent.Companion.inst();
        VideoCacheComponent videoCacheComponent = VideoCacheComponent.create();
        MediaManager mediaManager = MediaManager.newInstance();
        components.put(ActivityMonitor.class, activityMonitor);
        components.put(NetworkStateComponent.class, networkStateComponent);
        components.put(ApiComponent.class, apiComponent);
        components.put(CacheComponent.class, cacheComponent);
        components.put(ResourceComponent.class, resourceComponent);
        components.put(UserComponent2.class, userComponent);
        components.put(AppSettingsComponent.class, appSettingsComponent);
        components.put(AnalyticsManager.class, analyticsManager);
        components.put(ShareManager.class, shareManager);
        components.put(DbComponent.class, dbComponent);
        components.put(EventComponent.class, eventComponent);
        components.put(LoginComponent.class, loginComponent);
        components.put(MediaManager.class, mediaManager);
        components.put(MusicComponent.class, musicComponent);
        components.put(VideoCacheComponent.class, videoCacheComponent);
        for (AppComponent component : components.values()) {
            // the API component has already been created above
            if (component instanceof ApiComponent) {
                continue;
            }
            component.onCreate(PresentationApp.getInstance().getApplication());
        }
        // Published only after every component's onCreate has returned.
        lifecycleSubject.onNext(EVENT_CREATE);
    }

    public void observe(LifecycleOwner owner,
                        @NonNull Observer<? super Integer> o) {
        lifecycleSubject.observe(owner, o);
    }

    public void observeForever(@NonNull Observer<? super Integer> o) {
        observers.add(o);
        lifecycleSubject.observeForever(o);
    }

    /**
     * Has effect only after initialize, because until then the map is empty.
     */
    public void initializeInBackground() {
        for (AppComponent component : components.values()) {
            component.onCreateInThread();
        }
    }

    public Map<Class<? extends AppComponent>, AppComponent> getComponents() {
        return components;
    }

    /**
     * Unchecked cast that finds only the exact class used as the key; a superclass, a subclass or
     * an unregistered class gives null.
     */
    public <T extends AppComponent> T getComponent(Class<T> clazz) {
        return (T) components.get(clazz);
    }

    public <T extends AppComponent> T get(Class<T> clazz) {
        return getComponent(clazz);
    }

    public void destroy() {
        for (AppComponent component : components.values()) {
            component.onDestroy();
        }
        // Published after every onDestroy; the map is not cleared, so getComponent still finds the
        // destroyed components.
        lifecycleSubject.onNext(EVENT_DESTROY);
        // Observers are detached only after the event, so they still receive EVENT_DESTROY.
        for (int i = 0; i < observers.size(); ++i)
            lifecycleSubject.removeObserver(observers.get(i));
    }
}
