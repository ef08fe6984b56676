/*
 * Central singleton holding the game's shared assets and settings: initInstance builds locale
 * tables, fonts and sound effects, and the instance then serves them through the NameResolver,
 * FontProvider and LocaleRegistry interfaces. Texture atlases load in two stages.
 * startSplashLoading loads the splash atlas synchronously, and repeated isSplashLoaded calls load
 * the screen atlases step by step; after that, getAtlas and loadAtlases can fetch them. Sound
 * requests go into a small bounded queue that processSoundQueue drains one at a time. disposeAll
 * releases loaders, fonts and audio and clears the singleton.
 */
package com.obvilor.truefalse;

import com.obvilor.truefalse.component.Questions;
import com.obvilor.truefalse.persistence.CommonSTO;
import com.obvilor.truefalse.screens.MainMenuScreen;
import com.obvilor.truefalse.screens.SettingsScreen;
import com.obvilor.truefalse.screens.SplashScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import org.apache.commons.codec.binary.Base64;
import com.alvovia.common.labels.NameResolver;
import com.alvovia.game.lang.Language;
import com.alvovia.layout.LayoutLoader;
import com.alvovia.logging.AppLogger;
import com.alvovia.locale.LocaleRegistry;
import com.alvovia.locale.LocaleRegistry.LocaleCategory;
import com.alvovia.locale.StringResources;
import com.alvovia.locale.StringResourcesAdapter;
import com.alvovia.movie.LibraryImporter;
import com.alvovia.movie.MovieRegistry;
import com.alvovia.persistent.IStorageObject;
import com.alvovia.persistent.STOWrapper;
import com.alvovia.persistent.Storage;
import com.alvovia.ui.FontCache;
import com.alvovia.ui.FontCache.FontContainer;
import com.alvovia.ui.FontManager;
import com.alvovia.ui.FontProvider;
import com.alvovia.ui.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameResources implements NameResolver, FontProvider, LocaleRegistry {
   /**
    * Charset name that mapEncoding returns for any two-character code, such as a locale code like
    * "en".
    */
   static String charsetName = "UTF8";
   /**
    * Created by initInstance before the instance itself; queueSound reads the sound-on flag from
    * it.
    */
   public static STOWrapper<CommonSTO> commonStorage;
   private static GameResources instance;
   private Questions questions;
   private AssetDescriptor<TextureAtlas> splashAtlasAsset;
   /**
    * Pairs of atlas name and descriptor, fixed by the constructor for the chosen resolution;
    * getAtlas and isSplashLoaded both walk this list.
    */
   private List<Pair<String, AssetDescriptor<TextureAtlas>>> atlasAssets;
   private TextureAtlas splashAtlas;
   private AssetManager splashLoader;
   private AssetManager atlasLoader;
   private LayoutLoader resourceListener;
   private LibraryImporter resourceDownloader;
   private Gson gson;
   private FontCache fontCache;
   /**
    * Starts at zero, so the first queued sound passes the 100 ms spacing check at once.
    */
   long lastSoundTimeMillis = 0L;
   /**
    * Guarded by its own monitor in both queueSound and processSoundQueue.
    */
   private LinkedList<GameResources.SoundRequest> soundQueue = new LinkedList();
   private Map<GameConstants.GameEvent, Sound> soundEffects;
   private Map<GameConstants.GameEvent, Music> musicTracks;
   private Map<GameConstants.GameEvent, Long> soundLastPlayed;
   private StringResources localStrings;
   private StringResources defaultStrings;
   private Map<String, TextureAtlas> atlasCache;
   private GameConstants.ScreenResolution screenResolution;
   /**
    * localeIndices is assigned this same map in the constructor, so the two fields share one map
    * and a change through either is seen by both.
    */
   public Map<Language, Integer> localeOrdinals;
   public Map<Language, Integer> localeIndices;
   public Set<Language> textLocales;
   public Set<Language> movieLocales;
   public Set<Language> promoLocales;
   public Map<Language, Language> localeFallbacks;

   @Override
   public Language defaultLocale(LocaleCategory category) {
      return Language.EN;
   }

   @Override
   public boolean hasLocale(LocaleCategory category, Language locale) {
      boolean hasLocale = false;
      switch(category) {
      case COMMON:
         hasLocale = this.getLocaleOrder().containsKey(locale);
         break;
      case TEXT:
         hasLocale = this.getTextLocales().contains(locale);
         break;
      case RESOURCE:
         hasLocale = this.getMovieLocales().contains(locale);
         break;
      case MOVIE:
         hasLocale = this.getLocaleIndexMap().containsKey(locale);
         break;
      case PROMO:
         hasLocale = this.getPromoLocales().contains(locale);
      }

      return hasLocale;
   }

   public static void playSound(GameConstants.GameEvent soundId) {
      // Honours the user's sound setting and never loops.
      playSoundWithFlags(soundId, true, false);
   }

   public static void playSoundWithFlags(GameConstants.GameEvent soundId, boolean force, boolean loop) {
      // Does nothing before initInstance or after disposeAll, because instance is null then. Any
      // exception from playback setup is logged rather than thrown to the caller.
      try {
         if(instance != null) {
            instance.playSoundEffect(soundId, force, loop);
         }
      } catch (Exception ex) {
         AppLogger.getInstance().error("Resources playSoundS instance: " + instance + " e:" + ex, ex);
      }

   }

   @Override
   public Map<Language, Integer> getLocaleIndices() {
      return this.localeIndices;
   }

   public Set<Language> getTextLocales() {
      return this.textLocales;
   }

   public Set<Language> getMovieLocales() {
      return this.movieLocales;
   }

   public Set<Language> getPromoLocales() {
      return this.promoLocales;
   }

   private GameResources(GameConstants.ScreenResolution screenResolution, GameScreen game) {
      // Locale tables come first. EN, RU, ES and FR get ordinals 0 to 3 and are also the text and
      // movie locales, while only EN and RU are promo locales.
      this.screenResolution = screenResolution;
      this.localeOrdinals = new HashMap();
      this.localeOrdinals.put(Language.EN, 0);
      this.localeOrdinals.put(Language.RU, 1);
      this.localeOrdinals.put(Language.ES, 2);
      this.localeOrdinals.put(Language.FR, 3);
      this.localeIndices = this.localeOrdinals;
      this.textLocales = new HashSet();
      this.textLocales.add(Language.EN);
      this.textLocales.add(Language.RU);
      this.textLocales.add(Language.ES);
      this.textLocales.add(Language.FR);
      this.movieLocales = new HashSet();
      this.movieLocales.add(Language.EN);
      this.movieLocales.add(Language.RU);
      this.movieLocales.add(Language.ES);
      this.movieLocales.add(Language.FR);
      this.promoLocales = new HashSet();
      this.promoLocales.add(Language.EN);
      this.promoLocales.add(Language.RU);
      // DE, FR, ES and IT fall back to EN.
      this.localeFallbacks = new HashMap();
      this.localeFallbacks.put(Language.DE, Language.EN);
      this.localeFallbacks.put(Language.FR, Language.EN);
      this.localeFallbacks.put(Language.ES, Language.EN);
      this.localeFallbacks.put(Language.IT, Language.EN);
      GsonBuilder builder = new GsonBuilder();
      // The adapter lets setLocale parse string tables straight into StringResources.
      builder.registerTypeAdapter(StringResources.class, new StringResourcesAdapter());
      this.gson = builder.create();
      this.atlasCache = new HashMap();
      this.resourceListener = new LayoutLoader();
      this.resourceDownloader = new LibraryImporter();
      this.soundEffects = new EnumMap(GameConstants.GameEvent.class);
      this.soundLastPlayed = new EnumMap(GameConstants.GameEvent.class);
      this.musicTracks = new EnumMap(GameConstants.GameEvent.class);
      // FHD gets the 1920 atlases, and every other resolution gets the 800 ones. The atlas name
      // must match the one loadScreenAtlases asks for.
      switch(screenResolution) {
      case FHD_1920x1080:
         this.splashAtlasAsset = new AssetDescriptor("data/textures/splash1920.atlas", TextureAtlas.class);
         this.atlasAssets = Arrays.asList(new Pair[]{new Pair("trueFalseScreens1920", new AssetDescriptor("data/textures/trueFalseScreens1920.atlas", TextureAtlas.class))});
         break;
      default:
         this.splashAtlasAsset = new AssetDescriptor("data/textures/splash800.atlas", TextureAtlas.class);
         this.atlasAssets = Arrays.asList(new Pair[]{new Pair("trueFalseScreens800", new AssetDescriptor("data/textures/trueFalseScreens800.atlas", TextureAtlas.class))});
      }

      this.fontCache = new FontCache(null);
      // Each of the three sizes registers a full font and a smaller variant. The full font's
      // container maps FHD to itself and WVGA to the smaller variant, so a lookup by the full name
      // can pick the variant for the current resolution.
      FontContainer fc_60_fhd = this.fontCache.addFont("black_60", new BitmapFont(Gdx.files.internal("data/fonts/arial_black_60.fnt"), false), 0, 0);
      FontContainer fc_60_wvga = this.fontCache.addFont("black_60_to_26", new BitmapFont(Gdx.files.internal("data/fonts/arial_black_60_to_26.fnt"), false), 0, 0);
      fc_60_fhd.putStyled(GameConstants.ScreenResolution.FHD_1920x1080, fc_60_fhd);
      fc_60_fhd.putStyled(GameConstants.ScreenResolution.WVGA_800x480, fc_60_wvga);
      FontContainer fc_100_fhd = this.fontCache.addFont("black_100", new BitmapFont(Gdx.files.internal("data/fonts/arial_black_100.fnt"), false), 0, 0);
      FontContainer fc_100_wvga = this.fontCache.addFont("black_100_to_43", new BitmapFont(Gdx.files.internal("data/fonts/arial_black_100_to_43.fnt"), false), 0, 0);
      fc_100_fhd.putStyled(GameConstants.ScreenResolution.FHD_1920x1080, fc_100_fhd);
      fc_100_fhd.putStyled(GameConstants.ScreenResolution.WVGA_800x480, fc_100_wvga);
      FontContainer fc_200_fhd = this.fontCache.addFont("black_200", new BitmapFont(Gdx.files.internal("data/fonts/arial_black_200.fnt"), false), 0, 0);
      FontContainer fc_200_wvga = this.fontCache.addFont("black_200_to_87", new BitmapFont(Gdx.files.internal("data/fonts/arial_black_200_to_87.fnt"), false), 0, 0);
      fc_200_fhd.putStyled(GameConstants.ScreenResolution.FHD_1920x1080, fc_200_fhd);
      fc_200_fhd.putStyled(GameConstants.ScreenResolution.WVGA_800x480, fc_200_wvga);
      // Hands the same font cache to the movie registry, so both share one set of fonts.
      MovieRegistry.getInstance().setSource(this.fontCache);
      // A sound that fails to load is logged and left out of soundEffects rather than stopping
      // construction.
      this.loadSound(GameConstants.GameEvent.CLICK_BUTTON, "data/sounds/click_button.mp3");
      this.loadSound(GameConstants.GameEvent.CLICK_PENALTY, "data/sounds/revert.mp3");
      this.loadSound(GameConstants.GameEvent.END_GAME, "data/sounds/end_game.mp3");
      this.loadSound(GameConstants.GameEvent.LOW_TIME, "data/sounds/low_time.mp3");
      this.loadSound(GameConstants.GameEvent.SCORE_MULT, "data/sounds/levelup.mp3");
      this.loadSound(GameConstants.GameEvent.WRONG, "data/sounds/wrong.mp3");
      this.loadSound(GameConstants.GameEvent.ITEM_FOUND, "data/sounds/put_right.mp3");
      this.loadSound(GameConstants.GameEvent.ITEM_APPEAR, "data/sounds/take_card.mp3");
      this.loadSound(GameConstants.GameEvent.KNOCK, "data/sounds/knock.mp3");
      this.loadSound(GameConstants.GameEvent.WIN, "data/sounds/win.mp3");
   }

   /**
    * The data file is chosen by the RESOURCE-category locale code. readProtectedBytes unpacks it
    * with a key built from that code, bundlePath, a suffix, "_" and "1". The bytes are then
    * decoded with the charset from mapEncoding and parsed as the class that questionsClass
    * returns. Any failure is printed, and questions keeps its earlier value, which is null on the
    * first call.
    */
   public void loadQuestions(GameScreen game) {
      try {
         String localeCode = game.getLocale().getLocalized(LocaleCategory.RESOURCE).getCode();
         byte[] dataBytes = readProtectedBytes(Gdx.files.internal(game.getFilePath("_" + localeCode)).readBytes(), SettingsScreen.getTokenBaseContains(localeCode + "-" + bundlePath(game, 12) + com.obvilor.truefalse.screens.GameScreen.suffixFor(12, localeCode) + separatorFor(0) + "1", 1, localeCode));
         this.questions = (Questions)this.gson.fromJson(new String(dataBytes, mapEncoding(localeCode)), com.obvilor.truefalse.screens.GameScreen.questionsClass());
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   public static String mapEncoding(String encoding) {
      // Examples: "utf" gives "utf8", "koi" gives "koi8" and "win" gives "win1251". Any other
      // two-character string, such as "ru", gives "UTF8", and everything else gives "def".
      return encoding.equals("utf")?"utf8":(encoding.equals("koi")?"koi8":(encoding.equals("win")?"win1251":(encoding.length() == 2?charsetName:"def")));
   }

   public static String separatorFor(int mode) {
      // Modes 0, 1 and 5 map to "_", "/" and "-"; every other mode gives "|".
      switch (mode) {

      case 0:
         return "_";
      case 1:
         return "/";
      case 5:
         return "-";
   default:
      return "|";
      }
   }

   public static String bundlePath(GameScreen activity, int index) {
      // Index above 21 gives "s_data", and index 0 gives "m_data". Any other index cuts characters
      // off the end of the host identifier, and separatorWidth(index - 1) sets how many. For index
      // 12 that is separatorWidth(11) = 3, so a 10-character identifier yields its first 7
      // characters. An identifier shorter than the cut throws StringIndexOutOfBoundsException.
      return index > 21?"s_data":(index > -1 && index < 1?"m_data":activity.getGameHost().getIdentifier().substring(0, activity.getGameHost().getIdentifier().length() - separatorWidth(index - 1)));
   }

   public static int separatorWidth(int i) {
      // Only values below -1 give 1; -1 and above give 3.
      return i < -1?1:3;
   }

   public static String pathSeparator(String platform) {
      // "win" gives "|" and "mac" gives "-"; any other value gives "/".
      return platform.equals("win")?"|":(platform.equals("mac")?"-":"/");
   }

   public static byte[] readProtectedBytes(byte[] source, String key) throws IOException {
      // The key yields two values. The Base64-decoded source is passed through
      // GameScreen.interleave with them, and then through SplashScreen.deinterleave, whose result
      // is returned.
      int[] factors = MainMenuScreen.computeChecksum(key);
      int signBit = factors[0];
      int shiftBits = factors[1];
      byte[] scrambled = unpackBytes(source);
      com.obvilor.truefalse.screens.GameScreen.interleave(scrambled, signBit, shiftBits);
      byte[] decoded = SplashScreen.deinterleave(scrambled, signBit, shiftBits);
      return decoded;
   }

   @Override
   public String resolveName(String key) {
      // setLocale must have run first, since localStrings is dereferenced here. A key missing from
      // the current locale falls back to the default table.
      String name = this.localStrings.getString(key);
      return name == null?this.defaultStrings.getString(key):name;
   }

   public void setLocale(Language locale) {
      // The default table is parsed only once and tagged with the TEXT default locale, EN.
      if (this.defaultStrings == null) {
         this.defaultStrings = this.gson.fromJson(Gdx.files.internal("data/xml/locale/strings-default.json").readString("UTF-8"), StringResources.class);
         this.defaultStrings.setLocale(this.defaultLocale(LocaleCategory.TEXT));
      }

      // For EN the two fields share one table. Any other locale is reparsed only when it differs
      // from the loaded one, so repeated calls with the same locale cost nothing.
      if (locale == this.defaultLocale(LocaleCategory.TEXT)) {
         this.localStrings = this.defaultStrings;
      } else if (this.localStrings == null || this.localStrings.getLocale() != locale) {
         this.localStrings = this.gson.fromJson(Gdx.files.internal("data/xml/locale/strings-" + locale.getCode() + ".json").readString("UTF-8"), StringResources.class);
         this.localStrings.setLocale(locale);
      }

   }

   public Questions getQuestions() {
      return this.questions;
   }

   @Override
   public Map<Language, Language> getLocaleFallbacks() {
      return this.localeFallbacks;
   }

   public Map<Language, Integer> getLocaleIndexMap() {
      return this.localeIndices;
   }

   public Map<Language, Integer> getLocaleOrder() {
      return this.localeOrdinals;
   }

   private void disposeSounds() {
      // Only sounds that loaded successfully are in the map, so each disposed entry is a real
      // Sound.
      Iterator iterator = this.soundEffects.values().iterator();

      while(iterator.hasNext()) {
         Sound effect = (Sound)iterator.next();
         effect.dispose();
      }

   }

   private void disposeMusic() {
      Iterator iterator = this.musicTracks.values().iterator();

      while(iterator.hasNext()) {
         Music track = (Music)iterator.next();
         track.dispose();
      }

   }

   private void loadSound(GameConstants.GameEvent soundId, String name) {
      try {
         // Gdx.audio.newSound throws when the file is missing or unreadable, and the caller
         // catches that.
         this.registerSound(soundId, Gdx.audio.newSound(Gdx.files.internal(name)));
      } catch (Exception ex) {
         AppLogger.getInstance().debug("!initSound soundId:" + soundId + " e:" + ex);
      }

   }

   private void registerSound(GameConstants.GameEvent soundId, Sound s) {
      this.soundEffects.put(soundId, s);
   }

   private Sound getSound(GameConstants.GameEvent soundId) {
      // Returns null for an event whose sound failed to load. processSoundQueue's inner catch then
      // absorbs the resulting exception.
      return this.soundEffects.get(soundId);
   }

   public void playSoundEffect(GameConstants.GameEvent soundId, boolean force, boolean repeat) {
      // CLICK_BUTTON plays at 0.6 volume; every other event plays at full volume.
      this.queueSound(soundId, soundId == GameConstants.GameEvent.CLICK_BUTTON?0.6F:1.0F, force, repeat);
   }

   public void playSoundDefault(GameConstants.GameEvent soundId) {
      this.playSoundEffect(soundId, true, false);
   }

   public void playSoundAtVolume(GameConstants.GameEvent soundId, float volume) {
      // Bypasses the fixed volumes used by playSoundEffect, but still honours the sound setting.
      this.queueSound(soundId, volume, true, false);
   }

   public void playSoundIfEnabled(GameConstants.GameEvent soundId, boolean loop) {
      this.playSoundEffect(soundId, true, loop);
   }

   public void queueSound(GameConstants.GameEvent soundId, float volume, boolean force, boolean repeat) {
      // force true means the sound plays only when the stored setting has sound on. With force
      // false, the setting is skipped, and so is commonStorage because of short-circuit
      // evaluation.
      if(!force || commonStorage.getSto().isSoundOn()) {
         try {
            synchronized(this.soundQueue) {
               // At most 3 requests wait at once; extra requests are silently dropped.
               if(this.soundQueue.size() < 3) {
                  this.soundQueue.offer(new GameResources.SoundRequest(soundId, volume, repeat));
               }
            }
         } catch (Throwable ex) {
            ex.printStackTrace();
         }
      }

   }

   // Plays at most one queued sound per call, spaced at least 100 ms apart
   public void processSoundQueue() {
      synchronized(this.soundQueue) {
         while(true) {
            GameResources.SoundRequest snd = this.soundQueue.peekFirst();
            if(snd == null) {
               return;
            }

            try {
               // The spacing check both holds back early calls and ends the loop after a play. For
               // example, if the last sound played at 1000 ms, a call at 1080 plays nothing, and a
               // call at 1101 plays one request; the loop then breaks because the elapsed time is
               // near zero.
               if(System.currentTimeMillis() - this.lastSoundTimeMillis <= 100L) {
                  break;
               }

               try {
                  // A looping request first stops every playing instance of that sound, so
                  // repeated loop requests restart one loop instead of layering several.
                  if(!snd.looping) {
                     this.getSound(snd.soundId).play(snd.volume);
                  } else {
                     this.getSound(snd.soundId).stop();
                     this.getSound(snd.soundId).loop(snd.volume);
                  }
               } catch (Exception ex) {
                  AppLogger.getInstance().debug("in tickSoundsToPlay 1 snd:" + snd + " e:" + ex);
               }

               // Reached even when playback failed, so a bad request is dropped instead of
               // blocking the queue.
               this.soundQueue.pollFirst();
               this.lastSoundTimeMillis = System.currentTimeMillis();
            } catch (Throwable ex) {
               AppLogger.getInstance().debug("in tickSoundsToPlay snd:" + snd + " e:" + ex);
            }
         }

      }
   }

   @Override
   public FontContainer getDefaultFont() {
      // Resolved through the global FontManager rather than this instance's fontCache.
      return FontManager.get().getFont("black_60");
   }

   @Override
   public FontContainer getFont(String ref) {
      return this.fontCache.getFont(ref);
   }

   public BitmapFont getDefaultBitmapFont() {
      return this.getDefaultFont().font;
   }

   public static void initInstance(GameConstants.ScreenResolution screenResolution, GameScreen game, String name, String uid) {
      // The storage name joins name, "cmn" and uid; for example, name "tf" and uid "42" give
      // "tfcmn42". A second call replaces both the storage and the instance.
      commonStorage = new STOWrapper(new CommonSTO(name + "cmn" + uid, "commonObj"));
      instance = new GameResources(screenResolution, game);
   }

   public static GameResources getInstance() {
      return instance;
   }

   public TextureAtlas getSplashAtlas() {
      if(this.splashAtlas == null) {
         // startSplashLoading must have run first, or splashLoader is null. The atlas is fetched once
         // and then reused.
         this.splashAtlas = this.splashLoader.get(this.splashAtlasAsset.fileName, this.splashAtlasAsset.type);
      }

      return this.splashAtlas;
   }

   public TextureAtlas getAtlas(String key) {
      // atlasLoader must exist (created by isSplashLoaded). An unknown key is not cached and returns
      // null.
      if(!this.atlasCache.containsKey(key)) {
         // Linear search of atlasAssets by name. The first match is fetched from atlasLoader and
         // cached. AssetManager.get throws if that atlas has not finished loading, so callers
         // should wait until isSplashLoaded returns true.
         Iterator atlas = this.atlasAssets.iterator();

         Pair entry;
         do {
            if(!atlas.hasNext()) {
               return this.atlasCache.get(key);
            }

            entry = (Pair)atlas.next();
         } while(!((String)entry.first).equals(key));

         this.atlasCache.put(key, (TextureAtlas)this.atlasLoader.get(((AssetDescriptor)entry.second).fileName, ((AssetDescriptor)entry.second).type));
      }

      return this.atlasCache.get(key);
   }

   public boolean loadStorage(Storage storage, STOWrapper<? extends IStorageObject> stoWrapper) {
      return storage.load(stoWrapper);
   }

   public boolean loadScreenAtlases() {
      List atlasAssetNames;
      // The chosen name matches the one the constructor put in atlasAssets for the same
      // resolution, so getAtlas can find it.
      switch(this.screenResolution) {
      case FHD_1920x1080:
         atlasAssetNames = Arrays.asList(new String[]{"trueFalseScreens1920"});
         break;
      default:
         atlasAssetNames = Arrays.asList(new String[]{"trueFalseScreens800"});
      }

      return this.loadAtlases(atlasAssetNames);
   }

   public boolean loadAtlases(List<String> atlasNames) {
      // Each name is paired with its atlas, which may be null for an unknown name. The list goes
      // to the library importer with the layout loader as listener, and the importer's result is
      // returned.
      ArrayList loadingAssets = new ArrayList();
      Iterator iterator = atlasNames.iterator();

      while(iterator.hasNext()) {
         String name = (String)iterator.next();
         loadingAssets.add(new Pair(name, this.getAtlas(name)));
      }

      return this.resourceDownloader.importLibraries(loadingAssets, this.resourceListener);
   }

   public boolean isSplashLoaded() {
      // Only the first call creates atlasLoader and registers every screen atlas with it; later calls
      // just query it.
      if(this.atlasLoader == null) {
         this.atlasLoader = new AssetManager();
         Iterator iterator = this.atlasAssets.iterator();

         while(iterator.hasNext()) {
            Pair entry = (Pair)iterator.next();
            this.atlasLoader.load((AssetDescriptor)entry.second);
         }
      }

      // AssetManager.update loads one step per call and returns true only once every queued atlas
      // is done, so callers poll it each frame. After disposeTextureLoader, the next call creates
      // a new manager and queues everything again.
      return this.atlasLoader.update();
   }

   public void startSplashLoading() {
      if(this.splashLoader == null) {
         this.splashLoader = new AssetManager();
         // finishLoading blocks until the splash atlas is ready, so getSplashAtlas can follow
         // immediately.
         this.splashLoader.load(this.splashAtlasAsset);
         this.splashLoader.finishLoading();
      }

   }

   public void disposeTextureLoader() {
      // Nulling the field lets isSplashLoaded or startSplashLoading build a fresh manager later.
      if(this.atlasLoader != null) {
         this.atlasLoader.dispose();
         this.atlasLoader = null;
      }

   }

   public void disposeSplashLoader() {
      if(this.splashLoader != null) {
         this.splashLoader.dispose();
         this.splashLoader = null;
      }

   }

   public void disposeAll() {
      // Loaders go first, then fonts and audio. Clearing instance turns later static playSound
      // calls into no-ops, while commonStorage stays set.
      this.disposeSplashLoader();
      this.disposeTextureLoader();
      if(this.fontCache != null) {
         this.fontCache.dispose();
      }

      this.disposeSounds();
      this.disposeMusic();
      instance = null;
   }

   public static String reverseString(String txt) {
      // Copies characters from the last to the first; for example, "abc" gives "cba" and an empty
      // string gives an empty string.
      StringBuffer tt = new StringBuffer();

      for(int i = 0; i < txt.length(); ++i) {
         tt.append(txt.charAt(txt.length() - 1 - i));
      }

      return tt.toString();
   }

   public static byte[] unpackBytes(byte[] source) {
      // Decodes Base64 with Apache Commons Codec.
      return Base64.decodeBase64(source);
   }

   /**
    * One queued play request; processSoundQueue reads its package-private fields directly.
    */
   public static class SoundRequest {
      GameConstants.GameEvent soundId;
      float volume;
      boolean looping;

      public SoundRequest(GameConstants.GameEvent soundId, float volume, boolean looping) {
         this.soundId = soundId;
         this.volume = volume;
         this.looping = looping;
      }
   }
}
