// The app's stand-in server (not the real service): the data files it ships (stubs/server/data/*.json).
package com.dornevik.mars.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every *.json of the data folder, by file name without ".json" (goods, shops, users, menus,
 * configs, notices, versions, coupons). Read-only: what requests change lives in {@link State}.
 * The folder: system property mars.server.data, else stubs/server/data under the working folder
 * or under a parent of the folder the server's classes were loaded from.
 */
public final class Data {

    public static final String DIR_PROPERTY = "mars.server.data";

    private final File dir;
    private final Map<String, JsonObject> files = new LinkedHashMap<>();

    Data(File dir) throws IOException {
        this.dir = dir;
        File[] list = dir.listFiles();
        if (list == null) {
            throw new IOException("no data folder " + dir);
        }
        for (File f : list) {
            if (f.getName().endsWith(".json")) {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                JsonElement e = new JsonParser().parse(text);
                files.put(f.getName().substring(0, f.getName().length() - 5), e.getAsJsonObject());
            }
        }
    }

    static File locate() {
        String property = System.getProperty(DIR_PROPERTY);
        if (property != null && !property.isEmpty()) {
            return new File(property);
        }
        File here = new File("stubs/server/data");
        if (here.isDirectory()) {
            return here;
        }
        try {
            File base = new File(Data.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (File d = base; d != null; d = d.getParentFile()) {
                File candidate = new File(d, "stubs/server/data");
                if (candidate.isDirectory()) {
                    return candidate;
                }
            }
        } catch (Exception ignored) {
            // fall through
        }
        throw new IllegalStateException("stand-in server data folder stubs/server/data not found; set -D" + DIR_PROPERTY + "=<folder>");
    }

    public File dir() {
        return dir;
    }

    /** The whole file, e.g. file("configs"); an empty object when the file is missing. */
    public JsonObject file(String name) {
        JsonObject o = files.get(name);
        return o == null ? new JsonObject() : o;
    }

    /** A member object of a file, e.g. section("configs", "init"). */
    public JsonObject section(String file, String key) {
        JsonObject o = Json.objOf(file(file), key);
        return o == null ? new JsonObject() : o;
    }

    /** The objects of a member array of a file, e.g. list("goods", "goods"). */
    public List<JsonObject> list(String file, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.arrOf(file(file), key)) {
            if (e.isJsonObject()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    public JsonArray array(String file, String key) {
        return Json.arrOf(file(file), key);
    }

    /** The first object of list(file, key) whose member field equals value (as text). */
    public JsonObject find(String file, String key, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : list(file, key)) {
            if (value.equals(Json.str(o, field))) {
                return o;
            }
        }
        return null;
    }

    public List<JsonObject> goods() {
        return list("goods", "goods");
    }

    public JsonObject goodsById(String id) {
        return find("goods", "goods", "goods_id", id);
    }

    public JsonObject goodsByAlias(String alias) {
        return find("goods", "goods", "alias", alias);
    }

    public List<JsonObject> shops() {
        return list("shops", "shops");
    }

    public JsonObject shop(String kdtId) {
        return find("shops", "shops", "kdt_id", kdtId);
    }
}
