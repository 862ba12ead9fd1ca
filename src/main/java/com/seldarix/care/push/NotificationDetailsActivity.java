/*
 * Declares an Activity subclass that adds no members and relies entirely on Activity's own
 * behavior.
 */
package com.seldarix.care.push;

import android.app.Activity;

public class NotificationDetailsActivity extends Activity {

}
