/*
 * Wraps a single public string, data, that also has a getter and setter. Equality and hash depend
 * only on that string.
 */
package com.ixrerex.publicactivity.http.pojo.post;

import java.io.Serializable;

public class Position implements Serializable {
    /**
     * The field starts as an empty string, so getData returns non-null until null is stored
     * directly or through setData.
     */
    public String data = "";

    protected boolean canEqual(Object other) {
        return other instanceof Position;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Position)) return false;
        final Position other = (Position) o;
        if (!other.canEqual(this)) return false;
        // A direct write to the public field is seen here, because the comparison reads data
        // through getData.
        final Object this$data = this.getData();
        final Object other$data = other.getData();
        if (!(this$data == null ? other$data == null : this$data.equals(other$data))) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $data = this.getData();
        // A null data gives a hash of 1*59+43=102.
        result = result * PRIME + ($data == null ? 43 : $data.hashCode());
        return result;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Position(data=" + this.getData() + ")";
    }

    public String getData() {
        return data;
    }
}
