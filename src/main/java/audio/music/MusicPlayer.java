package audio.music;

/**
 * The game's music player settings; init sets how many tracks it may hold.
 */
public class MusicPlayer {

	private static int maxTracks;

	public static void init(int tracks) {
		maxTracks = tracks;
	}
}
