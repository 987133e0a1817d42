// Stand-in for the maker's native device/cloud SDK (com.lib.FunSDK). It keeps one in-memory state
// (accounts and devices) loaded from a JSON file: the path in the system property "funsdk.data", else
// funsdk-data.json on the class path. Sets change the state, gets read it; each reply reaches its
// receiver later on the main looper as OnFunSDKResult(Message, MsgContent). Nothing leaves the machine.
package com.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class FunSDK {
    /** Reply ids. */
    public static final int SYS_GET_DEV_INFO_BY_USER = 5000;
    public static final int SYS_GET_DEV_STATE = 5009;
    /** Error codes (arg1 below 0). */
    public static final int EE_USER_OR_PASSWORD = -604101;
    public static final int EE_DEV_NOT_FOUND = -11307;

    private static final Map<Integer, IFunSDKResult> receivers = new HashMap<>();
    private static int nextId = 1;
    private static JSONObject state;

    /** Loads the state anew from the state file. */
    public static synchronized void Init() {
        String path = System.getProperty("funsdk.data");
        try (InputStream in = path != null ? Files.newInputStream(Paths.get(path))
                : FunSDK.class.getResourceAsStream("/funsdk-data.json")) {
            state = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in state not readable: " + path, e);
        }
    }

    static synchronized JSONObject state() {
        if (state == null) {
            Init();
        }
        return state;
    }

    public static synchronized int RegUser(IFunSDKResult receiver) {
        receivers.put(nextId, receiver);
        return nextId++;
    }

    public static synchronized int GetId(int id, IFunSDKResult receiver) {
        return receivers.get(id) == receiver ? id : RegUser(receiver);
    }

    public static synchronized void UnRegUser(int id) {
        receivers.remove(id);
    }

    public static String TS(String key) {
        return key;
    }

    /** Posts a reply to the receiver registered under hUser. */
    public static void reply(int hUser, int what, int arg1, int arg2, String str, byte[] pData, int seq) {
        reply(hUser, what, arg1, arg2, str, pData, seq, 0);
    }

    public static void reply(int hUser, int what, int arg1, int arg2, String str, byte[] pData, int seq, int arg3) {
        reply(hUser, hUser, what, arg1, arg2, arg3, str, pData, seq);
    }

    /** Posts a reply sent by sender (a player's handle for media replies) to the receiver hUser. */
    static void reply(int hUser, int sender, int what, int arg1, int arg2, int arg3, String str, byte[] pData,
                      int seq) {
        new Handler(Looper.getMainLooper()).post(() -> {
            IFunSDKResult receiver;
            synchronized (FunSDK.class) {
                receiver = receivers.get(hUser);
            }
            if (receiver == null) {
                return;
            }
            MsgContent content = new MsgContent();
            content.sender = sender;
            content.seq = seq;
            content.arg3 = arg3;
            content.str = str;
            content.pData = pData;
            receiver.OnFunSDKResult(Message.obtain(null, what, arg1, arg2), content);
        });
    }

    public static JSONObject device(String devId) {
        JSONArray devices = state().getJSONArray("devices");
        for (int i = 0; devices != null && i < devices.size(); i++) {
            if (devices.getJSONObject(i).getString("sn").equals(devId)) {
                return devices.getJSONObject(i);
            }
        }
        return null;
    }

    /** The devices' records (serial, name, login name, type) back to back. */
    static byte[] records(JSONArray devices) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < devices.size(); i++) {
            JSONObject dev = devices.getJSONObject(i);
            com.lib.sdk.entity.SDBDeviceInfo info = new com.lib.sdk.entity.SDBDeviceInfo();
            app.data.ByteUtils.setValue(info.st_0_Devmac, dev.getString("sn"));
            app.data.ByteUtils.setValue(info.st_1_Devname, dev.getString("name"));
            app.data.ByteUtils.setValue(info.st_4_loginName, dev.getString("user"));
            info.st_7_nType = dev.getIntValue("type");
            byte[] bytes = app.data.ByteUtils.toBytes(info);
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    // --- accounts ---

    /**
     * Signs in: replies SYS_GET_DEV_INFO_BY_USER with arg1 = the number of the account's devices and
     * pData = their device records back to back, or arg1 = EE_USER_OR_PASSWORD.
     */
    public static int SysGetDevList(int hUser, String user, String pwd, int seq) {
        JSONArray accounts = state().getJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.size(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("user").equals(user) && account.getString("password").equals(pwd)) {
                JSONArray devices = new JSONArray();
                for (Object id : account.getJSONArray("devices")) {
                    devices.add(device((String) id));
                }
                reply(hUser, SYS_GET_DEV_INFO_BY_USER, devices.size(), 0, user, records(devices), seq);
                return 0;
            }
        }
        reply(hUser, SYS_GET_DEV_INFO_BY_USER, EE_USER_OR_PASSWORD, 0, user, null, seq);
        return 0;
    }

    /** Asks a device's online state: replies SYS_GET_DEV_STATE with arg1 = 1 online, 0 offline. */
    public static int SysGetDevState(int hUser, String devId, int seq) {
        JSONObject dev = device(devId);
        int ret = dev == null ? EE_DEV_NOT_FOUND : dev.getBooleanValue("online") ? 1 : 0;
        reply(hUser, SYS_GET_DEV_STATE, ret, 0, devId, null, seq);
        return 0;
    }

    // --- device list (Java front end) ---

    public static final int SYS_CHANGE_DEV_INFO = 5005;
    public static final int SYS_DELETE_DEV = 5006;
    public static final int DEV_GET_CHN_NAME = 5100;

    /** Lists the devices kept on this phone: replies SYS_GET_DEV_INFO_BY_USER as SysGetDevList does. */
    public static int SysGetLocalDevList(int hUser, int seq) {
        JSONArray devices = state().getJSONArray("devices");
        reply(hUser, SYS_GET_DEV_INFO_BY_USER, devices.size(), 0, "", records(devices), seq);
        return 0;
    }

    /** Stores a device record's name and type: replies SYS_CHANGE_DEV_INFO, str = the device id. */
    public static int SysChangeDevInfo(int hUser, byte[] devInfo, String user, String pwd, int seq) {
        com.lib.sdk.entity.SDBDeviceInfo info = new com.lib.sdk.entity.SDBDeviceInfo();
        app.data.ByteUtils.fillStruct(info, devInfo);
        JSONObject dev = device(info.getSN());
        if (dev != null) {
            dev.put("name", info.getDeviceName());
            dev.put("type", info.st_7_nType);
        }
        reply(hUser, SYS_CHANGE_DEV_INFO, dev == null ? EE_DEV_NOT_FOUND : 0, 0, info.getSN(), null, seq);
        return 0;
    }

    /** Removes a device from this phone: replies SYS_DELETE_DEV, str = the device id. */
    public static int SysDeleteDev(int hUser, String devId, String user, String pwd, int seq) {
        JSONObject dev = device(devId);
        if (dev != null) {
            state().getJSONArray("devices").remove(dev);
        }
        reply(hUser, SYS_DELETE_DEV, dev == null ? EE_DEV_NOT_FOUND : 0, 0, devId, null, seq);
        return 0;
    }

    /** Replies DEV_GET_CHN_NAME with arg1 = the channel count and pData = the channel titles. */
    public static int DevGetChnName(int hUser, String devId, String user, String pwd, int seq) {
        JSONObject dev = device(devId);
        if (dev == null) {
            reply(hUser, DEV_GET_CHN_NAME, EE_DEV_NOT_FOUND, 0, devId, null, seq);
            return 0;
        }
        JSONArray names = dev.getJSONArray("channels");
        com.lib.sdk.entity.SDK_ChannelNameConfigAll all = new com.lib.sdk.entity.SDK_ChannelNameConfigAll();
        for (int i = 0; i < names.size(); i++) {
            app.data.ByteUtils.setValue(all.st_channelTitle[i], names.getString(i));
        }
        reply(hUser, DEV_GET_CHN_NAME, names.size(), 0, devId, app.data.ByteUtils.toBytes(all), seq, names.size());
        return 0;
    }

    /** State of type 3 (per-channel states known): above 0 while the device is online. */
    public static int GetDevState(String devId, int type) {
        JSONObject dev = device(devId);
        return dev != null && dev.getBooleanValue("online") ? 1 : 0;
    }

    /** A channel's state: 1 online, -4 (offline) for an offline device or a channel it lacks. */
    public static int GetDSSChannelState(String devId, int channel, int type) {
        JSONObject dev = device(devId);
        return dev != null && dev.getBooleanValue("online") && channel < dev.getJSONArray("channels").size() ? 1 : -4;
    }

    // --- device configs and media (live view, abilities) ---

    public static final int DEV_GET_JSON = 5128;
    public static final int START_PLAY = 5501;
    /** The device refuses the password saved on the phone; the device has no such config. */
    public static final int EE_DVR_PASSWORD_NOT_VALID = -11301;
    public static final int EE_DVR_NOT_SUPPORT = -11406;
    private static int nextPlayer = 1;

    /** Saves the password the phone logs in to a device with (none saved = ""). */
    public static synchronized int DevSetLocalPwd(String devId, String user, String pwd) {
        JSONObject dev = device(devId);
        if (dev != null) {
            dev.put("localPassword", pwd);
        }
        return 0;
    }

    /** 0 when the device takes the saved password, else the error a device login replies. */
    static int devLogin(JSONObject dev) {
        if (dev == null) {
            return EE_DEV_NOT_FOUND;
        }
        String saved = dev.getString("localPassword");
        return dev.getString("password").equals(saved == null ? "" : saved) ? 0 : EE_DVR_PASSWORD_NOT_VALID;
    }

    /**
     * The key of a config in the device's "configs": a channel's own "name.[channel]", else the
     * device-wide "name"; null when the device has neither.
     */
    static String configKey(JSONObject configs, String name, int channel) {
        String full = com.lib.bean.HandleConfigData.getFullName(name, channel);
        return configs == null ? null : configs.containsKey(full) ? full : configs.containsKey(name) ? name : null;
    }

    /**
     * Replies DEV_GET_JSON with str = name and pData = {"Name":key,"Ret":100,"SessionID":..,key:config}
     * from the device's "configs" (see configKey), or arg1 = a login error or EE_DVR_NOT_SUPPORT.
     */
    public static int DevGetConfigByJson(int hUser, String devId, String name, int bufSize, int channel,
                                         int timeout, int seq) {
        JSONObject dev = device(devId);
        int ret = devLogin(dev);
        JSONObject configs = ret == 0 ? dev.getJSONObject("configs") : null;
        String key = configKey(configs, name, channel);
        byte[] data = null;
        if (ret == 0 && key == null) {
            ret = EE_DVR_NOT_SUPPORT;
        } else if (ret == 0) {
            JSONObject out = new JSONObject(true);
            out.put("Name", key);
            out.put("Ret", 100);
            out.put("SessionID", "0x00000001");
            out.put(key, configs.get(key));
            data = out.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        reply(hUser, DEV_GET_JSON, ret, 0, name, data, seq);
        return 0;
    }

    /** Starts a live stream into view: returns the player handle; replies START_PLAY, arg1 0 = playing (then lensFrames). */
    public static synchronized int MediaRealPlay(int hUser, String devId, int channel, int streamType, Object view,
                                                 int seq) {
        JSONObject player = new JSONObject();
        player.put("user", hUser);
        player.put("devId", devId);
        players.put(nextPlayer, player);
        reply(hUser, nextPlayer, START_PLAY, devLogin(device(devId)), 0, 0, devId, null, seq);
        lensFrames(devId, nextPlayer);
        return nextPlayer++;
    }

    public static synchronized int MediaStop(int hPlayer) {
        players.remove(hPlayer);
        return 0;
    }

    // --- live view (Java front end) ---

    public static final int DEV_ON_UPLOAD_DATA = 5137;
    public static final int START_SAVE_MEDIA_FILE = 5505;
    public static final int STOP_SAVE_MEDIA_FILE = 5506;
    public static final int SAVE_IMAGE_FILE = 5507;
    /** Running players by handle: the receiver, the device, the file being recorded. */
    private static final Map<Integer, JSONObject> players = new HashMap<>();

    /** Starts the upload of a data type: replies DEV_ON_UPLOAD_DATA (arg2 = type, str = devId) with the device's "uploads" of that type. */
    public static int DevStartUploadData(int hUser, String devId, int type, int seq) {
        JSONObject dev = device(devId);
        JSONObject uploads = dev == null ? null : dev.getJSONObject("uploads");
        if (uploads != null && uploads.containsKey(String.valueOf(type))) {
            reply(hUser, DEV_ON_UPLOAD_DATA, 1, type, devId,
                    JSON.toJSONString(uploads.get(String.valueOf(type))).getBytes(StandardCharsets.UTF_8), seq);
        }
        return 0;
    }

    public static int DevGeneralStartUploadData(int hUser, String devId, String data, int channel, int type, int seq) {
        return DevStartUploadData(hUser, devId, type, seq);
    }

    public static int DevStopUploadData(int hUser, String devId, int type, int seq) {
        return 0;
    }

    public static int DevGeneralStopUploadData(int hUser, String devId, String data, int channel, int type, int seq) {
        return 0;
    }

    public static int MediaSetSound(int hPlayer, int volume, int seq) {
        return 0;
    }

    public static int MediaPause(int hPlayer, int pause, int seq) {
        return 0;
    }

    public static int MediaSetPlayView(int hPlayer, Object view, int seq) {
        return 0;
    }

    public static int SetIntAttr(int handle, int attr, int value) {
        return 0;
    }

    /** Writes a placeholder picture at path: replies SAVE_IMAGE_FILE, str = path. */
    public static synchronized int MediaSnapImage(int hPlayer, String path, int seq) {
        JSONObject player = players.get(hPlayer);
        if (player == null) {
            return EE_DEV_NOT_FOUND;
        }
        reply(player.getIntValue("user"), hPlayer, SAVE_IMAGE_FILE, placeholder(path), 0, 0, path, null, seq);
        return 0;
    }

    /** Starts recording to path: replies START_SAVE_MEDIA_FILE. */
    public static synchronized int MediaStartRecord(int hPlayer, String path, int seq) {
        JSONObject player = players.get(hPlayer);
        if (player == null) {
            return EE_DEV_NOT_FOUND;
        }
        player.put("record", path);
        reply(player.getIntValue("user"), hPlayer, START_SAVE_MEDIA_FILE, 0, 0, 0, path, null, seq);
        return 0;
    }

    /** Ends the recording; seq 0 keeps it (a placeholder file at its path), 1 drops it: replies STOP_SAVE_MEDIA_FILE, str = path. */
    public static synchronized int MediaStopRecord(int hPlayer, int seq) {
        JSONObject player = players.get(hPlayer);
        String path = player == null ? null : (String) player.remove("record");
        if (path == null) {
            return EE_DEV_NOT_FOUND;
        }
        reply(player.getIntValue("user"), hPlayer, STOP_SAVE_MEDIA_FILE, seq == 0 ? placeholder(path) : 0, 0, 0, path, null, seq);
        return 0;
    }

    /** A small grey picture at path (any extension): 0, or -1 when it cannot be written. */
    static int placeholder(String path) {
        java.io.File file = new java.io.File(path);
        file.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(16, 9, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF808080);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
            return 0;
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    // --- playback of recordings ---

    public static final int DEV_FIND_FILE = 5101;
    public static final int DOWN_RECODE_BPIC_COMPLETE = 5536;

    /** Seconds since 1970 of a local time {year, month, day, hour, minute, second}. */
    public static int ToTimeType(int[] time) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(time[0], time[1] - 1, time[2], time[3], time[4], time[5]);
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    static int seconds(String time) {
        try {
            return (int) (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000);
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's recordings ("records": channel, begin, end) of a channel that overlap begin..end (seconds). */
    static JSONArray records(JSONObject dev, int channel, int begin, int end) {
        JSONArray found = new JSONArray();
        JSONArray records = dev.getJSONArray("records");
        for (int i = 0; records != null && i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (record.getIntValue("channel") == channel && seconds(record.getString("begin")) < end
                    && seconds(record.getString("end")) > begin) {
                found.add(record);
            }
        }
        return found;
    }

    /** {"Mask": bits}: bit d-1 set when some recording of the device begins on day d of the month asked. */
    static JSONObject recordDays(JSONObject dev, JSONObject query) {
        int mask = 0;
        JSONArray records = dev.getJSONArray("records");
        String month = String.format(java.util.Locale.ENGLISH, "%04d-%02d-", query.getIntValue("Year"), query.getIntValue("Month"));
        for (int i = 0; records != null && i < records.size(); i++) {
            String begin = records.getJSONObject(i).getString("begin");
            if (begin.startsWith(month)) {
                mask |= 1 << (Integer.parseInt(begin.substring(8, 10)) - 1);
            }
        }
        JSONObject days = new JSONObject();
        days.put("Mask", mask);
        return days;
    }

    /**
     * Lists a channel's recordings between begin and end (seconds): replies DEV_FIND_FILE with arg1 = their
     * count and pData = their H264_DVR_FILE_DATA records back to back, or arg1 = a login error.
     */
    public static int DevFindFile(int hUser, String devId, int channel, int begin, int end, int seq) {
        JSONObject dev = device(devId);
        int ret = devLogin(dev);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        if (ret == 0) {
            JSONArray found = records(dev, channel, begin, end);
            for (int i = 0; i < found.size(); i++) {
                com.lib.sdk.entity.H264_DVR_FILE_DATA file = new com.lib.sdk.entity.H264_DVR_FILE_DATA();
                file.st_0_ch = channel;
                app.data.ByteUtils.setValue(file.st_2_fileName, found.getJSONObject(i).getString("begin") + ".h264");
                file.st_3_beginTime.setDate(new java.util.Date(seconds(found.getJSONObject(i).getString("begin")) * 1000L));
                file.st_4_endTime.setDate(new java.util.Date(seconds(found.getJSONObject(i).getString("end")) * 1000L));
                byte[] bytes = app.data.ByteUtils.toBytes(file);
                out.write(bytes, 0, bytes.length);
            }
            ret = found.size();
        }
        reply(hUser, DEV_FIND_FILE, ret, 0, devId, out.toByteArray(), seq);
        return 0;
    }

    /** Plays a channel's recordings from begin to end (seconds) into view: as MediaRealPlay. */
    public static synchronized int MediaNetRecordPlayByTime(int hUser, String devId, int channel, int begin, int end,
                                                            Object view, int seq) {
        return MediaRealPlay(hUser, devId, channel, 0, view, seq);
    }

    public static int MediaSeekToTime(int hPlayer, int dayTime, int absTime, int seq) {
        return 0;
    }

    public static int MediaSetPlaySpeed(int hPlayer, int speed, int seq) {
        return 0;
    }

    /**
     * Writes a recording's thumbnail (a placeholder picture named <sn>_<begin yyyyMMddHHmmss>.jpg) into the
     * folder path: replies DOWN_RECODE_BPIC_COMPLETE with seq; returns the download's handle.
     */
    public static int DownloadRecordBImages(int hUser, String devId, int channel, int begin, int end, String path,
                                            int count, int seq, int timeout) {
        String name = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(begin * 1000L));
        reply(hUser, DOWN_RECODE_BPIC_COMPLETE, placeholder(path + "/" + devId + "_" + name + ".jpg"), 0, path, null, seq);
        return seq + 1;
    }

    public static int CancelDownloadRecordImage(String devId, int handle) {
        return 0;
    }

    // --- downloads of recordings ---

    public static final int ON_FILE_DOWNLOAD = 5116;
    public static final int ON_FILE_DLD_COMPLETE = 5117;
    /** A recording the device cannot read ("fail": true in its record). */
    public static final int EE_DVR_FILE_NOT_READABLE = -11401;

    /**
     * Downloads a recording (its H264_DVR_FILE_DATA record) to path: replies ON_FILE_DOWNLOAD with
     * arg1 = 50 (percent), then ON_FILE_DLD_COMPLETE with a placeholder file at path, or with arg1 =
     * EE_DVR_FILE_NOT_READABLE for a recording marked "fail"; str = path. Returns the download's handle.
     */
    public static int DevDownloadByFile(int hUser, String devId, byte[] file, String path, int seq) {
        com.lib.sdk.entity.H264_DVR_FILE_DATA data = new com.lib.sdk.entity.H264_DVR_FILE_DATA();
        app.data.ByteUtils.fillStruct(data, file);
        JSONObject dev = device(devId);
        int ret = devLogin(dev);
        String begin = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(data.st_3_beginTime.getTime(0));
        JSONArray records = ret == 0 ? dev.getJSONArray("records") : null;
        for (int i = 0; records != null && i < records.size(); i++) {
            if (records.getJSONObject(i).getString("begin").equals(begin) && records.getJSONObject(i).getBooleanValue("fail")) {
                ret = EE_DVR_FILE_NOT_READABLE;
            }
        }
        if (ret == 0) {
            reply(hUser, ON_FILE_DOWNLOAD, 50, 0, path, null, seq);
            ret = placeholder(path);
        }
        reply(hUser, ON_FILE_DLD_COMPLETE, ret, 0, path, null, seq);
        return seq + 1;
    }

    // --- device config sets (record settings, network settings) ---

    public static final int DEV_SET_JSON = 5129;

    /**
     * Stores the config that json {"Name":..,name:config} carries under the device's key for name and
     * channel (see configKey), or for "OPTimeSetting" sets the device's clock: replies DEV_SET_JSON with
     * str = name and pData = {"Name":name,"Ret":100,"SessionID":..}, or arg1 = a login error or EE_DVR_NOT_SUPPORT for a config the device lacks.
     */
    public static int DevSetConfigByJson(int hUser, String devId, String name, String json, int channel,
                                         int timeout, int seq) {
        JSONObject dev = device(devId);
        int ret = devLogin(dev);
        JSONObject configs = ret == 0 ? dev.getJSONObject("configs") : null;
        String key = configKey(configs, name, channel);
        byte[] data = null;
        if (ret == 0 && "OPTimeSetting".equals(name)) {
            ret = setClock(dev, JSON.parseObject(json).getString(name));
        } else if (ret == 0 && key == null) {
            ret = EE_DVR_NOT_SUPPORT;
        } else if (ret == 0) {
            JSONObject sent = JSON.parseObject(json);
            configs.put(key, sent.get(sent.getString("Name")));
            if (MULTI_LENS.equals(name)) {
                lensFrames(devId, 0);
            }
            JSONObject out = new JSONObject(true);
            out.put("Name", name);
            out.put("Ret", 100);
            out.put("SessionID", "0x00000001");
            data = out.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        reply(hUser, DEV_SET_JSON, ret, 0, name, data, seq);
        return 0;
    }

    // --- password recovery ---

    public static final int SYS_FORGET_PWD_XM = 5014;
    public static final int SYS_CHECK_RESET_CODE = 5015;
    public static final int SYS_RESET_PWD_XM = 5016;
    public static final int SYS_SEND_EMAIL_CODE = 5043;
    public static final int SYS_CHECK_EMAIL_CODE = 5044;
    public static final int SYS_CHANGE_PWD_BY_EMAIL = 5045;
    public static final int SYS_SEND_GLOBAL_PHONE_CODE = 5082;
    /** No account has this phone number; none has this email; the code is not the one sent. */
    public static final int EE_ACCOUNT_PHONE_NOT_EXSIT = -604022;
    public static final int EE_AS_SEND_EMAIL_FOR_CODE = -604024;
    public static final int EE_RESET_CODE_WRONG = -604026;

    /** The account whose field ("phone", "email" or "resetCode") holds value. */
    static JSONObject account(String field, String value) {
        JSONArray accounts = state().getJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.size(); i++) {
            if (accounts.getJSONObject(i).getString(field) != null
                    && accounts.getJSONObject(i).getString(field).equals(value)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    /** Generates a reset code for the account, keeps it in the state and logs it (tag FunSDK). */
    static int sendCode(int hUser, int what, int notFound, String field, String value, int seq) {
        JSONObject account = account(field, value);
        if (account != null) {
            String code = String.format(java.util.Locale.ROOT, "%06d", new java.util.Random().nextInt(1000000));
            account.put("resetCode", code);
            android.util.Log.i("FunSDK", "reset code for " + value + ": " + code);
        }
        reply(hUser, what, account == null ? notFound : 0, 0, value, null, seq);
        return 0;
    }

    static int checkCode(int hUser, int what, String field, String value, String code, int seq) {
        JSONObject account = account(field, value);
        boolean right = account != null && code.equals(account.getString("resetCode"));
        reply(hUser, what, right ? 0 : EE_RESET_CODE_WRONG, 0, null, null, seq);
        return 0;
    }

    /** Sets the password of the account the code was sent for; the code is used up. */
    static int resetPassword(int hUser, int what, String code, String pwd, int seq) {
        JSONObject account = account("resetCode", code);
        if (account != null) {
            account.put("password", pwd);
            account.remove("resetCode");
        }
        reply(hUser, what, account == null ? EE_RESET_CODE_WRONG : 0, 0, null, null, seq);
        return 0;
    }

    static String decode(String text) {
        try {
            return java.net.URLDecoder.decode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a reset code to a domestic phone number: replies SYS_FORGET_PWD_XM. */
    public static int SysForgetPwdXM(int hUser, String phone, int seq) {
        return sendCode(hUser, SYS_FORGET_PWD_XM, EE_ACCOUNT_PHONE_NOT_EXSIT, "phone", phone, seq);
    }

    /** Sends a reset code to a URL-encoded international phone number: replies SYS_SEND_GLOBAL_PHONE_CODE. */
    public static int SysSendGlobalPhoneCode(int hUser, String phone, String type, int seq) {
        return sendCode(hUser, SYS_SEND_GLOBAL_PHONE_CODE, EE_ACCOUNT_PHONE_NOT_EXSIT, "phone", decode(phone), seq);
    }

    public static int SysSendCodeForEmail(int hUser, String email, int seq) {
        return sendCode(hUser, SYS_SEND_EMAIL_CODE, EE_AS_SEND_EMAIL_FOR_CODE, "email", email, seq);
    }

    public static int CheckResetCodeXM(int hUser, String phone, String code, int seq) {
        return checkCode(hUser, SYS_CHECK_RESET_CODE, "phone", phone, code, seq);
    }

    public static int SysCheckCodeForEmail(int hUser, String email, String code, int seq) {
        return checkCode(hUser, SYS_CHECK_EMAIL_CODE, "email", email, code, seq);
    }

    /** Sets a new password with a URL-encoded phone reset code. */
    public static int ResetPwdXM(int hUser, String code, String pwd, int seq) {
        return resetPassword(hUser, SYS_RESET_PWD_XM, decode(code), pwd, seq);
    }

    public static int SysChangePwdByEmail(int hUser, String code, String pwd, int seq) {
        return resetPassword(hUser, SYS_CHANGE_PWD_BY_EMAIL, code, pwd, seq);
    }

    // --- device commands (video OSD) ---

    public static final int DEV_CMD_EN = 5131;

    /**
     * A general device command (a CONSUMER_CMD goes to consumerCmd): data sent with it is kept in the device's "commands" under cmdName;
     * replies DEV_CMD_EN with str = cmdName and pData = what is kept there ("OPTimeQuery": the device's
     * clock, see DevSetConfigByJson), else the device's config cmdName ("A@B": member B of config A) as
     * {"Name":cmdName,"Ret":100,cmdName:config} with arg1 = its length; or arg1 = a login error.
     */
    public static int DevCmdGeneral(int hUser, String devId, int cmdReq, String cmdName, int retSize, int timeout,
                                    byte[] inData, int channel, int seq) {
        JSONObject dev = device(devId);
        if (cmdReq == CONSUMER_CMD) {
            return consumerCmd(hUser, dev, cmdName, inData, seq);
        }
        int ret = devLogin(dev);
        byte[] data = null;
        if (ret == 0 && "OPSCalendar".equals(cmdName)) {
            data = configReply(cmdName, recordDays(dev, JSON.parseObject(new String(inData, StandardCharsets.UTF_8))
                    .getJSONObject(cmdName)));
        } else if (ret == 0 && "OPTimeQuery".equals(cmdName)) {
            data = configReply(cmdName, new java.text.SimpleDateFormat(CLOCK_FORMAT).format(
                    new java.util.Date(System.currentTimeMillis() + dev.getLongValue("clockOffset"))));
        } else if (ret == 0) {
            if (!dev.containsKey("commands")) {
                dev.put("commands", new JSONObject());
            }
            if (inData != null && cmdReq != 1360 && cmdReq != 1362) { // 1360, 1362: ability queries, which only read
                dev.getJSONObject("commands").put(cmdName, inData);
            }
            data = dev.getJSONObject("commands").getBytes(cmdName);
            JSONObject configs = dev.getJSONObject("configs");
            int at = cmdName.indexOf('@');
            String key = configKey(configs, at > 0 ? cmdName.substring(0, at) : cmdName, -1);
            Object config = key == null ? null : at > 0 ? configs.getJSONObject(key).get(cmdName.substring(at + 1))
                    : configs.get(key);
            if (data == null && config != null) {
                JSONObject out = new JSONObject(true);
                out.put("Name", cmdName);
                out.put("Ret", 100);
                out.put(cmdName, config);
                data = out.toJSONString().getBytes(StandardCharsets.UTF_8);
            }
        }
        reply(hUser, DEV_CMD_EN, ret == 0 && data != null ? data.length : ret, 0, cmdName, data, seq);
        return 0;
    }

    // --- alarm settings ---

    public static final int WX_ALARM_STATE = 5064;
    public static final int WX_ALARM_OPEN = 5066;
    public static final int WX_ALARM_CLOSE = 5067;
    public static final int DEV_SET_ALARM_ATTR = 5068;
    /** WeChat alarm pushes of the device are already on; they are off. */
    public static final int EE_WX_ALARM_OPENED = -604600;
    public static final int EE_WX_ALARM_CLOSED = -604601;

    /** Replies WX_ALARM_STATE with arg1 0 while the device's WeChat alarm pushes are on. */
    public static int SysWXAlarmStateCheck(int hUser, String devId, int seq) {
        JSONObject dev = device(devId);
        reply(hUser, WX_ALARM_STATE, dev == null ? EE_DEV_NOT_FOUND
                : dev.getBooleanValue("wxAlarm") ? 0 : EE_WX_ALARM_CLOSED, 0, devId, null, seq);
        return 0;
    }

    /** Turns the device's WeChat alarm pushes on: replies WX_ALARM_OPEN, EE_WX_ALARM_OPENED when on already. */
    public static int SysOpenWXAlarmListen(int hUser, String devId, int seq) {
        return wxAlarm(hUser, devId, true, WX_ALARM_OPEN, EE_WX_ALARM_OPENED, seq);
    }

    public static int SysCloseWXAlarmListen(int hUser, String devId, int seq) {
        return wxAlarm(hUser, devId, false, WX_ALARM_CLOSE, EE_WX_ALARM_CLOSED, seq);
    }

    private static int wxAlarm(int hUser, String devId, boolean on, int what, int unchanged, int seq) {
        JSONObject dev = device(devId);
        int ret = dev == null ? EE_DEV_NOT_FOUND : dev.getBooleanValue("wxAlarm") == on ? unchanged : 0;
        if (dev != null) {
            dev.put("wxAlarm", on);
        }
        reply(hUser, what, ret, 0, devId, null, seq);
        return 0;
    }

    /** Keeps the alarm attribute bytes sent to the device (Base64 under "alarmAttr" + attr). */
    public static int DevSetAttrAlarm(int hUser, String devId, int attr, byte[] data, int len, int flag,
                                      int timeout, int seq) {
        JSONObject dev = device(devId);
        if (dev != null) {
            dev.put("alarmAttr" + attr, java.util.Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(data, len)));
        }
        reply(hUser, DEV_SET_ALARM_ATTR, dev == null ? EE_DEV_NOT_FOUND : 0, 0, devId, null, seq);
        return 0;
    }

    // --- adding devices (QR code, AP mode, cloud pairing) ---

    public static final int SYS_ADD_DEVICE = 5004;
    public static final int DEV_AP_CONFIG = 5106;

    /**
     * Adds a device that waits to be set up (state "newDevices") to this phone's devices with the
     * record's name, type and login name: replies SYS_ADD_DEVICE, str = the device id, or arg1 =
     * EE_DEV_NOT_FOUND.
     */
    public static synchronized int SysAddDevice(int hUser, byte[] devInfo, String user, String pwd, int seq) {
        com.lib.sdk.entity.SDBDeviceInfo info = new com.lib.sdk.entity.SDBDeviceInfo();
        app.data.ByteUtils.fillStruct(info, devInfo);
        JSONArray waiting = state().getJSONArray("newDevices");
        JSONObject dev = null;
        for (int i = 0; waiting != null && i < waiting.size(); i++) {
            if (waiting.getJSONObject(i).getString("sn").equals(info.getSN())) {
                dev = (JSONObject) waiting.remove(i);
                dev.put("name", info.getDeviceName());
                dev.put("type", info.st_7_nType);
                dev.put("user", app.data.ByteUtils.bytesToString(info.st_4_loginName));
                state().getJSONArray("devices").add(dev);
                break;
            }
        }
        reply(hUser, SYS_ADD_DEVICE, dev == null ? EE_DEV_NOT_FOUND : 0, 0, info.getSN(), null, seq);
        return 0;
    }

    /**
     * Wi-Fi set-up of a device in AP mode: the first device that waits to be set up takes the network
     * ssid and replies DEV_AP_CONFIG with pData = its SDK_CONFIG_NET_COMMON_V2 (serial, type); with
     * none waiting, nothing replies.
     */
    public static synchronized int DevStartAPConfig(int hUser, int mode, String ssid, String password, String dns1,
                                                    String dns2, int gateway, int flags, String key, int timeout) {
        JSONArray waiting = state().getJSONArray("newDevices");
        if (waiting != null && !waiting.isEmpty()) {
            JSONObject dev = waiting.getJSONObject(0);
            dev.put("wifi", ssid);
            com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2 config = new com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2();
            app.data.ByteUtils.setValue(config.st_14_sSn, dev.getString("sn"));
            config.st_15_DeviceType = dev.getIntValue("type");
            reply(hUser, DEV_AP_CONFIG, 0, 0, ssid, app.data.ByteUtils.toBytes(config), 0);
        }
        return 0;
    }

    public static synchronized int DevStopAPConfig() {
        return 0;
    }

    /** The stand-in's own QR encoding: URL-safe Base64 of the UTF-8 text ("" when not decodable). */
    static String decodeQr(String data) {
        try {
            return new String(java.util.Base64.getUrlDecoder().decode(data), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** A device QR code's "sv" value: gives "sn=..&user=..&pwd=..". */
    public static String DecQRCodeDevInfo(String sv) {
        return decodeQr(sv);
    }

    /** An encoded device QR code: gives "id,user,password,type[,seconds since 1970]". */
    public static String DecDevInfo(String data) {
        return decodeQr(data);
    }

    /** A shared device's QR "shareInfo" value: gives its JSON (devId, pwd, devType, shareTimes). */
    public static String DecGeneralDevInfo(String data) {
        return decodeQr(data);
    }

    // --- device about: time, time zone, firmware ---

    public static final int DEV_GET_ATTR = 5109;
    public static final int DEV_START_UPGRADE = 5119;
    public static final int DEV_ON_UPGRADE_PROGRESS = 5120;
    public static final int DEV_STOP_UPGRADE = 5121;
    public static final int DEV_CHECK_UPGRADE = 5125;
    public static final int DEV_CONFIG_JSON_NOT_LOGIN = 5150;
    public static final int DEV_START_UPGRADE_IPC = 5163;
    public static final int DEV_ON_UPGRADE_PROGRESS_IPC = 5164;
    public static final int DEV_STOP_UPGRADE_IPC = 5165;
    /** An upgrade with nothing to install: no newer firmware, or no such file. */
    public static final int EE_NO_UPGRADE = -1;
    private static final String CLOCK_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Replies DEV_GET_ATTR with arg3 = cmd and pData = the device's attributes: the state's "deviceType" where it
     * names one (2: an NVR/DVR), else 0, a camera.
     */
    public static int DevGetAttr(int hUser, String devId, int cmd, int outLen, int channel, int timeout, int seq) {
        JSONObject dev = device(devId);
        int ret = devLogin(dev);
        com.lib.sdk.struct.H264_DVR_DEVICEINFO attributes = new com.lib.sdk.struct.H264_DVR_DEVICEINFO();
        attributes.st_16_deviceTye = ret == 0 && dev.containsKey("deviceType") ? dev.getIntValue("deviceType") : 0;
        reply(hUser, DEV_GET_ATTR, ret, 0, devId, ret == 0 ? app.data.ByteUtils.toBytes(attributes) : null, seq, cmd);
        return 0;
    }

    /** Sets the device's clock to time (CLOCK_FORMAT, in this machine's zone), kept as its offset from this machine's. */
    static int setClock(JSONObject dev, String time) {
        try {
            dev.put("clockOffset", new java.text.SimpleDateFormat(CLOCK_FORMAT).parse(time).getTime()
                    - System.currentTimeMillis());
            return 0;
        } catch (java.text.ParseException | NullPointerException e) {
            return EE_DVR_NOT_SUPPORT;
        }
    }

    /** A config reply's bytes: {"Name":name,"Ret":100,"SessionID":..,name:config}. */
    static byte[] configReply(String name, Object config) {
        JSONObject out = new JSONObject(true);
        out.put("Name", name);
        out.put("Ret", 100);
        out.put("SessionID", "0x00000001");
        out.put(name, config);
        return out.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    static Object configOf(JSONObject dev, String name) {
        JSONObject configs = dev.getJSONObject("configs");
        return configs == null ? null : configs.get(name);
    }

    /** Replies DEV_GET_JSON with the config named cmd, as DevGetConfigByJson does (the channel aside). */
    public static int DevGetConfigJson(int hUser, String devId, String cmd, int channel, int cmdReq, String inJson,
                                       int cmdRes, int timeout, int seq) {
        return DevGetConfigByJson(hUser, devId, cmd, 0, channel, timeout, seq);
    }

    /** Asks a device before login: replies DEV_CONFIG_JSON_NOT_LOGIN with the config named name, if it has one. */
    public static int DevConfigJsonNotLogin(int hUser, String devId, String name, String inJson, int cmdReq,
                                            int channel, int cmdRes, int timeout, int seq) {
        JSONObject dev = device(devId);
        Object config = dev == null ? null : configOf(dev, name);
        reply(hUser, DEV_CONFIG_JSON_NOT_LOGIN, dev == null ? EE_DEV_NOT_FOUND : config == null ? EE_DVR_NOT_SUPPORT : 0,
                0, name, config == null ? null : configReply(name, config), seq);
        return 0;
    }

    /** Replies DEV_CHECK_UPGRADE with arg1 = 1 when the cloud has firmware ("cloudFirmware") newer than "firmware", else 0. */
    public static int DevCheckUpgradeAllNet(int hUser, String devId, int seq) {
        JSONObject dev = device(devId);
        int ret = devLogin(dev);
        reply(hUser, DEV_CHECK_UPGRADE, ret != 0 ? ret : newerFirmware(dev) != null ? 1 : 0, 0, devId, null, seq);
        return 0;
    }

    static String newerFirmware(JSONObject dev) {
        String cloud = dev.getString("cloudFirmware");
        return cloud != null && !cloud.equals(dev.getString("firmware")) ? cloud : null;
    }

    /** Installs the cloud's newer firmware: DEV_START_UPGRADE, then progress from download to done. */
    public static int DevStartUpgrade(int hUser, String devId, int type, int seq) {
        JSONObject dev = device(devId);
        int ret = devLogin(dev);
        return upgrade(hUser, devId, ret != 0 ? ret : newerFirmware(dev) == null ? EE_NO_UPGRADE : 0, 1,
                DEV_START_UPGRADE, DEV_ON_UPGRADE_PROGRESS, ret == 0 ? newerFirmware(dev) : null, seq);
    }

    /** Installs a firmware file from the phone (its name becomes the version): the download stage is skipped. */
    public static int DevStartUpgradeByFile(int hUser, String devId, String filePath, int seq) {
        int ret = devLogin(device(devId));
        boolean exists = filePath != null && new java.io.File(filePath).isFile();
        return upgrade(hUser, devId, ret != 0 ? ret : exists ? 0 : EE_NO_UPGRADE, 2, DEV_START_UPGRADE,
                DEV_ON_UPGRADE_PROGRESS, exists ? new java.io.File(filePath).getName() : null, seq);
    }

    /** Upgrades the camera on a channel of an NVR from the cloud: DEV_START_UPGRADE_IPC, then its progress. */
    public static int DevStartUpgradeIPC(int hUser, String devId, int channel, int type, int timeout, int seq) {
        return upgrade(hUser, devId, devLogin(device(devId)), 1, DEV_START_UPGRADE_IPC, DEV_ON_UPGRADE_PROGRESS_IPC,
                null, seq);
    }

    /**
     * Replies start (arg1 = ret); on success progress replies with arg1 = stage, arg2 = percent (1 download, 2
     * transfer to the device, 3 upgrade), then stage 10 (done); the device then runs firmware, where one is given.
     */
    static int upgrade(int hUser, String devId, int ret, int firstStage, int start, int progress, String firmware,
                       int seq) {
        reply(hUser, start, ret, 0, devId, null, seq);
        if (ret == 0) {
            for (int stage = firstStage; stage <= 3; stage++) {
                reply(hUser, progress, stage, 50, devId, null, seq);
                reply(hUser, progress, stage, 100, devId, null, seq);
            }
            if (firmware != null) {
                device(devId).put("firmware", firmware);
            }
            reply(hUser, progress, 10, 0, devId, null, seq);
        }
        return 0;
    }

    public static int DevStopUpgrade(int hUser, String devId, int seq) {
        reply(hUser, DEV_STOP_UPGRADE, 0, 0, devId, null, seq);
        return 0;
    }

    public static int DevStopUpgradeIPC(int hUser, String devId, int seq) {
        reply(hUser, DEV_STOP_UPGRADE_IPC, 0, 0, devId, null, seq);
        return 0;
    }

    // --- device abilities (alarm devices, cloud storage) ---

    public static final int SYS_GET_DEV_ABILITY_SET = 5073;

    /**
     * Asks the cloud server for a device's abilities ({"sn":..,"caps":[..]}): replies
     * SYS_GET_DEV_ABILITY_SET with pData = the serial, str = the device's "abilities" whose keys start
     * with one of caps (all for none), or arg1 = EE_DEV_NOT_FOUND.
     */
    public static int SysGetDevAbilitySetFromServer(int hUser, String json, int seq) {
        JSONObject request = JSON.parseObject(json);
        String devId = request.getString("sn");
        JSONObject dev = device(devId);
        JSONObject all = dev == null ? null : dev.getJSONObject("abilities");
        JSONObject found = new JSONObject(true);
        JSONArray caps = request.getJSONArray("caps");
        for (Map.Entry<String, Object> ability : all == null ? new JSONObject().entrySet() : all.entrySet()) {
            boolean wanted = caps.isEmpty();
            for (Object cap : caps) {
                wanted |= ability.getKey().startsWith((String) cap);
            }
            if (wanted) {
                found.put(ability.getKey(), ability.getValue());
            }
        }
        byte[] sn = (devId + "\0").getBytes(StandardCharsets.UTF_8);
        reply(hUser, SYS_GET_DEV_ABILITY_SET, dev == null ? EE_DEV_NOT_FOUND : 0, 0, found.toJSONString(), sn, seq);
        return 0;
    }

    // --- consumer (433 MHz) alarm accessories ---

    /** Command id of the accessory commands (OPConsumerProCmd). */
    public static final int CONSUMER_CMD = 2012;

    /**
     * An accessory command {"Name":cmdName,..,cmdName:{"Cmd":..,"Arg1":..,"Arg2":..}} on the device's
     * config "Consumer.AddedAlarmDev" (a list of {"DevID","DevName"}): StartAddDev pairs the first
     * accessory of the device's "inRange" list (with none in range the device keeps listening and does
     * not reply), StopAddDev stops listening, DeleteDev removes accessory Arg1, ChangeDevName names
     * accessory Arg1 Arg2. Replies DEV_CMD_EN with str = cmdName and pData = {"Name":cmdName,"Ret":100
     * (EE_DEV_NOT_FOUND for an unknown accessory),cmdName:{"Cmd":..}}, or arg1 = a login error or
     * EE_DVR_NOT_SUPPORT for a device without accessories.
     */
    static int consumerCmd(int hUser, JSONObject dev, String cmdName, byte[] inData, int seq) {
        int ret = devLogin(dev);
        JSONArray added = ret == 0 ? dev.getJSONObject("configs").getJSONArray("Consumer.AddedAlarmDev") : null;
        if (ret != 0 || added == null) {
            reply(hUser, DEV_CMD_EN, ret != 0 ? ret : EE_DVR_NOT_SUPPORT, 0, cmdName, null, seq);
            return 0;
        }
        JSONObject cmd = JSON.parseObject(new String(inData, StandardCharsets.UTF_8)).getJSONObject(cmdName);
        JSONObject accessory = null;
        for (int i = 0; i < added.size(); i++) {
            if (added.getJSONObject(i).getString("DevID").equals(cmd.getString("Arg1"))) {
                accessory = added.getJSONObject(i);
            }
        }
        int result = 100;
        switch (cmd.getString("Cmd")) {
            case "StartAddDev":
                JSONArray inRange = dev.getJSONArray("inRange");
                if (inRange == null || inRange.isEmpty()) {
                    return 0;
                }
                added.add(inRange.remove(0));
                break;
            case "DeleteDev":
                result = added.remove(accessory) ? 100 : EE_DEV_NOT_FOUND;
                break;
            case "ChangeDevName":
                if (accessory == null) {
                    result = EE_DEV_NOT_FOUND;
                } else {
                    accessory.put("DevName", cmd.getString("Arg2"));
                }
                break;
        }
        JSONObject out = new JSONObject(true);
        out.put("Name", cmdName);
        out.put("Ret", result);
        out.put(cmdName, new JSONObject().fluentPut("Cmd", cmd.getString("Cmd")));
        reply(hUser, DEV_CMD_EN, 0, 0, cmdName, out.toJSONString().getBytes(StandardCharsets.UTF_8), seq);
        return 0;
    }

    // --- device sharing ---

    /** A device's login for the share server: "id,user,password,port" in the stand-in's QR encoding. */
    public static String EncDevInfo(String devId, String user, String pwd, int port) {
        String text = devId + "," + user + "," + pwd + "," + port;
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    // --- multi-lens cameras (dual-lens live view) ---

    /** A stream's fish-eye frame: arg2 = its kind, pData = 8 header bytes, then the frame struct. */
    public static final int ON_FISH_EYE_FRAME = 5526;
    /** The kind of a multi-lens camera's frame (com.lib.sdk.struct.MultiLensParam). */
    public static final int FRAME_MULTI_LENS = 6;
    /** A multi-lens camera's config: {"SensorMain": the lens of the main picture}. */
    static final String MULTI_LENS = "Camera.MultiLens";

    /**
     * Replies ON_FISH_EYE_FRAME with the device's main lens to each running player of devId (only
     * hPlayer when it is not 0) that the device lets in, when the device has the MULTI_LENS config.
     */
    static synchronized void lensFrames(String devId, int hPlayer) {
        JSONObject dev = device(devId);
        String key = devLogin(dev) == 0 ? configKey(dev.getJSONObject("configs"), MULTI_LENS, -1) : null;
        if (key == null) {
            return;
        }
        com.lib.sdk.struct.MultiLensParam frame = new com.lib.sdk.struct.MultiLensParam();
        frame.st_1_sensorMain = (byte) dev.getJSONObject("configs").getJSONObject(key).getIntValue("SensorMain");
        byte[] struct = app.data.ByteUtils.toBytes(frame);
        byte[] data = new byte[8 + struct.length];
        System.arraycopy(struct, 0, data, 8, struct.length);
        for (Map.Entry<Integer, JSONObject> player : players.entrySet()) {
            if ((hPlayer == 0 || player.getKey() == hPlayer) && devId.equals(player.getValue().getString("devId"))) {
                reply(player.getValue().getIntValue("user"), player.getKey(), ON_FISH_EYE_FRAME, 0,
                        FRAME_MULTI_LENS, 0, devId, data, 0);
            }
        }
    }

    // --- PIR alarm ---

    /** Stores a config by its command id: replies DEV_SET_JSON as DevSetConfigByJson does. */
    public static int DevSetConfigJson(int hUser, String devId, String name, String json, int channel, int cmdId,
                                       int flag, int timeout, int seq) {
        return DevSetConfigByJson(hUser, devId, name, json, channel, timeout, seq);
    }

    // --- alarm messages: cloud clips ---

    /** Ends the phone's connection to a device; the stand-in keeps none. */
    public static int DevLogout(int hUser, String devId, int seq) {
        return 0;
    }

    public static final int CLOUD_SEARCH_MEDIA = 6200;
    public static final int CLOUD_DOWNLOAD = 6201;

    public static String timeText(long seconds) {
        return new java.text.SimpleDateFormat(CLOCK_FORMAT).format(new java.util.Date(seconds * 1000));
    }

    /** The clips in the device's cloud: the "VideoInfo" {StartTime, StopTime, FileName} of its alarms. */
    public static java.util.List<JSONObject> cloudClips(String devId, int channel) {
        java.util.List<JSONObject> clips = new java.util.ArrayList<>();
        JSONObject dev = device(devId);
        JSONArray alarms = dev == null ? null : dev.getJSONArray("alarms");
        for (int i = 0; alarms != null && i < alarms.size(); i++) {
            JSONObject video = alarms.getJSONObject(i).getJSONObject("VideoInfo");
            if (video != null && alarms.getJSONObject(i).getIntValue("Channel") == channel) {
                clips.add(video);
            }
        }
        return clips;
    }

    /**
     * Searches the device's cloud clips that overlap a time range (ToTimeType seconds): replies
     * CLOUD_SEARCH_MEDIA with pData = a JSON array of {StartTime, StopTime, FileName}.
     */
    public static int CloudSearchMedia(int hUser, String devId, int channel, int startTime, int endTime, int seq) {
        JSONArray found = new JSONArray();
        String from = timeText(startTime);
        String to = timeText(endTime);
        for (JSONObject clip : cloudClips(devId, channel)) {
            if (clip.getString("StartTime").compareTo(to) <= 0 && clip.getString("StopTime").compareTo(from) >= 0) {
                found.add(clip);
            }
        }
        reply(hUser, CLOUD_SEARCH_MEDIA, device(devId) == null ? EE_DEV_NOT_FOUND : 0, 0, devId,
                found.toJSONString().getBytes(StandardCharsets.UTF_8), seq);
        return 0;
    }

    /** Plays a cloud clip from startTime to endTime into view: returns the player handle; replies START_PLAY. */
    public static synchronized int MediaCloudPlay(int hUser, String devId, int channel, String fileName, int startTime,
                                                  int endTime, Object view, int seq) {
        boolean found = false;
        for (JSONObject clip : cloudClips(devId, channel)) {
            found |= clip.getString("FileName").equals(fileName);
        }
        JSONObject player = new JSONObject();
        player.put("user", hUser);
        player.put("devId", devId);
        players.put(nextPlayer, player);
        reply(hUser, nextPlayer, START_PLAY, found ? 0 : EE_DVR_NOT_SUPPORT, 0, 0, devId, null, seq);
        return nextPlayer++;
    }

    /** Fetches a cloud clip to localPath (a small placeholder file): replies CLOUD_DOWNLOAD, str = localPath. */
    public static int DownloadCloudMedia(int hUser, String devId, int channel, String fileName, String localPath,
                                         int seq) {
        boolean found = false;
        for (JSONObject clip : cloudClips(devId, channel)) {
            found |= clip.getString("FileName").equals(fileName);
        }
        if (found) {
            try {
                java.io.File file = new java.io.File(localPath);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), ("clip " + fileName).getBytes(StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                found = false;
            }
        }
        reply(hUser, CLOUD_DOWNLOAD, found ? 0 : EE_DVR_NOT_SUPPORT, 0, localPath, null, seq);
        return 0;
    }

    /** Writes a plain image of one colour to path. */
    public static void writeImage(String path, int width, int height, int color) {
        java.io.File file = new java.io.File(path);
        file.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (java.io.OutputStream out = Files.newOutputStream(file.toPath())) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // --- image and white-light settings ---

    /** 1 when the device's SystemFunction holds the flag ("Group/Flag") as true, else 0. */
    public static int GetDevAbility(String devId, String ability) {
        JSONObject dev = device(devId);
        JSONObject configs = dev == null ? null : dev.getJSONObject("configs");
        JSONObject functions = configs == null ? null : configs.getJSONObject("SystemFunction");
        String[] path = ability.split("/");
        JSONObject group = functions == null ? null : functions.getJSONObject(path[0]);
        return group != null && group.getBooleanValue(path[1]) ? 1 : 0;
    }
}
