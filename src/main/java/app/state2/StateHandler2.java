/*
 * Builds one events module for each class in StateHandler.eventsClasses and keeps the first as
 * eventRegistry. State models are fetched through getStateModel and the methods that forward to
 * it. All of them key the cache through findKeyClass, so an abstract class and its product
 * implementation share one entry. Settings come from settingsList; other models are built from the
 * class findImplClass picks. A new model is cached and then bound. Settings hear onLoadFinished at
 * binding if LoadState already records a source, and otherwise later from onLoadFinished().
 */
package app.state2;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import ly.img.android.EditorMode;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.SaveSettings;
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

/**
 * The state of one running editor: its state models, created on first use and bound to this
 * handler, and the event registry that carries their events to the registered listeners. The
 * settings come from the settings list the editor was started with.
 */
public class StateHandler2 implements StateModelProvider {

    /**
     * For an abstract state class, the class each product uses: PESDK's first, VESDK's second.
     */
    public static final HashMap<Class<?>, Class<?>[]> productImplementations = new HashMap<>();

    static {
        // findImplClass reads index 1 only for VESDK and index 0 for every other product, so each
        // array needs both entries in that order.
        productImplementations.put(SaveSettings.class, new Class<?>[]{PhotoEditorSaveSettings.class, VideoEditorSaveSettings.class});
    }

    public final EditorMode product;
    public final StateHandler settingsList;
    /**
     * Held weakly so the handler doesn't keep the context alive; getContext returns null once the
     * context has been collected.
     */
    public final WeakReference<Context> context;
    /**
     * Keyed by the class findKeyClass returns.
     */
    public final HashMap<Class<?>, StateHolder<?>> stateModels = new HashMap<>();
    /**
     * One events class for each module: they register the module's assets and name the accessors
     * of its listeners.
     */
    public final List<ImglyEventDispatcher> eventModules = new ArrayList<>();
    /**
     * Set only after every module is built, so it is still null while their constructors run.
     */
    public final ImglyEventDispatcher eventRegistry;
    /**
     * The id under which a headless render service finds this handler; null while it has none.
     */
    public Integer id;

    /**
     * Each events class needs a public constructor taking a StateHandler2, and any reflective
     * failure aborts with a RuntimeException. StateHandler.eventsClasses must not be empty, since
     * get(0) would then throw.
     */
    public StateHandler2(Context context, EditorMode product, StateHandler settingsList) {
        this.context = new WeakReference<>(context);
        this.product = product;
        this.settingsList = settingsList;
        for (Class<? extends StateEventSink> eventsClass : StateHandler.eventsClasses) {
            try {
                // Modules keep the order of eventsClasses, and that order decides whose accessor
                // findAccessorClass returns when several map the same object.
                eventModules.add((ImglyEventDispatcher) eventsClass.getConstructor(StateHandler2.class).newInstance(this));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Can't create " + eventsClass, e);
            }
        }
        eventRegistry = eventModules.get(0);
    }

    /**
     * A handler with an empty settings list, for views shown outside an editor.
     */
    public StateHandler2(Context context) {
        this(context, EditorMode.PESDK, new StateHandler(EditorMode.PESDK));
    }

    public static class StateHandlerNotFoundException extends RuntimeException {
        public StateHandlerNotFoundException(String message) {
            super(message);
        }
    }

    /**
     * The handler of the editor the context belongs to, found through its wrapped base contexts.
     */
    public static StateHandler2 fromContext(Context context) {
        // Walks outward through getBaseContext, trying HasStateHandler before StateHandlerAware at
        // each level. A context that isn't a ContextWrapper, or a null base, ends the walk, and
        // then the exception is thrown. Example: a ContextThemeWrapper around an activity that
        // implements HasStateHandler yields that activity's handler.
        while (context != null) {
            if (context instanceof HasStateHandler) {
                return ((HasStateHandler) context).getStateHandler();
            }
            if (context instanceof StateHandlerAware) {
                return ((StateHandlerAware) context).getStateHandler();
            }
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        throw new StateHandlerNotFoundException("No state handler in this context; is it an editor context?");
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<? extends T> findImplClass(EditorMode product, Class<T> clazz) {
        // Only exact keys match. Example: SaveSettings gives VideoEditorSaveSettings under VESDK
        // and PhotoEditorSaveSettings under PESDK. An unmapped class, even one extending
        // SaveSettings, comes back unchanged.
        Class<?>[] implementations = productImplementations.get(clazz);
        if (implementations != null) {
            return (Class<? extends T>) implementations[product == EditorMode.VESDK ? 1 : 0];
        }
        return clazz;
    }

    /**
     * The class a state model is stored under: the abstract class it implements for a product,
     * else its own class.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<? extends T> findKeyClass(Class<T> clazz) {
        // Visits clazz and its superclasses, but not interfaces, and stops at the first one that
        // is a key of productImplementations. So SaveSettings and every class extending it share
        // the key SaveSettings, while other classes key under themselves.
        for (Class<?> superClass = clazz; superClass != null; superClass = superClass.getSuperclass()) {
            if (productImplementations.containsKey(superClass)) {
                return (Class<? extends T>) superClass;
            }
        }
        return clazz;
    }

    public Context getContext() {
        return context.get();
    }

    public StateHandler getSettingsList() {
        return settingsList;
    }

    @Override
    public EditorMode getProduct() {
        return product;
    }

    @Override
    public boolean hasFeature(ToolType toolType) {
        return product.hasFeature(toolType);
    }

    /**
     * The state model of the class, created and bound to this handler on first use. Settings are
     * taken from the settings list.
     */
    @SuppressWarnings("unchecked")
    public <StateClass extends StateHolder<?>> StateClass getStateModel(Class<StateClass> clazz) {
        // Keying before the lookup makes a request for SaveSettings and one for a subclass of it
        // return the same cached object.
        Class<?> keyClass = findKeyClass(clazz);
        StateHolder<?> model;
        synchronized (stateModels) {
            model = stateModels.get(keyClass);
            if (model != null) {
                return (StateClass) model;
            }
            // Settings come from settingsList under the requested class itself; only other models
            // go through findImplClass and need a public no-argument constructor.
            if (Settings.class.isAssignableFrom(clazz)) {
                model = settingsList.findOrCreateSettings(clazz);
            } else {
                model = createStateModel(findImplClass(product, clazz));
            }
            // Stored before binding, so a lookup of the same class while binding finds it.
            stateModels.put(keyClass, model);
        }
        // Only the call that created the model binds it; later calls leave at the early return
        // above.
        model.bindToStateHandler(this);
        StateHolder<?> loadState;
        synchronized (stateModels) {
            // LoadState is only read from the cache, never created here, so settings made before
            // it exists hear the load through onLoadFinished() instead.
            loadState = stateModels.get(LoadState.class);
        }
        // Settings are told only once a source other than SOURCE_UNKNOWN is recorded; models that
        // aren't Settings never are.
        if (model instanceof Settings && loadState != null && ((LoadState) loadState).getSourceState() != LoadState.SOURCE_UNKNOWN) {
            ((Settings<?>) model).onLoadFinished();
        }
        return (StateClass) model;
    }

    /**
     * Tells the settings made so far that the source is loaded; settings made later hear it when
     * they are bound.
     */
    public void onLoadFinished() {
        ArrayList<StateHolder<?>> models;
        synchronized (stateModels) {
            // The values are copied under the lock and called outside it, so models created during
            // the callbacks don't change the list being walked.
            models = new ArrayList<>(stateModels.values());
        }
        for (StateHolder<?> model : models) {
            if (model instanceof Settings) {
                ((Settings<?>) model).onLoadFinished();
            }
        }
    }

    @Override
    public <StateClass extends StateHolder<?>> StateClass getStateModel(KClass<StateClass> clazz) {
        // The Kotlin class is turned into its Java class and goes through the same cache and
        // binding.
        return getStateModel(JvmClassMappingKt.getJavaClass(clazz));
    }

    /**
     * getState, getSettings and both get overloads only forward to getStateModel.
     */
    public <StateClass extends StateHolder<?>> StateClass getState(Class<StateClass> clazz) {
        return getStateModel(clazz);
    }

    @Override
    public <StateClass extends Settings<?>> StateClass getSettings(Class<StateClass> clazz) {
        return getStateModel(clazz);
    }

    public <StateClass extends StateHolder<?>> StateClass get(Class<StateClass> clazz) {
        return getStateModel(clazz);
    }

    public <StateClass extends StateHolder<?>> StateClass get(KClass<StateClass> clazz) {
        return getStateModel(JvmClassMappingKt.getJavaClass(clazz));
    }

    /**
     * The state model of the class with the given name, if it is of the given type.
     */
    public <StateClass extends StateHolder<?>> StateClass getStateByName(String className, Class<StateClass> type) {
        try {
            // Class.forName resolves the name with this class's loader and initialises the class.
            // Unknown names and classes that aren't a type both give null rather than an
            // exception.
            Class<?> clazz = Class.forName(className);
            return type.isAssignableFrom(clazz) ? type.cast(getStateModel(clazz.asSubclass(StateHolder.class))) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * A new settings object that is bound to this handler but not stored in it, like a layer.
     */
    public <StateClass extends Settings<?>> StateClass createSettingsModel(Class<StateClass> clazz, Object... args) {
        // Tries public constructors in the order getConstructors returns, which is unspecified,
        // and uses the first one with as many parameters as args that accepts them. With no args,
        // only a no-argument constructor qualifies. The result isn't cached, so each call makes a
        // new object.
        for (Constructor<?> constructor : clazz.getConstructors()) {
            if (constructor.getParameterTypes().length == args.length) {
                try {
                    // newInstance throws IllegalArgumentException when an argument doesn't fit a
                    // parameter, so the next constructor is tried. A constructor that throws
                    // arrives wrapped in InvocationTargetException and ends the search.
                    StateClass model = clazz.cast(constructor.newInstance(args));
                    model.bindToStateHandler(this);
                    return model;
                } catch (IllegalArgumentException e) {
                    // the arguments belong to another constructor
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Can't create " + clazz, e);
                }
            }
        }
        throw new RuntimeException(clazz + " has no constructor for these arguments");
    }

    /**
     * The accessor that delivers events to the object, as the first module names it. The modules'
     * registries share one map and each fills it when its module first looks in it, so every
     * module looks once before the answer is taken: a class a later module maps is then not
     * answered with the accessor of its mapped superclass.
     */
    public Class<?> findAccessorClass(Object obj) {
        for (ImglyEventDispatcher module : eventModules) {
            module.findAccessorClass(obj);
        }
        for (ImglyEventDispatcher module : eventModules) {
            Class<?> accessorClass = module.findAccessorClass(obj);
            if (accessorClass != null) {
                return accessorClass;
            }
        }
        return null;
    }

    private static StateHolder<?> createStateModel(Class<?> clazz) {
        try {
            return (StateHolder<?>) clazz.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("StateClass: \"" + clazz + "\" has no default constructor", e);
        }
    }
}
