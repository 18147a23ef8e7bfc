// Stand-in for the product's own backend server (which can't be had): its data, a JSON object kept in a plain
// data file. An Api that changes the data calls save() to write it back.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class Store {
    private final File file;
    /** The whole data file. */
    public final JSONObject data;

    Store(File file) {
        this.file = file.getAbsoluteFile();
        try {
            String text = new String(Files.readAllBytes(this.file.toPath()), StandardCharsets.UTF_8);
            JSONObject parsed = JSON.parseObject(text, Feature.OrderedField);
            this.data = parsed != null ? parsed : new JSONObject(true);
        } catch (IOException e) {
            throw new UncheckedIOException("backend data file " + this.file, e);
        }
    }

    /** The list stored under name (created empty when the file has none). */
    public synchronized JSONArray list(String name) {
        JSONArray list = data.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            data.put(name, list);
        }
        return list;
    }

    /** The object stored under name (created empty when the file has none). */
    public synchronized JSONObject obj(String name) {
        JSONObject obj = data.getJSONObject(name);
        if (obj == null) {
            obj = new JSONObject(true);
            data.put(name, obj);
        }
        return obj;
    }

    /** Writes the data back to its file, pretty-printed. */
    public synchronized void save() {
        String text = JSON.toJSONString(data, SerializerFeature.PrettyFormat,
                SerializerFeature.DisableCircularReferenceDetect) + "\n";
        try {
            File tmp = new File(file.getPath() + ".tmp");
            Files.write(tmp.toPath(), text.getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException("backend data file " + file, e);
        }
    }
}
