/*
 * Pairs one float y value with an integer x position starting at 0.
 */
package com.example.statisticsview.pojo;

import lombok.Data;

@Data
public class GraphDataInfo4 {

    private float data; //某个y轴数据
    private int index = 0; //需要画线段的起始x轴坐标
}
