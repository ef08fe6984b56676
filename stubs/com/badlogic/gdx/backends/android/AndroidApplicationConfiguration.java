// Stand-in for libGDX's Android backend configuration: the program sets nothing on it.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
}
