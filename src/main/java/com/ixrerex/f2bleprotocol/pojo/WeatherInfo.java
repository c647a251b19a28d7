package com.ixrerex.f2bleprotocol.pojo;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 天气信息
 *
 */
public class WeatherInfo implements Serializable{
    /**
     * Dates passed to setDate must match this pattern exactly: four-digit year, two-digit fields,
     * 24-hour clock.
     */
    public static String default_pattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * Unix time stamp of now time;
     * 现在时间的Unix 时间戳
     */
    private int timeStamp = 0;

    /**
     * Current City<br>
     *     城市
     */
    private String city = "";

    /**
     * Current Temperature in degree of Celsius<br>
     *     实时温度
     */
    private int temperature = 0;

    /**
     * Day Temperature in degree of Celsius<br>
     *     白天温度
     */
    private int daytemp = 0;

    /**
     * Night Temperature in degree of Celsius<br>
     *     夜间温度
     */
    private int nighttemp = 0;

    /**
     * PM 2.5 rate.<br>
     *    PM2.5 的数值
     */
    private String air = "";


    /**
     * Day Weather<br>
     *     当天的天气
     */
    private String dayweather = "";

    /**
     * DATE
     *  日期<br>yyyy-MM-dd HH:mm:ss
     */
    private String date = "";

    /**
     * Unix time stamp of now time;
     * 现在时间的Unix 时间戳
     * @return
     */
    public int getTimeStamp() {
        // The stored timeStamp is recomputed on every call, so a value given to setTimeStamp is
        // overwritten. An empty date gives the current time.
        if (TextUtils.isEmpty(date)) {
            timeStamp = (int) (System.currentTimeMillis() / 1000);
        } else {
            // If date cannot be parsed, stringToCalendar returns the current time. A bad date
            // therefore yields "now" rather than an error.
            timeStamp
                    = (int) (stringToCalendar(date, default_pattern).getTimeInMillis() / 1000);
        }
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * 将字符串转为Calendar
     * @param strDate
     * @param format
     * @return
     */
    public Calendar stringToCalendar(String strDate, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        // This overload of parse returns null on failure instead of throwing. Text after a valid
        // prefix is ignored. The device's default time zone and locale apply.
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        Calendar cal = Calendar.getInstance();
        if (strtodate != null) {
            cal.setTimeInMillis(strtodate.getTime());
        }
        return cal;
    }

    /**
     * Current City<br>
     *     城市
     * @return
     */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Current Temperature in degree of Celsius<br>
     *     实时温度，为0时取白天温度
     * @return
     */
    public int getTemperature() {
        // Zero is treated as "not set": the day temperature is copied into the field and returned.
        // A real reading of 0°C is therefore replaced by the day temperature.
        if (temperature == 0) {
            temperature = daytemp;
        }
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    /**
     * Day Temperature in degree of Celsius<br>
     *     白天温度
     * @return
     */
    public int getDaytemp() {
        return daytemp;
    }

    public void setDaytemp(int daytemp) {
        this.daytemp = daytemp;
    }

    /**
     * Night Temperature in degree of Celsius<br>
     *     夜间温度
     * @return
     */
    public int getNighttemp() {
        return nighttemp;
    }

    public void setNighttemp(int nighttemp) {
        this.nighttemp = nighttemp;
    }

    /**
     * PM 2.5 AQI.<br>
     *    PM2.5 的数值
     * @return
     */
    public String getAir(){
        return air;
    }

    public void setAir(String air) {
        this.air = air;
    }

    /**
     * Day Weather<br>
     *     当天的天气
     * @return
     */

    public String getDayweather() {
        return dayweather;
    }

    public void setDayweather(String dayweather) {
        this.dayweather = dayweather;
    }

    /**
     * DATE 日期<br>yyyy-MM-dd HH:mm:ss
     * @return
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
