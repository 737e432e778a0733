/*
 * Process-wide singleton, created in a static block, that holds JSONObject values by string key
 * plus a static byte array for photo data. Because the array is static, the getter and setter
 * reach the same value from any instance.
 */
package com.jalvirex.mobile.account.base;

import java.util.HashMap;

import org.json.JSONObject;

public class State {

    private static State state = null;

    //byte[]拿照片的值
    public static byte[] byteImage;

    public byte[] getByteImage() {
        return byteImage;
    }

    public void setByteImage(byte[] byteImage) {
        State.byteImage = byteImage;
    }

    static {
        state = new State();
    }

    public static State getState() {
        return state;
    }

    private HashMap<String, JSONObject> states = new HashMap<String, JSONObject>();

    private State() {

    }

    public JSONObject get(String key) {
        return states.get(key);
    }

    public void put(String key, JSONObject json) {
        states.put(key, json);
    }

}
