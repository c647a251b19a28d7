package com.ixrerex.f2bleprotocol.packages;

/**
 * 会java.protocol底层协议的打包工具类，创建过程中所用到的协议槐定义放到 Protocol类中
 *
 * 整体的包格式是
 *  <Command Msg> <Command Msg Len> <Command Msg Content> <Check sum>
 *
 * 其中，"Command Msg Len" 是这个Packet 的数据长度，包括"Command Msg" 和 "Command Msg Content"
 * "Check sum" 是从"Command Msg" 到"Command Msg Content" 所有数据的check sum, 即所有这些bytes的累加相加之和
 *
 */
public class Packet extends Protocol{

    /**
     * <ul>CRC校验</ul>
     * <li>crc校验，最后一个byte为除最后一个外之和</li>
     * @param content<br>
     *                   包内容
     * */
    public byte createcrc(byte[] content){
        // The sum is kept in a byte, so it wraps modulo 256. For example, bytes 0x80 and 0x90 give
        // 0x10 (0x110 with the carry dropped).
        byte sum = 0;
        for (int b : content) {
            sum += b;
        }
        return sum;
    }

    /**
     * <ul>创建一个包，需要计算CRC和</ul>
     * @param cmd<br>
     *               <li>命令消息字段</li>
     * @param cmdData<br>
     *                   <li>命令的内容数据</li>
     * @return
     */
    public byte[] createPacket(byte cmd, byte[] cmdData) {
        //命令的内容数据长度+校验长度
        byte[] output = new byte[(cmdData == null ? 0 : cmdData.length) + 3];
        // 命令消息字段
        output[0] = cmd;
        // 命令的内容数据长度+校验长度
        output[1] = (byte) ((cmdData == null ? 0 : cmdData.length) + 2);
        if (cmdData != null) {
            System.arraycopy(cmdData, 0, output, 2, cmdData.length);
        }
        // The checksum covers every byte except the last slot: cmd, the length byte and the
        // content. For example, cmd 0x01 with data {0x05} gives length byte 3 and checksum
        // 0x01+0x03+0x05 = 0x09.
        byte[] outputEx = new byte[output.length - 1];
        System.arraycopy(output, 0, outputEx, 0, outputEx.length);
        byte end = this.createcrc(outputEx);
        output[output.length - 1] = end;
        return output;
    }

    /**
     * <ul>创建一个不用校验的包</ul>
     * @param cmd<br>
     *               <li>命令消息字段</li>
     * @param cmdData<br>
     *                   <li>命令的内容数据</li>
     * @return
     */
    public byte[] createPacketNotCheck(byte cmd, byte[] cmdData) {
        //命令的内容数据长度
        byte[] output = new byte[(cmdData == null ? 0 : cmdData.length) + 2];
        // 命令消息字段
        output[0] = cmd;
        // 命令的内容数据长度
        output[1] = (byte) (cmdData == null ? 0 : cmdData.length);
        // Unlike createPacket, the length byte here counts only the content, with no +2 and no
        // checksum byte.
        if (cmdData != null) {
            System.arraycopy(cmdData, 0, output, 2, cmdData.length);
        }
        return output;
    }
}
