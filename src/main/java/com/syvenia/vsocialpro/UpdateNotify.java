/*
 * Refresh hook that registered screens implement; callers may pass null for the map.
 */
package com.syvenia.vsocialpro;

import java.util.HashMap;

public interface UpdateNotify {
    public void doSomething(HashMap<String,Object> notify);
}
