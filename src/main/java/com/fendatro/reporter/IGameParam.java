/*
 * A contract for supplying game parameters as a string-to-string map.
 */
package com.fendatro.reporter;

import java.util.HashMap;

public interface IGameParam {
    HashMap<String, String> getGameParams();
}
