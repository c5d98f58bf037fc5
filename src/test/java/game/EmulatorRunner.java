package game;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;
import org.microemu.Injected;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.app.util.MIDletThread;
import org.microemu.app.util.MIDletTimer;
import org.microemu.app.util.MIDletTimerTask;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Runs a test class the way MicroEmulator runs the game: headless device, in-memory record
 * stores, and the game and test classes loaded (and rewritten) by MicroEmulator's MIDlet class
 * loader, so resources load as they do on the device.
 */
public class EmulatorRunner extends BlockJUnit4ClassRunner {
    /**
     * Built once and shared by every test class. Classes it loads, and their static state, persist
     * between test classes.
     */
    private static MIDletClassLoader loader;

    private final Class<?> loaded;

    public EmulatorRunner(Class<?> testClass) throws Exception {
        super(testClass);
        // The rewritten copy of the test class, loaded by name.
        loaded = load(testClass.getName());
    }

    // The rewritten class keeps no annotations: JUnit reads them from the plain class and runs
    // the methods of the same names on the rewritten one.
    protected Object createTest() throws Exception {
        // Test classes need a public no-argument constructor.
        return loaded.getConstructor().newInstance();
    }

    protected Statement methodInvoker(final FrameworkMethod method, final Object test) {
        return new Statement() {
            public void evaluate() throws Throwable {
                try {
                    // Looked up by name with no parameters, so test methods must be public and
                    // take none.
                    loaded.getMethod(method.getName()).invoke(test);
                } catch (InvocationTargetException e) {
                    // Rethrows the cause so JUnit reports the assertion failure itself rather than
                    // the reflection wrapper.
                    throw e.getCause();
                }
            }
        };
    }

    /**
     * Synchronized so runners created together still build only one loader.
     */
    private static synchronized Class<?> load(String name) throws Exception {
        if (loader == null) {
            Headless headless = new Headless();
            // Reached through a private field. The parameters give in-memory record stores and a
            // resizable 360 x 640 device, the size MenuTest's touch coordinates use.
            Field emulator = Headless.class.getDeclaredField("emulator");
            emulator.setAccessible(true);
            ((Common) emulator.get(headless)).initParams(
                    new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice", "360", "640")),
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                    J2SEDevice.class);
            // Set before the loader exists so every class it loads is rewritten.
            MIDletClassLoader.instrumentMIDletClasses = true;
            loader = new MIDletClassLoader(EmulatorRunner.class.getClassLoader());
            Field delegating = MIDletClassLoader.class.getDeclaredField("delegatingToParent");
            delegating.setAccessible(true);
            delegating.set(loader, Boolean.TRUE);
            // Relative paths, so tests must run from the project root after the main and test
            // classes are compiled.
            loader.addURL(new File("target/classes").toURI().toURL());
            loader.addURL(new File("target/test-classes").toURI().toURL());
            // These classes are loaded without rewriting.
            loader.disableClassPreporcessing(EmulatorRunner.class);
            loader.disableClassPreporcessing(Injected.class);
            loader.disableClassPreporcessing(MIDletThread.class);
            loader.disableClassPreporcessing(MIDletTimer.class);
            loader.disableClassPreporcessing(MIDletTimerTask.class);
            // Resource lookups go through the same loader, so files under target/classes are found
            // as on the device.
            MIDletResourceLoader.classLoader = loader;
        }
        return loader.loadClass(name);
    }
}
