/*
 * Serializable holder that pairs a File with a one-byte file type and the RequestCallback to
 * notify. It has only getters and setters, and none of them validates or copies its arguments.
 */
package com.ixrerex.f2.ble;

import java.io.File;
import java.io.Serializable;

public class FileDataInfo implements Serializable {

    private File file;//文件
    private byte fileType;//文件类型
    private RequestCallback myRequestCallback;

    public FileDataInfo(File file, byte fileType, RequestCallback myRequestCallback){
        this.file = file;
        this.fileType = fileType;
        this.myRequestCallback = myRequestCallback;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public byte getFileType() {
        return fileType;
    }

    public void setFileType(byte fileType) {
        this.fileType = fileType;
    }
    public RequestCallback getMyRequestCallback() {
        return myRequestCallback;
    }

    public void setMyRequestCallback(RequestCallback myRequestCallback) {
        this.myRequestCallback = myRequestCallback;
    }

}
