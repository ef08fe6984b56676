/*
 * Persists wrapped storage objects as JSON strings in a Preferences store, keyed by the wrapper's
 * id. load converts the stored string to the wrapper's class, calls init on it with the wrapper's
 * current object, installs it and re-saves if checkForUpgrade returns true. save writes the
 * current object.
 */
package com.jalvono.common.storage;

import com.jalvono.common.IMarkerGsonSerializable;

import w1.JsonConverter;

import x3.Preferences;

public class Storage implements IMarkerGsonSerializable {

	Preferences preferences;
	
	private JsonConverter gson;

	public Storage(Preferences preferences) {
		this.preferences = preferences;
		gson = new JsonConverter();
	}

	public boolean isExists(STOWrapper wrapper) {
		return isExists(wrapper.getId());
	}
	
	public boolean load(STOWrapper wrapper) {
		return load(wrapper, false, false, false);
	}

	public boolean save(STOWrapper wrapper) {
		return save(wrapper, true);
	}

	public boolean isExists(String id) {
		return preferences.contains(id);
	}

	/**
	 * When the id is absent, forceSave writes and commits the current object and returns
	 * returnWithNoData; otherwise it returns returnWithNoDataIfNoSave. The one-argument load
	 * passes all false, so a missing id gives false.
	 */
	public <T extends IStorageObject, DVP extends IDefaultValuesProviderSTO> boolean load(STOWrapper<T, DVP> wrapper,
			boolean forceSave, boolean returnWithNoData, boolean returnWithNoDataIfNoSave) {

		String id = wrapper.getId();

		if (!preferences.contains(id)) {
			if (forceSave) {
				save(wrapper, true);
				return returnWithNoData;
			}
			return returnWithNoDataIfNoSave;
		}

		String json = preferences.getString(id, null);
		
		T sto = gson.fromJson(json, wrapper.getKlass());
		// init runs before setSto, while the wrapper still holds the previous object.
		sto.init(wrapper.getSto());

		wrapper.setSto(sto);

		// check for upgrade
		if (wrapper.checkForUpgrade()) {
			save(wrapper, true);
		}

		return true;
	}

	/**
	 * This always returns true; with commit false the string is only put, awaiting a later commit.
	 */
	public boolean save(STOWrapper wrapper, boolean commit) {

		preferences.putString(wrapper.getId(), gson.toJson(wrapper.getSto()));
		if (commit) {
			preferences.commit();
		}

		return true;
	}

}
