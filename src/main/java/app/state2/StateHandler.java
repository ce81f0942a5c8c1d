/*
 * Holds one state model per key class in settingsMap and creates missing ones by reflection,
 * attaching each to this handler and then filling in defaults. It is Parcelable: writeToParcel
 * marshals the Settings entries into a separate Parcel, writes those bytes to a temporary file and
 * puts only the product and that File into the outgoing parcel; the Parcel constructor reads the
 * file back. The product-only constructor also builds one events sink per class found when the
 * class loads and attaches each to this handler.
 */
package app.state2;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import kotlin.jvm.JvmClassMappingKt;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ly.img.android.EditorMode;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

import kotlin.reflect.KClass;

public class StateHandler implements Parcelable, StateModelProvider {
    /**
     * Resolved once when the class loads, one for each module. If no events class is found, the
     * static initialisation throws and StateHandler cannot load.
     */
    public final static List<Class<? extends StateEventSink>> eventsClasses = _findIMGLYEvents();
    /**
     * Passed to StateHandler2.findImplClass to choose which class to build, and answers
     * hasFeature.
     */
    public final EditorMode product;
    /**
     * Keyed by the class from StateHandler2.findKeyClass, not by the requested class; depending on
     * the constructor it is a ConcurrentHashMap, a HashMap or the caller's map.
     */
    public Map<Class<? extends StateHolder<?>>, StateHolder<?>> settingsMap;


    @Override
    public EditorMode getProduct() {
        return product;
    }

    @Override
    public synchronized <StateClass extends StateHolder<?>>
    StateClass getStateModel(KClass<StateClass> valueType) {
        // Converts the KClass to its Java class and shares the find-or-create path with
        // getSettings.
        return findOrCreateSettings(JvmClassMappingKt.getJavaClass(valueType));
    }

    @Override
    public <StateClass extends Settings<?>> StateClass getSettings(Class<StateClass> clazz) {
        return findOrCreateSettings(clazz);
    }

    @Override
    public boolean hasFeature(ly.img.android.ToolType toolType) {
        return product.hasFeature(toolType);
    }

    public AssetConfig getAssetConfig() {
        return findOrCreateSettings(AssetConfig.class);
    }

    @Deprecated
    public StateHandler() {
        this(EditorMode.PESDK);
    }

    public StateHandler(EditorMode product) {
        this.product = product;

        this.settingsMap = new ConcurrentHashMap<>();

        // The catches sit inside the loop, so a class that fails by reflection is skipped and the
        // remaining classes are still tried.
        for (Class<? extends StateEventSink> eventsClass : eventsClasses) try {
            Constructor<? extends StateEventSink> constructor =
                    eventsClass.getConstructor(StateHandler2.class);
            // The sink is built with a null StateHandler2 and then attached to this handler, so
            // each module registers its assets here.
            // Reflection failures are only logged, which leaves no sink attached.
            constructor.newInstance(new Object[]{null}).attachTo(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the given map as the store without attaching its holders or building any sinks.
     */
    public StateHandler(EditorMode product, HashMap<Class<? extends StateHolder<?>>, StateHolder<?>> settings) {
        this.product = product;
        this.settingsMap = settings;
    }

    public StateHandler(Parcel in) {
        // Reads in the order writeToParcel wrote: product first, then the File holding the
        // marshalled settings.
        this.product = (EditorMode)in.readSerializable();

        Parcel bundle = Parcel.obtain();
        byte[] dumps;
        File bufferFile;
        FileInputStream fileInputStream = null;

        try {
            bufferFile = (File)in.readSerializable();
            // A null File, as written when the temp file could not be made, goes to the
            // IOException branch and leaves an empty map.
            if (bufferFile == null) {
                throw new IOException("No settings file in parcel");
            }
            fileInputStream = new FileInputStream(bufferFile);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            int nRead;
            byte[] data = new byte[16384];

            // Copies the whole file into memory in 16384-byte chunks until read returns -1.
            while ((nRead = fileInputStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }

            buffer.flush();
            dumps = buffer.toByteArray();

            bundle.unmarshall(dumps, 0, dumps.length);
            // Reading must start at position 0, where the entry count was written first.
            bundle.setDataPosition(0);

            int settingsSize = bundle.readInt();

            HashMap<Class<? extends StateHolder<?>>, StateHolder<?>> settings = new HashMap<>(settingsSize);

            for( int i= 0; i < settingsSize; ++i) {
                Class<? extends StateHolder<?>> id = (Class<? extends StateHolder<?>>) bundle.readSerializable();

                // A null key skips that entry without reading its parcelable.
                if (id != null) {
                    Settings config = bundle.readParcelable(id.getClassLoader());
                    settings.put(id, config);
                }
            }

            this.settingsMap = new HashMap<>(settings);

            // Every holder is attached to this handler before any of them runs ensureDefaults.
            for(StateHolder<?> holder : settings.values()) {
                holder.attachToStateHandler(this);
            }

            for(StateHolder<?> holder : settings.values()) {
                if (holder instanceof Settings) {
                    ((Settings) holder).ensureDefaults();
                }
            }

          fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            if(fileInputStream != null) {
                try {fileInputStream.close();} catch(IOException ioe) {};
            }
            // After any IOException the map is empty, and models are then built fresh on demand by
            // findOrCreateSettings.
            this.settingsMap = new HashMap<>();
        }
        bundle.recycle();
    }


    public synchronized <StateClass extends StateHolder<?>> StateClass getOrCreateSettings(Class<StateClass> clazz) {
        return this.findOrCreateSettings(clazz);
    }

    public synchronized <StateClass extends StateHolder<?>>
    StateClass findOrCreateSettings(Class<StateClass> clazz) {
        // The class to build and the map key are resolved separately, the first also by product,
        // so the stored instance can be of another class than the key.
        Class<? extends StateClass> implClazz = StateHandler2.findImplClass(this.product, clazz);
        Class<? extends StateHolder<?>> keyClazz = StateHandler2.findKeyClass(clazz);

        StateHolder<?> foundSettings = this.settingsMap.get(keyClazz);
        if(foundSettings == null) {
            try {
                Constructor<? extends StateClass> constructor = null;

                try {
                    constructor = implClazz.getConstructor();
                } catch (Exception e) {
                    throw new RuntimeException("StateClass: \"" + implClazz + "\" has no default constructor");
                }

                StateClass foundSetting = constructor.newInstance();
                // The instance is stored before attachToStateHandler and ensureDefaults, so a
                // lookup for the same key during those calls, on this thread through the reentrant
                // lock, finds it instead of building a second one.
                this.settingsMap.put(keyClazz, foundSetting);

                foundSetting.attachToStateHandler(this);

                if(foundSetting instanceof Settings) {
                    ((Settings)foundSetting).ensureDefaults();
                }

                return foundSetting;
            } catch (Exception e) {
                // The outer catch also wraps the missing-constructor RuntimeException, so callers
                // see this message with the original as cause.
                throw new RuntimeException("Error while instance settings class", e);
            }
        }
        return (StateClass)foundSettings;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(this.product);
        Parcel bundle = Parcel.obtain();
        bundle.writeInt(this.settingsMap.size());
        for(Map.Entry<Class<? extends StateHolder<?>>, StateHolder<?>> entrySet : this.settingsMap.entrySet()) {
            // Only Settings values are written; other StateHolder models are not persisted and are
            // built again on demand after reading.
            if(entrySet.getValue() instanceof Settings && entrySet.getKey() != null) {
                bundle.writeSerializable(entrySet.getKey());
                bundle.writeParcelable(((Settings) entrySet.getValue()), flags);
            }
        }

        byte[] dumps = bundle.marshall();

        try {
            // Only the File goes into the outgoing parcel, so its size does not grow with the
            // settings; deleteOnExit removes the file when the VM exits normally.
            File bufferFile = File.createTempFile("settingsFile", "dump");
            bufferFile.deleteOnExit();

            OutputStream bufferWriterStream = new BufferedOutputStream(new FileOutputStream(bufferFile));
            bufferWriterStream.write(dumps);
            bufferWriterStream.close();

            out.writeSerializable(bufferFile);
        } catch (IOException e) {
            e.printStackTrace();
            // A null in the File's place tells the reading constructor to start with an empty map.
            out.writeSerializable(null);
        }

        bundle.recycle();
    }

    public static final Creator<StateHandler> CREATOR = new Creator<StateHandler>() {
        @Override
        public StateHandler createFromParcel(Parcel input) {
            return new StateHandler(input);
        }

        @Override
        public StateHandler[] newArray(int size) {
            return new StateHandler[size];
        }
    };

    private static List<Class<? extends StateEventSink>> _findIMGLYEvents () {
        List<Class<? extends StateEventSink>> eventsClasses = new ArrayList<>();

        String[] modulePackages = ly.img.android.SdkCore.getResources().getStringArray(R.array.imgly_pesdk_module_packages);
        // Example: two module packages give three candidates, the app package last, each tried
        // with .IMGLYEvents appended.
        String[] packages = Arrays.copyOf(modulePackages, modulePackages.length + 1);
        packages[modulePackages.length] = ly.img.android.SdkCore.getContext().getPackageName();

        // Tries the module packages first, then the application package. Every class found is
        // used, in this order.
        for(String eventsPackage : packages) {
            String className = eventsPackage + ".IMGLYEvents";

            try {
                // asSubclass throws ClassCastException when a found class does not implement
                // StateEventSink, and that is not caught here.
                eventsClasses.add(Class.forName(className).asSubclass(StateEventSink.class));
            } catch (ClassNotFoundException e) {
                // this module is not part of the app
            }
        }

        if(!eventsClasses.isEmpty()) {
          return eventsClasses;
        }

        // The message names only packages[0], which is the app package when the resource array is
        // empty.
        throw new RuntimeException(
          "Could not find class \"" +
            packages[0] +
            ".IMGLYEvents\" \n" +
            "Please add \"proguardFiles getDefaultProguardFile('proguard-android.txt'), 'proguard-rules.pro'\" to your build config and try again.\n" +
            "If this is not working add \"-keep " +
            packages[0] +
            ".IMGLYEvents\" to your proguard rules"
        );
    }
}
