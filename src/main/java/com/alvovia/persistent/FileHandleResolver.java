/*
 * Picks a libGDX file handle for a directory-plus-file path, preferring external storage when it
 * is available and either no settings were given or USE_EXTERNAL_STORAGE is enabled, and otherwise
 * using local storage; resolve only looks the file up, while resolveAndWrite also creates parent
 * directories and replaces the file's content with the given bytes.
 */
package com.alvovia.persistent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.alvovia.common.AppSettings;

/** Uses {@link AppSettings} to decide whether data may be stored on external storage,
 * otherwise falls back to local files storage */
public class FileHandleResolver {

	private AppSettings settings;

	public FileHandleResolver(AppSettings settings) {
		this.settings = settings;
	}

	/**
	 * The path is plain concatenation, so the directory must end with its own separator, e.g.
	 * "saves/" + "a.json". An external handle whose file does not exist is swapped for the local
	 * one when local storage is available; any exception yields null.
	 */
	public FileHandle resolve(String directory, String file) {
		FileHandle ret = null;

		try {
			if (Gdx.files.isExternalStorageAvailable()
					&& (settings == null || (settings != null
							&& settings.isEnabled(AppSettings.Feature.USE_EXTERNAL_STORAGE)))) {
				ret = Gdx.files.external(directory + file);
			}
			if (ret == null || !ret.exists()) {
				if (Gdx.files.isLocalStorageAvailable()) {
					ret = Gdx.files.local(directory + file);
				}
			}
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	public FileHandle resolveAndWrite(String directory, String file,
			byte[] data) {
		FileHandle ret = null;

		try {
			if (Gdx.files.isExternalStorageAvailable()
					&& (settings == null || (settings != null
							&& settings.isEnabled(AppSettings.Feature.USE_EXTERNAL_STORAGE)))) {
				try {
					ret = Gdx.files.external(directory + file);
					ret.parent().mkdirs();
					ret.writeBytes(data, false);
				} catch (Exception e) {
					ret = null;
				}
			}
			// Local storage takes over when the external write was skipped or threw, or when it
			// left no file behind.
			if (ret == null || !ret.exists()) {
				ret = Gdx.files.local(directory + file);
				ret.parent().mkdirs();
				ret.writeBytes(data, false);
			}
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

}
