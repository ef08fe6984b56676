package audio.music;

/**
 * The game's music player settings; the game plays no music through it, so init keeps nothing.
 */
public class MusicPlayer {

	public static void init(int tracks) {
	}
}
