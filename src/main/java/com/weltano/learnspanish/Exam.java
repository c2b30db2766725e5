/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package com.weltano.learnspanish;

import android.app.Activity;

public class Exam extends Activity {
}
