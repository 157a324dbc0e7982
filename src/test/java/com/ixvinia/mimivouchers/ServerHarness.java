package com.ixvinia.mimivouchers;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Runs the plugin from the class path in the stand-in server, fed console lines as a user types
 * them.
 */
abstract class ServerHarness {

    @TempDir
    Path root;

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private int read;
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(root.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        server.load(getClass().getClassLoader());
    }

    @AfterEach
    void stopAndCheckMessages() {
        run("stop");
        assertFalse(output.toString(StandardCharsets.UTF_8).contains("Missing message:"));
    }

    /** Handles each line, ticking after it and once more; returns all printed since the last call. */
    String run(String... lines) {
        for (String line : lines) {
            server.handle(line);
            server.tick();
        }
        server.tick();
        String all = output.toString(StandardCharsets.UTF_8);
        String fresh = all.substring(read);
        read = all.length();
        return fresh;
    }

    /** Stops the server and starts a new one on the same folder. */
    void restart() throws Exception {
        run("stop");
        start();
    }

    Path data(String file) {
        return root.resolve("plugins/MimiVouchers/" + file);
    }

    void write(String file, String text) throws IOException {
        Files.writeString(data(file), text);
    }

    /** Sets one value in a file of the data folder, then runs {@code mv reload}. */
    String reloadWith(String file, String path, Object value) {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(data(file).toFile());
        config.set(path, value);
        try {
            config.save(data(file).toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return run("mv reload");
    }

    ItemStack slot(String player, int index) {
        return Bukkit.getPlayer(player).getInventory().getStorageContents()[index];
    }
}
