/*
 * Shows up to five promoted app offers as tappable slots over a drawn background, and registers a
 * pending reward when one is picked. The constructor builds the movie, binds click listeners,
 * fills the slots and the description line, then fades the root in. onFocus, each selection and
 * the desktop shortcut repeat that refresh, so the slots and the remaining-count text follow
 * reward state. promoItems holds the list the slots were last filled from, and onItemSelected
 * indexes into it, so a tap maps to the offer its slot shows. promoType picks both the description
 * string and the reward type registered on selection.
 */
package com.obvilor.truefalse.screens;

import com.obvilor.truefalse.GameConstants;
import com.obvilor.truefalse.GameResources;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alvovia.advar.ads.AdVarSource;
import com.alvovia.coins.CoinsAppOffer;
import com.alvovia.coins.RewardData;
import com.alvovia.coins.RewardManager;
import com.alvovia.coins.RewardManagerRemoteImpl;
import com.alvovia.common.AdConstants;
import com.alvovia.image.ImageLoader;
import com.alvovia.image.ImageTarget;
import com.alvovia.movie.ImageClip;
import com.alvovia.movie.Movie2;
import com.alvovia.movie.MovieElement;
import com.alvovia.movie.TextClip;
import com.alvovia.movie.MovieFactory;
import com.alvovia.popup.BaseScreen;

import java.util.List;
import java.util.Map;

public class PromoGamesScreen extends BaseScreen<com.obvilor.truefalse.GameScreen> {

    private List<CoinsAppOffer> promoItems;

    /**
     * ADS_OFF and RATE are the promoType values this screen acts on; any other value, such as 0,
     * shows no description and registers a NOTHING reward.
     */
    private final int ADS_OFF = 1;
    private final int RATE = 2;

    private ShapeRenderer renderer;
    int promoType = 0;
    private ImageLoader imageLoader;
    private TextClip descText;
    /**
     * Sized to the five item slots; a non-null entry marks that slot's change listener as already
     * attached.
     */
    private final ChangeListener[] itemListeners = new ChangeListener[5];

    public PromoGamesScreen(final com.obvilor.truefalse.GameScreen game, int promoType) {
        super("id_promo_games_screen", game, true, true, false);

        this.promoType = promoType;

        // root must exist before addItemButtons, refreshItems and refreshDescText, since all three
        // look up its children.
        root = MovieFactory.createMovie("promo_games_screen", getExtraWidth(), getExtraHeight());
        Movie2 descLabel = root.findMovie("promo_desc_label");
        // descText is only bound when promoType is not 0, and refreshDescText reads it only for
        // ADS_OFF or RATE, so type 0 never touches the null field.
        if (promoType != 0) {
            descLabel.setFrame(1);
            descText = descLabel.findText("promo_desc_txt");
            ((Label)descText.getActor()).setWrap(true);
        }

        // Built before refreshItems, which hands icon URLs to it.
        imageLoader = new ImageLoader(getGame().getGameHost().getNetClient(), getGame().getGameHost().getFileCache());
        final MovieElement movieElement = root.findChild("bttn_back");

        movieElement.enableClick();
        movieElement.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                onBack();
            }
        });

        addItemButtons();

        refreshItems();
        refreshDescText();

        renderer = new ShapeRenderer();

        game.getLocale().localizeMovie(root);

        // Alpha starts at zero so the fade runs from invisible to opaque over 0.21 seconds.
        root.getActor().getColor().a = 0.0F;
        root.getActor().addAction(Actions.fadeIn(0.21F));

        stage.addActor(root.getActor());

        game.onPopupShown();
    }

    /**
     * Formats the matching remaining-count getter into a localized string; for any other promo
     * type the label keeps its text.
     */
    private void refreshDescText() {
        if (promoType == ADS_OFF)
            descText.setText(this.game.getLocale().getFormattedString("tf_gs_install_for_adsoff", this.game.getAdsOffAppsRemaining()));
        else if (promoType == RATE)
        {
            descText.setText(this.game.getLocale().getFormattedString("tf_gs_install_for_srbi", this.game.getSrbiInstallsRemaining()));
        }
    }

    private void addItemButtons() {
        for (int i = 0; i < 5; i++) {
            bindItemClick(i);
        }
    }

    private void bindItemClick(final int index) {
        final Movie2 item = root.findMovie("item_" + (index + 1));
        // addClickListener runs on every call, including the refocus path; only the ChangeListener
        // below is guarded.
        item.addClickListener(false);
        // One listener a slot, however often the screen regains focus.
        if (itemListeners[index] != null) return;
        item.addListener(itemListeners[index] = new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                onItemSelected(index);
            }
        });
    }

    private void refreshItems() {
        AdVarSource gameAdVar = this.game.getAdvarConfig();
        // A null config is treated like online, so the list is fetched; only a config reporting
        // offline clears the slots.
        if (gameAdVar == null || gameAdVar.isOnline()) {
            promoItems = this.game.getGameHost().getPromoApps(true, true, true);
            for (int i = 0; i < 5; i++) {
                fillItem(i, promoItems);
            }
        } else {
            // Null rather than an empty list, so fillItem shows the no-connection text and
            // onItemSelected ignores taps.
            promoItems = null;
            for (int i = 0; i < 5; i++) {
                fillItem(i, null);
            }
        }
    }

    /**
     * Fills slot i, named item_(i+1). With three offers, slots 0 to 2 get name, description and
     * icon while slots 3 and 4 hide both texts; with null items every slot shows only the
     * no-connection message in its description field.
     */
    private void fillItem(int i, List<CoinsAppOffer> items) {
        Movie2 item = root.findMovie("item_" + (i + 1));
        TextClip promoTxt = (TextClip) item.findChild("promo_item_name_txt");
        TextClip promoDescTxt = (TextClip) item.findChild("promo_item_desc_txt");
        TextClip countTxt = item.findText("count_txt");
        // The count text is hidden in every case.
        countTxt.setVisible(false);

        ((Label) (promoDescTxt.getActor())).setWrap(true);

        if (items != null && i < items.size()) {
            CoinsAppOffer promo = items.get(i);
            promoTxt.setVisible(true);
            promoDescTxt.setVisible(true);
            promoTxt.setText(promo.getName());
            promoDescTxt.setText(promo.getDescription());

            Movie2 icon = item.findMovie("icon");
            // Icon loading starts only when there is a URL; otherwise the icon clip keeps the
            // image it already holds.
            if (promo.getIconUrl() != null)
                imageLoader.load("data/promo/", promo.getIconUrl(), promo.getIconName(),
                        new ImageTarget(
                                (Image) ((ImageClip) icon.getChild(0)).getActor(),
                                null
                        )
                );

        } else {
            promoTxt.setVisible(false);
            promoDescTxt.setVisible(false);

            if (items == null) {
                promoDescTxt.setVisible(true);
                promoDescTxt.setText(this.game.localize("no_internet_connection"));
            }
        }
    }

    private void onItemSelected(int i) {
        // Checked against the list from the last refresh, so taps on empty slots do nothing.
        if (promoItems != null && i < promoItems.size()) {
            CoinsAppOffer selected = promoItems.get(i);

            RewardManager.RewardType rt = RewardManager.RewardType.NOTHING;
            if (promoType == ADS_OFF)
                rt = RewardManager.RewardType.ADS_OFF;
            else if (promoType == RATE)
                rt = RewardManager.RewardType.GAME_SPECIFIC;

            // Registers the offer as awaited before the store opens, keyed by package name with
            // its reward, placement and reward type.
            this.game.getCoinsManager().waitForReward(selected.getPackageName(), selected.getReward(), selected.getName(), AdConstants.PlacementId.COINS_FOR_APPS_LIST.getKey(), rt);
            this.game.refreshRewards();
            // Re-reads the offers after registering, so the slots and count reflect the pending
            // reward before the store opens.
            refreshItems();
            refreshDescText();

            this.game.getSceneManager().openStore(selected.getStoreUrl());
        }
    }


    @Override
    public void onBack() {
        GameResources.getInstance().playSoundDefault(GameConstants.GameEvent.CLICK_BUTTON);
        this.game.getRenderer().hideAnimated(this, true);
    }


    @Override
    public void onFocus(boolean curr) {
        super.onFocus(curr);
        // Only on gaining focus: reward state may have changed while another screen was on top, so
        // rewards, listeners, items and text are all refreshed.
        if (curr) {
            this.game.refreshRewards();
            addItemButtons();
            refreshItems();
            refreshDescText();
        }
    }

    @Override
    public void tick() {
        GameScreen.drawBackground(renderer, stage, getExtraWidth());
        super.tick();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The ShapeRenderer is created by this screen, so it is released here after the base
        // cleanup.
        renderer.dispose();
    }

    @Override
    public boolean onKeyDown(int keycode) {
        // On desktop every key is consumed by returning true, whether or not it is the shortcut;
        // on other platforms this method handles no key.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            // desktop shortcut: treat the first waiting app as installed
            if (keycode == 105) {
                Map<String, RewardData.RewardAppData> list = this.game.getCoinsManager().getRewardData().getWaiting();
                if (!list.isEmpty()) {
                    // Takes the first key in the map's iteration order, which depends on the map
                    // type returned.
                    String id = list.keySet().iterator().next();
                    this.game.getCacheStore().onPackageInstalled(id);
                    // Only the remote manager implementation is told to refresh; any other
                    // implementation relies on refreshRewards alone.
                    if (this.game.getCoinsManager() instanceof RewardManagerRemoteImpl)
                        ((RewardManagerRemoteImpl)this.game.getCoinsManager()).refresh();
                    this.game.refreshRewards();
                    refreshItems();
                    refreshDescText();
                }
            }
            return true;
        }
        return false;
    }
}
