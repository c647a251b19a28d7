/*
 * Implements DeviceBiz by passing each request straight to the shared F2Protocol, and adds a
 * chained full sync on top. synAllData stores a progress listener in a field and starts the first
 * fetch. Each stage's callback posts a message to myHandler, whose switch starts the next fetch
 * and reports progress for the stage just finished. Stages that deliver data in parts are polled
 * again every 100 ms until a stop condition is met. Because the listener stays in the field, later
 * data fetches made through this object also report their 0 progress to it, even outside a sync.
 */
package com.ixrerex.f2bleprotocol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixrerex.f2.ble.ProgressRequestCallback;
import com.ixrerex.f2.ble.RequestCallback;
import com.ixrerex.f2bleprotocol.model.UserInfo;
import com.ixrerex.f2bleprotocol.packages.F2Protocol;
import com.ixrerex.f2bleprotocol.packages.Protocol;
import com.ixrerex.f2bleprotocol.pojo.AlarmClockInfo;
import com.ixrerex.f2bleprotocol.pojo.WeatherInfo;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class F2BizImpl implements DeviceBiz {

    /**
     * Created by getInstance on first use. The public constructor can still make separate
     * instances, each with its own listener field and handler.
     */
    private static F2BizImpl instance = null;
    /**
     * Progress listener for the sync. It is set only by synAllData with a non-null argument and is
     * never cleared, so it outlives the sync.
     */
    private ProgressRequestCallback myRequestCallback;
    private String TAG = "F2BizImpl";

    /**
     * All device traffic goes through this shared protocol object.
     */
    private F2Protocol protocol = F2Protocol.getInstance();

    /**
     * These codes serve both as Message.what for myHandler and as the second argument of
     * onProgress. The _ING codes appear only in progress reports at 0, while the _SUCCESS codes
     * are reported at 100.
     */
    public static final int SYNC_SLEEP_SUCCESS = 606001;
    public static final int SYNC_SPORT_SUCCESS = 606002;
    public static final int SYNC_ECG_SUCCESS = 606003;
    public static final int SYNC_HEART_RATE_SUCCESS = 606004;
    public static final int SYNC_BLO_PRE_SUCCESS = 606005;
    public static final int SYNC_SLEEP_ING = 606006;
    public static final int SYNC_SPORT_ING = 606007;
    public static final int SYNC_ECG_ING = 606008;
    public static final int SYNC_HEART_RATE_ING = 606009;
    public static final int SYNC_BLO_PRE_ING = 6060010;
    public static final int SYNC_SPORT_TOTAL_SUCCESS = 6060011;
    public static final int SYNC_SPORT_TOTAL_ING = 6060012;

    /**
     * synchronized so two threads calling at the same moment cannot both create an instance.
     */
    public static synchronized F2BizImpl getInstance() {
        if (instance == null)
            instance = new F2BizImpl();
        return instance;
    }

    public F2BizImpl() {
    }


    @Override
    public void setDeviceTime(int timeStamp, double timezone, int daylightSavingTime, RequestCallback myRequestCallback) {
        protocol.setDeviceTime(timeStamp, timezone, daylightSavingTime, myRequestCallback);
    }

    @Override
    public void setUserInfo(UserInfo userInfo, RequestCallback myRequestCallback) {
        protocol.setUserInfo(userInfo, myRequestCallback);
    }

    /**
     * 获取心率数据
     *
     * @param myRequestCallback 回调
     */
    @Override
    public void getHeartRate(final RequestCallback myRequestCallback) {
        // Reports 0 progress for this stage to the sync listener before the request is sent; the
        // third argument is 1 in every progress call in this class.
        if (this.myRequestCallback != null) {
            this.myRequestCallback.onProgress(0, SYNC_HEART_RATE_ING, 1);
        }
        protocol.getHeartRate(myRequestCallback);
    }

    /**
     * 获取血压数据
     *
     * @param myRequestCallback 回调
     */
    @Override
    public void getBloPre(RequestCallback myRequestCallback) {
        if (this.myRequestCallback != null) {
            this.myRequestCallback.onProgress(0, SYNC_BLO_PRE_ING, 1);
        }
        protocol.getBloPre(myRequestCallback);
    }

    @Override
    public void getCurDayTatolSportData(final RequestCallback myRequestCallback) {
        if (this.myRequestCallback != null) {
            this.myRequestCallback.onProgress(0, SYNC_SPORT_TOTAL_ING, 1);
        }
        protocol.getCurDayTatolSportData(myRequestCallback);
    }

    @Override
    public void getHourSportData(final int hour, final RequestCallback myRequestCallback) {
        if (this.myRequestCallback != null) {
            this.myRequestCallback.onProgress(0, SYNC_SPORT_ING, 1);
        }
        protocol.getHourSportData(hour, myRequestCallback);
    }

    @Override
    public void getSleepData(final RequestCallback myRequestCallback) {
        if (this.myRequestCallback != null) {
            this.myRequestCallback.onProgress(0, SYNC_SLEEP_ING, 1);
        }
        protocol.getSleepData(myRequestCallback);
    }

    @Override
    public void getEcgData(final RequestCallback myRequestCallback) {
        if (this.myRequestCallback != null) {
            this.myRequestCallback.onProgress(0, SYNC_ECG_ING, 1);
        }
        protocol.getEcgData(myRequestCallback);
    }

    /**
     * This fetch reuses the ECG progress code, so a listener cannot tell it apart from an ECG
     * fetch.
     */
    @Override
    public void getPositionFileData(final RequestCallback myRequestCallback) {
        if (this.myRequestCallback != null) {
            this.myRequestCallback.onProgress(0, SYNC_ECG_ING, 1);
        }
        protocol.getPositionFileData(myRequestCallback);
    }

    /**
     * This fetch also reports under the ECG progress code.
     */
    @Override
    public void getEcgFileInfo(final RequestCallback myRequestCallback) {
        if (this.myRequestCallback != null) {
            this.myRequestCallback.onProgress(0, SYNC_ECG_ING, 1);
        }
        protocol.getEcgFileInfo(myRequestCallback);
    }

    /**
     * Same ECG progress code again, so a listener cannot tell this fetch apart from an ECG fetch.
     */
    @Override
    public void getFileData(final RequestCallback myRequestCallback) {
        if (this.myRequestCallback != null) {
            this.myRequestCallback.onProgress(0, SYNC_ECG_ING, 1);
        }
        protocol.getFileData(myRequestCallback);
    }

    /**
     * From here down to removeAlarmClock, calls are forwarded with no progress report.
     */
    @Override
    public void resetDevice(RequestCallback myRequestCallback) {
        protocol.resetDevice(myRequestCallback);
    }

    @Override
    public void getDeviceInfo(RequestCallback myRequestCallback) {
        protocol.getDeviceInfo(myRequestCallback);
    }

    @Override
    public void getDeviceImei(RequestCallback myRequestCallback) {
        protocol.getDeviceImei(myRequestCallback);
    }

    @Override
    public void getFirmwareVersion(RequestCallback myRequestCallback) {
        protocol.getFirmwareVersion(myRequestCallback);
    }

    @Override
    public void getUserInfo(RequestCallback myRequestCallback) {
        protocol.getUserInfo(myRequestCallback);
    }

    @Override
    public void sendFileMd5(String fileMd5, RequestCallback myRequestCallback) {
        protocol.sendFileMd5(fileMd5, myRequestCallback);
    }


    @Override
    public void sendFile(File file, byte fileIndex, RequestCallback myRequestCallback) {
        protocol.sendFile(file, fileIndex, myRequestCallback);
    }

    @Override
    public void sendFileAction(Protocol.SendFileAction sendFileAction, int fileSize, byte fileIndex, RequestCallback myRequestCallback) {
        protocol.sendFileAction(sendFileAction, fileSize, fileIndex, myRequestCallback);
    }

    @Override
    public void sendFileContent(File file, RequestCallback myRequestCallback) {
        protocol.sendFileContent(file, myRequestCallback);
    }

    @Override
    public void firmwareUpdate(RequestCallback myRequestCallback) {
        protocol.firmwareUpdate(myRequestCallback);
    }

    @Override
    public void setGpsStatus(byte open, RequestCallback myRequestCallback) {
        protocol.setGpsStatus(open, myRequestCallback);
    }

    @Override
    public void setStepTarget(int stepTarget, RequestCallback myRequestCallback) {
        protocol.setStepTarget(stepTarget, myRequestCallback);
    }

    @Override
    public void setSleepTime(int bedHour, int bedMinute, int wakeHour, int wakeMinute, RequestCallback myRequestCallback) {
        protocol.setSleepTime(bedHour, bedMinute, wakeHour, wakeMinute, myRequestCallback);
    }

    @Override
    public void getSleepTime(RequestCallback myRequestCallback) {
        protocol.getSleepTime(myRequestCallback);
    }

    @Override
    public void setHeartRateTime(byte open, int heartRateTime, RequestCallback myRequestCallback) {
        protocol.setHeartRateTime(open, heartRateTime, myRequestCallback);
    }

    /**
     * Synchronous: hands back whatever bytes the protocol builds for the list.
     */
    @Override
    public byte[] getWeatherContent(List<WeatherInfo> weatherList) {
        return protocol.getWeatherContent(weatherList);
    }

    @Override
    public void notifyMsg(String title, String content, Protocol.NotifyType notifyType, RequestCallback myRequestCallback) {
        protocol.notifyMsg(title, content, notifyType, myRequestCallback);
    }

    @Override
    public void settingAlarmClock(List<AlarmClockInfo> alarmClockList, RequestCallback myRequestCallback) {
        protocol.settingAlarmClock(alarmClockList, myRequestCallback);
    }

    @Override
    public void removeAlarmClock(RequestCallback myRequestCallback) {
        protocol.removeAlarmClock(myRequestCallback);
    }

    @Override
    public void synAllData(ProgressRequestCallback myRequestCallback) {
        // A null argument keeps the previous listener, so the sync reports to whatever callback an
        // earlier call left, or to none.
        if (myRequestCallback != null) {
            this.myRequestCallback = myRequestCallback;
        }
        // The chain starts with sleep data; each later step is started from myHandler once
        // the step before it succeeds.
        getSleepData(synSleepData);
    }

    // Drives the sync chain: sleep -> total sport -> hourly sport -> heart rate -> blood pressure -> ECG
    Handler myHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs this object.
        // That thread must therefore have a Looper, and every step of the chain runs on it.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case starts the next fetch before reporting 100 for the finished stage. After
            // sleep, for example, the listener first sees (0, SYNC_SPORT_TOTAL_ING, 1) from
            // getCurDayTatolSportData and only then (100, SYNC_SLEEP_SUCCESS, 1).
            switch (msg.what) {
                case SYNC_SPORT_TOTAL_SUCCESS:
                    Log.d(TAG, "SYNC_SPORT_SUCCESS");
                    // After the daily total comes hourly data starting at hour 0.
                    getHourSportData(0, synSportData);
                    if (myRequestCallback != null) {
                        myRequestCallback.onProgress(100, SYNC_SPORT_TOTAL_SUCCESS, 1);
                    }
                    break;
                // This case runs once sleep data is done, and it starts total sport, the next
                // step of the chain.
                case SYNC_SLEEP_SUCCESS:
                    Log.d(TAG, "SYNC_SLEEP_SUCCESS");
                    getCurDayTatolSportData(synSportTotalData);
                    if (myRequestCallback != null) {
                        myRequestCallback.onProgress(100, SYNC_SLEEP_SUCCESS, 1);
                    }
                    break;
                // Reached once the hourly walk passes hour 23; heart rate comes next.
                case SYNC_SPORT_SUCCESS:
                    Log.d(TAG, "SYNC_SPORT_SUCCESS");
                    getHeartRate(synHealthRateData);
                    if (myRequestCallback != null) {
                        myRequestCallback.onProgress(100, SYNC_SPORT_SUCCESS, 1);
                    }
                    break;
                case SYNC_HEART_RATE_SUCCESS:
                    Log.d(TAG, "SYNC_HEART_RATE_SUCCESS");
                    getBloPre(synBloPre);
                    if (myRequestCallback != null) {
                        myRequestCallback.onProgress(100, SYNC_HEART_RATE_SUCCESS, 1);
                    }
                    break;
                case SYNC_BLO_PRE_SUCCESS:
                    Log.d(TAG, "SYNC_BLO_PRE_SUCCESS");
                    getEcgData(synEcgData);
                    if (myRequestCallback != null) {
                        myRequestCallback.onProgress(100, SYNC_BLO_PRE_SUCCESS, 1);
                    }
                    break;
                // Last stage: the listener gets 100 for ECG and then onSuccess with a null result,
                // and nothing further is started.
                case SYNC_ECG_SUCCESS:
                    Log.d(TAG, "SYNC_ECG_SUCCESS");
                    if (myRequestCallback != null) {
                        myRequestCallback.onProgress(100, SYNC_ECG_SUCCESS, 1);
                        myRequestCallback.onSuccess(null);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The daily total is fetched once; any success, whatever its content, moves on to hourly data.
     */
    RequestCallback synSportTotalData = new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
            myHandler.sendEmptyMessage(SYNC_SPORT_TOTAL_SUCCESS);
        }

        // A failure at any stage goes to the listener and ends the chain, because no further
        // message is posted.
        @Override
        public void onFail(int errorCode) {
            if (myRequestCallback != null) {
                myRequestCallback.onFail(errorCode);
            }
        }
    };
    /**
     * Sleep data is polled: a non-null response asks again after 100 ms, and only a null response
     * ends the stage.
     */
    RequestCallback synSleepData = new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
            if (response == null) {
                myHandler.sendEmptyMessage(SYNC_SLEEP_SUCCESS);
            } else {
                // postDelayed runs the repeat on myHandler's thread, spacing the requests 100 ms
                // apart.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSleepData(synSleepData);
                    }
                }, 100);
            }
        }

        @Override
        public void onFail(int errorCode) {
            if (myRequestCallback != null) {
                myRequestCallback.onFail(errorCode);
            }
        }
    };
    /**
     * Takes the hour the device reports for the block just received and asks for the block 4 hours
     * later. Starting from 0, this gives requests at 0, 4, 8, 12, 16 and 20; a reply with
     * startHour 20 yields 24, which ends the stage. A null or non-JSONObject reply posts nothing,
     * so the chain stops there without calling the listener.
     */
    RequestCallback synSportData = new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
            if (response != null && response instanceof JSONObject) {
                // hourly sport data is fetched in 4-hour blocks until the whole day is covered
                final int startHour = ((JSONObject) response).optInt("startHour") + 4;
                if (startHour >= 24) {
                    myHandler.sendEmptyMessage(SYNC_SPORT_SUCCESS);
                } else {
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getHourSportData(startHour, synSportData);
                        }
                    }, 100);
                }

            }
        }

        @Override
        public void onFail(int errorCode) {
            if (myRequestCallback != null) {
                myRequestCallback.onFail(errorCode);
            }
        }
    };
    /**
     * The opposite of the sleep rule: a non-null response completes the stage, while a null one
     * repeats the request after 100 ms.
     */
    RequestCallback synHealthRateData = new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
            if (response != null) {
                myHandler.sendEmptyMessage(SYNC_HEART_RATE_SUCCESS);
            } else {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getHeartRate(synHealthRateData);
                    }
                }, 100);
            }
        }

        @Override
        public void onFail(int errorCode) {
            if (myRequestCallback != null) {
                myRequestCallback.onFail(errorCode);
            }
        }
    };
    /**
     * Same rule as heart rate; success here ends the whole sync.
     */
    RequestCallback synEcgData = new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
            if (response != null) {
                myHandler.sendEmptyMessage(SYNC_ECG_SUCCESS);
            } else {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getEcgData(synEcgData);
                    }
                }, 100);
            }
        }

        @Override
        public void onFail(int errorCode) {
            if (myRequestCallback != null) {
                myRequestCallback.onFail(errorCode);
            }
        }
    };
    /**
     * Same rule as heart rate; success moves on to ECG.
     */
    RequestCallback synBloPre = new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
            if (response != null) {
                myHandler.sendEmptyMessage(SYNC_BLO_PRE_SUCCESS);
            } else {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBloPre(synBloPre);
                    }
                }, 100);
            }
        }

        @Override
        public void onFail(int errorCode) {
            if (myRequestCallback != null) {
                myRequestCallback.onFail(errorCode);
            }
        }
    };


}
