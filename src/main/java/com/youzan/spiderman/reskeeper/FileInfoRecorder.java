package com.youzan.spiderman.reskeeper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.youzan.spiderman.core.FilePath;
import com.youzan.spiderman.utils.FileUitl;
import com.youzan.spiderman.utils.IOUtils;
import com.youzan.spiderman.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * When each cached file was stored, by file name; kept in the file-info record file so the
 * cleaner removes the oldest first.
 */
public class FileInfoRecorder {

    private static final FileInfoRecorder INSTANCE = new FileInfoRecorder();

    private Map<String, Long> times = new HashMap<>();

    public static FileInfoRecorder getInstance() {
        return INSTANCE;
    }

    /** Reads the saved record. */
    public synchronized void load() {
        try {
            String json = FileUitl.readString(FilePath.getFileInfoRecordPath());
            if (json != null && json.length() > 0) {
                Map<String, Long> saved = JSON.parseObject(json, new TypeReference<HashMap<String, Long>>() {
                });
                if (saved != null) {
                    times = saved;
                }
            }
        } catch (Exception e) {
            Logger.logError("FileInfoRecorder", e);
        }
    }

    public synchronized Long getTime(String name) {
        return times.get(name);
    }

    public synchronized void put(String name, long time) {
        times.put(name, time);
    }

    public synchronized void remove(String name) {
        times.remove(name);
    }

    public synchronized void save() {
        try {
            FileUitl.createFile(FilePath.getFileInfoRecordPath());
            IOUtils.writeString(FilePath.getFileInfoRecordPath(), JSON.toJSONString(times));
        } catch (Exception e) {
            Logger.logError("FileInfoRecorder", e);
        }
    }
}
