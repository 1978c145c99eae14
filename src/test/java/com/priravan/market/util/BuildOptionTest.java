/*
 * Checks that BuildOption takes values from MarketApplication.configMap for the keys the map holds
 * and keeps its defaults for the rest. It uses fresh copies of both classes so that no earlier
 * static state interferes.
 */
package com.priravan.market.util;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.Map;

import org.junit.Test;

import com.priravan.market.app.MarketApplication;

public class BuildOptionTest {

    /** Loads BuildOption and MarketApplication afresh, so that their static state starts empty. */
    private static Class<?> freshClass(final Class<?>... classes) throws Exception {
        ClassLoader loader = new ClassLoader(BuildOptionTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Only the listed classes are defined by this loader, from the parent's class
                // bytes. Every other name goes to the parent, so the two fresh classes link to
                // each other but share everything else.
                for (Class<?> c : classes) {
                    if (c.getName().equals(name)) {
                        synchronized (getClassLoadingLock(name)) {
                            Class<?> loaded = findLoadedClass(name);
                            // Checking findLoadedClass under the loading lock keeps a second
                            // request from defining the class twice, which defineClass would
                            // reject.
                            if (loaded == null) {
                                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                                    byte[] b = in.readAllBytes();
                                    loaded = defineClass(name, b, 0, b.length);
                                } catch (Exception e) {
                                    throw new ClassNotFoundException(name, e);
                                }
                            }
                            return loaded;
                        }
                    }
                }
                return super.loadClass(name, resolve);
            }
        };
        return loader.loadClass(BuildOption.class.getName());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void configMapOverridesTheDefaultsOnlyForItsKeys() throws Exception {
        Class<?> buildOption = freshClass(BuildOption.class, MarketApplication.class);
        // Loaded through BuildOption's loader, so this is the copy BuildOption itself links to.
        Class<?> app = buildOption.getClassLoader().loadClass(MarketApplication.class.getName());
        Map<String, String> config = (Map<String, String>) app.getField("configMap").get(null);
        // The entries go in before the first read of a BuildOption field, which is the step that
        // runs its static initializer.
        config.put("CHANNEL_ID", "test-channel");
        config.put("CREATE_SHORTCUT", "no");

        assertEquals("test-channel", buildOption.getField("channelId").get(null));
        assertEquals(false, buildOption.getField("createShortcut").get(null));
        // Keys that were not put keep their defaults.
        assertEquals("a27175155465", buildOption.getField("channelCode").get(null));
        assertEquals(true, buildOption.getField("zipCommentFastDownload").get(null));
    }
}
