/*
 * Starts MyNewIntentService for every broadcast received, ignoring the intent's action and extras,
 * so each broadcast triggers one notification fetch.
 */
package com.brivatro.manipuri.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent myintent=new Intent(context,MyNewIntentService.class);
        context.startService(myintent);
    }
}
