// Stand-in for the Adpopcorn SDK's ApStyleManager (the stand-in wall draws nothing to colour).
package com.igaworks.adpopcorn.style;

public class ApStyleManager {
    public static void setThemeColor(int color) {
    }
}
