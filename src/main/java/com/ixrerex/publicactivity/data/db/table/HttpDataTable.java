/*
 * Stores a URL together with a JSON string as one row of t_http_data, and ORMLite assigns the id
 * on insert.
 */
package com.ixrerex.publicactivity.data.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import lombok.Data;

@DatabaseTable(tableName = "t_http_data")
@Data
public class HttpDataTable implements Serializable {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = STR_URL, canBeNull = false)
    private String url = "";
    @DatabaseField(columnName = JSON_DATA)
    private String jsonData = "";

    public static final String STR_URL = "c_url";
    public static final String JSON_DATA = "c_json_data";

    /**
     * ORMLite builds rows it reads back through this no-argument constructor before it fills the
     * fields.
     */
    public HttpDataTable() {
    }

    public HttpDataTable(String url, String jsonData) {
        this.jsonData = jsonData;
        this.url = url;
    }
}
