// Stand-in for Forge 14.23.5.2860's Configuration: categories of typed keys kept in a .cfg file.
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * File layout: "name {" ... "}" blocks, "T:key=value" lines and "T:key <" list blocks closed by
 * ">", where T is S, I, B or D. Lines starting with '#' are comments; they are not read back.
 */
public class Configuration {

    private final File file;
    private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();

    /**
     * Unlike Forge's Configuration(File) constructor, which reads the file at once, this one only
     * keeps the file, so load must be called before any key is present.
     */
    public Configuration(File file) {
        this.file = file;
    }

    public File getConfigFile() {
        return file;
    }

    public Set<String> getCategoryNames() {
        return new LinkedHashSet<>(categories.keySet());
    }

    public boolean hasCategory(String name) {
        return categories.containsKey(name);
    }

    /** Returns the category with this qualified name, creating it and its parents when absent. */
    public ConfigCategory getCategory(String name) {
        ConfigCategory category = categories.get(name);
        if (category == null) {
            int dot = name.lastIndexOf('.');
            ConfigCategory parent = dot < 0 ? null : getCategory(name.substring(0, dot));
            category = new ConfigCategory(name, parent);
            categories.put(name, category);
        }
        return category;
    }

    /** Removes the category and all its children. */
    public void removeCategory(ConfigCategory category) {
        for (ConfigCategory child : new ArrayList<>(category.children)) {
            removeCategory(child);
        }
        categories.remove(category.getQualifiedName());
        if (category.getParent() != null) {
            category.getParent().children.remove(category);
        }
    }

    /** Reads the file, when it exists, into this configuration; keys read replace held ones. */
    public void load() {
        if (!file.isFile()) {
            return;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file, e);
        }
        Deque<ConfigCategory> open = new ArrayDeque<>();
        ConfigCategory.Entry list = null;
        List<String> listValues = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).replace("\uFEFF", "").trim();
            if (list != null) {
                if (line.equals(">")) {
                    list.values = listValues.toArray(new String[0]);
                    list = null;
                    listValues.clear();
                } else if (!line.isEmpty()) {
                    listValues.add(line);
                }
                continue;
            }
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Only the type letters S, I, B and D are read here. Forge's property types also
            // include other letters, which this stub rejects as a bad line.
            boolean typed = line.matches("[SIBD]:.+") && !open.isEmpty();
            int eq = line.indexOf('=');
            String head = line.substring(0, line.length() - 1).trim();
            if (typed && eq > 2) {
                String[] value = {line.substring(eq + 1)};
                open.peek().setEntry(line.substring(2, eq).trim(), line.charAt(0), false, value);
            } else if (typed && line.endsWith("<") && head.length() > 2) {
                list = open.peek().setEntry(head.substring(2), line.charAt(0), true, new String[0]);
            } else if (line.endsWith("{") && head.matches("[^\\s.:=<>{}#\"]+")) {
                String parent = open.isEmpty() ? "" : open.peek().getQualifiedName() + ".";
                open.push(getCategory(parent + head));
            } else if (line.equals("}") && !open.isEmpty()) {
                open.pop();
            } else {
                throw malformed(i + 1, lines.get(i));
            }
        }
        if (list != null || !open.isEmpty()) {
            throw malformed(lines.size(), "unclosed " + (list != null ? "<" : "{"));
        }
    }

    private IllegalArgumentException malformed(int number, String text) {
        return new IllegalArgumentException("Bad line " + number + " of " + file + ": " + text);
    }

    /** Writes every category, with comments above keys and categories. */
    public void save() {
        List<String> out = new ArrayList<>();
        out.add("# Configuration file");
        for (ConfigCategory category : categories.values()) {
            if (category.getParent() == null) {
                out.add("");
                write(category, "", out);
            }
        }
        try {
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) {
                Files.createDirectories(dir.toPath());
            }
            Files.write(file.toPath(), out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + file, e);
        }
    }

    private static void write(ConfigCategory category, String indent, List<String> out) {
        comment(category.getComment(), indent, out);
        out.add(indent + category.getName() + " {");
        int start = out.size();
        String inner = indent + "    ";
        for (Map.Entry<String, ConfigCategory.Entry> e : category.entries.entrySet()) {
            ConfigCategory.Entry entry = e.getValue();
            separate(out, start);
            comment(entry.comment, inner, out);
            String head = inner + entry.type + ":" + e.getKey();
            if (entry.list) {
                out.add(head + " <");
                for (String value : entry.values) {
                    out.add(inner + "    " + value);
                }
                out.add(inner + " >");
            } else {
                out.add(head + "=" + entry.values[0]);
            }
        }
        for (ConfigCategory child : category.children) {
            separate(out, start);
            write(child, inner, out);
        }
        out.add(indent + "}");
    }

    private static void separate(List<String> out, int start) {
        if (out.size() > start) {
            out.add("");
        }
    }

    private static void comment(String text, String indent, List<String> out) {
        if (text != null && !text.isEmpty()) {
            for (String line : text.split("\n", -1)) {
                out.add(indent + "# " + line);
            }
        }
    }
}
