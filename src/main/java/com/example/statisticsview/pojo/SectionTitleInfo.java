/*
 * Holds a section title and the float x position where it is placed.
 */
package com.example.statisticsview.pojo;

import lombok.Data;

@Data
public class SectionTitleInfo {

    private String title; //区间标题
    private float index = 0; //区间标题放置的坐标
}
