/*
 * Adds an hour to the inherited date, sport type, quantity and calories.
 */
package com.ixrerex.publicactivity.http.pojo.result;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * callSuper makes equals and hashCode include the inherited fields, so two records differing only
 * in date are unequal.
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class SportDetailInfo extends SportTotalInfo{

    public int hour;
}
