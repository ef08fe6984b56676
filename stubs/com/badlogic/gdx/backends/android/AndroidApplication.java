// Stand-in for libGDX's Android backend activity (com.badlogic.gdx.backends.android.AndroidApplication).
// The real one builds a GL surface, which cannot start on this host; this one runs the listener on the
// main Looper with a GL that draws nothing, so the game's own code runs as on a device.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public class AndroidApplication extends Activity implements Application {

	private ApplicationListener listener;
	private MockGraphics graphics;
	private Input input;
	private Files files;
	private Audio audio;
	private Net net;
	private Handler frames;
	private boolean created, paused, running;
	private long lastFrameTime = -1;
	private float deltaTime;
	private int logLevel = LOG_INFO;
	private ApplicationLogger logger;
	private final Array<Runnable> runnables = new Array<Runnable>();
	private final Array<LifecycleListener> lifecycleListeners = new Array<LifecycleListener>();

	/**
	 * The config argument is ignored here, whereas libGDX's Android backend reads its settings
	 * from it; the screen size comes from the activity's DisplayMetrics.
	 */
	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		GdxNativesLoader.load();
		this.listener = listener;
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		graphics = new MockGraphics() {
			@Override
			public int getWidth() { return dm.widthPixels; }
			@Override
			public int getHeight() { return dm.heightPixels; }
			@Override
			public int getBackBufferWidth() { return dm.widthPixels; }
			@Override
			public int getBackBufferHeight() { return dm.heightPixels; }
			@Override
			public float getDeltaTime() { return deltaTime; }
			@Override
			public float getRawDeltaTime() { return deltaTime; }
		};
		GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
				(proxy, method, args) -> {
					String name = method.getName();
					// Shader and program status queries always report success, and glGen and
					// glCreate calls return handle 1, so compile and link checks pass with no real
					// GL behind them.
					if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && args[2] instanceof IntBuffer) {
						((IntBuffer) args[2]).put(0, 1);
					}
					Class<?> type = method.getReturnType();
					if (type == int.class) return name.startsWith("glGen") || name.startsWith("glCreate") ? 1 : 0;
					if (type == boolean.class) return false;
					if (type == float.class) return 0f;
					if (type == String.class) return "";
					return null;
				});
		graphics.setGL20(gl);
		input = new MockInput() {
			private InputProcessor processor;
			private boolean catchBack;
			@Override
			public void setCatchBackKey(boolean catchBack) { this.catchBack = catchBack; }
			@Override
			public boolean isCatchBackKey() { return catchBack; }
			@Override
			public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
			@Override
			public InputProcessor getInputProcessor() { return processor; }
		};
		files = new HeadlessFiles();
		audio = new MockAudio();
		net = new HeadlessNet(new HeadlessApplicationConfiguration());
		Gdx.app = this;
		Gdx.graphics = graphics;
		Gdx.input = input;
		Gdx.files = files;
		Gdx.audio = audio;
		Gdx.net = net;
		Gdx.gl = gl;
		Gdx.gl20 = gl;
		running = true;
		frames = new Handler(Looper.getMainLooper());
		frames.post(this::frame);
	}

	private void frame() {
		if (!running) return;
		if (!created) {
			created = true;
			listener.create();
			listener.resize(graphics.getWidth(), graphics.getHeight());
		}
		Array<Runnable> work;
		synchronized (runnables) {
			work = new Array<Runnable>(runnables);
			runnables.clear();
		}
		for (Runnable r : work) r.run();
		if (!paused) {
			// game time follows the main Looper's clock, as frames do on a device
			long now = SystemClock.uptimeMillis();
			deltaTime = lastFrameTime < 0 ? 0 : (now - lastFrameTime) / 1000f;
			lastFrameTime = now;
			graphics.incrementFrameId();
			listener.render();
		}
		// Frames repeat every 16 ms on the main thread; libGDX's Android backend renders on its
		// own GL thread instead.
		frames.postDelayed(this::frame, 16);
	}

	/** Back goes to the game while it catches the key, as libGDX's Android input does. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || input == null || !input.isCatchBackKey()) {
			return super.dispatchKeyEvent(event);
		}
		final boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
		postRunnable(() -> {
			InputProcessor processor = input.getInputProcessor();
			if (processor == null) return;
			if (down) processor.keyDown(Input.Keys.BACK); else processor.keyUp(Input.Keys.BACK);
		});
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (created && !paused) {
			for (LifecycleListener l : lifecycleListeners) l.pause();
			listener.pause();
		}
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (created && paused) {
			for (LifecycleListener l : lifecycleListeners) l.resume();
			listener.resume();
		}
		paused = false;
		lastFrameTime = -1;
	}

	@Override
	protected void onDestroy() {
		running = false;
		if (created) {
			for (LifecycleListener l : lifecycleListeners) l.dispose();
			listener.dispose();
		}
		super.onDestroy();
	}

	@Override public ApplicationListener getApplicationListener() { return listener; }
	@Override public Graphics getGraphics() { return graphics; }
	@Override public Audio getAudio() { return audio; }
	@Override public Input getInput() { return input; }
	@Override public Files getFiles() { return files; }
	@Override public Net getNet() { return net; }

	@Override public void log(String tag, String message) { if (logLevel >= LOG_INFO) Log.i(tag, message); }
	@Override public void log(String tag, String message, Throwable exception) { if (logLevel >= LOG_INFO) Log.i(tag, message, exception); }
	@Override public void error(String tag, String message) { if (logLevel >= LOG_ERROR) Log.e(tag, message); }
	@Override public void error(String tag, String message, Throwable exception) { if (logLevel >= LOG_ERROR) Log.e(tag, message, exception); }
	@Override public void debug(String tag, String message) { if (logLevel >= LOG_DEBUG) Log.d(tag, message); }
	@Override public void debug(String tag, String message, Throwable exception) { if (logLevel >= LOG_DEBUG) Log.d(tag, message, exception); }
	@Override public void setLogLevel(int logLevel) { this.logLevel = logLevel; }
	@Override public int getLogLevel() { return logLevel; }
	@Override public void setApplicationLogger(ApplicationLogger logger) { this.logger = logger; }
	@Override public ApplicationLogger getApplicationLogger() { return logger; }

	@Override public ApplicationType getType() { return ApplicationType.Android; }
	@Override public int getVersion() { return android.os.Build.VERSION.SDK_INT; }
	@Override public long getJavaHeap() { return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory(); }
	/**
	 * Always 0 here; libGDX's Android backend reports the allocated native heap size.
	 */
	@Override public long getNativeHeap() { return 0; }

	@Override
	public Preferences getPreferences(String name) {
		return new AndroidPreferences(getSharedPreferences(name, MODE_PRIVATE));
	}

	/**
	 * Null here, whereas libGDX's Android backend returns a clipboard backed by the system one.
	 */
	@Override public Clipboard getClipboard() { return null; }

	@Override
	public void postRunnable(Runnable runnable) {
		synchronized (runnables) {
			// Only queues the runnable for the next frame; libGDX's Android backend also requests
			// rendering.
			runnables.add(runnable);
		}
	}

	@Override public void exit() { finish(); }
	@Override public void addLifecycleListener(LifecycleListener l) { lifecycleListeners.add(l); }
	@Override public void removeLifecycleListener(LifecycleListener l) { lifecycleListeners.removeValue(l, true); }
}
