/*
 * Adds an integer x position, starting at 0, to GraphDataInfo.
 */
package com.example.statisticsview.pojo;

public class GraphDataInfo2 extends GraphDataInfo{
    private int xData = 0;

    public int getxData() {
        return xData;
    }

    public void setxData(int xData){
        this.xData = xData;
    }
}
