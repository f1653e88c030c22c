// Stand-in for the SDK's OTLP attribute converter: a map becomes [{key, value: {<type>Value: v}}].
package posthog.logs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class OtlpAttributes {
    public static ArrayList toAttributeList(Map attributes) {
        ArrayList list = new ArrayList(attributes.size());
        for (Object entry : attributes.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            Map keyValue = new LinkedHashMap();
            keyValue.put("key", String.valueOf(e.getKey()));
            keyValue.put("value", value(e.getValue()));
            list.add(keyValue);
        }
        return list;
    }

    private static Map value(Object v) {
        Map value = new LinkedHashMap();
        if (v instanceof Boolean) {
            value.put("boolValue", v);
        } else if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
            value.put("intValue", ((Number) v).longValue());
        } else if (v instanceof Number) {
            value.put("doubleValue", ((Number) v).doubleValue());
        } else if (v instanceof Collection) {
            ArrayList values = new ArrayList();
            for (Object item : (Collection) v) {
                values.add(value(item));
            }
            Map array = new LinkedHashMap();
            array.put("values", values);
            value.put("arrayValue", array);
        } else {
            value.put("stringValue", String.valueOf(v));
        }
        return value;
    }
}
