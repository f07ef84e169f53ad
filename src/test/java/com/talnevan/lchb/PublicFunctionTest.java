/*
 * Checks PublicFunction's JSON helpers. Nested objects and arrays come back as their JSON text, so
 * callers parse one level at a time, and numbers and null become strings. Empty or malformed input
 * gives an empty map or list instead of an exception. The GetMapValue variants supply "", "0" or
 * "0.00" as defaults.
 */
package com.talnevan.lchb;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PublicFunctionTest extends TestBase {

    @Test
    public void jsonHelpersKeepNestedValuesAsTextAndSwallowBadInput() {
        Map<String, String> map = PublicFunction.JsonToMap("{\"code\":0,\"data\":{\"list\":[{\"sn\":\"A1\",\"num\":3}]},\"msg\":null}");
        assertEquals("0", PublicFunction.GetMapValue(map, "code"));
        assertEquals("null", PublicFunction.GetMapValue(map, "msg"));
        // Reaching the list takes two parses: the "data" value is text that is parsed into a map,
        // and that map's "list" value is parsed again into a list of maps.
        List<Map<String, String>> list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(PublicFunction.JsonToMap(PublicFunction.GetMapValue(map, "data")), "list"));
        assertEquals("3", PublicFunction.GetMapValue(list.get(0), "num"));
        assertEquals("[a, b]", PublicFunction.JsonDataToList("[\"a\",\"b\"]").toString());

        assertTrue(PublicFunction.JsonToMap("").isEmpty());
        assertTrue(PublicFunction.JsonToMap("not json").isEmpty());
        assertTrue(PublicFunction.JsonDataToListMap("{}").isEmpty());
        assertEquals("", PublicFunction.GetMapValue(map, "none"));
        assertEquals("0", PublicFunction.GetMapValue0(map, "none"));
        // A JSON null, stored as the text "null", also gets the "0.00" default.
        assertEquals("0.00", PublicFunction.GetMapValue000(map, "msg"));

        Map<String, Object> send = new HashMap<>();
        send.put("page", 1);
        send.put("data", new HashMap<>(map));
        // In this round trip, a map holding an int and a nested map is serialised, and parsing it
        // back gives "1" and the nested object as JSON text.
        Map<String, String> back = PublicFunction.JsonToMap(PublicFunction.ObjectMapToJson(send));
        assertEquals("1", back.get("page"));
        assertEquals("0", PublicFunction.JsonToMap(back.get("data")).get("code"));
    }
}
