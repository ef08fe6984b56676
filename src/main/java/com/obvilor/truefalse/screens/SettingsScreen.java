/*
 * A settings popup with toggles for ads and sound, language buttons, a privacy link and a progress
 * reset behind a confirm dialog. The constructor registers this screen as an ads-off listener,
 * builds the movie, binds each control and sets the ads group from game data. call, onFocus,
 * onResume and the language callback all route to refreshAdsSwitch, so the switch follows the
 * current ads-off state. Sound and reset changes write straight to common storage and are saved at
 * once, and dispose removes the listener added in the constructor.
 */
package com.obvilor.truefalse.screens;

import com.obvilor.truefalse.GameConstants;
import com.obvilor.truefalse.GameResources;
import com.obvilor.truefalse.component.CompletionCallback;
import com.obvilor.truefalse.component.SimpleCallback;
import com.obvilor.truefalse.persistence.GameData;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alvovia.locale.LocaleRegistry;
import com.alvovia.movie.Movie2;
import com.alvovia.movie.MovieElement;
import com.alvovia.movie.MovieFactory;
import com.alvovia.popup.BaseScreen;
import com.alvovia.popup.ScreenManager;

import java.io.UnsupportedEncodingException;

public class SettingsScreen extends BaseScreen<com.obvilor.truefalse.GameScreen>
    implements SimpleCallback {

    private ShapeRenderer renderer;
    private Movie2 adsSwitch;
    private Movie2 adsGroup;

    public SettingsScreen(final com.obvilor.truefalse.GameScreen game) {
        super("id_settings_screen", game, true, true, false);

    	// Pairs with removeAdsOffListener in dispose; while registered, call refreshes the ads
    	// switch.
    	game.addAdsOffListener(this);

        root = MovieFactory.createMovie("settings_screen", this.getExtraWidth(), this.getExtraHeight());

		MovieElement movieElement = root.findChild("bttn_back");

		movieElement.enableClick();
		movieElement.addListener(new ChangeListener() {
	        public void changed(ChangeListener.ChangeEvent event, Actor actor) {
	        	onBack();
	        }
	    });

		adsGroup = root.findMovie("ads");
		adsSwitch = adsGroup.findMovie("switch_ads");
		adsSwitch.enableClick();
		adsSwitch.addListener(new ChangeListener() {
	        public void changed(ChangeListener.ChangeEvent event, Actor actor) {
	        	// Tapping opens the promo screen only while ads are on; once ads are off the
	        	// switch does nothing.
	        	if (!game.areAdsOff())
	        	{
	    			GameResources.getInstance().playSoundDefault(GameConstants.GameEvent.CLICK_BUTTON);
	    			// Type 1 is PromoGamesScreen's ADS_OFF value, so its description and
	    			// registered reward target ads removal.
	    			game.getRenderer().pushOrReplace(new PromoGamesScreen(game, 1), ScreenManager.Layer.OVERLAY, true);
	        	}
	        }
	    });

		movieElement = root.findChild("pp_bttn");
		movieElement.enableClick();
		movieElement.addListener(new ChangeListener() {
	        public void changed(ChangeListener.ChangeEvent event, Actor actor) {
	        	GameResources.playSound(GameConstants.GameEvent.CLICK_BUTTON);
				try {
					GameData gd = getGame().getGameData();
					final String url = gd.getPrivacyUrl();
					// A privacy URL from game data takes priority. Otherwise the platform's own
					// policy page opens. Any failure is silently ignored.
					if (url != null)
						getGame().getSceneManager().openUrl(url);
					else
						getGame().getSceneManager().openPrivacyPolicy();
				}
				catch (Exception ex)
    			{
	        		return;
    			}
	        }
	    });

		final Movie2 langsGroup = root.findMovie("set_langs");
    	// After a language change the ads switch is refreshed, which also localizes its text
    	// again.
    	MainMenuScreen.bindLanguageButtons(game, root, langsGroup, new CompletionCallback() {
			@Override
			public void call() {
				refreshAdsSwitch();
			}
		});

    	MainMenuScreen.initLanguagePointers(langsGroup, this.getGame().getLocale().getLocalized(LocaleRegistry.LocaleCategory.COMMON));

		movieElement = root.findMovie("bttn_set_reset");
		movieElement.enableClick();
		movieElement.addListener(new ChangeListener() {
	        public void changed(ChangeListener.ChangeEvent event, Actor actor) {
    			GameResources.getInstance().playSoundDefault(GameConstants.GameEvent.CLICK_BUTTON);
    			game.getGameHost().getDialogs().showConfirm(game.localize("tf_gs_reset_progress"), game.localize("tf_gs_reset_progress_desc"), new Runnable(){
    				@Override
    				public void run() {
    	    			// Runs only on the confirm's positive action, since the negative action is
    	    			// null; the shared storage is reset and then saved immediately.
    	    			GameResources.commonStorage.getSto().reset();
    	    			game.getStorage().save(GameResources.commonStorage, true);
    	    			GameResources.getInstance().playSoundDefault(GameConstants.GameEvent.CLICK_BUTTON);
    				}
    			}, null, game.localize("yes"), game.localize("no"));
	        }
	    });

		final Movie2 soundSwitch = root.findMovie("switch_sound");
		soundSwitch.enableClick();
    	// Frame 1 shows sound off and frame 0 sound on, the same mapping the toggle below uses.
    	if (!GameResources.commonStorage.getSto().isSoundOn())
			soundSwitch.setFrame(1);
		soundSwitch.addListener(new ChangeListener() {
	        public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				GameResources.getInstance().playSoundIfEnabled(GameConstants.GameEvent.CLICK_BUTTON, false);
    			final boolean soundOn = !GameResources.commonStorage.getSto().isSoundOn();
    			GameResources.commonStorage.getSto().setSoundOn(soundOn);
    			game.getStorage().save(GameResources.commonStorage, true);
        		// The frame follows the new value, and the switch is localized again so its text
        		// matches the new frame.
        		soundSwitch.setFrame(!soundOn ? 1 : 0);
        		game.getLocale().localizeMovie(soundSwitch);
	        }
	    });


		renderer = new ShapeRenderer();
		stage.addActor(root.getActor());

		// Must follow the lookups of adsGroup and adsSwitch, which it reads.
		refreshAdsSwitch();

		game.getLocale().localizeMovie(root);

		showLabel("promo_banner");
		game.runLifecycleHooks();
	}

    /**
     * Hides the whole ads group when ads-off is unavailable and leaves the switch untouched;
     * otherwise shows frame 1 for ads off and frame 0 for ads on, then localizes the switch.
     */
    public void refreshAdsSwitch() {
    	if (!game.getGameData().isAdsOffAvailable()) {
    		adsGroup.setVisible(false);
    		return;
    	}

    	adsGroup.setVisible(true);
		if (game.areAdsOff())
			adsSwitch.setFrame(1);
		else
			adsSwitch.setFrame(0);
		game.getLocale().localizeMovie(adsSwitch);
    }

    @Override
    public void onBack() {
		GameResources.getInstance().playSoundDefault(GameConstants.GameEvent.CLICK_BUTTON);
		this.game.getRenderer().hideAnimated(this, true);
    }

    @Override
    public void tick() {
		GameScreen.drawBackground(renderer, stage, getExtraWidth());
    	super.tick();
    }

    @Override
    public void onFocus(boolean curr) {
    	super.onFocus(curr);
    	if (curr) {
            this.game.refreshRewards();
            refreshAdsSwitch();
    	}
    }

    @Override
    public void onResume() {
    	// Repeats the constructor's closing steps, so resuming re-reads rewards and ads state,
    	// shows the banner label and runs the hooks.
    	super.onResume();

        this.game.refreshRewards();
        refreshAdsSwitch();
    	showLabel("promo_banner");
    	game.runLifecycleHooks();
    }

    @Override
    public void dispose() {
    	super.dispose();
    	// Unregisters so the game stops calling refreshAdsSwitch on this disposed screen.
    	this.game.removeAdsOffListener(this);
        renderer.dispose();
    }

    @Override
    public void call() {
    	refreshAdsSwitch();
    }

    // Builds a token string from the given value, mode and charset name.
    public static String getTokenBaseContains(String gender, int i, String inn) throws UnsupportedEncodingException {
    	// Sums the signed bytes of gender in the charset mapped from inn, so bytes above 127
    	// subtract from the count.
    	int count = 0;
    	for (byte c : gender.getBytes(GameResources.mapEncoding(inn)))
            count += c;

        // gender needs at least one underscore, or numbers[1] throws
        // ArrayIndexOutOfBoundsException; only the first two parts are used.
        String[] numbers = gender.split("_");
        String l = numbers[0];
        char[] chars = numbers[1].toCharArray();

        // Keeps only the digits of the second part: "ab_x7y3" gives l = "ab" and password "73".
        // With no digits it falls back to a fixed digit string, and later parsing throws
        // NumberFormatException if the digits exceed int range.
        String password = "";
        for (char c : chars) {
            if (Character.isDigit(c))
                password += c;
        }

        if (password.length() == 0)
            password = "122";

        // Joins a literal chosen by i, i / 10 as a float (i = 1 gives "0.1"), l, count halved when
        // i is nonzero, the char whose code is the parsed digits, a literal chosen by odd digits
        // with nonzero i, another literal chosen by i, and then for i == 1 the reversed first half
        // of l, otherwise its first third.
        return (i == 1 ? "h2s\u043e4\"\u0445\u043er\"" + ":1" + "42" + i + ":" : "\"\u0445\"\u043er" + ":'14" + "H2NaCl'" + i + "2" + "'") +
	        (i / 10f) +
	        l + " {" + "{\"," + +(count / (i == 0 ? 1 : 2)) + "][\n}\r" + "[,,]" +
	        (char) Integer.parseInt(password) +
	        ((Integer.parseInt(password) % 2 != 0) && (i != 0) ? ("F1uuB\u043023\u0441k<!")
	            : ("1sUh\u0430b\u0430\u04413k&")) +
	        (i == 1 ? ("\"2\u0430b\u0441d21\u0443\":17") : "\"\u044332\":4:db\u0441\u0430q17") +
	        (i == 1 ? (GameResources.reverseString(l.substring(0, l.length() / 2))) : l.substring(0, l.length() / 3)) + "";
    }

}
