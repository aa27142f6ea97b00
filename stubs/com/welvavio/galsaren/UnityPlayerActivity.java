package com.welvavio.galsaren;

import android.app.Activity;

/**
 * Stand-in for the activity that the Unity engine exports into the game's package. The engine's
 * player view is not here; the activity is a plain Activity that the shell extends.
 */
public class UnityPlayerActivity extends Activity {
}
