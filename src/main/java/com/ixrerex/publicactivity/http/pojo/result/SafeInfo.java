/*
 * Serializable Lombok data holder for a named device safe area: a lat/lng point, an int range, an
 * address, a state and a map type.
 */
package com.ixrerex.publicactivity.http.pojo.result;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class SafeInfo implements Serializable{

    private double lat;
    private double lng;
    private String device_safe_id;
    private int device_safe_range;
    private String device_safe_name;
    private String device_safe_addr;
    private int device_safe_state;
    private int maptype;
}
