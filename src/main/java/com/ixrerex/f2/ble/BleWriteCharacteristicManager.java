/*
 * Sends BLE write payloads one queued QueuePackage at a time, in FIFO order. addQueue wraps
 * packets in a QueuePackage. If the queue was empty it starts sending at once; otherwise it arms a
 * 10-second timeout on the main-looper Handler. Each send runs on a new MyThread. A
 * non-synchronized package writes every packet through BleManagerImpl, then polls the head, and
 * nextPackage starts the new head 50 ms later. A synchronized package writes only its first packet
 * and stays at the head until sendPackageSuccessCallback polls it or the timeout runs error, which
 * reports TIMEOUT_CODE and moves on. lastData and curQueuePackage are shared between the worker
 * threads and the main thread.
 */
package com.ixrerex.f2.ble;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BleWriteCharacteristicManager {

    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * constructing a new one.
     */
    private static BleWriteCharacteristicManager instance = new BleWriteCharacteristicManager();

    /**
     * Bound to the main looper, so the timeout runnable and the delayed start in nextPackage both
     * run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * One shared runnable: addDelayed may post it several times, and removeCallbacks with this
     * same object cancels every pending post of it at once.
     */
    Runnable myTimeoutRunnable=new Runnable() {
        @Override
        public void run() {
            error(RequestCallback.TIMEOUT_CODE);
        }
    };

    /**
     * Guarded by queueLock for add, poll and the peek that starts sending; sendNextPackage and
     * getCurQueuePackage read without the lock.
     */
    private Queue<QueuePackage> queue;
    private Lock queueLock = new ReentrantLock();

    /**
     * Unsigned first byte (0 to 255) of the packet most recently handed to BleManagerImpl; the
     * value 254 gates both the one-packet addQueue and the synchronized branch of MyThread.
     */
    private int lastData;
    /**
     * Assigned by MyThread when it starts a package, so error reports the failure to the package
     * that was being sent.
     */
    private QueuePackage curQueuePackage;

    private BleWriteCharacteristicManager() {
        queue = new LinkedList<QueuePackage>();
    }

    public synchronized static BleWriteCharacteristicManager getInstance() {
        if (instance == null) {
            instance = new BleWriteCharacteristicManager();
        }
        return instance;
    }

    /**
     * Cancels pending timeouts, drops the queue head, tells the current package's callback onFail,
     * then schedules the next head; it is reached on the main thread when the 10 s timeout fires.
     */
    public void error(int errorCode){
        removeHandlerCallbacks();
        queueLock.lock();
        queue.poll();
        queueLock.unlock();
        if (curQueuePackage.getMyRequestCallback() != null) {
            curQueuePackage.getMyRequestCallback().onFail(errorCode);
        }
        // Without this step the remaining queued packages would never start after a failure.
        nextPackage();
    }
    public void removeHandlerCallbacks(){
        Log.d("BleWriteMamager","removeHandlerCallbacks");
        mHandler.removeCallbacks(myTimeoutRunnable);
    }

    /**
     * Cancels the timeout and removes the finished head but does not start the next package; every
     * caller shown follows it with nextPackage.
     */
    public void sendPackageSuccessCallback(){
        removeHandlerCallbacks();
        queueLock.lock();
        queue.poll();
        queueLock.unlock();
    }


    /**
     * After a 50 ms delay on the main thread, peeks the current head under the lock and starts a
     * MyThread for it; with an empty queue, peek returns null and nothing is sent.
     */
    public void nextPackage(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queueLock.lock();
                try {
                    writeRXCharacteristic(queue.peek());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                queueLock.unlock();
            }
        },50);
    }

    /**
     * 串行发送
     * @param mQueuePackage 发送数据包相关信息
     * @throws InterruptedException
     */
    private void writeRXCharacteristic(QueuePackage mQueuePackage) throws InterruptedException {
        // A null here means the queue was empty when it was peeked.
        if (mQueuePackage != null) {
            new MyThread(mQueuePackage).start();
        }
    }

    // 内部类线程
    class MyThread extends Thread {
        QueuePackage mQueuePackage;
        public MyThread(QueuePackage mQueuePackage) {
            this.mQueuePackage = mQueuePackage;
        }
        @Override
        public void run() {
            // Written from the worker thread and read later by error on the main thread.
            curQueuePackage = mQueuePackage;
            List<byte[]> packages = curQueuePackage.getPackages();
            // The non-synchronized branch writes every packet in order without waiting for any
            // reply from the device.
            if (!curQueuePackage.isSynchronization()) {
                boolean timeoutArmed = false;
                for (int i = 0; i < packages.size(); i++) {
                    // The & 0xff makes the signed byte unsigned, so a first byte of 0xFE (-2 as a
                    // Java byte) is stored as 254.
                    lastData = packages.get(i)[0]&0xff;
                    boolean send = BleManagerImpl.getBleManagerImpl().writeRXCharacteristic(packages.get(i));
                    try {
                        //sleep发送间隔,间隔10表示10ms
                        if(send) {
                            // After an accepted write, waits 50 ms before the next packet, then
                            // cancels any timeout that was armed, including one armed by addQueue
                            // while this package was running.
                            sleep(50);
                            removeHandlerCallbacks();
                            timeoutArmed = false;
                        } else {
                            // A rejected write retries the same packet every 10 ms until the link
                            // accepts it or the 10 s timeout drops the package from the queue.
                            if (!timeoutArmed) {
                                addDelayed();
                                timeoutArmed = true;
                            }
                            // Combined with continue, the i-- makes the loop's i++ land back on
                            // the same index, so the same packet is retried.
                            i--;
                            sleep(10);
                            queueLock.lock();
                            // After the timeout, error has already polled this package, so the
                            // head differs and the thread stops retrying a package that was
                            // dropped.
                            boolean stillHead = queue.peek() == mQueuePackage;
                            queueLock.unlock();
                            if (!stillHead) {
                                return;
                            }
                            continue;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Reports progress as (packets sent, 0, total); for 3 packets the calls are
                    // (1,0,3), (2,0,3) and (3,0,3).
                    if(curQueuePackage.getMyRequestCallback() instanceof ProgressRequestCallback) {
                        ProgressRequestCallback  progressRequestCallback = (ProgressRequestCallback)curQueuePackage.getMyRequestCallback();
                        progressRequestCallback.onProgress(i+1,0,packages.size());
                    }
                }
                // onSuccess is called once, with null, only after every packet was accepted.
                if (curQueuePackage.getMyRequestCallback() != null) {
                    curQueuePackage.getMyRequestCallback().onSuccess(null);
                }
                // The head is polled before nextPackage peeks, so the delayed start picks up the
                // following package and not this one again.
                sendPackageSuccessCallback();
                nextPackage();
            } else {
                // 判断是否是同步发送
                if (curQueuePackage != null) {
                    byte[] notify = packages.get(0);
                    if(notify != null) {
                        // This condition is the same as lastData == 254 && notify[0] != 16. With
                        // lastData 254 and a first byte of 5, the package is finished without
                        // being written; with a first byte of 16, or any lastData other than 254,
                        // it is written.
                        if(lastData == 254 && !(lastData == 254 && notify[0] == 16)) {
                            sendPackageSuccessCallback();
                            nextPackage();
                        } else {
                            // Goes through the public overload, which arms the 10 s timeout before
                            // writing; the package stays at the head until something polls it.
                            writeRXCharacteristic(notify);
                            lastData = notify[0]&0xff;
                        }
                    }
                }
            }
        }
    }


    public void addQueue(byte[] packet, RequestCallback myRequestCallback){
        // When lastData is 254, a packet is dropped with no callback call unless its first byte is
        // 16; a null packet is also dropped in that case. Accepted packets are queued as
        // synchronized.
        if(lastData == 254 && (!(packet != null && packet[0] == 16))){
            return;
        }
        addQueue(packet,true,myRequestCallback);
    }

    /**
     * 加入发送队列，支持多包
     * @param synchronization true:同步发送，需回调才能发送下一包，false:异步定时发送
     */
    public void addQueue(byte[] packet,boolean synchronization, RequestCallback myRequestCallback){
        QueuePackage myQueuePackage = new QueuePackage(myRequestCallback);
        myQueuePackage.clearAllPackage();
        // addPackage skips a null packet, so a null argument leaves the package with no packets.
        myQueuePackage.addPackage(packet);
        myQueuePackage.setSynchronization(synchronization);
        queueLock.lock();
        queue.add(myQueuePackage);
        // A size of 1 means the queue was empty and nothing is sending, so this package starts at
        // once while the lock is still held.
        if (queue.size() == 1) {
            try {
                writeRXCharacteristic(queue.peek());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            addDelayed();//放入队列后如果是多包放入则在放第二包时开始计时，默认10秒后超时
        }
        queueLock.unlock();
    }

    /**
     * 加入发送队列，支持多包
     * @param myRequestCallback
     */
    public void addQueue(List<byte[]> packets, RequestCallback myRequestCallback){
        addQueue(packets,true,myRequestCallback);
    }

    /**
     * 加入发送队列，支持多包
     * @param synchronization true:同步发送，需回调才能发送下一包，false:异步定时发送
     */
    public void addQueue(List<byte[]> packets,boolean synchronization, RequestCallback myRequestCallback){
        // Same flow as the single-packet overload, but all packets go into one QueuePackage and
        // are sent in list order.
        QueuePackage myQueuePackage = new QueuePackage(myRequestCallback);
        myQueuePackage.clearAllPackage();
        myQueuePackage.setSynchronization(synchronization);
        for(int i = 0;i < packets.size();i++){
            myQueuePackage.addPackage(packets.get(i));
        }
        queueLock.lock();
        queue.add(myQueuePackage);
        if (queue.size() == 1) {
            try {
                writeRXCharacteristic(queue.peek());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            addDelayed();//放入队列后如果是多包放入则在放第二包时开始计时，默认10秒后超时
        }
        queueLock.unlock();
    }

    /**
     * Arms the 10 s timeout on every call, then returns whether BleManagerImpl accepted the write.
     */
    public boolean writeRXCharacteristic(byte[] value) {
        addDelayed();
        return BleManagerImpl.getBleManagerImpl().writeRXCharacteristic(value);
    }
    public void addDelayed(){
        Log.d("BleWriteMamager","addDelayed");
        mHandler.postDelayed(myTimeoutRunnable,10*1000);   //发送后定时10s触发,接收数据或发送下一包时如果没有中断则触发超时
    }

    /**
     * True when another package is waiting behind the head; it reads the queue size without taking
     * queueLock.
     */
    public boolean sendNextPackage(){
        return queue.size() > 1;
    }

    /**
     * Returns the package last started by MyThread, which may already have been polled from the
     * queue.
     */
    public QueuePackage getCurQueuePackage(){
        return curQueuePackage;
    }
}
