/*
 * Holds one queued unit of work for BleWriteCharacteristicManager: the ordered list of byte
 * packets to write, the callback to notify, and the synchronized flag that picks the sending mode.
 * It also carries an optional characteristic UUID and a current index, which the manager in this
 * document does not read. The mutators ignore null, so packages never becomes null through them.
 */
package com.ixrerex.f2.ble;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 发送数据包相关信息封装类
 */
public class QueuePackage {
    private RequestCallback myRequestCallback;
    /**
     * Starts at 1, not 0.
     */
    private int curIndex = 1;
    private List<byte[]> packages = new ArrayList<>();
    private UUID characteristicUuid = null;
    /**
     * Defaults to synchronized; the manager's addQueue always sets this flag explicitly.
     */
    private boolean synchronization = true;

    public QueuePackage(RequestCallback myRequestCallback) {
        setMyRequestCallback(myRequestCallback);
    }

    public QueuePackage(RequestCallback myRequestCallback, List<byte[]> packages) {
        setMyRequestCallback(myRequestCallback);
        setPackages(packages);
    }

    public boolean isSynchronization() {
        return synchronization;
    }

    public void setSynchronization(boolean synchronization) {
        this.synchronization = synchronization;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    public void setCharacteristicUuid(UUID characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    public RequestCallback getMyRequestCallback() {
        return myRequestCallback;
    }

    public void setMyRequestCallback(RequestCallback myRequestCallback) {
        this.myRequestCallback = myRequestCallback;
    }

    public List<byte[]> getPackages() {
        return packages;
    }

    /**
     * A null list is ignored and the previous list is kept; a non-null list is stored by
     * reference, so later changes to it are seen here.
     */
    public void setPackages(List<byte[]> packages) {
        if (packages != null)
            this.packages = packages;
    }

    /**
     * A null packet is skipped, so the package can end up with fewer packets than were offered.
     */
    public void  addPackage(byte[] cmd) {
        if (packages != null && cmd!=null)
            packages.add(cmd);
    }

    public void clearAllPackage() {
        if (packages != null)
            packages.clear();
    }
}
