/*
 * Lists the operations the phone can ask of the band. Settings cover time, user profile, step
 * goal, sleep window, heart-rate measuring, GPS, alarms and notifications. Reads cover health,
 * sport, sleep, ECG and position data, plus device details. The remaining operations handle file
 * transfer, firmware update and a full sync. All but getWeatherContent report their outcome
 * through a callback rather than a return value.
 */
package com.ixrerex.f2bleprotocol;

import com.ixrerex.f2.ble.ProgressRequestCallback;
import com.ixrerex.f2.ble.RequestCallback;
import com.ixrerex.f2bleprotocol.model.UserInfo;
import com.ixrerex.f2bleprotocol.packages.Protocol;
import com.ixrerex.f2bleprotocol.pojo.AlarmClockInfo;
import com.ixrerex.f2bleprotocol.pojo.WeatherInfo;

import java.io.File;
import java.util.List;

public interface DeviceBiz {

    public void setDeviceTime(int timeStamp, double timezone, int daylightSavingTime, RequestCallback myRequestCallback);

    public void setUserInfo(UserInfo userInfo, RequestCallback myRequestCallback);

    public void getHeartRate(RequestCallback myRequestCallback);

    public void getBloPre(RequestCallback myRequestCallback);

    public void getCurDayTatolSportData(RequestCallback myRequestCallback);

    /**
     * startHour picks where the hourly block begins; the sync in F2BizImpl walks it from 0 in
     * steps of 4.
     */
    public void getHourSportData(int startHour, RequestCallback myRequestCallback);

    public void getSleepData(RequestCallback myRequestCallback);

    public void getEcgData(RequestCallback myRequestCallback);

    public void getEcgFileInfo(RequestCallback myRequestCallback);

    public void getFileData(RequestCallback myRequestCallback);
public void getPositionFileData(RequestCallback myRequestCallback) ;

    public void resetDevice(RequestCallback myRequestCallback);

    public void getDeviceInfo(RequestCallback myRequestCallback);

    public void getDeviceImei(RequestCallback myRequestCallback);

    public void getFirmwareVersion(RequestCallback myRequestCallback);

    public void getUserInfo(RequestCallback myRequestCallback);

    /**
     * File transfer is split over four calls: sending an MD5 string, a whole file with a type
     * byte, an action with an int and the type byte, and raw content. Callers choose how to
     * combine them.
     */
    public void sendFileMd5(String fileMd5, RequestCallback myRequestCallback);

    public void sendFile(File file, byte fileType, RequestCallback myRequestCallback);

    public void sendFileAction(Protocol.SendFileAction sendFileAction, int fileMd5, byte fileType, RequestCallback myRequestCallback);

    public void sendFileContent(File file, RequestCallback myRequestCallback);

    public void firmwareUpdate(RequestCallback myRequestCallback);

    public void setGpsStatus(byte gpsStatus, RequestCallback myRequestCallback);

    public void setStepTarget(int target, RequestCallback myRequestCallback);

    public void setSleepTime(int startHour, int startMinure, int stopHour, int stopMinute, RequestCallback myRequestCallback);

    public void getSleepTime(RequestCallback myRequestCallback);

    /**
     * open is passed as a byte rather than a boolean.
     */
    public void setHeartRateTime(byte open, int heartRateTime, RequestCallback myRequestCallback);

    /**
     * The one synchronous member: it hands the encoded weather bytes back to the caller instead of
     * reporting through a callback.
     */
    public byte[] getWeatherContent(List<WeatherInfo> weatherInfoList);

    public void notifyMsg(String title, String content, Protocol.NotifyType notifyType, RequestCallback myRequestCallback);

    void settingAlarmClock(List<AlarmClockInfo> alarmClockList, RequestCallback myRequestCallback);

    void removeAlarmClock(RequestCallback myRequestCallback);

    /**
     * Takes a ProgressRequestCallback so the caller sees each stage of the sync, not just the end.
     */
    public void synAllData(ProgressRequestCallback myRequestCallback);

}
