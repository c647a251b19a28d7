/*
 * Singleton DataListener that passes each decoded device data event on to every registered
 * listener, in list order, logging the listener count first. Registration works like
 * BleInterceptorManager: the CopyOnWriteArrayList gives each dispatch loop a snapshot, and
 * re-registering a listener moves it instead of duplicating it. Arguments are passed on unchanged,
 * and no loop catches exceptions, so a throwing listener stops delivery to the ones after it.
 */
package com.ixrerex.f2.ble.listener;

import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataInterceptorManager implements DataListener {

    /**
     * Reuses the "BleInterceptorManager" tag, so this class's log lines share that tag.
     */
    private static final String TAG = "BleInterceptorManager";
    /**
     * Created eagerly, so every caller of getInstance shares one listener list.
     */
    private static DataInterceptorManager instance = new DataInterceptorManager();
    public static DataInterceptorManager getInstance() {
        return instance;
    }
    /**
     * Copy-on-write list: each add or remove copies the array, while dispatch loops iterate
     * without locking.
     */
    private List<DataListener> globalInterceptors = new CopyOnWriteArrayList<DataListener>();

    /**
     * Read-only view over the live list.
     */
    public List<DataListener> getInterceptors() {
        return Collections.unmodifiableList(globalInterceptors);
    }

    /**
     * Null is rejected with a NullPointerException; an existing entry is removed before being
     * appended, so it moves to the end.
     */
    public void addInterceptor(DataListener interceptor) {
        if (interceptor == null)
            throw new NullPointerException("Parameter interceptor was null.");
        if (globalInterceptors.contains(interceptor))
            globalInterceptors.remove(interceptor);
        globalInterceptors.add(interceptor);
    }

    /**
     * Valid indexes run from 0 to the current size inclusive, checked before any removal.
     */
    public void addInterceptor(int index, DataListener interceptor) {
        if (index < 0 || index > globalInterceptors.size()) throw new IndexOutOfBoundsException("Index " + index + " invalid.");
        if (interceptor == null)
            throw new NullPointerException("Parameter interceptor was null.");
        if (globalInterceptors.contains(interceptor)) {
            int oldIndex = globalInterceptors.indexOf(interceptor);
            // For [A,B,C] and addInterceptor(2, A): the index becomes 1 after the adjustment,
            // giving [B,A,C].
            if (oldIndex < index) index--;
            globalInterceptors.remove(interceptor);
        }
        globalInterceptors.add(index, interceptor);
    }

    /**
     * Returns false if the listener was not registered.
     */
    public boolean removeInterceptor(DataListener interceptor) {
        return globalInterceptors.remove(interceptor);
    }

    @Override
    public void onHeartRate(int timestamp,int heartRate) {
        // The isEmpty check only skips the log line; a loop over an empty list would deliver
        // nothing anyway.
        if (!globalInterceptors.isEmpty()) {
            Log.d(TAG,"globalInterceptors:"+globalInterceptors.size());
            for (DataListener interceptor : globalInterceptors) {
                interceptor.onHeartRate(timestamp,heartRate);
            }
        }
    }

    @Override
    public void onEcg(int timestamp,int biologicalAge,int fatigueIndex,int pressureIndex,int hrv,int type) {
        if (!globalInterceptors.isEmpty()) {
            Log.d(TAG,"globalInterceptors:"+globalInterceptors.size());
            for (DataListener interceptor : globalInterceptors) {
                interceptor.onEcg(timestamp,biologicalAge,fatigueIndex,pressureIndex,hrv,type);
            }
        }
    }

    @Override
    public void onFileInfo(String fileFlag,int fileType,int fileLength){
        if (!globalInterceptors.isEmpty()) {
            Log.d(TAG,"globalInterceptors:"+globalInterceptors.size());
            for (DataListener interceptor : globalInterceptors) {
                interceptor.onFileInfo(fileFlag, fileType,fileLength);
            }
        }
    }

    @Override
    public void onFileContent(byte[] datas){
        if (!globalInterceptors.isEmpty()) {
            Log.d(TAG,"globalInterceptors:"+globalInterceptors.size());
            for (DataListener interceptor : globalInterceptors) {
                // Every listener receives the same array object, so a listener that changes its
                // contents changes what later listeners see.
                interceptor.onFileContent(datas);
            }
        }
    }

    @Override
    public void onBloPre(int timestamp,int systolicPressure,int diastolicPressure,int bloPreHeartRate){
        if (!globalInterceptors.isEmpty()) {
            Log.d(TAG,"globalInterceptors:"+globalInterceptors.size());
            for (DataListener interceptor : globalInterceptors) {
                interceptor.onBloPre(timestamp, systolicPressure, diastolicPressure, bloPreHeartRate);
            }
        }
    }

    @Override
    public void onCurDayTotalStep(int totalStep, int totalCal, int totalDistance, int battery){
        if (!globalInterceptors.isEmpty()) {
            Log.d(TAG,"globalInterceptors:"+globalInterceptors.size());
            for (DataListener interceptor : globalInterceptors) {
                interceptor.onCurDayTotalStep(totalStep, totalCal, totalDistance, battery);
            }
        }
    }

    @Override
    public void onHourStep(String date, int hour, int stepCount){
        if (!globalInterceptors.isEmpty()) {
            Log.d(TAG,"globalInterceptors:"+globalInterceptors.size());
            for (DataListener interceptor : globalInterceptors) {
                interceptor.onHourStep(date, hour, stepCount);
            }
        }
    }

    @Override
    public void onUserInfo(int height, int weight, int age, int sex, int armLength){
        if (!globalInterceptors.isEmpty()) {
            Log.d(TAG,"globalInterceptors:"+globalInterceptors.size());
            for (DataListener interceptor : globalInterceptors) {
                interceptor.onUserInfo(height, weight, age, sex, armLength);
            }
        }
    }

    @Override
    public void onDeviceInfo(String deviceImei,String projectId,String mcc,String mnc){
        if (!globalInterceptors.isEmpty()) {
            Log.d(TAG,"globalInterceptors:"+globalInterceptors.size());
            for (DataListener interceptor : globalInterceptors) {
                interceptor.onDeviceInfo(deviceImei, projectId, mcc, mnc);
            }
        }
    }

    @Override
    public void onFirmwareVersion(String version){
        if (!globalInterceptors.isEmpty()) {
            Log.d(TAG,"globalInterceptors:"+globalInterceptors.size());
            for (DataListener interceptor : globalInterceptors) {
                interceptor.onFirmwareVersion(version);
            }
        }
    }

    @Override
    public void onFirmwareUpdateResult(byte result){
        if (!globalInterceptors.isEmpty()) {
            Log.d(TAG,"globalInterceptors:"+globalInterceptors.size());
            for (DataListener interceptor : globalInterceptors) {
                // The result is passed on as the raw byte, with no conversion to an unsigned
                // value.
                interceptor.onFirmwareUpdateResult(result);
            }
        }
    }
    @Override
    public void onDeviceImei(String imei){
        if (!globalInterceptors.isEmpty()) {
            Log.d(TAG,"globalInterceptors:"+globalInterceptors.size());
            for (DataListener interceptor : globalInterceptors) {
                interceptor.onDeviceImei(imei);
            }
        }
    }

    @Override
    public void onTargetStepChange(int targetStep){
        if (!globalInterceptors.isEmpty()) {
            Log.d(TAG,"globalInterceptors:"+globalInterceptors.size());
            for (DataListener interceptor : globalInterceptors) {
                interceptor.onTargetStepChange(targetStep);
            }
        }
    }

    @Override
    public void onGpsStatusChange(int status){
        if (!globalInterceptors.isEmpty()) {
            Log.d(TAG,"globalInterceptors:"+globalInterceptors.size());
            for (DataListener interceptor : globalInterceptors) {
                interceptor.onGpsStatusChange(status);
            }
        }
    }

    @Override
    public void onUserInfoChange(int height, int weight, int age, int sex, int armLength){
        if (!globalInterceptors.isEmpty()) {
            Log.d(TAG,"globalInterceptors:"+globalInterceptors.size());
            for (DataListener interceptor : globalInterceptors) {
                interceptor.onUserInfoChange(height, weight, age, sex, armLength);
            }
        }
    }

    @Override
    public void onSleep(int startTimestamp,int sleepTotalTime,int deepSleepTime,int soberTime){
        if (!globalInterceptors.isEmpty()) {
            Log.d(TAG,"globalInterceptors:"+globalInterceptors.size());
            for (DataListener interceptor : globalInterceptors) {
                // Listeners receive the sleep values exactly as the caller passed them; no units
                // are converted here.
                interceptor.onSleep(startTimestamp,sleepTotalTime,deepSleepTime,soberTime);
            }
        }
    }

}
