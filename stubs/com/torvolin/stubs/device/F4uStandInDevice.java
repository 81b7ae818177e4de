// Stand-in for the F4U cabinet itself (no real radio: it is put "in range" of the stand-in BLE library in-process).
package com.torvolin.stubs.device;

import android.os.SystemClock;

import com.alnera.easyble.BleManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

/**
 * The F4U device as the app speaks to it. Advertises service data under 0xd630 whose last byte
 * has bit 1 set while it is bindable. Bind service 0xd600: 0xd602 takes nonce, secret, time and
 * zone (4 LE ints, only while bindable) and reads back nonce and sign(secret, nonce); 0xd601
 * reads the info bytes after that. Data service 0xd630: 0xd631 reads the 10-byte system info,
 * 0xd632 takes a request (cmd, seq, sign(secret, cmd seq), params), 0xd633 reads the response
 * (cmd, seq, code, 0, data). Run time counts in minutes of SystemClock.elapsedRealtime().
 */
public class F4uStandInDevice implements BleManager.Peripheral {
    private static final UUID BIND_SERVICE = uuid(0xd600), INFO = uuid(0xd601), BIND = uuid(0xd602);
    private static final UUID DATA_SERVICE = uuid(0xd630), SYS_INFO = uuid(0xd631), REQUEST = uuid(0xd632),
            RESPONSE = uuid(0xd633);
    private static final byte STANDBY = 0, RUNNING = 2, PAUSED = 3, BINDING = 4;
    private static final int OK = 0, ERR_SIGN = 1, ERR_PARAM = 2, ERR = 0x80;

    private final String mac;
    private boolean bindable;
    private Integer secret;
    private Integer nonce;
    private boolean failNextWrite;
    private byte status = STANDBY;
    private byte[] config; // the running mode's 16-byte block: 16, mode, time (5-minute units), 0, 4 x (switch, start, end)
    private long runMillis;
    private long runningSince;
    private byte[] response;
    /** Test hook: XORed into the sign the bind read answers (0: the right sign). */
    public short signFault;

    /** A new device, never bound, in pairing mode (bindable). */
    public F4uStandInDevice(String mac) {
        this.mac = mac;
        bindable = true;
    }

    /** A device already bound with this secret, not in pairing mode. */
    public F4uStandInDevice(String mac, int secret) {
        this.mac = mac;
        this.secret = secret;
    }

    public void putInRange() {
        BleManager.putInRange(this);
    }

    public void takeOutOfRange() {
        BleManager.takeOutOfRange(mac);
    }

    /** Pairing mode on or off; a bind write turns it off. */
    public void setBindable(boolean bindable) {
        this.bindable = bindable;
    }

    /** The next write, to any characteristic, is not taken. */
    public void failNextWrite() {
        failNextWrite = true;
    }

    /** 0 standby, 2 running, 3 paused, 4 binding (pairing mode while standing by). */
    public byte status() {
        tick();
        return bindable && status == STANDBY ? BINDING : status;
    }

    public byte mode() {
        tick();
        return config == null ? 0 : config[1];
    }

    public int runMinutes() {
        return (int) ((runMillis + (status == RUNNING ? SystemClock.elapsedRealtime() - runningSince : 0)) / 60000);
    }

    /** The secret it was bound with, null if never. */
    public Integer secret() {
        return secret;
    }

    @Override
    public String address() {
        return mac;
    }

    @Override
    public byte[] advertisement() {
        return new byte[]{2, 0x01, 0x06, // flags
                3, 0x03, 0x30, (byte) 0xd6, // 16-bit service UUIDs: 0xd630
                4, 0x16, 0x30, (byte) 0xd6, (byte) (bindable ? 0x02 : 0), // service data 0xd630: flags
                4, 0x09, 'F', '4', 'U'}; // local name
    }

    @Override
    public byte[] read(UUID service, UUID characteristic) {
        if (BIND_SERVICE.equals(service) && BIND.equals(characteristic) && nonce != null) {
            return le(6).putInt(nonce).putShort((short) (sign(secret, le(4).putInt(nonce).array()) ^ signFault)).array();
        }
        if (BIND_SERVICE.equals(service) && INFO.equals(characteristic) && nonce != null) {
            byte[] info = le(8).put((byte) 1).put((byte) 0).array(); // firmware 1.0, then the MAC
            for (int i = 0; i < 6; i++) info[2 + i] = (byte) Integer.parseInt(mac.substring(3 * i, 3 * i + 2), 16);
            return info;
        }
        if (DATA_SERVICE.equals(service) && SYS_INFO.equals(characteristic)) return sysInfo();
        if (DATA_SERVICE.equals(service) && RESPONSE.equals(characteristic)) return response;
        return null;
    }

    @Override
    public boolean write(UUID service, UUID characteristic, byte[] value) {
        if (failNextWrite) {
            failNextWrite = false;
            return false;
        }
        if (BIND_SERVICE.equals(service) && BIND.equals(characteristic) && bindable && value.length == 16) {
            ByteBuffer in = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
            nonce = in.getInt();
            secret = in.getInt(); // the time and zone that follow set no clock here
            bindable = false;
            return true;
        }
        if (DATA_SERVICE.equals(service) && REQUEST.equals(characteristic) && value.length >= 4) {
            response = handle(value);
            return true;
        }
        return false;
    }

    private byte[] handle(byte[] request) {
        ByteBuffer in = ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN);
        byte cmd = in.get();
        byte seq = in.get();
        short sign = in.getShort();
        byte[] data = new byte[0];
        int code = OK;
        tick();
        if (secret == null || sign != sign(secret, new byte[]{cmd, seq})) {
            code = ERR_SIGN;
        } else if (cmd == 0x01) { // start: params are the mode's 16-byte block
            if (status != STANDBY) code = ERR;
            else if (request.length != 20 || request[4] != 16 || request[6] == 0) code = ERR_PARAM;
            else {
                config = Arrays.copyOfRange(request, 4, 20);
                status = RUNNING;
                runMillis = 0;
                runningSince = SystemClock.elapsedRealtime();
            }
        } else if (cmd == 0x02) { // stop
            if (status == STANDBY) code = ERR;
            else stop();
        } else if (cmd == 0x03) { // pause
            if (status != RUNNING) code = ERR;
            else {
                runMillis += SystemClock.elapsedRealtime() - runningSince;
                status = PAUSED;
            }
        } else if (cmd == 0x04) { // resume
            if (status != PAUSED) code = ERR;
            else {
                runningSince = SystemClock.elapsedRealtime();
                status = RUNNING;
            }
        } else if (cmd == 0x13) { // running mode's config
            if (status == STANDBY) code = ERR;
            else data = config;
        } else {
            code = ERR_PARAM;
        }
        return le(4 + data.length).put(cmd).put(seq).put((byte) code).put((byte) 0).put(data).array();
    }

    /** status, mode, total and run minutes (LE shorts), switches (bit 0 heater, 1 UV, 2 oxygen, 3 fan), 0, temperature, 0. */
    private byte[] sysInfo() {
        tick();
        int minutes = runMinutes();
        byte switches = 0;
        for (int k = 0; status == RUNNING && k < 4; k++) { // config holds heater, UV, oxygen, fan in that order
            int at = 4 + 3 * k;
            if ((config[at] & 1) == 1 && minutes >= (config[at + 1] & 0xff) * 5 && minutes < (config[at + 2] & 0xff) * 5) {
                switches |= 1 << k;
            }
        }
        return le(10).put(status()).put(mode()).putShort((short) (config == null ? 0 : total()))
                .putShort((short) minutes).put(switches).put((byte) 0)
                .put((byte) (config == null ? 0 : (config[4] & 0xff) >> 1)).put((byte) 0).array();
    }

    private int total() {
        return (config[2] & 0xff) * 5;
    }

    /** A finished run goes back to standby. */
    private void tick() {
        if (status == RUNNING && runMinutes() >= total()) stop();
    }

    private void stop() {
        status = STANDBY;
        config = null;
        runMillis = 0;
    }

    /** 16-bit LE words of data, each XOR the secret's low then high half in turn, all XORed and inverted. */
    private static short sign(int secret, byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int result = 0;
        for (int i = 0; in.remaining() >= 2; i++) result ^= in.getShort() ^ (short) (i % 2 == 0 ? secret : secret >> 16);
        return (short) ~result;
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }
}
