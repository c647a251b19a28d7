/*
 * Builds command packets for a BLE wearable, queues them on the shared write manager, and decodes
 * the band's notifications back into callbacks. Each public request method wraps a small payload
 * with createPacket and hands it to bwcManager with a RequestCallback. When the reply arrives,
 * onCharacteristicChanged picks a branch by the first byte, forwards decoded values to
 * DataInterceptorManager and completes the queued request. Larger payloads such as message pushes,
 * alarms and arbitrary files go through a second, file-level queue: MD5, start command, 18-byte
 * content chunks, end command, driven by nested callbacks under a 20-second main-thread timeout.
 * The firmware version parsed from one reply gates the newer features, and the hour saved by
 * getHourSportData is read back when hourly step replies arrive.
 */
package com.ixrerex.f2bleprotocol.packages;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixrerex.f2.ble.BleWriteCharacteristicManager;
import com.ixrerex.f2.ble.FileDataInfo;
import com.ixrerex.f2.ble.RequestCallback;
import com.ixrerex.f2.ble.listener.BleCharacteristicChangedListener;
import com.ixrerex.f2.ble.listener.DataInterceptorManager;
import com.ixrerex.f2.ble.listener.InterceptorManager;
import com.ixrerex.f2bleprotocol.model.UserInfo;
import com.ixrerex.f2bleprotocol.pojo.AlarmClockInfo;
import com.ixrerex.f2bleprotocol.pojo.WeatherInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;
import org.sample.widget.util.FileUtil;

/**
 * Singleton that both builds requests and listens for characteristic changes. createPacket,
 * createPacketNotCheck and the command constants used in the switch are inherited helpers, not
 * defined here.
 */
public class F2Protocol extends Packet implements BleCharacteristicChangedListener {

    /**
     * Created at class load, so getInstance normally finds it non-null and only registers it.
     */
    private static F2Protocol instance = new F2Protocol();

    /**
     * Write manager shared by every request. Its current queue package holds the packets and the
     * callback that each reply completes.
     */
    BleWriteCharacteristicManager bwcManager = BleWriteCharacteristicManager.getInstance();

    /**
     * Private so that the shared instance is the only one. The request state and the file queue
     * live in its fields.
     */
    private  F2Protocol() {}

    /**
     * addInterceptor runs on every call, not only the first, and registration is what routes
     * characteristic changes to onCharacteristicChanged. The method is synchronized so that
     * concurrent first calls cannot both create an instance.
     */
    public static synchronized F2Protocol getInstance() {
        if (instance == null) {
            instance = new F2Protocol();
        }
        InterceptorManager.getInstance().addInterceptor(instance);
        return instance;
    }

    /**
     * Receives every decoded value. Reply branches call it before completing the request, and
     * unsolicited change reports reach only this receiver.
     */
    private DataInterceptorManager dataInterceptorManager = DataInterceptorManager.getInstance();

    /**
     * Holds the third underscore-separated part of the firmware version reply. It stays 0 until
     * such a reply is decoded, which keeps the version-gated features turned off.
     */
    private int curVersion = 0;

    /**
     * Threshold for weather content, message push and alarm setting. Those methods compare with >=
     * or <, so a version equal to this value is accepted.
     */
    private int minFeatureVersion = 171109;


    /**
     * Dispatches each notification by its unsigned first byte. Reply branches decode fields, pass
     * them to dataInterceptorManager, then call sendPackageSuccessCallback and the current
     * package's callback, and call nextPackage only when the earlier sendNextPackage result was
     * true. File content, GPS, step-target and user-info change reports never touch the write
     * queue. Codes without a case are dropped without completing anything.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Runs before any parsing, including for replies that the checks below drop. Its result is
        // reused by every completing branch to decide whether the queue advances.
        boolean isSendNextPackage = bwcManager.sendNextPackage();

        // Stays null unless a branch fills it, so many success callbacks receive null.
        JSONObject response = null;
        byte[] value = characteristic.getValue();
        // Null or empty values are ignored, because index 0 must hold the command byte.
        if (value == null || value.length == 0) {
            return;
        }
        // Masked to 0..255 so that codes at or above 0x80 compare as positive ints against the
        // case labels.
        int currentCommand = value[0] & 0xff;
        // Drops replies too short for the fixed offsets that the branches read. Without this check
        // a short value would throw ArrayIndexOutOfBoundsException on the listener thread.
        if (value.length < minPayloadLength(currentCommand)) {
            return;
        }
        switch (currentCommand) {
            case SYN_HEART_RATE_S:
            case SYN_HEART_RATE_R:
                // Big-endian 32-bit value from bytes 2..5. Each byte is shifted and then masked so
                // that sign extension of a negative byte cannot spill into the higher bits. For
                // example, 00 00 01 2C gives 300.
                int timestamp = ((characteristic.getValue()[2] << 24) & 0xff000000) | ((characteristic.getValue()[3] << 16) & 0x00ff0000) | ((characteristic.getValue()[4] << 8) & 0x0000ff00) | (characteristic.getValue()[5] & 0x000000ff);
                int heartRate = characteristic.getValue()[6] & 0xff;
                // An all-zero record is not forwarded, and the callback then gets an empty
                // JSONObject. A real reading leaves response null.
                if (timestamp != 0 || heartRate != 0) {
                    dataInterceptorManager.onHeartRate(timestamp, heartRate);
                } else {
                    response = new JSONObject();
                }

                // Both codes in this case share the parsing, but only code 0x03 completes the
                // queued request. The other code reaches the interceptor only.
                if ((characteristic.getValue()[0] & 0xff) == 0x03) {
                    bwcManager.sendPackageSuccessCallback();
                    bwcManager.
                            getCurQueuePackage().getMyRequestCallback().onSuccess(response);

                    if (isSendNextPackage) {
                        bwcManager.nextPackage();
                    }
                }

                break;
            case SYN_BLO_PRE_S:
            case SYN_BLO_PRE_R:
                int timestamp2 = ((characteristic.getValue()[2] << 24) & 0xff000000) | ((characteristic.getValue()[3] << 16) & 0x00ff0000) | ((characteristic.getValue()[4] << 8) & 0x0000ff00) | (characteristic.getValue()[5] & 0x000000ff);
                // Pressures and heart rate are unsigned 16-bit big-endian fields at bytes 6-7, 8-9
                // and 10-11. For example, 00 78 gives 120.
                int systolicPressure = ((characteristic.getValue()[6] << 8) & 0xff00)  | (characteristic.getValue()[7] & 0x00ff);
                int diastolicPressure = ((characteristic.getValue()[8] << 8) & 0xff00)  | (characteristic.getValue()[9] & 0x00ff);
                int bloPreHeartRate = ((characteristic.getValue()[10] << 8) & 0xff00) | (characteristic.getValue()[11] & 0x00ff);
                if (timestamp2 != 0 || systolicPressure!= 0 || diastolicPressure != 0 || bloPreHeartRate!= 0) {
                    dataInterceptorManager.onBloPre(timestamp2, systolicPressure, diastolicPressure, bloPreHeartRate);
                } else {
                    response = new JSONObject();
                }
                // Only code 0x04 completes the request, following the same pattern as the
                // heart-rate case.
                if ((characteristic.getValue()[0] & 0xff) == 0x04) {
                    bwcManager.sendPackageSuccessCallback();
                    bwcManager.
                            getCurQueuePackage().getMyRequestCallback().onSuccess(response);

                    if (isSendNextPackage) {
                        bwcManager.nextPackage();
                    }
                }

                break;
            case SYN_CUR_DAY_TATOL_SPORT_DATA_S:
                // Three big-endian 32-bit totals at bytes 2..13, followed by one unsigned byte at
                // index 14.
                int stepTotal = ((characteristic.getValue()[2] << 24) & 0xff000000) | ((characteristic.getValue()[3] << 16) & 0x00ff0000) | ((characteristic.getValue()[4] << 8) & 0x0000ff00) | (characteristic.getValue()[5] & 0x000000ff);
                int totalCal = ((characteristic.getValue()[6] << 24) & 0xff000000) | ((characteristic.getValue()[7] << 16) & 0x00ff0000) | ((characteristic.getValue()[8] << 8) & 0x0000ff00) | (characteristic.getValue()[9] & 0x000000ff);
                int totalDistance= ((characteristic.getValue()[10] << 24) & 0xff000000) | ((characteristic.getValue()[11] << 16) & 0x00ff0000) | ((characteristic.getValue()[12] << 8) & 0x0000ff00) | (characteristic.getValue()[13] & 0x000000ff);
                int electricity= characteristic.getValue()[14] & 0xff;
                // response gets a short log string only when some field is non-zero. The request
                // is completed either way, with a null response for an all-zero record.
                if (stepTotal != 0 || totalCal != 0 || totalDistance != 0 || electricity != 0) {
                    try {
                        dataInterceptorManager.onCurDayTotalStep(stepTotal, totalCal, totalDistance, electricity);
                        response = new JSONObject();
                        response.put("log", "step:"+stepTotal+",cal:"+totalCal);
                    } catch (Exception e) {}
                }
                bwcManager.sendPackageSuccessCallback();
                bwcManager.
                        getCurQueuePackage().getMyRequestCallback().onSuccess(response);

                if (isSendNextPackage) {
                    bwcManager.nextPackage();
                }
                break;
            case SYN_HOUR_SPORT_DATA_S:
                // Four consecutive hourly counts, each a big-endian 32-bit value, covering
                // startHour through startHour + 3.
                int hour_1 = ((characteristic.getValue()[2] << 24) & 0xff000000) | ((characteristic.getValue()[3] << 16) & 0x00ff0000) | ((characteristic.getValue()[4] << 8) & 0x0000ff00) | (characteristic.getValue()[5] & 0x000000ff);
                int hour_2 = ((characteristic.getValue()[6] << 24) & 0xff000000) | ((characteristic.getValue()[7] << 16) & 0x00ff0000) | ((characteristic.getValue()[8] << 8) & 0x0000ff00) | (characteristic.getValue()[9] & 0x000000ff);
                int hour_3 = ((characteristic.getValue()[10] << 24) & 0xff000000) | ((characteristic.getValue()[11] << 16) & 0x00ff0000) | ((characteristic.getValue()[12] << 8) & 0x0000ff00) | (characteristic.getValue()[13] & 0x000000ff);
                int hour_4 = ((characteristic.getValue()[14] << 24) & 0xff000000) | ((characteristic.getValue()[15] << 16) & 0x00ff0000) | ((characteristic.getValue()[16] << 8) & 0x0000ff00) | (characteristic.getValue()[17] & 0x000000ff);
                // The day comes from the phone clock at decode time. The hour comes from the
                // startHour field, which holds the value of the latest getHourSportData call.
                dataInterceptorManager.onHourStep(getDate(System.currentTimeMillis()), startHour, hour_1);
                dataInterceptorManager.onHourStep(getDate(System.currentTimeMillis()),startHour + 1, hour_2);
                dataInterceptorManager.onHourStep(getDate(System.currentTimeMillis()),startHour + 2, hour_3);
                dataInterceptorManager.onHourStep(getDate(System.currentTimeMillis()),startHour + 3, hour_4);
                try {
                    response = new JSONObject();
                    response.put("startHour", startHour);
                } catch (Exception e) {

                }
                bwcManager.sendPackageSuccessCallback();
                bwcManager.
                        getCurQueuePackage().getMyRequestCallback().onSuccess(response);

                if (isSendNextPackage) {
                    bwcManager.nextPackage();
                }
                break;
            case SYN_SLEEP_S:
                // Start time, total time, deep-sleep time and soberTime, each a big-endian 32-bit
                // value, at bytes 2..17.
                int timestampStart_ = ((characteristic.getValue()[2] << 24) & 0xff000000) | ((characteristic.getValue()[3] << 16) & 0x00ff0000) | ((characteristic.getValue()[4] << 8) & 0x0000ff00) | (characteristic.getValue()[5] & 0x000000ff);
                int totalTime_ = ((characteristic.getValue()[6] << 24) & 0xff000000) | ((characteristic.getValue()[7] << 16) & 0x00ff0000) | ((characteristic.getValue()[8] << 8) & 0x0000ff00) | (characteristic.getValue()[9] & 0x000000ff);
                int deepSleepTime = ((characteristic.getValue()[10] << 24) & 0xff000000) | ((characteristic.getValue()[11] << 16) & 0x00ff0000) | ((characteristic.getValue()[12] << 8) & 0x0000ff00) | (characteristic.getValue()[13] & 0x000000ff);
                int soberTime = ((characteristic.getValue()[14] << 24) & 0xff000000) | ((characteristic.getValue()[15] << 16) & 0x00ff0000) | ((characteristic.getValue()[16] << 8) & 0x0000ff00) | (characteristic.getValue()[17] & 0x000000ff);
                if (timestampStart_ != 0 || totalTime_ != 0 || deepSleepTime != 0 || soberTime != 0) {
                    dataInterceptorManager.onSleep(timestampStart_, totalTime_, deepSleepTime, soberTime);
                }
                // Completes with a null response whether or not a record was forwarded.
                bwcManager.sendPackageSuccessCallback();
                bwcManager.
                        getCurQueuePackage().getMyRequestCallback().onSuccess(response);

                if (isSendNextPackage) {
                    bwcManager.nextPackage();
                }
                break;
            case SYN_ECG_S:
            case SYN_ECG_R:
                // Big-endian timestamp at bytes 2..5, followed by four unsigned single-byte fields
                // at bytes 6..9.
                int timestamp2_ = ((characteristic.getValue()[2] << 24) & 0xff000000) | ((characteristic.getValue()[3] << 16) & 0x00ff0000) | ((characteristic.getValue()[4] << 8) & 0x0000ff00) | (characteristic.getValue()[5] & 0x000000ff);
                int biologicalAge = characteristic.getValue()[6] & 0xff;
                int fatigueIndex = characteristic.getValue()[7] & 0xff;
                int pressureIndex = characteristic.getValue()[8] & 0xff;
                int hrv = characteristic.getValue()[9] & 0xff;

                // An all-zero record means the band has no ECG; it is not passed on.
                if (timestamp2_ != 0 || biologicalAge != 0 || fatigueIndex != 0 || pressureIndex != 0 || hrv != 0) {
                    // The unsigned command byte goes in as the last argument. This is the only
                    // interceptor call that receives it.
                    dataInterceptorManager.onEcg(timestamp2_, biologicalAge, fatigueIndex, pressureIndex, hrv, characteristic.getValue()[0] & 0xff);
                }

                // Only code 0x08 completes the request, and it does so with an empty JSONObject.
                if ((characteristic.getValue()[0] & 0xff) == 0x08) {
                    try {
                        response = new JSONObject();
                    } catch (Exception e) {}
                    bwcManager.sendPackageSuccessCallback();
                    bwcManager.
                            getCurQueuePackage().getMyRequestCallback().onSuccess(response);

                    if (isSendNextPackage) {
                        bwcManager.nextPackage();
                    }
                }
                break;
            case RECEIVE_FILE:
                // Only byte 4 is read as the name, so the result has at most one character and is
                // empty when that byte is zero.
                String fileName = byteAsciiToChar(characteristic.getValue()[4]);
                int fileType = characteristic.getValue()[7] & 0xff;
                // Big-endian file length at bytes 8..11, read as a signed int.
                int fileLength = ((characteristic.getValue()[8] << 24) & 0xff000000) | ((characteristic.getValue()[9] << 16) & 0x00ff0000) | ((characteristic.getValue()[10] << 8) & 0x0000ff00) | (characteristic.getValue()[11] & 0x000000ff);
                dataInterceptorManager.onFileInfo(fileName, fileType, fileLength);


                if (bwcManager.getCurQueuePackage()  != null) {
                    List<byte[]> datas = bwcManager.getCurQueuePackage().getPackages();

                    // Completes only when the pending request is a single packet whose first byte
                    // is 0x11 or 0x08. For any other pending request this reply is informational,
                    // and the write queue is left as it is.
                    if (datas != null && datas.size() == 1 && datas.get(0).length > 0 && ((datas.get(0))[0] == 0x11 || datas.get(0)[0] == 0x08)) {
                        bwcManager.sendPackageSuccessCallback();
                        bwcManager.
                                getCurQueuePackage().getMyRequestCallback().onSuccess(response);

                        if (isSendNextPackage) {
                            bwcManager.nextPackage();
                        }
                    }
                }
                break;
            case SEND_FILE_MD5:
                // MD5 chunks are written one per acknowledgement. curIndex counts the chunks
                // already written, and once it equals the list size the whole hash has been
                // accepted.
                int index = bwcManager.getCurQueuePackage().getCurIndex();

                if (index == bwcManager.getCurQueuePackage().getPackages().size()) {
                    bwcManager.sendPackageSuccessCallback();
                    bwcManager.
                            getCurQueuePackage().getMyRequestCallback().onSuccess(response);

                    if (isSendNextPackage) {
                        bwcManager.nextPackage();
                    }
                } else  {
                    // Pending write-manager handler callbacks are cleared before the next chunk is
                    // scheduled.
                    bwcManager.removeHandlerCallbacks();
                    // Writes the next chunk 50 ms later on the main looper and advances curIndex
                    // in the same runnable, using the index captured above. For example, with two
                    // chunks and curIndex 1, chunk 1 is written and curIndex becomes 2, so the
                    // next reply completes the request.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bwcManager.writeRXCharacteristic(bwcManager.getCurQueuePackage()
                                    .getPackages().get(index));
                            bwcManager.getCurQueuePackage().setCurIndex(index + 1);
                        }
                    }, 50);
                }
                break;
            case GET_DEVICE_INFO_S:
                // Bytes 2..8 become a 14-digit lowercase hex string. Byte 9 is skipped. Bytes
                // 10..13, 14..16 and 17..19 are read as characters, with zero bytes dropped.
                byte[] byteDeviceImei = new byte[7];
                System.arraycopy(characteristic.getValue(), 2, byteDeviceImei, 0, 7);
                String deviceImei = bytesToHexString(byteDeviceImei);
                String projectId = byteAsciiToChar(characteristic.getValue()[10]) + byteAsciiToChar(characteristic.getValue()[11]) + byteAsciiToChar(characteristic.getValue()[12]) + byteAsciiToChar(characteristic.getValue()[13]);
                String mcc = byteAsciiToChar(characteristic.getValue()[14]) + byteAsciiToChar(characteristic.getValue()[15]) + byteAsciiToChar(characteristic.getValue()[16]);
                String mnc = byteAsciiToChar(characteristic.getValue()[17]) + byteAsciiToChar(characteristic.getValue()[18]) + byteAsciiToChar(characteristic.getValue()[19]);

                JSONObject response1 = new JSONObject();

                try {
                    // The JSON key for projectId is project_ie, as written. Callers must read that
                    // key.
                    response1.put("device_imei",deviceImei);
                    response1.put("project_ie",projectId);
                    response1.put("mcc",mcc);
                    response1.put("mnc", mnc);
                } catch (Exception e) {

                }

                dataInterceptorManager.onDeviceInfo(deviceImei, projectId, mcc ,mnc);
                bwcManager.sendPackageSuccessCallback();
                bwcManager.
                        getCurQueuePackage().getMyRequestCallback().onSuccess(response1);

                if (isSendNextPackage) {
                    bwcManager.nextPackage();
                }
                break;
            case GET_DEVICE_IMEI:
                StringBuffer imei = new StringBuffer();

                // Each of the fifteen bytes from index 2 becomes one character. Zero bytes add
                // nothing, so a shorter ID simply yields a shorter string.
                for (int i = 0; i < 15; i++) {
                    imei.append(byteAsciiToChar(characteristic.getValue()[i + 2]));
                }

                dataInterceptorManager.onDeviceImei(imei.toString());
                JSONObject response2 = new JSONObject();
                try {
                    response2.put("IMEI", imei.toString());
                } catch (Exception e) {}
                bwcManager.sendPackageSuccessCallback();
                // This branch checks the callback for null, as do the firmware, file-transfer and
                // setting branches. The measurement branches call the callback directly.
                if (bwcManager.getCurQueuePackage().getMyRequestCallback() != null) {
                    bwcManager.
                            getCurQueuePackage().getMyRequestCallback().onSuccess(response2);
                }

                if (isSendNextPackage) {
                    bwcManager.nextPackage();
                }

                break;
            case GET_USER_INFO_S:
                // Unsigned bytes, as in the 0x30 branch, so a height of 200 stays 200.
                int height = characteristic.getValue()[2] & 0xff;
                int weight = characteristic.getValue()[3] & 0xff;
                int age = characteristic.getValue()[4] & 0xff;
                int sex = characteristic.getValue()[5] & 0xff;
                int armLength = characteristic.getValue()[6] & 0xff;

                response = new JSONObject();

                try {
                    response.put("height", height);
                    response.put("weight", weight);
                    response.put("age", age);
                    response.put("sex", sex);
                    response.put("armLength", armLength);
                } catch (Exception e) {

                }

                dataInterceptorManager.onUserInfo(height, weight, age, sex, armLength);
                bwcManager.sendPackageSuccessCallback();
                bwcManager.
                        getCurQueuePackage().getMyRequestCallback().onSuccess(response);

                if (isSendNextPackage) {
                    bwcManager.nextPackage();
                }
                break;
            case GET_FIRMWARE_VERSION:
                StringBuffer firmwareVersion_ = new StringBuffer();

                // Each of the seventeen bytes from index 2 becomes one character of the version
                // string, with zero bytes dropped.
                for (int i = 0; i < 17; i++) {
                    firmwareVersion_.append(byteAsciiToChar(characteristic.getValue()[i + 2]));
                }

                dataInterceptorManager.onFirmwareVersion(firmwareVersion_.toString());

                JSONObject response3 = new JSONObject();
                try {
                    response3.put("FirmwareVersion", firmwareVersion_.toString());
                    // A version with exactly three underscore-separated parts sets curVersion from
                    // the last part. For example, X_Y_171200 gives 171200, which passes the
                    // feature gate. Any other shape, or a non-numeric last part whose
                    // NumberFormatException is caught below, leaves curVersion unchanged.
                    String[] versions = firmwareVersion_.toString().split("_");

                    if (versions != null && versions.length == 3) {
                        String versionTemp = versions[2];
                        curVersion = Integer.parseInt(versionTemp);
                    }

                } catch (Exception e) {}
                bwcManager.sendPackageSuccessCallback();
                if (bwcManager.getCurQueuePackage().getMyRequestCallback() != null) {
                    bwcManager.
                            getCurQueuePackage().getMyRequestCallback().onSuccess(response3);
                }

                if (isSendNextPackage) {
                    bwcManager.nextPackage();
                }

                break;
            case FIRMWARE_UPDATE:
            case SEND_FILE:

                bwcManager.sendPackageSuccessCallback();
                if (bwcManager.getCurQueuePackage().getMyRequestCallback() != null) {
                    // Byte 2 equal to zero completes the request with success. Any other value
                    // fails it with -1.
                    if (characteristic.getValue()[2] == 0) {
                        bwcManager.
                                getCurQueuePackage().getMyRequestCallback().onSuccess(response);
                    } else {
                        bwcManager.
                                getCurQueuePackage().getMyRequestCallback().onFail(-1);
                    }
                }

                if (isSendNextPackage) {
                    bwcManager.nextPackage();
                }
                break;
            case RECEIVE_FILE_CONTENT:
                // The raw value, command byte included, goes to the interceptor. The write queue
                // is neither completed nor advanced, so content chunks do not disturb the pending
                // request.
                dataInterceptorManager.onFileContent(characteristic.getValue());
                break;
            case SYN_TIME_S:
            case SYN_USER_INFO_S:
            case RESET_DEVICE_S:
            case SET_HEART_RATE:
            case SET_GPS_STATUS:
            case SET_STEP_TARGET:
            case REMOVE_ALARM_CLOCK:
            case SET_SLEEP_TIME:
            case GET_SLEEP_TIME:

                // Acknowledgement-only replies: no payload is read, and the callback receives
                // null.
                bwcManager.sendPackageSuccessCallback();
                if (bwcManager.getCurQueuePackage().getMyRequestCallback() != null) {
                    bwcManager.
                            getCurQueuePackage().getMyRequestCallback().onSuccess(response);
                }

                if (isSendNextPackage) {
                    bwcManager.nextPackage();
                }
                break;
            case GPS_STATUS_CHANGE:
                // Unsolicited change reports from the band update the interceptor only. No pending
                // request is completed.
                int gpsStatus = characteristic.getValue()[2] & 0xff;
                dataInterceptorManager.onGpsStatusChange(gpsStatus);
                break;
            case STEP_TARGET_CHANGE:
                int targetStep = ((characteristic.getValue()[2] << 24) & 0xff000000) | ((characteristic.getValue()[3] << 16) & 0x00ff0000) | ((characteristic.getValue()[4] << 8) & 0x0000ff00) | (characteristic.getValue()[5] & 0x000000ff);
                dataInterceptorManager.onTargetStepChange(targetStep);
                break;
            case USER_INFO_CHANGE:
                int heightChange = characteristic.getValue()[2] & 0xff;
                int weightChange = characteristic.getValue()[3] & 0xff;
                int ageChange = characteristic.getValue()[4] & 0xff;
                int sexChange = characteristic.getValue()[5] & 0xff;
                int armLengthChange = characteristic.getValue()[6] & 0xff;
                dataInterceptorManager.onUserInfoChange(heightChange, weightChange, ageChange, sexChange, armLengthChange);
                break;
        }

    }

    /**
     * Minimum value length per command code. Each entry is one more than the highest byte index
     * the matching branch reads; for example, 12 covers a record read through index 11. Codes not
     * listed need only the command byte, so a branch that reads further needs an entry here.
     */
    private static int minPayloadLength(int command) {
        switch (command) {
            case 0x03:
            case 0x23:
            case 0x0B:
            case 0x30:
                return 7;
            case 0x04:
            case 0x24:
            case 0x11:
                return 12;
            case 0x05:
                return 15;
            case 0x06:
            case 0x07:
                return 18;
            case 0x08:
            case 0x28:
                return 10;
            case 0x0A:
                return 20;
            case 0x0D:
                return 17;
            case 0x0C:
                return 19;
            case 0x0E:
            case 0x10:
            case 0x2C:
                return 3;
            case 0x2F:
                return 6;
            default:
                return 1;
        }
    }

    /**
     * Turns one byte into a one-character string. A zero byte yields an empty string, so padding
     * disappears from concatenated fields. A byte above 0x7F is sign-extended by the char cast;
     * for example, 0xC8 becomes U+FFC8.
     */
    public String byteAsciiToChar(byte ascii) {
        String result = "";

        if (ascii != 0) {
            char ch = (char) ascii;
            result = String.valueOf(ch);
        }

        return result;
    }

    //设置时间
    public void setDeviceTime(int timeStamp, double timezone, int daylightSavingTime, RequestCallback myRequestCallback) {
        // Formats the timestamp as 8 hex digits, zero-padded, then splits it into four big-endian
        // bytes. For example, 300 gives 0000012c and the bytes 00 00 01 2C.
        String timeSend = String.format("%8s", Integer.toHexString(timeStamp)).replace(' ', '0');
        byte timeZone;
        // Time zone is sent in quarter hours, truncated toward zero. Zero or positive offsets get
        // bit 0x80 set, and negative offsets are sent as their magnitude without that bit. For
        // example, +8.0 gives 32, sent as 0xA0, and -5.5 gives -22, sent as 0x16.
        int time = (int)(timezone * 4);
        if (time < 0) {
            time = -time;
            timeZone = (byte)time;
        } else {
            timeZone = (byte)(0x80 | time);
        }

        byte[] packageContent = {(byte) Integer.parseInt(timeSend.substring(0, 2), 16), (byte) Integer.parseInt(timeSend.substring(2, 4), 16), (byte) Integer.parseInt(timeSend.substring(4, 6), 16), (byte) Integer.parseInt(timeSend.substring(6, 8), 16), timeZone, (byte)daylightSavingTime};
        byte[] packet = createPacket((byte) SYN_TIME_S, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //设置身高体重
    public void setUserInfo(UserInfo userInfo, RequestCallback myRequestCallback) {

        // Sends four bytes: height, weight and age cut to their low 8 bits, then sex. The reply
        // branch reads a fifth field, arm length, which this command does not set.
        byte[] packageContent = {(byte) userInfo.getHeigthCm(), (byte) userInfo.getWeigthKg(), (byte) userInfo.getAge(), userInfo.getSex()};
        byte[] packet = createPacket((byte) SYN_USER_INFO_S, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //实时心率
    public void getHeartRate(RequestCallback myRequestCallback) {
        // Payload 0x01. The reply is decoded in the heart-rate case, which completes this request
        // only for code 0x03.
        byte[] packageContent = {0x01};
        byte[] packet = createPacket((byte) SYN_HEART_RATE_S, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //实时血压
    public void getBloPre(RequestCallback myRequestCallback) {
        // Payload 0x01. The blood-pressure reply completes this request only for code 0x04.
        byte[] packageContent = {0x01};
        byte[] packet = createPacket((byte) SYN_BLO_PRE_S, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //当天总运动数据
    public void getCurDayTatolSportData(RequestCallback myRequestCallback) {
        // Payload 0x01. The reply always completes the request, with a log string only when the
        // totals are non-zero.
        byte[] packageContent = {0x01};
        byte[] packet = createPacket((byte) SYN_CUR_DAY_TATOL_SPORT_DATA_S, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    private int startHour = 0;
    //每小时内的步数
    public void getHourSportData(int startHour, RequestCallback myRequestCallback) {
        // Saved in a shared field because the reply carries no hour of its own. A later call made
        // before the reply arrives overwrites it.
        this.startHour = startHour;
        // The hour travels as a single byte, so values are expected to fit 0..255.
        byte[] packageContent = {(byte)startHour};
        byte[] packet = createPacket((byte) SYN_HOUR_SPORT_DATA_S, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //睡眠数据
    public void getSleepData(RequestCallback myRequestCallback) {
        // Payload 0x01. The sleep reply completes the request with a null response.
        byte[] packageContent = {0x01};
        byte[] packet = createPacket((byte) SYN_SLEEP_S, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //心电
    public void getEcgData(RequestCallback myRequestCallback) {
        // Same command as getEcgFileInfo, but with payload 0x01 instead of 0x00.
        byte[] packageContent = {0x01};
        byte[] packet = createPacket((byte) SYN_ECG_S, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //获取盒子文件类型列表
    public void getFileData(RequestCallback myRequestCallback) {
        // Payload 0x00 under the file-info command. Completion depends on the packet check in the
        // file-info reply case.
        byte[] packageContent = {0x00};
        byte[] packet = createPacket((byte) RECEIVE_FILE, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //获取位置数据文件
    public void getPositionFileData(RequestCallback myRequestCallback) {
        byte[] packageContent = {0x00};
        byte[] packet = createPacket((byte) GET_POSITION_INFO, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //获取心电文件
    public void getEcgFileInfo(RequestCallback myRequestCallback) {
        byte[] packageContent = {0x00};
        byte[] packet = createPacket((byte) SYN_ECG_S, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //重置设备
    public void resetDevice(RequestCallback myRequestCallback) {
        // Payload 0x01. The acknowledgement is handled with the other setting commands and returns
        // null.
        byte[] packageContent = {0x01};
        byte[] packet = createPacket((byte) RESET_DEVICE_S, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //获取设备信息
    public void getDeviceInfo(RequestCallback myRequestCallback) {
        // The reply fills a JSONObject with the device_imei, project_ie, mcc and mnc keys.
        byte[] packageContent = {0x01};
        byte[] packet = createPacket((byte) GET_DEVICE_INFO_S, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //获取设备号
    public void getDeviceImei(RequestCallback myRequestCallback) {
        // The reply yields up to 15 characters under the IMEI key.
        byte[] packageContent = {0x01};
        byte[] packet = createPacket((byte) GET_DEVICE_IMEI, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //获取固件版本号
    public void getFirmwareVersion(RequestCallback myRequestCallback) {
        // The reply also updates curVersion, which gates weather, message push and alarms.
        byte[] packageContent = {0x01};
        byte[] packet = createPacket((byte) GET_FIRMWARE_VERSION, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //获取用户信息
    public void getUserInfo(RequestCallback myRequestCallback) {
        // The reply returns height, weight, age, sex and armLength as unsigned bytes.
        byte[] packageContent = {0x01};
        byte[] packet = createPacket((byte) GET_USER_INFO_S, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //文件传输开始/结束命令
    public void sendFileAction(Protocol.SendFileAction action, int fileSize, byte fileType, RequestCallback myRequestCallback) {
        // Ten-byte payload: a fixed marker in which byte 2 is 0x31 for START and 0x30 for END,
        // then the file type at index 5, then four size bytes filled in below.
        byte[] packageContent = {0x2A, 0x2A, 0x31, 0x23, 0x23, fileType, 0x00, 0x00, 0x00, 0x00};

        if (action == Protocol.SendFileAction.END) {
            packageContent[2] = 0x30;
        }

        // Uses the same hex-string split as setDeviceTime. For example, a 40-byte file gives 00 00
        // 00 28.
        String timeSend = String.format("%8s", Integer.toHexString(fileSize)).replace(' ', '0');
        packageContent[6] = (byte) Integer.parseInt(timeSend.substring(0, 2), 16);
        packageContent[7] = (byte) Integer.parseInt(timeSend.substring(2, 4), 16);
        packageContent[8] = (byte) Integer.parseInt(timeSend.substring(4, 6), 16);
        packageContent[9] = (byte) Integer.parseInt(timeSend.substring(6, 8), 16);
        byte[] packet = createPacket((byte) SEND_FILE, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //发送文件md5
    public void sendFileMd5(String fileMd5, RequestCallback myRequestCallback) {
        List<byte[]> allContent = new ArrayList<byte[]>();
        byte[] asciis = str2Ascii(fileMd5);
        // datas holds sequence byte 0x00, the first 16 characters, sequence byte 0x01, then the
        // next 16 characters. A 32-character hash gives 34 bytes, which subPackage splits into two
        // 17-byte chunks, each starting with its sequence byte. The string needs at least 32
        // characters or the copies throw.
        byte[] datas = new byte[asciis.length + 2];
        datas[0] = 0x00;
        datas[17] = 0x01;
        System.arraycopy(asciis, 0, datas, 1, 16);
        System.arraycopy(asciis, 16, datas, 18, 16);
        allContent.addAll(subPackage(datas, 17));
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < allContent.size(); i++) {
            packets.add(createPacket((byte) SEND_FILE_MD5, allContent.get(i)));
        }
        // Queued as one request holding both packets. The SEND_FILE_MD5 reply case walks them by
        // curIndex and completes the request after the last one.
        bwcManager.addQueue(packets, myRequestCallback);
    }

    //发送文件
    public void sendFile(final File file, final byte fileType, RequestCallback myRequestCallback) {
        // Sends a copy under a random .txt name in the directory returned by FileUtil.GetPath. The
        // transfer chain deletes the file it sends once the content stage succeeds or any stage
        // fails, so the caller's file is left alone.
        String filePath = FileUtil.GetPath("file");
        String fileName = UUID.randomUUID().toString() + ".txt";
        FileUtil.WriteFile2SD(Read2File(file), filePath, fileName);
        sendFileNew(new File(filePath, fileName), fileType, myRequestCallback);

    }

    private byte[] str2Ascii(String str) {
        // Keeps only the low 8 bits of each char, which is exact for ASCII text such as a hex
        // digest.
        char[] chrCharArray = str.toCharArray();
        byte[] asciis = new byte[chrCharArray.length];

        for (int i = 0; i < chrCharArray.length; i++) {
            asciis[i] = (byte)chrCharArray[i];
        }

        return asciis;
    }

    //发送文件内容
    public void sendFileContent(File file, RequestCallback myRequestCallback) {
        // The whole file is read into memory, split into 18-byte chunks, and each chunk is wrapped
        // with createPacketNotCheck under code 0xFE. For example, a 40-byte file becomes chunks of
        // 18, 18 and 4 bytes.
        List<byte[]> allContent = new ArrayList<byte[]>();
        byte[] fileData = Read2File(file);

        allContent.addAll(subPackage(fileData, 18));
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < allContent.size(); i++) {
            packets.add(createPacketNotCheck((byte) 0xFE, allContent.get(i)));
        }
        // Queued as one request using the list form of addQueue with the extra false flag. In the
        // file chain, its completion reaches StartFileContent.
        bwcManager.addQueue(packets, false, myRequestCallback);
    }

    //固件升级
    public void firmwareUpdate(RequestCallback myRequestCallback) {
        // Payload 0x01. The reply case fails the request with -1 unless byte 2 is zero.
        byte[] packageContent = {0x01};
        byte[] packet = createPacket((byte) FIRMWARE_UPDATE, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //GPS状态
    public void setGpsStatus(byte gpsStatus, RequestCallback myRequestCallback) {
        // The status byte is sent as given. The acknowledgement is handled with the setting
        // commands.
        byte[] packageContent = {gpsStatus};
        byte[] packet = createPacket(SET_GPS_STATUS, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //设置步数目标
    public void setStepTarget(int stepTarget, RequestCallback myRequestCallback) {
        // Big-endian 32-bit target. For example, 10000 (0x2710) gives 00 00 27 10.
        byte[] packageContent = {(byte) (stepTarget >> 24),(byte) (stepTarget >> 16),(byte) (stepTarget >> 8),(byte) stepTarget};
        byte[] packet = createPacket(SET_STEP_TARGET, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //设置睡眠时间
    public void setSleepTime(int startHour, int startMinure, int stopHour, int stopMinute, RequestCallback myRequestCallback) {
        // Start and stop times as four bytes in hour, minute order. The values are cast, not
        // range-checked.
        byte[] packageContent = {(byte)startHour,(byte)startMinure,(byte)stopHour, (byte)stopMinute};
        byte[] packet = createPacket(SET_SLEEP_TIME, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //获取睡眠时间
    public void getSleepTime(RequestCallback myRequestCallback) {
        // The reply is handled as a plain acknowledgement, so no sleep times are decoded from it
        // here.
        byte[] packageContent = {0x01};
        byte[] packet = createPacket(GET_SLEEP_TIME, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //设置心率测量间隔时间
    public void setHeartRateTime(byte status, int time, RequestCallback myRequestCallback) {
        // Status byte followed by a big-endian 16-bit interval. For example, 300 gives 01 2C; bits
        // above 16 are dropped.
        byte[] packageContent = {status, (byte)(time >> 8), (byte)time};
        byte[] packet = createPacket(SET_HEART_RATE, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);
    }

    //获取天气信息
    public byte[] getWeatherContent(List<WeatherInfo> weatherInfoList) {
        // Returns an empty array, not null, for a null or empty list and when curVersion is below
        // the threshold. A length of zero therefore means nothing was built.
        byte[] res = new byte[0];
        if (weatherInfoList != null && weatherInfoList.size() != 0) {
            if (curVersion < minFeatureVersion) {
                return res;
            }

            List<Byte> byteList = new ArrayList<Byte>();
            // Layout: a count byte, then for each entry a big-endian timestamp, the city as a
            // length byte plus UTF-8 bytes, three temperature bytes, and the day-weather and air
            // strings in the same length-prefixed form. The count and each length byte keep only
            // their low 8 bits.
            byteList.add((byte) weatherInfoList.size());

            for (int i = 0; i < weatherInfoList.size(); i++) {
                WeatherInfo weatherInfo = weatherInfoList.get(i);
                String timeSend = String.format("%8s", Integer.toHexString(weatherInfo.getTimeStamp())).replace(' ', '0');
                byteList.add((byte) Integer.parseInt(timeSend.substring(0, 2), 16));
                byteList.add((byte) Integer.parseInt(timeSend.substring(2, 4), 16));
                byteList.add((byte) Integer.parseInt(timeSend.substring(4, 6), 16));
                byteList.add((byte) Integer.parseInt(timeSend.substring(6, 8), 16));
                try {
                    // UTF-8 is a charset every Java platform must support, so this catch is not
                    // reached by an unsupported encoding.
                    byte[] cityName = weatherInfo.getCity().getBytes("UTF-8");
                    byteList.add((byte) cityName.length);

                    for (int k = 0; k < cityName.length; k++) {
                        byteList.add(cityName[k]);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Each temperature is narrowed to one byte, so negative values travel as two's
                // complement; for example, -3 becomes 0xFD.
                byteList.add((byte) weatherInfo.getTemperature());
                byteList.add((byte) weatherInfo.getDaytemp());
                byteList.add((byte) weatherInfo.getNighttemp());

                try {
                    byte[] weather = weatherInfo.getDayweather().getBytes("UTF-8");
                    byteList.add((byte)weather.length);
                    for (int k = 0; k < weather.length; k++) {
                        byteList.add(weather[k]);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    byte[] air = weatherInfo.getAir().getBytes("UTF-8");
                    byteList.add((byte)air.length);
                    for (int k = 0; k < air.length; k++) {
                        byteList.add(air[k]);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // Boxed bytes are copied into a plain array in list order.
            res = new byte[byteList.size()];

            for (int i = 0; i < byteList.size(); i++) {
                res[i] = byteList.get(i);
            }


        }
        return res;

    }

    /**
     * Builds one record: count byte 1, the current time in seconds as four big-endian bytes, then
     * the title and the message, each as a length byte followed by UTF-8 bytes. For example, title
     * Hi and message OK give 01, four time bytes, 02 48 69, 02 4F 4B.
     */
    private byte[] getNotifyMsgContent(String title, String msg) {

        List<Byte> byteList = new ArrayList<Byte>();
        byteList.add((byte) 1);

        String timeSend = String.format("%8s", Integer.toHexString((int) (System.currentTimeMillis()/1000))).replace(' ', '0');
        byteList.add((byte) Integer.parseInt(timeSend.substring(0, 2), 16));
        byteList.add((byte) Integer.parseInt(timeSend.substring(2, 4), 16));
        byteList.add((byte) Integer.parseInt(timeSend.substring(4, 6), 16));
        byteList.add((byte) Integer.parseInt(timeSend.substring(6, 8), 16));


        try {
            byte[] titleBytes = title.getBytes("UTF-8");
            byteList.add((byte) titleBytes.length);

            for (int k = 0; k < titleBytes.length; k++) {
                byteList.add(titleBytes[k]);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            byte[] msgBytes = msg.getBytes("UTF-8");
            byteList.add((byte) msgBytes.length);

            for (int k = 0; k < msgBytes.length; k++) {
                byteList.add(msgBytes[k]);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] res = new byte[byteList.size()];

        for (int i = 0; i < byteList.size(); i++) {
            res[i] = byteList.get(i);
        }

        return  res;
    }

    //推送消息
    public void notifyMsg(String title, String msg, Protocol.NotifyType notifyType, RequestCallback myRequestCallback) {
        // Below the version threshold nothing is written or sent, and the callback is never
        // called. Otherwise the record goes into a fresh random-named file that the file queue
        // sends with type 0x09.
        if (curVersion >= minFeatureVersion) {
            String filePath = FileUtil.GetPath("file");
            String fileName = UUID.randomUUID().toString() + ".txt";
            FileUtil.WriteFile2SD(getNotifyMsgContent(title, msg), filePath, fileName);
            sendFileNew(new File(filePath, fileName), (byte) 0x09, myRequestCallback);
        }

    }

    //设置闹钟
    public void settingAlarmClock(List<AlarmClockInfo> datas, RequestCallback myRequestCallback) {
        // The version gate behaves as in notifyMsg: below the threshold the callback is never
        // called. datas is dereferenced immediately, so it must not be null.
        if (curVersion >= minFeatureVersion) {
            List<Byte> byteList = new ArrayList<Byte>();
            // Layout: a count byte, then for each alarm the action byte, a 32-byte ID field, a
            // constant 1, hour, minute, the week-repeat byte, and the content as a length byte
            // plus UTF-8 bytes.
            byteList.add((byte) datas.size());

            for (AlarmClockInfo info : datas) {
                byteList.add((byte) info.getAction());
                // The ID is encoded with the platform default charset, unlike the content, which
                // uses UTF-8.
                byte[] ids = info.getUuid().getBytes();
                // eventType must be a decimal string, or parseInt throws. Negative values are
                // clamped to 0, and the value is stored modulo 5.
                int eventType = Integer.parseInt(info.getEventType());

                if (eventType < 0) {
                    eventType = 0;
                }
                // The two loops always emit exactly 32 bytes: first (32 minus ID length) padding
                // bytes, then up to 32 ID bytes. The first byte of each non-empty run is replaced
                // by eventType % 5. For a 10-byte ID and eventType 7, that gives 2 plus 21 zeros,
                // then 2 and ID bytes 1..9. A 36-byte ID skips the padding and gives 2 plus ID
                // bytes 1..31.
                for (int i = 0; i < 32 - ids.length; i++) {
                    if (i == 0) {
                        byteList.add((byte) (eventType % 5));
                    } else {
                        byteList.add((byte) 0);
                    }
                }

                for (int i = 0; i < 32 && i < ids.length; i++) {
                    if (i == 0) {
                        byteList.add((byte) (eventType % 5));
                    } else {
                        byteList.add(ids[i]);
                    }
                }

                byteList.add((byte) 1);
                byteList.add((byte) info.getHour());
                byteList.add((byte) info.getMinute());
                byteList.add((byte) info.getWeekRepeat());

                try {
                    byte[] msgBytes = info.getContent().getBytes("UTF-8");
                    byteList.add((byte) msgBytes.length);

                    for (int k = 0; k < msgBytes.length; k++) {
                        byteList.add(msgBytes[k]);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            byte[] res = new byte[byteList.size()];

            for (int i = 0; i < byteList.size(); i++) {
                res[i] = byteList.get(i);
            }

            String filePath = FileUtil.GetPath("file");
            String fileName = UUID.randomUUID().toString() + ".txt";
            FileUtil.WriteFile2SD(res, filePath, fileName);
            // Sent through the file queue with type 0x08. The temporary file is removed by the
            // transfer chain.
            sendFileNew(new File(filePath, fileName), (byte) 0x08, myRequestCallback);
        }
    }

    //删除闹钟
    public void removeAlarmClock(RequestCallback myRequestCallback) {
        // Payload 0x01. The acknowledgement goes through the setting branch with a null response.
        byte[] packageContent = {0x01};
        byte[] packet = createPacket(REMOVE_ALARM_CLOCK, packageContent);
        bwcManager.addQueue(packet, myRequestCallback);

    }

    // 年-月-日 时-分-秒
    public SimpleDateFormat y_m_d_h_m_s_formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Takes seconds. Widening to long before multiplying keeps values such as 1,500,000,000 from
     * overflowing int when converted to milliseconds. The shared formatter uses the device's
     * default time zone.
     */
    public String showYMDHMS(int curTime) {

        long lTime = ((long)curTime)*1000;

        return y_m_d_h_m_s_formatter.format(lTime);
    }

    /**
     * Produces two lowercase hex digits per byte, high nibble first; for example, {0x0A, 0xFF}
     * gives 0aff. Returns null, not an empty string, for null or empty input, and also prints each
     * pair to standard output.
     */
    public String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (int i = 0; i < src.length; i++) {
            buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
            System.out.println(buffer);
            stringBuilder.append(buffer);
        }
        return stringBuilder.toString();
    }

    /**
     * Creates a new formatter on each call and uses the default time zone. It dates hourly step
     * records with the phone's current day.
     */
    public String getDate(long timeMillis) {
        SimpleDateFormat y_m_d_format = new SimpleDateFormat("yyyy-MM-dd");
        return y_m_d_format.format(timeMillis);
    }

    /**
     * Splits content into consecutive chunks of at most singlePackageMaxLength bytes; the offset
     * (index - 1) * max + max equals index * max. Content no longer than the limit comes back as
     * the same array in a one-element list, not a copy. An empty array gives one empty chunk. For
     * example, 34 bytes with limit 17 give two 17-byte chunks.
     */
    private List<byte[]> subPackage(byte[] content, int singlePackageMaxLength) {
        List<byte[]> contents = new ArrayList<byte[]>();

        if (content.length > singlePackageMaxLength) {
            int length = content.length;
            int index = 0;

            while (length > 0) {
                if (length > singlePackageMaxLength) {
                    byte[] tempContent = new byte[singlePackageMaxLength];
                    System.arraycopy(content,  (index - 1)*singlePackageMaxLength + singlePackageMaxLength, tempContent, 0, singlePackageMaxLength);
                    contents.add(tempContent);
                    length = length - singlePackageMaxLength;
                } else {
                    byte[] tempContent = new byte[length];
                    System.arraycopy(content,  (index - 1)*singlePackageMaxLength + singlePackageMaxLength, tempContent, 0, length);
                    contents.add(tempContent);
                    length = 0;
                }
                index = index + 1;
            }
        } else {
            contents.add(content);
        }

        return contents;
    }

    /**
     * Returns null when the file does not exist. Otherwise it allocates available() bytes and
     * fills them. On IOException the trace is printed and the array is returned as it stands,
     * which is null if opening failed.
     */
    public static byte[] Read2File(File file) {
        byte[] byteArry = null;
        if (file.exists()) {
            //新建文件字节数据的输入流对象
            try {
                FileInputStream in = new FileInputStream(file);
                int readLen = in.available();
                byteArry = new byte[readLen];
                // a zero-length buffer never reaches -1, so stop once nothing is read
                while ( readLen > 0 && (readLen = in.read(byteArry)) != -1 ) {

                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return byteArry;
    }

    /**
     * Files waiting for transfer. The head is the one in progress and stays in the queue until its
     * chain finishes, fails or times out.
     */
    private Queue<FileDataInfo> fileQueue = new LinkedList<>();
    /**
     * Guards fileQueue between callers of sendFileNew and the main-looper runnables that poll and
     * peek it.
     */
    private Lock queueLock = new ReentrantLock();
    /**
     * Head entry whose user callback error() reports to. It is set whenever a transfer starts.
     */
    private FileDataInfo curFileDataInfo;


    /**
     * Enqueues the file and starts its chain only when the queue was empty before, that is, when
     * the size is 1 after adding; otherwise nextPackage starts it once earlier files finish. The
     * chain runs MD5, start command, content, end command, with SendFile innermost so it sees the
     * final result. A timeout is posted on every call.
     */
    public void sendFileNew(File file, byte fileType, RequestCallback myRequestCallback) {
        FileDataInfo fileDataInfo = new FileDataInfo(file, fileType, myRequestCallback);
        queueLock.lock();
        fileQueue.add(fileDataInfo);

        if (fileQueue.size() == 1) {
            curFileDataInfo = fileDataInfo;
            sendFileMd5(FileUtil.getFileMD5(file), new StartFileMd5(file, fileType, new SendFile(file, fileType,
                    myRequestCallback)));
        }
        addDelayed();
        queueLock.unlock();
    }

    /**
     * Main-looper handler, so the timeout and next-file runnables run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts the shared timeout runnable with a 20-second delay. removeHandlerCallbacks removes
     * every pending post of that runnable at once.
     */
    public void addDelayed() {
        Log.d("BleWriteMamager", "addDelayed");
        mHandler.postDelayed(myTimeoutRunnable, 20 * 1000);
    }

    /**
     * Fires error(-1002) when a stage is not acknowledged within the window.
     */
    Runnable myTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            error(-1002);
        }
    };

    /**
     * Ends the head transfer: cancels the timeout, drops the head, fails the user callback saved
     * in curFileDataInfo with errorCode, and schedules the next file.
     */
    public void error(int errorCode) {
        removeHandlerCallbacks();
        queueLock.lock();
        fileQueue.poll();
        queueLock.unlock();

        if (curFileDataInfo.getMyRequestCallback() != null) {
            curFileDataInfo.getMyRequestCallback().onFail(errorCode);
        }
        nextPackage();
    }

    /**
     * Starts the new head 50 ms later on the main looper, arming a fresh timeout first; an empty
     * queue leaves everything idle. The head is peeked rather than removed because the finishing
     * callbacks do the removal.
     */
    public void nextPackage() {
        if (fileQueue.size() > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queueLock.lock();
                    curFileDataInfo = fileQueue.peek();
                    if (curFileDataInfo != null) {
                        addDelayed();
                        sendFileMd5(FileUtil.getFileMD5(curFileDataInfo.getFile()), new StartFileMd5(curFileDataInfo.getFile(), curFileDataInfo.getFileType(), new SendFile(curFileDataInfo.getFile(),
                                curFileDataInfo.getFileType(), curFileDataInfo.getMyRequestCallback())));
                    }
                    queueLock.unlock();
                }
            }, 50);


        }
    }

    /**
     * Cancels all pending posts of the file timeout. Each stage calls this when its reply arrives,
     * before arming the next window.
     */
    public void removeHandlerCallbacks() {
        Log.d("BleWriteMamager", "removeHandlerCallbacks");
        mHandler.removeCallbacks(myTimeoutRunnable);
    }

    /**
     * First link in the file chain. Once the hash is accepted it sends the START command with the
     * file size and re-arms the timeout. On failure it passes the code to the wrapped callback,
     * which is the SendFile instance, and deletes the file.
     */
    class StartFileMd5 implements RequestCallback {

        File file;
        byte fileType;
        RequestCallback myRequestCallback;

        public StartFileMd5(File file, byte fileType, RequestCallback myRequestCallback) {
            this.file = file;
            this.fileType = fileType;
            this.myRequestCallback = myRequestCallback;
        }

        @Override
        public void onSuccess(Object response) {
            removeHandlerCallbacks();
            // (int) file.length() narrows the size to the four-byte field that sendFileAction
            // writes.
            sendFileAction(Protocol.SendFileAction.START, (int) file.length(), fileType, new StartFileAction(file, fileType, myRequestCallback));
            addDelayed();
        }

        @Override
        public void onFail(int responseCode) {
            removeHandlerCallbacks();
            myRequestCallback.onFail(responseCode);
            file.delete();
        }
    }

    /**
     * Second link in the file chain. Once START is acknowledged, the content chunks are queued and
     * the timeout is re-armed; a failure is handled as in StartFileMd5.
     */
    class StartFileAction implements RequestCallback {

        File file;
        byte fileType;
        RequestCallback myRequestCallback;

        public StartFileAction(File file, byte fileType, RequestCallback myRequestCallback) {
            this.file = file;
            this.fileType = fileType;
            this.myRequestCallback = myRequestCallback;
        }

        @Override
        public void onSuccess(Object response) {
            removeHandlerCallbacks();
            sendFileContent(file, new StartFileContent(file, fileType, myRequestCallback));
            addDelayed();
        }

        @Override
        public void onFail(int responseCode) {
            removeHandlerCallbacks();
            myRequestCallback.onFail(responseCode);
            file.delete();
        }
    }

    /**
     * Third link in the file chain. Once the content is acknowledged it sends END with the same
     * size and type, wrapped in EndFileAction.
     */
    class StartFileContent implements RequestCallback {

        File file;
        byte fileType;
        RequestCallback myRequestCallback;

        public StartFileContent(File file, byte fileType, RequestCallback myRequestCallback) {
            this.file = file;
            this.fileType = fileType;
            this.myRequestCallback = myRequestCallback;
        }

        @Override
        public void onSuccess(Object response) {
            removeHandlerCallbacks();
            // file.length() is evaluated as an argument before the delete on the next line, so the
            // temporary file can be removed as soon as the content is acknowledged.
            sendFileAction(Protocol.SendFileAction.END, (int) file.length(), fileType, new EndFileAction(myRequestCallback));


            file.delete();
        }

        @Override
        public void onFail(int responseCode) {
            removeHandlerCallbacks();
            myRequestCallback.onFail(responseCode);
            file.delete();
        }
    }

    /**
     * Last link in the file chain. It forwards the END result unchanged to the wrapped SendFile
     * after cancelling the timeout.
     */
    class EndFileAction implements RequestCallback {
        RequestCallback myRequestCallback;

        public EndFileAction(RequestCallback myRequestCallback) {
            this.myRequestCallback = myRequestCallback;
        }

        @Override
        public void onSuccess(Object response) {
            removeHandlerCallbacks();
            myRequestCallback.onSuccess(response);
        }

        @Override
        public void onFail(int responseCode) {
            removeHandlerCallbacks();
            myRequestCallback.onFail(responseCode);
        }
    }

    /**
     * Innermost callback. It reports the outcome to the caller, then removes the head from
     * fileQueue and starts the next file; success and failure both take this path.
     */
    class SendFile implements RequestCallback {
        File file;
        byte fileType;
        RequestCallback myRequestCallback;

        public SendFile(File file, byte fileType, RequestCallback myRequestCallback) {
            this.file = file;
            this.fileType = fileType;
            this.myRequestCallback = myRequestCallback;
        }

        @Override
        public void onSuccess(Object response) {
            // The caller hears the result before the queue advances to the next file.
            myRequestCallback.onSuccess(response);
            removeHandlerCallbacks();
            queueLock.lock();
            fileQueue.poll();
            queueLock.unlock();
            nextPackage();
        }

        @Override
        public void onFail(int responseCode) {
            myRequestCallback.onFail(responseCode);
            removeHandlerCallbacks();
            queueLock.lock();
            fileQueue.poll();
            queueLock.unlock();
            nextPackage();
        }
    }

}
