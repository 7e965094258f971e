/*
 * Two separate checks that each return true when the device looks like an emulator: one looks for
 * a light sensor, the other reads the Bluetooth adapter name. They share no state, so callers can
 * run either one alone.
 */
package org.cocos2dx.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.util.List;

public class SimulatorChecker {
    // A device without a light sensor is treated as an emulator
    public static Boolean CheckEmulatorBuild(Context context){
        StringBuilder sb = new StringBuilder();
        Boolean ret = false;

        if(!ret){
            SensorManager sensorMan = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensors = sensorMan.getSensorList(Sensor.TYPE_ALL);
            sb.append("sessor_num:" + sensors.size());
            int ii = 0;
            // The loop stops at the first light sensor, so ii equals the list size only when there
            // is none. With an empty list, ii is 0, which equals the size, so the result is true.
            for (; ii<sensors.size(); ++ii)
            {
                if(sensors.get(ii).getType() == Sensor.TYPE_LIGHT)
                {
                    break;
                }
            }
            if(ii == sensors.size())
            {
                ret = true;
            }
        }

        return ret;
    }

    // A missing Bluetooth adapter or adapter name is treated as an emulator
    @SuppressLint("NewApi")
    public static boolean CheckBluetooth(Context context){
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        // Below API 18 this check gives up and reports a real device, so it never flags older
        // devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        String name = bluetoothAdapter == null ? null : bluetoothAdapter.getName();
        if(name ==  null) {
            return true;
        }
        return false;
    }
}
