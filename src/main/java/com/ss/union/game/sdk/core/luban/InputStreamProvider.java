package com.ss.union.game.sdk.core.luban;

import java.io.IOException;
import java.io.InputStream;

/**
 * Source of an image: every call opens a new stream.
 */
public interface InputStreamProvider {

    /**
     * The caller owns each returned stream; ExifHelper closes the one it is given.
     */
    InputStream open() throws IOException;
}
