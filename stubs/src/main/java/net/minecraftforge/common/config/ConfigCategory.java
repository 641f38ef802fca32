// Stand-in for Forge 14.23.5.2860's ConfigCategory: a named block of keys and child categories.
package net.minecraftforge.common.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigCategory {

    /** One key: its file type letter (S, I, B, D), list or single value, and comment. */
    static final class Entry {
        char type;
        boolean list;
        String[] values;
        String comment;
    }

    private final String qualifiedName;
    private final ConfigCategory parent;
    final List<ConfigCategory> children = new ArrayList<>();
    final Map<String, Entry> entries = new LinkedHashMap<>();
    private String comment;

    ConfigCategory(String qualifiedName, ConfigCategory parent) {
        this.qualifiedName = qualifiedName;
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public String getQualifiedName() {
        return qualifiedName;
    }

    public String getName() {
        return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
    }

    public ConfigCategory getParent() {
        return parent;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** Sets the key's type and values, adding it at the end when absent. */
    Entry setEntry(String key, char type, boolean list, String[] values) {
        Entry entry = entries.computeIfAbsent(key, k -> new Entry());
        entry.type = type;
        entry.list = list;
        entry.values = values;
        return entry;
    }
}
