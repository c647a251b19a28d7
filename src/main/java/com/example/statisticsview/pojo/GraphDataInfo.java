/*
 * Serializable holder of one y value and the text label for its x tick.
 */
package com.example.statisticsview.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class GraphDataInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private float yData; //Y轴数据。
    private String xScaleTitle; //X刻度标签
}
