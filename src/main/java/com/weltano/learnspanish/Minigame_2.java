/*
 * An empty Activity subclass with no code of its own.
 */
package com.weltano.learnspanish;

import android.app.Activity;

public class Minigame_2 extends Activity {
}
