// Stand-in for the JcPlayer audio library.
package com.example.jean.jcplayer.model;

/**
 * Keeps only title and path here; the library's JcAudio also records its origin and id.
 */
public class JcAudio {
    private final String title;
    private final String path;

    private JcAudio(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public static JcAudio createFromFilePath(String title, String path) {
        return new JcAudio(title, path);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
