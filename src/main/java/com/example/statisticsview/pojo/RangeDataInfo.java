package com.example.statisticsview.pojo;

import java.io.Serializable;

/**
 * A label with a min..max range for one x tick of RangeView.
 */
public class RangeDataInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String xScaleTitle; //X刻度标签
    /**
     * maxValue and minValue are the upper and lower ends of the tick's range.
     */
    private float maxValue;
    private float minValue;

    public String getxScaleTitle() {
        return xScaleTitle;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }
}
