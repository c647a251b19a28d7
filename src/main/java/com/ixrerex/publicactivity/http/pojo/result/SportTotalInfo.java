/*
 * Serializable Lombok data holder for a dated sport type with quantity and calories; its fields
 * are public, so they can be read without getters.
 */
package com.ixrerex.publicactivity.http.pojo.result;

import java.io.Serializable;

import lombok.Data;

@Data
public class SportTotalInfo implements Serializable{

    public String date;
    public int sportType;
    public int qty;
    public int calory;
}
