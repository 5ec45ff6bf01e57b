/*
 * Gathers a path, a host list and string parameters, and serializes them into one JSON object for
 * posting. hosts and failedHosts are synchronized lists and params is a ConcurrentHashMap, so
 * entries can be added from more than one thread.
 */
package org.galvovel.core.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class ApiRequest {
    public String path;
    public List<String> hosts = Collections.synchronizedList(new ArrayList());
    public List<String> failedHosts = Collections.synchronizedList(new ArrayList());
    private Random random = new Random();
    private Map<String, Object> params = new ConcurrentHashMap();

    /**
     * A parameter named path is overwritten by the path field, and a param whose key equals the
     * first random key replaces that filler entry. Returns null if building fails.
     */
    public final String toJson() {
        try {
            JSONObject jSONObject = new JSONObject();
            // random filler entries placed before and after the real parameters
            jSONObject.put(random.nextInt(100000) + "", random.nextInt(100000) + "");
            for (String key : this.params.keySet()) {
                jSONObject.put(key, this.params.get(key));
            }
            jSONObject.put("path", this.path);
            jSONObject.put(random.nextInt(100000) + "", random.nextInt(100000) + "");
            return jSONObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void addFailedHost(String host) {
        this.failedHosts.add(host);
    }

    public final void putParam(String key, String value) {
        // Null values are skipped because ConcurrentHashMap rejects them; a repeated key replaces
        // the earlier value.
        if (value != null) {
            this.params.put(key, value);
        }
    }
}
