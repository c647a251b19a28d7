package com.ixrerex.publicactivity.http.pojo.result;

import java.io.Serializable;

import lombok.Data;

/**
 * 获取设备数据
 */
@Data
public class EcgInfo implements Serializable{

    /**
     * "number": "SN123456",
     "time": "2018-12-17 08:05:47",
     "pressureIndex": null,
     "fatigueIndex": null,
     "HRV": null,
     "biologicalAge": null,
     "fileID": "1113",
     "rptUrl": "...",
     "resume": ""
     */

    private String number;
    private String time;
    /**
     * The sample payload sends null for the four index fields, but these are primitive ints, so a
     * missing value reads as 0.
     */
    private int pressureIndex;
    private int fatigueIndex;
    private int HRV;
    private int biologicalAge;
    private String fileID;
    private String rptUrl;
    private String resume;

}
