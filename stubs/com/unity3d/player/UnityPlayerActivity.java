package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity: no engine runs here.
 */
public class UnityPlayerActivity extends Activity {
}
