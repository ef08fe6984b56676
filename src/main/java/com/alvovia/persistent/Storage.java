/*
 * Persists storage objects as JSON strings in libGDX Preferences, with one preferences store per
 * wrapper storage id and one key per wrapper id, using a single Gson instance. load reads the
 * stored JSON and deserializes it into the wrapper with the wrapper's class. When the key is
 * absent, load instead saves the wrapper's current object as the first stored value. After a load,
 * a true result from the wrapper's upgrade check makes it save and flush again.
 */
package com.alvovia.persistent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.google.gson.Gson;
import com.alvovia.IMarkerGsonSerializable;
import com.alvovia.game.GameStorage;
import com.alvovia.logging.AppLogger;

public class Storage implements IMarkerGsonSerializable, GameStorage {

    private Gson gson;


	public Storage() {
		gson = new Gson();
	}


    /**
     * Returns false only when no preferences store is obtained; without flush the value is put
     * into the store but not persisted until some later flush.
     */
    public <T extends IStorageObject> boolean save(STOWrapper<T> wrapper, boolean flush) {
        AppLogger.getInstance().warn("Storage save StorageId:"
                + wrapper.getStorageId() + " Sto:" + wrapper.getSto());
        Preferences prefs = Gdx.app.getPreferences(wrapper.getStorageId());
        if(prefs == null) {
            AppLogger.getInstance().warn("Storage save prefs==null");
            return false;
        }

        AppLogger.getInstance().warn("Storage save StorageId:"
                + wrapper.getStorageId() + " Sto:" + wrapper.getSto()
                + " -> " +   gson.toJson(wrapper.getSto()));
        prefs.putString(wrapper.getId(), gson.toJson(wrapper.getSto()));
        if (flush) {
            prefs.flush();
        }
        return true;
    }


    public <T extends IStorageObject> boolean load(STOWrapper<T> wrapper) {
        AppLogger.getInstance().warn("Storage load StorageId:" + wrapper.getStorageId()
                + " Sto:" + wrapper.getSto());

        final Preferences prefs = Gdx.app.getPreferences(wrapper.getStorageId());
        if (prefs == null) {
            AppLogger.getInstance().warn("Storage  load prefs==null");
            return false;
        }
        String id = wrapper.getId();
        AppLogger.getInstance().warn("Storage  load id:" + id);

        // A missing key still counts as a successful load: the wrapper's current object becomes
        // the stored value and is flushed at once.
        if (!prefs.contains(id)) {
            AppLogger.getInstance().warn("Storage  load !prefs.contains(id):" );
            save(wrapper, true);
            return true;
        }

        AppLogger.getInstance().warn("Storage load StorageId:" + wrapper.getStorageId()
                + " Sto:" + wrapper.getSto() + " -> " + prefs.getString(id) + " klass:" + wrapper.getKlass() );

        final T obj = gson.fromJson(prefs.getString(id), wrapper.getKlass());
        AppLogger.getInstance().warn("Storage  load obj:" + obj );

        wrapper.setSto(obj);
        // Saving again here writes whatever object the wrapper holds after its upgrade check, so
        // the stored JSON matches it.
        if( wrapper.checkForUpgrade() ) {
            AppLogger.getInstance().warn("Storage  load checkForUpgrade->save:" );

            save(wrapper, true);
        }

        return true;
    }
}
