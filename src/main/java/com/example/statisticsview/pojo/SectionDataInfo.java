/*
 * One bar for SectionView: where it ends on x, its height value, and its color.
 */
package com.example.statisticsview.pojo;

import lombok.Data;

@Data
public class SectionDataInfo {

    private float xData; //区间x轴区间结束的坐标
    private float yData; //区间y轴文字刻度值
    private int color = 0; //区间颜色
}
