/*
 * Stops the alarm ringtone through Utility.stopAlarmRingTone whenever its broadcast arrives,
 * ignoring the intent's contents.
 */
package com.evmero.ufallalert.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmero.ufallalert.utility.Utility;

public class StopAlarmRingtoneReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Utility.stopAlarmRingTone();
    }
}
