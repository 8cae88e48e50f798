/*
 * Lists every sensor the device reports as one string each: its numeric type, a decoded separator,
 * then its vendor. The context comes from AppContextHolder. A missing context or any exception
 * returns the entries gathered so far, so the result may be empty but is never null.
 */
package com.vivo.mobilead.antifraud.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.vivo.mobilead.antifraud.report.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import obfuscation.runtime.strings.codec.impl.SecondaryStringDecoder;

public final class SensorInfoCollector {
    public static List<String> getSensorList2() {
        List<String> sensorList = new ArrayList<String>();
        try {
            Context context = AppContextHolder.context;
            if (context != null) {
                // A null service makes the next call throw; the catch swallows it and the list
                // comes back empty.
                SensorManager sensorManager = (SensorManager) context.getSystemService(SecondaryStringDecoder.decode(new byte[]{}, 187));
                List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
                for (Sensor sensor : sensors) {
                    sensorList.add(sensor.getType() + SecondaryStringDecoder.decode(new byte[]{}, 183) + sensor.getVendor());
                }
            }
        } catch (Exception ignored) {
        }
        return sensorList;
    }
}
