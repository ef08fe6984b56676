package com.alvovia.movie;

/**
 * Listener of a movie: told when a placed clip is attached to its parent.
 */
public interface Movie {
    void onAttach(Movie2 movie);
}
