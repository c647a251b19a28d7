/*
 * Runs as a foreground Android service that listens to a BLE wearable through the data and
 * connection interceptor managers, turns each reading or transferred file into an HTTP upload, and
 * keeps the link alive. Device callbacks post their work onto myHandler on the main looper. Heart
 * rate, ECG, position, sleep file, SOS and blood pressure uploads that fail or answer with a
 * result other than 1 are serialised by DataUtil and stored through HttpDataInfoControl, and
 * submitHttpData replays those rows later. File chunks collect in onFileContent and are dispatched
 * in onFileInfo. Two loops started in onCreate and stopped through exits drive reconnection:
 * MyThread wakes myReconnRunnable, which asks handler to scan, and a matching scan result asks
 * handler to connect.
 */
package com.ixrerex.f2blemodule;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.f2.ble.BleManagerImpl;
import com.ixrerex.f2.ble.ProgressRequestCallback;
import com.ixrerex.f2.ble.RequestCallback;
import com.ixrerex.f2.ble.listener.BleInterceptorManager;
import com.ixrerex.f2.ble.listener.BleListener;
import com.ixrerex.f2.ble.listener.DataInterceptorManager;
import com.ixrerex.f2.ble.listener.DataListener;
import com.ixrerex.f2blemodule.device.Device;
import com.ixrerex.f2bleprotocol.packages.Protocol;
import com.ixrerex.f2bleprotocol.pojo.WeatherInfo;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.data.cloud.All;
import com.ixrerex.publicactivity.data.db.control.EcgInfoControl;
import com.ixrerex.publicactivity.data.db.control.HttpDataInfoControl;
import com.ixrerex.publicactivity.data.db.control.LocationControl;
import com.ixrerex.publicactivity.data.db.table.EcgInfoTable;
import com.ixrerex.publicactivity.data.db.table.HttpDataTable;
import com.ixrerex.publicactivity.data.db.table.LocationTable;
import com.ixrerex.publicactivity.http.BaseHttpRequest;
import com.ixrerex.publicactivity.http.pojo.post.BloPreInfo;
import com.ixrerex.publicactivity.http.pojo.post.EcgInfo;
import com.ixrerex.publicactivity.http.pojo.post.HeartInfo;
import com.ixrerex.publicactivity.http.pojo.post.Position;
import com.ixrerex.publicactivity.http.pojo.post.SleepInfo;
import com.ixrerex.publicactivity.http.pojo.post.SportlInfo;
import com.ixrerex.publicactivity.http.pojo.result.DeviceUserInfo;
import com.ixrerex.publicactivity.http.request.DataUtil;
import com.ixrerex.publicactivity.http.request.HttpRequestData;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.http.request.HttpRequestFile;
import com.ixrerex.publicactivity.http.request.HttpRequestLocation;
import com.ixrerex.publicactivity.util.AppUtil;
import com.ixrerex.publicactivity.util.SPUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.sample.widget.util.DateUtil;
import org.sample.widget.util.FileUtil;
import org.sample.widget.util.LogUtil;
import org.sample.widget.util.TimeUtil;

/**
 * 描述：后臺Service
 */
public class BleService extends Service implements DataListener, BleListener {
	private HttpRequestData httpRequestData = HttpRequestData.getInstance();
	private AppCache appCache = AppCache.getInstance();
	private static BleService instance;

	private Handler myHandler = null;
	private HttpDataInfoControl httpDataControl;

	/**
	 * Byte buffer for the file transfer in progress. onFileContent appends payload bytes to it,
	 * onFileInfo compares its size with the announced length, and the "1" result in onFileInfo
	 * empties it.
	 */
	private List<Byte> datas = new ArrayList<Byte>();
	/**
	 * The weather file is written to filePath/fileName in uploadPositionFile, and sendFileStart,
	 * sendWeatherInfo and sendFileEnd read its length and content from that same location.
	 */
	String fileName = "WeatherInfo.txt";
	String filePath = FileUtil.GetPath("file");
	/**
	 * Running list of cumulative step entries for the current day, built hour by hour in
	 * onHourStep and uploaded as a whole once hour 23 arrives.
	 */
	List<SportlInfo> sportlInfos = new ArrayList<SportlInfo>();

	/** 连接外设是否成功标志 */
	private boolean deviceConnectStatus = false;
	private Device deviceControl;
	/**
	 * Message codes for handler: DEVICE_CONNEC connects to bleAddress and DEVICE_SCAN restarts the
	 * LE scan. They are sent from the scan callback and from the reconnect runnable, so the
	 * Bluetooth work always runs on the main looper.
	 */
	public static final int DEVICE_CONNEC = 9003;
	public static final int DEVICE_SCAN = 9004;
	/**
	 * Main-looper handler that carries the scan and connect messages. myHandler, by contrast, only
	 * receives posted Runnables.
	 */
	private Handler handler = null;

	/** 获取BleService实例 */
	public static synchronized BleService getInstance(Context context) {
		// startService is asynchronous and instance is set only in onCreate, so the first call
		// usually starts the service and still returns null. Callers must handle a null result
		// until the service has been created.
		if (instance == null) {
			synchronized (BleService.class) {
				if (instance == null && context != null) {
					context.startService(new Intent(context, BleService.class));
				}
			}
		}
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Promotes the service to the foreground with an ongoing notification that cannot be
		// cleared. From API 26 a low-importance channel must exist before the notification is
		// built.
		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("BleService", "BleService", NotificationManager.IMPORTANCE_LOW);
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
			notification = new Notification.Builder(this, "BleService").setSmallIcon(getApplicationInfo().icon).build();
		} else {
			notification = new Notification();
		}
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
		startForeground(1, notification);
		return super.onStartCommand(intent, Service.START_REDELIVER_INTENT, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Publishing the instance here is what lets getInstance return a non-null service after
		// startService has taken effect.
		instance = this;
		myHandler = new Handler(getMainLooper());
		// Scanning and connecting are funnelled through this main-looper handler because the
		// reconnect runnable and the scan callback run on other threads.
		handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case DEVICE_CONNEC:
						// bleAddress is the address remembered from the last onDeviceConnected, so
						// a connect only ever targets a device already seen during this service's
						// life.
						deviceControl.connect(getApplicationContext(), bleAddress);
						break;
					case DEVICE_SCAN:
						// Closes any existing GATT client before scanning, so the connect that
						// follows a scan hit starts from a closed connection.
						BleManagerImpl.getBleManagerImpl().closeBluetoothGatt();
						scanLeDevice(true);
						break;
					default:
						break;
				}
			}
		};
		httpDataControl = HttpDataInfoControl.getInstance(getApplicationContext());
		// Registering with both interceptor managers is what routes device data callbacks
		// (DataListener) and connection callbacks (BleListener) into this service. onDestroy
		// removes both registrations.
		DataInterceptorManager.getInstance().addInterceptor(this);
		BleInterceptorManager.getInstance().addInterceptor(this);
		deviceControl = DeviceControl.getInstance().getDevcie();
		// The adapter can be null on hardware without Bluetooth. MyThread and scanLeDevice read
		// this field.
		mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// exits starts as true, so the two loops start only the first time onCreate runs after
		// exits has been true. Setting it to false first is what lets both loops enter their while
		// bodies.
		if (exits) {
			exits = false;
			MyThread myThread = new MyThread();
			myThread.start();
			new Thread(myReconnRunnable).start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DataInterceptorManager.getInstance().removeInterceptor(this);
		BleInterceptorManager.getInstance().removeInterceptor(this);
		// Setting exits ends MyThread at its next loop check. The reconnect runnable is blocked in
		// wait(), so it has to be woken by notifyAll before it can see the flag and leave its
		// loop.
		exits = true;
		synchronized (myReconnRunnable) {
			myReconnRunnable.notifyAll();
		}
	}


	@Override
	public void onHeartRate(final int timestamp, final int heartRate) {
		// Each reading is wrapped in a one-element list and uploaded from the main looper. On
		// failure the same list is rebuilt into request JSON and stored for submitHttpData to
		// resend.
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				final List<HeartInfo> heartList = new ArrayList<HeartInfo>();
				// The device timestamp is in seconds. TimeUtil's zone offset is subtracted before
				// formatting, and the same adjustment is used for ECG, blood pressure, sleep and
				// step times.
				String data = TimeUtil.showYMDHMS(timestamp - TimeUtil.getZoneOffset());
				HeartInfo heartInfo = new HeartInfo(data, heartRate);
				heartList.add(heartInfo);

				httpRequestData.uploadHeartRate(getApplicationContext(), appCache.getUserPhone(),
						appCache.getTempDeviceImei(getApplicationContext()), heartList, appCache.getToken(), new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								int code = response.optInt("result");
								// A result of 1 counts as accepted and triggers a cloud data
								// refresh. Any other result, or a missing one (optInt gives 0), is
								// handled like a transport failure and the payload is queued.
								if (1 == code) {
									myHandler.post(new Runnable() {
										@Override
										public void run() {
											All.getInstance(getApplicationContext()).getDataForCloud();
										}
									});
								} else {
									Log.e("BleService", "onHeartRate onFailure");
									String jsonData = DataUtil.getUploadHeartRateData(appCache.getUserPhone(),
											appCache.getTempDeviceImei(getApplicationContext()), heartList, appCache.getToken());
									httpDataControl.createOrUpdate("http://data-server.example:8080/NewSmartDevice/cmd.do", jsonData);
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
								Log.e("BleService", "onHeartRate onFailure");
								String jsonData = DataUtil.getUploadHeartRateData(appCache.getUserPhone(),
										appCache.getTempDeviceImei(getApplicationContext()), heartList, appCache.getToken());
								httpDataControl.createOrUpdate("http://data-server.example:8080/NewSmartDevice/cmd.do", jsonData);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								// The string-body failure overload forwards to the JSON overload
								// with a null body, so a failure is queued whichever form the
								// response takes.
								onFailure(statusCode, headers, throwable, (JSONObject) null);
							}
						});
			}
		});
	}

	@Override
	public void onEcg(final int timestamp, final int biologicalAge, final int fatigueIndex, final int pressureIndex, final int hrv, int type) {
		// Waits 100 ms, asks the device for its ECG file information (with no-op callbacks), and
		// then uploads the summary values. An ECG file the device announces comes back later
		// through onFileInfo.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				DeviceControl.getInstance().getDeviceBiz().getEcgFileInfo(new RequestCallback() {
					@Override
					public void onSuccess(Object response) {
					}

					@Override
					public void onFail(int responseCode) {
					}
				});
				final List<EcgInfo> ecgList = new ArrayList<EcgInfo>();
				String ecgTime = TimeUtil.showYMDHMS(timestamp - TimeUtil.getZoneOffset());
				// The EcgInfo argument order here (biological age, fatigue, pressure, hrv) is the
				// order the four dataInfo bytes of a type 7 file are mapped to in
				// MyJsonHttpResponseHandler.
				EcgInfo ecgInfo = new EcgInfo(ecgTime, biologicalAge, fatigueIndex, pressureIndex, hrv);
				ecgList.add(ecgInfo);
				httpRequestData.uploadEcgData(getApplicationContext(), appCache.getUserPhone(),
						appCache.getTempDeviceImei(getApplicationContext()), ecgList, appCache.getToken(), new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								int code = response.optInt("result");
								if (1 == code) {
									myHandler.post(new Runnable() {
										@Override
										public void run() {
											All.getInstance(getApplicationContext()).getDataForCloud();
										}
									});
								} else {
									Log.e("BleService", "uploadEcgData onFailure");
									String jsonData = DataUtil.getUploadEcgData(appCache.getUserPhone(),
											appCache.getTempDeviceImei(getApplicationContext()), ecgList, appCache.getToken());
									httpDataControl.createOrUpdate("http://data-server.example:8080/NewSmartDevice/cmd.do", jsonData);
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
								Log.e("BleService", "uploadEcgData onFailure");
								String jsonData = DataUtil.getUploadEcgData(appCache.getUserPhone(),
										appCache.getTempDeviceImei(getApplicationContext()), ecgList, appCache.getToken());
								httpDataControl.createOrUpdate("http://data-server.example:8080/NewSmartDevice/cmd.do", jsonData);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								onFailure(statusCode, headers, throwable, (JSONObject) null);
							}
						});
			}
		}, 100);

	}

	@Override
	public void onFileInfo(String result, final int fileType, final int len) {
		// Result "0" closes a file: if every announced byte has arrived, the buffer is dispatched
		// by file type. In either case the next file is requested after 100 ms. Result "1" clears
		// the buffer and requests file data.
		if (TextUtils.equals(result, "0")) {
			// Only a complete transfer is processed. If the byte count does not equal len, nothing
			// is written or uploaded, but the next request below still goes out.
			if (datas.size() == len) {
				Log.d("Receive file", "receive file success");
				byte[] data = new byte[datas.size()];
				for (int i = 0; i < datas.size(); i++) {
					data[i] = datas.get(i);
				}
				// The first four bytes form a big-endian timestamp, and the masks undo Java's sign
				// extension of bytes. For example, bytes 0x00 0xFF 0x01 0x80 give 0x00FF0000 |
				// 0x00000100 | 0x00000080 = 0x00FF0180. Without the masks, 0xFF would spread into
				// the higher bits as -1.
				if (fileType == 3 && data.length >= 4) {
					int timestamp = (data[0] << 24) & 0xFF000000
							| (data[1] << 16) & 0x00FF0000
							| (data[2] << 8) & 0x0000FF00
							| (data[3]) & 0x000000FF;
					// Type 3 files are saved under the device IMEI directory and named after their
					// timestamp. Any older file with the same name is deleted first so the new
					// content replaces it completely.
					String fileMkdir = FileUtil.GetPath("file") + AppCache.getInstance().getTempDeviceImei(getApplicationContext());
					String path = timestamp + ".txt";
					File file = new File(fileMkdir, path);
					if (file.exists()) {
						file.delete();
					}
					FileUtil.WriteFile2SD(data, fileMkdir, path);
					// uploadEcgFile rescans the whole directory rather than only the new file, so
					// any earlier files still on disk are attempted again.
					uploadEcgFile();
				} else if (fileType == 2) {
					String results = Base64.encodeToString(data, Base64.DEFAULT);
					uploadPositionFile(results);
				} else if (fileType == 4) {
					String results = Base64.encodeToString(data, Base64.DEFAULT);
					uploadSleepFile(results);
				} else if (fileType == 6) {
					String results = Base64.encodeToString(data, Base64.DEFAULT);
					uploadSosInfo(results);
				} else if (fileType == 7 && data.length >= 8) {
					int timestamp = (data[0] << 24) & 0xFF000000
							| (data[1] << 16) & 0x00FF0000
							| (data[2] << 8) & 0x0000FF00
							| (data[3]) & 0x000000FF;
					String fileMkdir = FileUtil.GetPath("file") + AppCache.getInstance().getTempDeviceImei(getApplicationContext()) + File.separator + "ecg";
					String path = timestamp + ".txt";
					File file = new File(fileMkdir, path);
					if (file.exists()) {
						file.delete();
					}
					FileUtil.WriteFile2SD(data, fileMkdir, path);
					uploadEcgFile();
				}
			}
			myHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					DeviceControl.getInstance().getDeviceBiz().getFileData(new RequestCallback() {
						@Override
						public void onSuccess(Object response) {

						}

						@Override
						public void onFail(int responseCode) {

						}
					});
				}
			}, 100);
		} else if (TextUtils.equals(result, "1")) {
			// Clears the buffer so the next transfer starts counting from zero, then asks the
			// device for file data after the same 100 ms delay.
			datas.clear();
			myHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					DeviceControl.getInstance().getDeviceBiz().getFileData(new RequestCallback() {
						@Override
						public void onSuccess(Object response) {

						}

						@Override
						public void onFail(int responseCode) {

						}
					});
				}
			}, 100);
		}
	}

	private void uploadEcgFile() {
		// Two passes run on the main looper. The first uploads type 3 files as they are. The
		// second strips bytes 4 to 7 out of each type 7 file before uploading it. A file is
		// deleted only when its upload succeeds, so failed files are retried on the next call.
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				String deviceImei = AppCache.getInstance().getTempDeviceImei(getApplicationContext());
				String path = FileUtil.GetPath("file") + deviceImei;
				File pathUrl = new File(path);
				// listFiles returns null when the directory does not exist, for example before any
				// file has been saved. The null check turns that into an empty pass.
				File[] fileArr = pathUrl.listFiles();
				if (fileArr != null) {
					for (File file : fileArr) {
						// The IMEI directory also contains the ecg and temp subdirectories, and
						// this check keeps them out of the first pass.
						if (file.isFile()) {
							byte[] data = FileUtil.Read2File(file);
							// A file shorter than four bytes cannot hold a timestamp, so it is
							// skipped and left on disk.
							if (data == null || data.length < 4) {
								continue;
							}
							int timestamp = (data[0] << 24) & 0xFF000000
									| (data[1] << 16) & 0x00FF0000
									| (data[2] << 8) & 0x0000FF00
									| (data[3]) & 0x000000FF;
							HttpRequestFile.getInstance().uploadFile(getApplicationContext(), deviceImei, timestamp, file,
									new MyJsonHttpResponseHandler(file, timestamp, null));
						}
					}
				}
				path = FileUtil.GetPath("file") + deviceImei + File.separator + "ecg";
				pathUrl = new File(path);
				fileArr = pathUrl.listFiles();
				if (fileArr != null) {
					for (File files : fileArr) {
						if (files.isFile()) {
							byte[] data = FileUtil.Read2File(files);
							if (data == null || data.length < 8) {
								continue;
							}
							int timestamp = (data[0] << 24) & 0xFF000000
									| (data[1] << 16) & 0x00FF0000
									| (data[2] << 8) & 0x0000FF00
									| (data[3]) & 0x000000FF;
							// Rebuilds the payload without bytes 4 to 7. For a 20-byte file,
							// newData is 16 bytes: bytes 0 to 3 followed by bytes 8 to 19. The
							// removed four bytes are kept in dataInfo and sent along with the ECG
							// summary after the upload.
							byte[] newData = new byte[data.length - 4];
							System.arraycopy(data, 0, newData, 0, 4);
							System.arraycopy(data, 8, newData, 4, data.length - 8);
							byte[] dataInfo = new byte[4];
							System.arraycopy(data, 4, dataInfo, 0, 4);
							// The stripped copy goes to the temp directory under the same
							// timestamp name. The handler is given the original file, so a
							// successful upload deletes the original from the ecg directory.
							String fileMkdir = FileUtil.GetPath("file") + AppCache.getInstance().getTempDeviceImei(getApplicationContext()) + File.separator + "temp";
							String fileName = timestamp + ".txt";
							File file = new File(fileMkdir, fileName);
							if (file.exists()) {
								file.delete();
							}
							FileUtil.WriteFile2SD(newData, fileMkdir, fileName);
							HttpRequestFile.getInstance().uploadFile(getApplicationContext(), deviceImei, timestamp, file,
									new MyJsonHttpResponseHandler(files, timestamp, dataInfo));
						}

					}
				}

			}
		});

	}

	private void uploadPositionFile(final String results) {
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				// The Base64 text is used twice: once uploaded as a position record, and once sent
				// as the query for the weather request below. The two requests run independently.
				final List<Position> positions = new ArrayList<Position>();
				Position position = new Position();
				position.setData(results);
				positions.add(position);
				final String deviceImei = appCache.getTempDeviceImei(getApplicationContext());
				HttpRequestLocation.getInstance().uploadPosition(getApplicationContext(), deviceImei, positions, appCache.getToken(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						int code = response.optInt("result");
						if (1 == code) {
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									All.getInstance(getApplicationContext()).getDataForCloud();
								}
							});
						} else {
							Log.e("BleService", "uploadPositionFile onFailure");
							String jsonData = DataUtil.getUploadPosition(appCache.getTempDeviceImei(getApplicationContext()), positions, appCache.getToken());
							httpDataControl.createOrUpdate("http://data-server.example:8080/NewSmartDevice/cmd.do", jsonData);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Log.e("BleService", "uploadPositionFile onFailure");
						String jsonData = DataUtil.getUploadPosition(appCache.getTempDeviceImei(getApplicationContext()), positions, appCache.getToken());
						httpDataControl.createOrUpdate("http://data-server.example:8080/NewSmartDevice/cmd.do", jsonData);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
				HttpRequestLocation.getInstance().getWeatherInfo(getApplicationContext(), deviceImei, results, appCache.getToken(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						int code = response.optInt("result");
						if (1 == code) {
							Gson gson = new Gson();
							// forecastArray holds a JSON array in string form, and Gson parses it
							// into WeatherInfo objects. An empty or null list skips the device
							// transfer completely.
							List<WeatherInfo> weatherInfos = gson.fromJson(response.optJSONObject("weatherinfo").optString("forecastArray"), new TypeToken<List<WeatherInfo>>() {
							}.getType());
							if (weatherInfos != null && weatherInfos.size() > 0) {
								String city = response.optJSONObject("weatherinfo").optString("city");
								String weather = response.optJSONObject("weatherinfo").optString("weather");
								int temperature = response.optJSONObject("weatherinfo").optInt("temperature");
								for (WeatherInfo weatherInfo : weatherInfos) {
									weatherInfo.setCity(city);
								}
								// The city goes on every forecast entry, but the current
								// temperature and weather description go only on the first entry.
								weatherInfos.get(0).setTemperature(temperature);
								weatherInfos.get(0).setDayweather(weather);
								// getWeatherContent serialises the list into the device's byte
								// format, and the bytes are written to the weather file. That file
								// must be on disk before its MD5 and length are taken.
								byte[] datas = DeviceControl.getInstance().getDeviceBiz().getWeatherContent(weatherInfos);
								FileUtil.WriteFile2SD(datas, filePath, fileName);
								// Sending the MD5 is the first step of a strict chain: MD5, START
								// action, content, END action. Each step is started only from the
								// previous step's onSuccess, so any failure logs and stops the
								// transfer.
								DeviceControl.getInstance().getDeviceBiz().sendFileMd5(FileUtil.getFileMD5(new File(filePath, fileName)), new RequestCallback() {
									@Override
									public void onSuccess(Object response) {
										sendFileStart();
									}

									@Override
									public void onFail(int responseCode) {
										Log.e("BleService", " weather sendFileMd5 onFailure");
									}
								});
							}
						} else {
							Log.e("BleService", "getWeatherInfo onFailure");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Log.e("BleService", "getWeatherInfo onFailure");
					}
				});
			}
		});

	}

	public void sendFileStart() {
		// Announces the transfer with the file length cast to int and the file-type byte that
		// sendFileEnd uses as well. The content is sent only after the device accepts this
		// announcement.
		DeviceControl.getInstance().getDeviceBiz().sendFileAction(Protocol.SendFileAction.START, (int) new File(filePath, fileName).length(), (byte) 0x05, new RequestCallback() {
			@Override
			public void onSuccess(Object response) {
				sendWeatherInfo();
			}

			@Override
			public void onFail(int responseCode) {
				Log.e("BleService", " weather sendFileStart onFailure");
			}
		});
	}

	private void sendWeatherInfo() {
		// Streams the weather file. Progress reports are ignored, and only final success moves on
		// to the END action.
		DeviceControl.getInstance().getDeviceBiz().sendFileContent(new File(filePath, fileName), new ProgressRequestCallback() {
			@Override
			public void onProgress(int progress, int total, int percent) {
			}

			@Override
			public void onSuccess(Object response) {
				sendFileEnd();
			}

			@Override
			public void onFail(int responseCode) {
				Log.e("BleService", " weather sendFile onFailure");
			}
		});
	}

	private void sendFileEnd() {
		// Closes the transfer with the same length and type byte as the START action.
		DeviceControl.getInstance().getDeviceBiz().sendFileAction(Protocol.SendFileAction.END, (int) new File(filePath, fileName).length(), (byte) 0x05, new RequestCallback() {
			@Override
			public void onSuccess(Object response) {
				Log.d("BleService", " weather send onSuccess");
			}

			@Override
			public void onFail(int responseCode) {
				Log.e("BleService", " weather sendFileEnd onFailure");
			}
		});
	}

	private void uploadSleepFile(final String results) {
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				final List<SleepInfo> sleepInfos = new ArrayList<SleepInfo>();
				// Unlike onSleep, this SleepInfo carries the raw Base64 file text, and a failed
				// upload is queued for replay.
				SleepInfo sleepInfo = new SleepInfo(results);
				sleepInfos.add(sleepInfo);
				httpRequestData.uploadSleepData(getApplicationContext(), appCache.getUserPhone(), appCache.getTempDeviceImei(getApplicationContext()), sleepInfos, appCache.getToken(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						int code = response.optInt("result");
						if (1 == code) {
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									All.getInstance(getApplicationContext()).getDataForCloud();
								}
							});
						} else {
							Log.e("BleService", "uploadSleepFile onFailure");
							String jsonData = DataUtil.getUploadSleepData(appCache.getUserPhone(), appCache.getTempDeviceImei(getApplicationContext()), sleepInfos, appCache.getToken());
							httpDataControl.createOrUpdate("http://data-server.example:8080/NewSmartDevice/cmd.do", jsonData);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Log.e("BleService", "uploadSleepFile onFailure");
						String jsonData = DataUtil.getUploadSleepData(appCache.getUserPhone(), appCache.getTempDeviceImei(getApplicationContext()), sleepInfos, appCache.getToken());
						httpDataControl.createOrUpdate("http://data-server.example:8080/NewSmartDevice/cmd.do", jsonData);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
			}
		});
	}

	private void uploadSosInfo(final String results) {

		myHandler.post(new Runnable() {
			@Override
			public void run() {
				HttpRequestDevice.getInstance().uploadSosInfo(getApplicationContext(), appCache.getTempDeviceImei(getApplicationContext()), results, appCache.getToken(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						int code = response.optInt("result");
						// Any result other than 1 queues the SOS payload for replay. A successful
						// upload triggers no cloud refresh.
						if (1 != code) {
							Log.e("BleService", "uploadSosInfo onFailure");
							String jsonData = DataUtil.getUploadSosInfo(appCache.getTempDeviceImei(getApplicationContext()), results, appCache.getToken());
							httpDataControl.createOrUpdate("http://data-server.example:8080/NewSmartDevice/cmd.do", jsonData);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Log.e("BleService", "uploadSosInfo onFailure");
						String jsonData = DataUtil.getUploadSosInfo(appCache.getTempDeviceImei(getApplicationContext()), results, appCache.getToken());
						httpDataControl.createOrUpdate("http://data-server.example:8080/NewSmartDevice/cmd.do", jsonData);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
			}
		});
	}

	/**
	 * Last connected device address. It is set only in onDeviceConnected, and the reconnect loops
	 * do nothing while it is null.
	 */
	private String bleAddress;

	@Override
	public void onDeviceConnected(String bleAddress) {
		// Resetting both counters gives a later disconnection a fresh reconnect schedule and makes
		// the next MyThread pass, with runCount at 0, run the periodic sync.
		reconnCount = 0;
		runCount = 0;
		deviceConnectStatus = true;
		this.bleAddress = bleAddress;
		// Stores the address under a key built from the user id, so each user keeps their own last
		// device.
		SPUtils.put(getApplicationContext(), "device_id" + AppCache.getInstance().getUserId(), bleAddress);
	}

	@Override
	public void onDeviceDisconnected() {
		// Only the flag changes. bleAddress is kept so the reconnect loops can find the same
		// device again.
		deviceConnectStatus = false;
	}

	@Override
	public void onLinklossOccur() {

	}

	@Override
	public void onServicesDiscovered(boolean optionalServicesFound) {
		// Once services are found, the firmware version is requested. The result arrives through
		// onFirmwareVersion, not through this callback.
		DeviceControl.getInstance().getDeviceBiz()
				.getFirmwareVersion(new RequestCallback() {
					@Override
					public void onSuccess(Object response) {

					}

					@Override
					public void onFail(int responseCode) {

					}
				});
	}


	@Override
	public void onBondingRequired() {

	}

	@Override
	public void onBonded() {

	}

	@Override
	public void onError(String message, int errorCode) {

	}

	@Override
	public void onDeviceNotSupported() {

	}

	@Override
	public void onDescriptorWrite(UUID uuid) {

	}

	@Override
	public void onUserInfo(int height, int weight, int age, int sex, int armLength) {

	}

	@Override
	public void onCurDayTotalStep(int step, int cal, int totalDistance, int battery) {
		// Only the battery level is saved. It goes into the location table under the device IMEI
		// with a "battery" suffix, stamped with the current time. The step, calorie and distance
		// values are not saved.
		LocationTable locationTable = new LocationTable();
		locationTable.setBattery(String.valueOf(battery));
		locationTable.setDeviceImei(appCache.getTempDeviceImei(getApplicationContext()) + "battery");
		locationTable.setTimeStamp(TimeUtil.GetCurrTime());
		LocationControl.getInstance(getApplicationContext()).createOrUpdate(locationTable);
	}

	@Override
	public void onFileContent(byte[] datas) {
		// The packet needs at least two bytes, because byte 1 is the payload length and the
		// payload starts at byte 2.
		if (datas == null || datas.length < 2) {
			return;
		}
		// The unsigned length byte is capped by the bytes actually present. For example, a
		// five-byte packet whose length byte is 5 holds only three payload bytes, so min(5, 3) = 3
		// bytes are appended.
		int len = Math.min(datas[1] & 0x000000ff, datas.length - 2);
		for (int j = 0; j < len; j++) {
			this.datas.add(datas[j + 2]);
		}
	}

	@Override
	public void onBloPre(final int timestamp, final int hp, final int lp, int pulse) {
		// Uploads the systolic and diastolic values with the formatted time and queues the payload
		// when the upload fails. The pulse value is not part of the upload.
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				List<BloPreInfo> bloPrsInfoList = new ArrayList<BloPreInfo>();
				String bloPrsTime = TimeUtil.showYMDHMS(timestamp - TimeUtil.getZoneOffset());
				BloPreInfo bloPreInfo = new BloPreInfo(bloPrsTime, hp, lp);
				bloPrsInfoList.add(bloPreInfo);
				httpRequestData.uploadBloPre(getApplicationContext(), appCache.getUserPhone(),
						appCache.getTempDeviceImei(getApplicationContext()), bloPrsInfoList, appCache.getToken(), new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								int code = response.optInt("result");
								if (1 != code) {
									Log.e("BleService", "onBloPre onFailure");
									String jsonData = DataUtil.getUploadBloPreData(appCache.getUserPhone(),
											appCache.getTempDeviceImei(getApplicationContext()), bloPrsInfoList, appCache.getToken());
									httpDataControl.createOrUpdate("http://data-server.example:8080/NewSmartDevice/cmd.do", jsonData);
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
								Log.e("BleService", "onBloPre onFailure");
								String jsonData = DataUtil.getUploadBloPreData(appCache.getUserPhone(),
										appCache.getTempDeviceImei(getApplicationContext()), bloPrsInfoList, appCache.getToken());
								httpDataControl.createOrUpdate("http://data-server.example:8080/NewSmartDevice/cmd.do", jsonData);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								onFailure(statusCode, headers, throwable, (JSONObject) null);
							}
						});
			}
		});
	}

	@Override
	public void onDeviceInfo(String deviceImei, String projectId, String mcc, String mnc) {

	}

	@Override
	public void onFirmwareVersion(String version) {

	}

	@Override
	public void onFirmwareUpdateResult(byte result) {

	}

	@Override
	public void onDeviceImei(String imeiCode) {

	}

	@Override
	public void onTargetStepChange(final int targetStep) {

		myHandler.post(new Runnable() {

			@Override
			public void run() {
				Context context = getApplicationContext();
				String imei = appCache.getUserPhone();
				String device_imei = appCache.getTempDeviceImei(context);
				// Reports the new step target to the server. A failure is only logged and is not
				// queued for replay.
				httpRequestData.settingSportTarget(context, imei, device_imei, targetStep, 0, appCache.getToken(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						int code = response.optInt("result");
						if (1 != code) {
							Log.e("BleService", "settingSportTarget onFailure");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Log.e("BleService", "settingSportTarget onFailure");
					}
				});
			}
		});
	}

	@Override
	public void onGpsStatusChange(final int status) {

		myHandler.post(new Runnable() {

			@Override
			public void run() {
				Context context = getApplicationContext();
				String device_imei = appCache.getTempDeviceImei(context);
				// Sends the device's GPS status to the server. As with the step target, a failure
				// is only logged.
				HttpRequestDevice.getInstance().editGpsStatus(context, device_imei, status, appCache.getToken(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						int code = response.optInt("result");
						if (1 != code) {
							Log.e("BleService", "editGpsStatus onFailure");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Log.e("BleService", "editGpsStatus onFailure");
					}
				});
			}
		});
	}

	@Override
	public void onUserInfoChange(final int height, final int weight, final int age, final int sex, final int armLong) {

		myHandler.post(new Runnable() {

			@Override
			public void run() {
				// Reads the server's current device profile first, because the edit request below
				// needs its member id, name and birthday along with the values the device
				// reported.
				HttpRequestDevice.getInstance().getDeviceInfo(getApplicationContext(), appCache.getUserPhone(),
						appCache.getTempDeviceImei(getApplicationContext()), appCache.getToken(), new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								int code = response.optInt("result");
								if (code == 1) {
									Gson gson = new Gson();
									DeviceUserInfo deviceUserInfo = gson.fromJson(response.toString(), DeviceUserInfo.class);
									// Keeps the stored birthday's month and day but sets its year
									// to the current year minus the reported age. For example,
									// with age 30 the year becomes the current year minus 30.
									Calendar calendar = DateUtil.stringToCalendar(deviceUserInfo.getDevice_birthday(), DateUtil.pattern);
									Calendar curCalendar = Calendar.getInstance();
									calendar.set(Calendar.YEAR, curCalendar.get(Calendar.YEAR) - age);
									String birthday = DateUtil.calendarToString(calendar, DateUtil.pattern);
									HttpRequestDevice.getInstance().editDeviceInfo(getApplicationContext(), appCache.getUserPhone(), deviceUserInfo.getDevice_memberid(), appCache.getTempDeviceImei(getApplicationContext()),
											deviceUserInfo.getDevice_name(), "0000", sex, birthday, height, weight, armLong,
											appCache.getToken(), new JsonHttpResponseHandler() {

												@Override
												public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
												}

												@Override
												public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

												}
											});
								}
								myHandler.sendEmptyMessage(code);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

							}
						});
			}
		});

	}

	@Override
	public void onSleep(final int start, final int sum, final int deep, final int soberTime) {

		myHandler.post(new Runnable() {
			@Override
			public void run() {
				final List<SleepInfo> sleepInfos = new ArrayList<SleepInfo>();
				// Uploads the sleep summary built from the start time, total, deep sleep and sober
				// time. The result is read and then ignored, and a failure is only logged, so this
				// path does not queue for replay.
				String data = TimeUtil.showYMDHMS(start - TimeUtil.getZoneOffset());
				SleepInfo sleepInfo = new SleepInfo(data, sum, deep, soberTime);
				sleepInfos.add(sleepInfo);

				httpRequestData.uploadSleepData(getApplicationContext(), appCache.getUserPhone(),
						appCache.getTempDeviceImei(getApplicationContext()), sleepInfos, appCache.getToken(), new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								response.optInt("result");
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
								Log.e("BleService", "onSleep onFailure");
							}
						});
			}
		});

	}

	@Override
	public void onHourStep(String date, int hour, int step) {
		// Hour 0 starts a new day's list. Hours with zero steps add no entry but still count
		// toward the hour 23 upload check.
		if (hour == 0) {
			sportlInfos.clear();
		}
		if (step != 0) {
			Calendar calendar = Calendar.getInstance();
			// The entry time is hour:00:00 on the device's current calendar day.
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			String data = TimeUtil.showYMDHMS((int) (calendar.getTimeInMillis() / 1000) - TimeUtil.getZoneOffset());
			int stepNum = step;
			// Entries are cumulative. For example, 100 steps at hour 8 and then 50 at hour 9 give
			// entries of 100 and 150.
			if (sportlInfos.size() > 0) {
				stepNum += sportlInfos.get(sportlInfos.size() - 1).getSteps();
			}
			SportlInfo sportInfo = new SportlInfo(data, stepNum, 0);
			sportlInfos.add(sportInfo);
		}
		// The whole day's list is uploaded once hour 23 has been processed. A failure is only
		// logged.
		if (hour == 23 && sportlInfos.size() > 0) {
			myHandler.post(new Runnable() {

				@Override
				public void run() {
					httpRequestData.uploadSportData(getApplicationContext(), appCache.getUserPhone(),
							appCache.getTempDeviceImei(getApplicationContext()), sportlInfos, appCache.getToken(), new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
									int code = response.optInt("result");
									if (1 != code) {
										Log.e("BleService", "onHourStep onFailure");
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
									Log.e("BleService", "onHourStep onFailure");
								}
							});
				}
			});

		}
	}

	public boolean deviceIsConnect() {
		return deviceConnectStatus;
	}

	/**
	 * Loop control flag shared by MyThread and myReconnRunnable. Both loops run while it is false.
	 */
	public boolean exits = true;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Runs on its own thread and spends most of its time blocked in wait(). Each notifyAll from
	 * MyThread or onDestroy wakes it for one check, and a still-disconnected, known and not
	 * manually disconnected device makes it post DEVICE_SCAN.
	 */
	private Runnable myReconnRunnable = new Runnable() {

		@Override
		public void run() {
			while (!exits) {
				if (!deviceIsConnect()) {
					if (bleAddress != null) {
						if (!appCache.isManuallyDisconnect()) {
							handler.sendEmptyMessage(DEVICE_SCAN);
						}
					}
				}
				try {
					// Waits on its own monitor, the same object that MyThread and onDestroy
					// synchronise on before calling notifyAll.
					synchronized (myReconnRunnable) {
						LogUtil.d("myReconnRunnable.wait()");
						myReconnRunnable.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Watchdog loop that runs about every 30 seconds. While disconnected, it decides whether to
	 * wake the reconnect runnable and counts attempts. While connected, it runs the periodic sync
	 * on every tenth pass.
	 */
	class MyThread extends Thread {

		@Override
		public void run() {
			super.run();
			while (!exits) {
				LogUtil.d("mBluetoothAdapter.isEnabled:" + (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
						+ "--isConnect:" + deviceIsConnect() + "--bleAddress:" + bleAddress
						+ "--manuallyDisconnect:" + appCache.isManuallyDisconnect() + "--exits:" + exits + "--reconnCount:" + reconnCount + "--"
						+ (reconnCount < 10 || (reconnCount < 20 && reconnCount % 2 == 0) || (reconnCount > 20 && reconnCount % 10 == 0)));
				// A disabled or missing adapter is treated like a lost link, but only an actual
				// disconnection increases reconnCount below.
				if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled() || !deviceIsConnect()) {
					if (bleAddress != null) {
						if (!appCache.isManuallyDisconnect()) {
							// Controls how often reconnects are attempted: on every pass while
							// reconnCount is below 10, on even counts from 10 to 19, and then on
							// multiples of 10 above 20. For example, counts 12 and 30 wake the
							// runnable, while 13, 20 and 25 do not.
							if (reconnCount < 10 || (reconnCount < 20 && reconnCount % 2 == 0) || (reconnCount > 20 && reconnCount % 10 == 0)) {
								synchronized (myReconnRunnable) {
									myReconnRunnable.notifyAll();
								}
							}
						}
					}
				}

				if (!deviceIsConnect()) {
					if (bleAddress != null) {
						if (!appCache.isManuallyDisconnect()) {
							reconnCount++;
						}
					}
				} else if (deviceIsConnect() && runCount % 10 == 0) {
					// Every tenth pass while connected, this resends stored ECG files, replays
					// queued HTTP payloads and asks the device to sync all its data.
					uploadEcgFile();
					submitHttpData();
					DeviceControl.getInstance().getDeviceBiz().synAllData(null);
				}
				try {
					sleep(30 * 1000);
					// Ends any scan that is still running after the 30-second sleep, so a scan
					// that found nothing lasts roughly one loop period.
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					runCount++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	public boolean isExits() {
		return exits;
	}

	/**
	 * Setting this to true ends MyThread at its next check, but the reconnect runnable stays
	 * blocked until something calls notifyAll on it, as onDestroy does.
	 */
	public void setExits(boolean exits) {
		this.exits = exits;
	}

	/**
	 * reconnCount counts failed watchdog passes for the backoff check, and runCount counts all
	 * passes for the ten-pass sync. onDeviceConnected resets both.
	 */
	int reconnCount = 0;
	int runCount = 0;

	class MyBaseHttpRequset extends BaseHttpRequest {

	}

	private void submitHttpData() {
		// Each stored row holds a URL and the JSON that failed earlier. The posts are made on the
		// main looper, one per row.
		List<HttpDataTable> datas = httpDataControl.queryForAll();
		for (final HttpDataTable httpDataTable : datas) {
			myHandler.post(new Runnable() {

				@Override
				public void run() {
					new BaseHttpRequest().post(getApplicationContext(), httpDataTable.getUrl(), httpDataTable.getJsonData(), new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// A row is deleted when its post gets any JSON success response,
							// whatever result code it contains. After a failure the row stays for
							// the next pass.
							httpDataControl.deleteById(httpDataTable.getId());
							Log.e("BleService", "submitHttpData onSuccess");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							Log.e("BleService", "submitHttpData onFailure");
						}
					});

				}
			});
		}

	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Only the remembered address counts as a match. The scan is stopped before the
			// connect is requested so the connection attempt is not made during an active scan.
			if (TextUtils.equals(device.getAddress(), bleAddress)) {
				scanLeDevice(false);
				handler.sendEmptyMessage(DEVICE_CONNEC);
			}
		}
	};
	private boolean mScanning;

	private void scanLeDevice(boolean enable) {
		if (enable) {
			if (mBluetoothAdapter.isEnabled()) {
				// From API 23 an LE scan is started only when location services are on. Otherwise
				// the system location settings screen is opened and no scan runs on this attempt.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (AppUtil.isLocationEnable(getApplicationContext())) {
						mScanning = true;
						mBluetoothAdapter.startLeScan(mLeScanCallback);
					} else {
						setLocationService();
					}
				} else {
					mScanning = true;
					mBluetoothAdapter.startLeScan(mLeScanCallback);
				}
			}
		} else {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	private void setLocationService() {
		Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// The service is not an Activity, so the intent needs FLAG_ACTIVITY_NEW_TASK to start a
		// screen.
		locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(locationIntent);
	}

	/**
	 * Upload handler for one ECG file. It keeps the on-disk file to delete after success, the
	 * timestamp read from its first four bytes, and for type 7 files the four separated summary
	 * bytes, which are null for type 3 files.
	 */
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		private File file;
		private int timestamp;
		private byte[] dataInfo;

		public MyJsonHttpResponseHandler(File file, int timestamp, byte[] dataInfo) {
			this.file = file;
			this.timestamp = timestamp;
			this.dataInfo = dataInfo;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			int code = response.optInt("result");
			if (1 == code) {
				// The file is deleted only when the server accepts it, so a rejected or failed
				// upload leaves it on disk for the next uploadEcgFile pass.
				file.delete();
				final String fileId = response.optString("fileId");
				final EcgInfoControl ecgControl = EcgInfoControl.getInstance(getApplicationContext());
				// For a type 7 file named after its own timestamp, the summary comes from the four
				// bytes carried in the file. Each byte is read as unsigned, so 0xC8 gives 200.
				if (dataInfo != null && TextUtils.equals(file.getName().replace(".txt", ""), String.valueOf(timestamp))) {
					List<EcgInfo> ecgInfos = new ArrayList<EcgInfo>();
					EcgInfo ecgInfo = new EcgInfo(TimeUtil.showYMDHMS(timestamp - TimeUtil.getZoneOffset()),
							dataInfo[0] & 0xFF, dataInfo[1] & 0xFF, dataInfo[2] & 0xFF, dataInfo[3] & 0xFF);
					ecgInfo.setFileId(fileId);
					ecgInfos.add(ecgInfo);
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							Context context = getApplicationContext();
							HttpRequestData.getInstance().uploadEcgData(context, appCache.getUserPhone(), appCache.getTempDeviceImei(context),
									ecgInfos, appCache.getToken(), new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
											int code = response.optInt("result");
											if (1 == code) {
												myHandler.post(new Runnable() {
													@Override
													public void run() {
														All.getInstance(getApplicationContext()).getDataForCloud();
													}
												});
											}
										}

										@Override
										public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
											Log.d("BleService", "uploadEcgData onFailure");
										}
									});
						}
					});
				} else {
					Map<String, Object> properties = new HashMap<String, Object>();
					properties.put("c_device_imei", AppCache.getInstance().getTempDeviceImei(getApplicationContext()));
					properties.put("c_time_stamp", timestamp);
					// Otherwise the summary comes from the stored ECG row that matches the device
					// IMEI and timestamp. With no matching row, the file has been uploaded and
					// deleted but no summary is sent.
					final EcgInfoTable ecgTableInfo = ecgControl.queryForFieldValuesAndFirst(properties);
					if (ecgTableInfo != null) {
						List<EcgInfo> ecgInfos = new ArrayList<EcgInfo>();
						EcgInfo ecgInfo = new EcgInfo(TimeUtil.showYMDHMS(timestamp - TimeUtil.getZoneOffset()),
								ecgTableInfo.getBiologicalAge(), ecgTableInfo.getFatigueIndex(), ecgTableInfo.getPressureIndex(), ecgTableInfo.getHrv());
						ecgInfo.setFileId(fileId);
						ecgInfos.add(ecgInfo);
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								Context context = getApplicationContext();
								HttpRequestData.getInstance().uploadEcgData(context, appCache.getUserPhone(), appCache.getTempDeviceImei(context),
										ecgInfos, appCache.getToken(), new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
												int code = response.optInt("result");
												if (1 == code) {
													myHandler.post(new Runnable() {
														@Override
														public void run() {
															// The stored row is removed only after the summary
															// upload is accepted, so a failed summary upload
															// keeps the row.
															ecgControl.deleteById(ecgTableInfo.getId());
															All.getInstance(getApplicationContext()).getDataForCloud();
														}
													});
												}
											}

											@Override
											public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
												Log.d("BleService", "uploadEcgData onFailure");
											}
										});
							}
						});
					}
				}

			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			// A failed file upload only logs. The file stays on disk and is picked up again by the
			// next uploadEcgFile pass.
			Log.d("BleService", "uploadEcgFile onFailure");
		}
	}

}
