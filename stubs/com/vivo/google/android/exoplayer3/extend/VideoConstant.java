// Stand-in for the video player library (com.vivo.google.android.exoplayer3): the player type names.
package com.vivo.google.android.exoplayer3.extend;

public class VideoConstant {
    public enum PlayerType {
        EXO
    }
}
