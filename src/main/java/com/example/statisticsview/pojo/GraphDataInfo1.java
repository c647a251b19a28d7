/*
 * Adds a second integer y value, starting at 0, to GraphDataInfo.
 */
package com.example.statisticsview.pojo;

public class GraphDataInfo1 extends GraphDataInfo {
    private  int yData1 = 0;

    public int getyData1() {
        return yData1;
    }

    public void setyData1(int yData1){
        this.yData1 = yData1;
    }
}
