/*
 * Holds one named detection parameter and the distinct ids recorded under it. The LinkedHashSet
 * drops duplicate ids and keeps the order they were first added, so getId returns the earliest id
 * and describe and toJsonArray list them in that order. Equality and hashing depend only on key,
 * so a hash-based collection keeps one parameter per key whatever ids each holds.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.model;

import android.support.annotation.Nullable;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * 每一个检测的参数
 * 聚合激励视频广告位 id: 123 456 789
 * key: key 123 456 789
 * 相同的 key + value 只记录一次
 * 相同的 key 记录不同的 value
 */
public class DetectionParam {

    public String key;// 参数名称 key

    /**
     * Adding an id that is already present changes neither the contents nor the order.
     */
    private Set<String> ids;

    public DetectionParam() {
        this.ids = new LinkedHashSet<>();
    }

    public void addId(String id) {
        this.ids.add(id);
    }

    /**
     * Returns the first id added, or "" when none has been added.
     */
    public String getId() {
        return this.ids.size() != 0 ? this.ids.iterator().next() : "";
    }

    // 将参数暴露在 ui 上
    public String describe() {
        StringBuilder builder = new StringBuilder();
        // A single id is shown bare. Otherwise each id gets a number and its own line: 123 and 456
        // give "ID1：123\nID2：456", and an empty set gives "".
        if (this.ids.size() == 1) {
            builder.append(getId());
        } else {
            int index = 0;
            for (String id : ids) {
                index++;
                builder.append("ID").append(index).append("：").append(id);
                if (this.ids.size() != index) {
                    builder.append("\n");
                }
            }
        }
        return builder.toString();
    }

    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        if (ids != null) {
            for (String id : ids) {
                // Every id must parse as a Long; a non-numeric id throws NumberFormatException to
                // the caller.
                jsonArray.put(Long.parseLong(id));
            }
        }
        return jsonArray;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // key must be set before hashing, since a null key throws here. 17 and 31 are the usual
        // seed and multiplier for combining hash values.
        result = 31 * result + key.hashCode();// 每个 key 对应唯一参数
        return result;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        // A parameter whose key is null equals only itself.
        if (obj instanceof DetectionParam && key != null) {
            return key.equals(((DetectionParam) obj).key);// 判断key值相等即可
        }
        return false;
    }
}
