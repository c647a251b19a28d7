/*
 * Callbacks for data read from the device: heart rate, ECG-derived indices, file transfer headers
 * and content, blood pressure, steps, user and device information, firmware version and update
 * result, GPS status and sleep. DataInterceptorManager implements it to pass each event on to many
 * listeners.
 */
package com.ixrerex.f2.ble.listener;

public interface DataListener {

    void onHeartRate(int timestamp,int heartRate);
    void onEcg(int timestamp,int biologicalAge,int fatigueIndex,int pressureIndex,int hrv,int type);
    /**
     * File transfer arrives in two kinds of call: this one gives the flag, type and length, and
     * onFileContent gives the raw bytes.
     */
    void onFileInfo(String fileFlag,int fileType,int fileLength);
    void onFileContent(byte[] datas);
    void onBloPre(int timestamp,int systolicPressure,int diastolicPressure,int bloPreHeartRate);
    void onCurDayTotalStep(int totalStep, int totalCal, int totalDistance, int battery);
    void onHourStep(String date, int hour, int stepCount);
    void onUserInfo(int height, int weight, int age, int sex, int armLength);
    void onDeviceInfo(String deviceImei,String projectId,String mcc,String mnc);
    void onFirmwareVersion(String version);
    /**
     * The firmware update result stays a raw byte, unlike the int fields of the other callbacks.
     */
    void onFirmwareUpdateResult(byte result);
    void onDeviceImei(String imei);
    void onTargetStepChange(int targetStep);
    void onGpsStatusChange(int status);
    void onUserInfoChange(int height, int weight, int age, int sex, int armLength);
    void onSleep(int startTimestamp,int sleepTotalTime,int deepSleepTime,int soberTime);
}
