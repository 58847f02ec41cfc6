/*
 * Part of the stand-in server (see StubServer): reads its data files from stubs/data.
 */
package com.dorrito.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class Data {
    private Data() {
    }

    /** The folder of the data files: the property stub.data, else stubs/data under the working directory. */
    public static File dir() {
        String dir = System.getProperty("stub.data");
        return dir != null ? new File(dir) : new File(System.getProperty("user.dir"), "stubs/data");
    }

    public static JsonElement json(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dir(), name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stub data " + name, e);
        }
    }
}
