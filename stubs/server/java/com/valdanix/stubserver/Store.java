package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The stand-in's records, in memory: named tables of JSON rows, seeded from every
 * data file in the data folder (each file: {"table": [rows…], …}).
 */
public class Store {
    private final File mDataDir;
    private final Map<String, List<JsonObject>> mTables = new HashMap<>();
    private int mNextId;

    public Store(File dataDir) {
        mDataDir = dataDir;
        reset();
    }

    /** Forgets every change: the tables hold the seed again. */
    public synchronized void reset() {
        mTables.clear();
        mNextId = 1000;
        File[] files = mDataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            try {
                JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                    List<JsonObject> rows = table(entry.getKey());
                    for (JsonElement row : entry.getValue().getAsJsonArray()) {
                        rows.add(row.getAsJsonObject());
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    public synchronized List<JsonObject> table(String name) {
        return mTables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized String nextId() {
        return String.valueOf(mNextId++);
    }

    /** The rows of a table that match, in stored order. */
    public synchronized List<JsonObject> find(String table, Predicate<JsonObject> filter) {
        return table(table).stream().filter(filter).collect(Collectors.toList());
    }

    /** The first row whose field equals the value, or null. */
    public synchronized JsonObject first(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** Stores a new row under a new id (kept if the row has one) and returns it. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", nextId());
        }
        table(table).add(row);
        return row;
    }

    /** One page of rows as {"total":n,"rows":[…]}; page counts from 1. */
    public static JsonObject page(List<JsonObject> rows, int page, int size) {
        JsonObject result = new JsonObject();
        JsonArray array = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < rows.size() && i < from + size; i++) {
            array.add(rows.get(i));
        }
        result.addProperty("total", rows.size());
        result.add("rows", array);
        return result;
    }
}
