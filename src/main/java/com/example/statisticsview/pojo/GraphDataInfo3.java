/*
 * Describes an x-axis span by start and end positions plus a fill color, with constructors taking
 * none or all three.
 */
package com.example.statisticsview.pojo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class GraphDataInfo3 {

    private int startIndex = 0; //需要画线段的起始x轴坐标
    private int endIndex = 0; //需要画线段的结束x轴坐标
    private int fillColor = 0; //填充颜色
}
