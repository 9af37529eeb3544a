/* Stand-in for Fabric Loader's ModInitializer (stubs/): the mod's common entrypoint. */
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
