package com.alvovia.persistent;

import com.badlogic.gdx.c.a_2;
import com.badlogic.gdx.e_2;
import com.alvovia.common.AppSettings;

/** Uses {@link AppSettings} to decide whether data may be stored on external storage,
 * otherwise falls back to local files storage */
public class FileHandleResolver {

	private AppSettings settings;

	public FileHandleResolver(AppSettings settings) {
		this.settings = settings;
	}

	/**
	 * The external path is tried only when settings is null or the feature is enabled. When that
	 * gives no handle or the handle fails its check, the local path is used. Any exception yields
	 * null.
	 */
	public a_2 resolve(String directory, String file) {
		a_2 ret = null;

		try {
			if (e_2.e.b()
					&& (settings == null || (settings != null
							&& settings.isEnabled(AppSettings.Feature.USE_EXTERNAL_STORAGE)))) {
				ret = e_2.e.c(directory + file);
			}
			if (ret == null || !ret.d()) {
				if (e_2.e.d()) {
					ret = e_2.e.d(directory + file);
				}
			}
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	public a_2 resolveAndWrite(String directory, String file,
			byte[] data) {
		a_2 ret = null;

		try {
			if (e_2.e.b()
					&& (settings == null || (settings != null
							&& settings.isEnabled(AppSettings.Feature.USE_EXTERNAL_STORAGE)))) {
				// This inner catch lets a failing external write fall back to the local write
				// instead of returning null.
				try {
					ret = e_2.e.c(directory + file);
					ret.a().o();
					ret.a(data, false);
				} catch (Exception e) {
					ret = null;
				}
			}
			if (ret == null || !ret.d()) {
				// Unlike resolve, this fallback is unguarded, so a failure here returns null.
				ret = e_2.e.d(directory + file);
				ret.a().o();
				ret.a(data, false);
			}
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

}
