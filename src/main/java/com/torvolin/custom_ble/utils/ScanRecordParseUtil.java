/*
 * Walks a BLE advertising record as length-prefixed AD structures, where each length byte counts
 * the type byte and the data after it, and keeps the payload of every service-data structure with
 * its UUID removed. Parsing is all-or-nothing: one malformed structure makes the whole result null
 * rather than partial.
 */
package com.torvolin.custom_ble.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 广播数据解析：按 AD 结构（长度、类型、数据）读出各条 service data 的数据部分（去掉 UUID）。
 */
public class ScanRecordParseUtil {
    private final List<byte[]> serviceData = new ArrayList<>();

    /**
     * @return 解析结果；数据为空、AD 结构越界或 service data 短于其 UUID 时返回 null
     */
    public static ScanRecordParseUtil parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        ScanRecordParseUtil result = new ScanRecordParseUtil();
        int i = 0;
        while (i < scanRecord.length) {
            // & 0xFF reads the byte as unsigned, so lengths from 128 to 255 stay positive.
            int length = scanRecord[i++] & 0xFF;
            // 长度为 0：其后为填充
            if (length == 0) {
                break;
            }
            // Example: a length of 3 read at index 10 leaves i at 11 and needs bytes 11 to 13, so
            // the record must be at least 14 bytes long.
            if (i + length > scanRecord.length) {
                return null;
            }
            int type = scanRecord[i] & 0xFF;
            // 0x16、0x20、0x21：16、32、128 位 UUID 的 service data
            int uuidLength = type == 0x16 ? 2 : type == 0x20 ? 4 : type == 0x21 ? 16 : -1;
            if (uuidLength > 0) {
                // length - 1 is the byte count after the type byte; fewer bytes than the UUID
                // needs means a malformed structure.
                if (length - 1 < uuidLength) {
                    return null;
                }
                // A structure holding only the UUID adds nothing. With a 16-bit UUID and length 5,
                // the copy runs from i + 3 up to i + 5 exclusive, giving the two data bytes.
                if (length - 1 > uuidLength) {
                    result.serviceData.add(Arrays.copyOfRange(scanRecord, i + 1 + uuidLength, i + length));
                }
            }
            // Steps over the type and data, so i lands on the next length byte; other AD types are
            // skipped the same way.
            i += length;
        }
        return result;
    }

    /**
     * @return 各条非空 service data 的数据部分，按广播中的顺序
     */
    public List<byte[]> getServiceData() {
        return serviceData;
    }
}
