/*
 * Holds one serializable position report; Lombok @Data generates the accessors.
 */
package com.ixrerex.publicactivity.http.pojo.result;

import java.io.Serializable;

import lombok.Data;

@Data
public class LocationInfo implements Serializable{

    /**
     * lng":"...","lat":"...","time":"13:22:44","battery":"20","type":"1","maptype":""
     */

    private String lng;
    /**
     * The coordinates and battery level are strings, kept as text rather than parsed into numbers.
     */
    private String lat;
    private String time;
    private String battery;
    private String type;
    private int maptype;

}
