package com.ixvinia.mimivouchers;

import com.ixvinia.mimivouchers.commands.VoucherCommand;
import com.ixvinia.mimivouchers.listeners.BlockPlaceListener;
import com.ixvinia.mimivouchers.listeners.VoucherListener;
import com.ixvinia.mimivouchers.managers.ConfigManager;
import com.ixvinia.mimivouchers.managers.CooldownManager;
import com.ixvinia.mimivouchers.managers.MessageManager;
import com.ixvinia.mimivouchers.managers.VoucherManager;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * MimiVouchers — main plugin class.
 *
 * <p>Entry point for the MimiVouchers Minecraft plugin.
 * Responsible for bootstrapping all manager instances, registering event
 * listeners, and wiring the /mv command in onEnable(). Cleans up safely in
 * onDisable() by persisting cooldown data.
 */
public class MimiVouchers extends JavaPlugin {

    /** Global singleton reference. */
    private static MimiVouchers instance;

    // Managers — instantiated in onEnable, used throughout
    private ConfigManager    configManager;
    private MessageManager   messageManager;
    private VoucherManager   voucherManager;
    private CooldownManager  cooldownManager;
    private VoucherListener  voucherListener;

    /**
     * Called by Bukkit when the plugin is enabled.
     * Initialises all managers, registers listeners, loads all data files.
     */
    @Override
    public void onEnable() {
        // Set first so getInstance() returns this plugin for the rest of enabling. The config.yml
        // migration then runs before reloadConfig(), so the keys merged into the file are what
        // gets read into memory.
        instance = this;

        // ── 0. ดึง Key ใหม่เข้าไฟล์ config ของผู้ใช้เดิม (Auto-Migration) ─────
        migrateConfiguration("config.yml");
        
        // โหลด config ใหม่ทันทีเพื่อนำค่าเข้าสู่ memory
        reloadConfig();
        
        // สร้าง messages.yml ถ้ายังไม่มี และอุดช่องว่าง messages
        migrateConfiguration("messages.yml");


        // ── 1. Save default vouchers sub-directory if missing ─────────────────
        File vouchersDir = new File(getDataFolder(), "vouchers");
        // Defaults are copied only when the whole folder is missing. Deleting one file but keeping
        // the folder does not bring that file back, and saveResource with false never overwrites
        // an existing file.
        if (!vouchersDir.exists()) {
            vouchersDir.mkdirs();
            saveResource("vouchers/economy.yml", false);
            saveResource("vouchers/ranks.yml",   false);
            saveResource("vouchers/things.yml",  false);
        }

        // ── 2. Initialise managers ────────────────────────────────────────────
        configManager  = new ConfigManager(this);
        // Managers must exist before the command and listeners below, because VoucherCommand reads
        // its manager references once, in its constructor.
        messageManager = new MessageManager(this);
        voucherManager = new VoucherManager(this);
        cooldownManager = new CooldownManager(this);

        // ── 3. Register Bukkit event listeners ───────────────────────────────
        voucherListener = new VoucherListener(this);
        getServer().getPluginManager().registerEvents(voucherListener,              this);
        getServer().getPluginManager().registerEvents(new BlockPlaceListener(this), this);

        // ── 4. Register /mv command ───────────────────────────────────────────
        VoucherCommand voucherCommand = new VoucherCommand(this);
        PluginCommand cmd = getCommand("mimivoucher");
        // getCommand returns null when plugin.yml does not declare the command. The plugin still
        // enables, just without the command.
        if (cmd != null) {
            cmd.setExecutor(voucherCommand);
            cmd.setTabCompleter(voucherCommand);
        } else {
            getLogger().severe("Failed to register /mimivoucher command! Check plugin.yml.");
        }

        // ── 5. Schedule periodic cooldown save (default: every 60 seconds) ───
        long saveInterval = getConfig().getLong("cooldowns.save-interval", 1200L);
        // The interval is in server ticks, so the default 1200 at 20 ticks per second is 60
        // seconds. The first save also waits one interval, and saveCooldowns runs off the main
        // thread.
        getServer().getScheduler().runTaskTimerAsynchronously(
                this,
                cooldownManager::saveCooldowns,
                saveInterval,
                saveInterval
        );

        getLogger().info("╔══════════════════════════════════════════╗");
        getLogger().info("║  MimiVouchers v" + getDescription().getVersion() + " — by ExampleDev   ║");
        // %-4d pads the count to four characters to keep the box edge aligned, e.g. 7 becomes "7
        // ".
        getLogger().info("║  Loaded " + String.format("%-4d", voucherManager.getAllVouchers().size()) + " voucher(s). Plugin is ready!  ║");
        getLogger().info("╚══════════════════════════════════════════╝");
    }

    /**
     * Called by Bukkit when the plugin is disabled (including during reload).
     * Persists cooldown data to disk.
     */
    @Override
    public void onDisable() {
        // Null when onEnable failed before the managers were created.
        if (cooldownManager != null) {
            cooldownManager.saveCooldowns();
            getLogger().info("[MimiVouchers] Cooldown data saved. Goodbye!");
        }
    }

    /**
     * Re-loads all configuration files and vouchers without server restart.
     * Cooldown data is first saved to disk so no data is lost.
     *
     * <p>Called by {@link VoucherCommand} for the {@code /mv reload} sub-command.
     */
    public void reload() {
        // Save current cooldown state before reloading
        cooldownManager.saveCooldowns();

        migrateConfiguration("config.yml");
        // Must follow the config.yml migration, because reloadConfig re-reads the file and so
        // picks up the keys merged in just before.
        reloadConfig();
        migrateConfiguration("messages.yml");

        // Re-create vouchers sub-dir files if somehow missing
        File vouchersDir = new File(getDataFolder(), "vouchers");
        if (!vouchersDir.exists()) {
            vouchersDir.mkdirs();
            saveResource("vouchers/economy.yml", false);
            saveResource("vouchers/ranks.yml",   false);
            saveResource("vouchers/things.yml",  false);
        }

        // Reload all managers
        configManager.reload();
        messageManager.reload();
        voucherManager.reload();
        // Reads back the state saved at the start of reload(), so cooldowns held in memory survive
        // the reload.
        cooldownManager.loadCooldowns();

        getLogger().info("[MimiVouchers] Plugin reloaded. " + voucherManager.getAllVouchers().size() + " voucher(s) loaded.");
    }

    /**
     * Ensures a configuration file from the plugin jar keeps up to date
     * with newly added keys without deleting custom values (Auto-Populate).
     *
     * @param resourcePath path to the resource (e.g. "config.yml")
     */
    private void migrateConfiguration(String resourcePath) {
        File file = new File(getDataFolder(), resourcePath);
        // A missing file is copied whole from the jar, and there is nothing to merge, so the
        // method returns.
        if (!file.exists()) {
            saveResource(resourcePath, false);
            return;
        }

        try {
            YamlConfiguration diskConfig = YamlConfiguration.loadConfiguration(file);
            InputStream defaultStream = getResource(resourcePath);
            
            // If the jar has no such resource, the disk file is left untouched.
            if (defaultStream != null) {
                YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(
                    new InputStreamReader(defaultStream, StandardCharsets.UTF_8)
                );
                
                // การใช้ copyDefaults(true) โดยรวมกับ options().copyDefaults()
                // จะสั่งให้ YamlConfiguration อุดช่องว่างสิ่งที่ไฟล์ disk ขาดหายไป
                // โดยใส่ defaults จาก defaultConfig (jar) เข้าไป
                diskConfig.setDefaults(defaultConfig);
                // copyDefaults writes in only the keys the disk file lacks, and values already on
                // disk are kept. The file is saved even when nothing was missing.
                diskConfig.options().copyDefaults(true);
                diskConfig.save(file);
            }
        } catch (Exception e) {
            // Any read or write failure only logs a warning, and enabling or reloading carries on
            // with the file as it is.
            getLogger().warning("Failed to auto-migrate configuration file: " + resourcePath + " - " + e.getMessage());
        }
    }

    // ── Getters — consumed by commands and listeners ──────────────────────────

    /** @return the singleton plugin instance */
    public static MimiVouchers getInstance()          { return instance; }

    /** @return the config manager */
    public ConfigManager    getConfigManager()         { return configManager; }

    /** @return the message manager */
    public MessageManager   getMessageManager()        { return messageManager; }

    /** @return the voucher registry */
    public VoucherManager   getVoucherManager()        { return voucherManager; }

    /** @return the cooldown tracker */
    public CooldownManager  getCooldownManager()       { return cooldownManager; }

    /** @return the voucher event listener */
    public VoucherListener  getVoucherListener()       { return voucherListener; }
}
