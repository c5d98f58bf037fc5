package unnamed;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Runs without EmulatorRunner: the game classes load unrewritten from the class path, as with
 * MicroEmulator's --usesystemclassloader.
 */
public class SystemLoaderTest {
    @Test
    public void packagedResourcesLoadFromTheClassPath() {
        // The leading "/" resolves from the class path root; a non-null stream shows the packaged
        // file was found.
        assertNotNull(TitleScreen.loadStream("/standard/sound.mid").stream);
    }
}
