/*
 * Restores every preferences file saved by an earlier start into the Robolectric application,
 * starts the replacement server, walks the app through its start screens with AppRun, and then
 * writes all preferences files back to disk. The order matters: restore runs before the server and
 * the screens so the app reads the earlier values as it starts, and save runs last so it captures
 * what this start wrote.
 */
package it.jalmenia.tessa.seaconditions2;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see the README): starts the app as Android does, with Robolectric as its host
 * and the replacement server in the same process, prints each screen's texts and saves a PNG of it
 * under target/screens. The app's preferences are kept in target/app-state between starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * One serialized HashMap that maps each preferences file name to that file's key/value map;
     * restore reads it and save overwrites it.
     */
    private static final File STATE = new File("target/app-state/preferences.ser");

    @Test
    public void start() throws Exception {
        // Sends the app's android.util.Log output to the console next to the printed screen texts.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        restore(app);
        AppRun.server();
        AppRun.startApp("start");
        save(app);
    }

    @SuppressWarnings("unchecked")
    private static void restore(Context app) throws Exception {
        // Nothing is saved before the first start, so that start runs with empty preferences.
        if (!STATE.exists()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(STATE))) {
            // The object read is the HashMap that save wrote, so the unchecked cast holds for
            // files this class produced.
            for (Map.Entry<String, Map<String, Object>> file : ((Map<String, Map<String, Object>>) in.readObject()).entrySet()) {
                SharedPreferences.Editor editor = app.getSharedPreferences(file.getKey(), Context.MODE_PRIVATE).edit();
                for (Map.Entry<String, Object> value : file.getValue().entrySet()) {
                    Object v = value.getValue();
                    // Each value goes back through the matching typed setter; anything that is not
                    // Boolean, Integer, Long, Float or Set is written as a String.
                    if (v instanceof Boolean) editor.putBoolean(value.getKey(), (Boolean) v);
                    else if (v instanceof Integer) editor.putInt(value.getKey(), (Integer) v);
                    else if (v instanceof Long) editor.putLong(value.getKey(), (Long) v);
                    else if (v instanceof Float) editor.putFloat(value.getKey(), (Float) v);
                    else if (v instanceof Set) editor.putStringSet(value.getKey(), (Set<String>) v);
                    else editor.putString(value.getKey(), (String) v);
                }
                // commit writes synchronously, so the values are in place before the server starts
                // and the launcher activity reads them.
                editor.commit();
            }
        }
    }

    private static void save(Context app) throws Exception {
        HashMap<String, Map<String, Object>> state = new HashMap<>();
        // listFiles returns null when the shared_prefs directory does not exist, which the empty
        // array below covers.
        File[] files = new File(app.getDataDir(), "shared_prefs").listFiles();
        for (File file : files != null ? files : new File[0]) {
            // Strips only a trailing ".xml" to get the name that getSharedPreferences takes, for
            // example "settings.xml" becomes "settings".
            String name = file.getName().replaceFirst("\\.xml$", "");
            // The copy into a HashMap is what gets serialized, and it is the type restore casts
            // back to.
            state.put(name, new HashMap<>(app.getSharedPreferences(name, Context.MODE_PRIVATE).getAll()));
        }
        // Creates target/app-state on the first save.
        STATE.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(STATE))) {
            out.writeObject(state);
        }
    }
}
