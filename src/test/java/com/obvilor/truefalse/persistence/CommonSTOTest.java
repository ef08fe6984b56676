/*
 * Checks that CommonSTO is saved and loaded through Storage on Robolectric. It covers defaults on
 * a fresh install and values surviving a save into a new wrapper. It also checks the upgrade path
 * for stored JSON that lacks groupIdSRBI.
 */
package com.obvilor.truefalse.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvovia.persistent.STOWrapper;
import com.alvovia.persistent.Storage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonSTOTest {

	@Test
	public void storedThroughPreferencesWithDefaultsOnFreshInstall() {
		// Storage reaches preferences through Gdx.app, so a built but uninitialized stub activity
		// is set there; its getPreferences maps onto Android SharedPreferences.
		Gdx.app = Robolectric.buildActivity(AndroidApplication.class).get();
		Storage storage = new Storage();

		STOWrapper<CommonSTO> fresh = new STOWrapper<CommonSTO>(new CommonSTO("tf.cmn1", "commonObj"));
		assertTrue(storage.load(fresh));
		assertTrue(fresh.getSto().isSoundOn());
		assertEquals(-1, fresh.getSto().getBestResult());
		fresh.getSto().setSoundOn(false);
		// The best result starts at -1, so a current result of 42 must become the best, as the
		// load below shows.
		fresh.getSto().setCurrentResult(42, "UTC");
		storage.save(fresh, true);

		STOWrapper<CommonSTO> loaded = new STOWrapper<CommonSTO>(new CommonSTO("tf.cmn1", "commonObj"));
		storage.load(loaded);
		assertFalse(loaded.getSto().isSoundOn());
		assertEquals(42, loaded.getSto().getBestResult());
		// The SRBI group chosen on the first load is saved and must come back unchanged.
		assertEquals(fresh.getSto().getGroupIdSRBI(), loaded.getSto().getGroupIdSRBI());

		// data stored before the SRBI group existed gets a group, and is saved with it
		Gdx.app.getPreferences("tf.cmn1").putString("commonObj", "{\"soundOn\":true}").flush();
		STOWrapper<CommonSTO> old = new STOWrapper<CommonSTO>(new CommonSTO("tf.cmn1", "commonObj"));
		storage.load(old);
		int group = old.getSto().getGroupIdSRBI();
		assertTrue(group >= 1 && group <= 3);
		assertTrue(Gdx.app.getPreferences("tf.cmn1").getString("commonObj").contains("\"groupIdSRBI\":" + group));
	}
}
