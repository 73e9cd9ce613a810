/*
 * Stand-in Fabric loader start. As a Java agent (premain) it boots the served Mixin library with
 * LaunchMixinService, adds every mixin config that a fabric.mod.json names, and hands each class's
 * bytes to Mixin's transformer as it loads; a mixin that fails to apply stops the JVM with exit code
 * 70 rather than letting the class load unmixed. As a program (main) it calls the "main" and then
 * the "client" entrypoints and runs the given main class, the game stand-in's by default:
 *   java -javaagent:lilt-stubs.jar -cp ... net.fabricmc.loader.standin.Launch [--main CLASS] ARGS...
 */
package net.fabricmc.loader.standin;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.Arrays;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launch {
    private static final String[] SKIPPED = {
        "java/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
        "net/fabricmc/loader/standin/"
    };

    private Launch() {}

    public static void premain(String agentArgs, Instrumentation inst) {
        MixinBootstrap.init();
        FabricLoader.getInstance().getMixinConfigs().forEach(Mixins::addConfiguration);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        LaunchMixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = LaunchMixinService.transformerFactory.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (name == null || redefined != null) return null;
                for (String prefix : SKIPPED) {
                    if (name.startsWith(prefix)) return null;
                }
                try {
                    String className = name.replace('/', '.');
                    byte[] transformed = transformer.transformClassBytes(className, className, bytes);
                    return transformed == bytes ? null : transformed;
                } catch (Throwable t) {
                    // The JVM would ignore this and load the class without its mixins. The report
                    // goes to the process's own stderr, which a test runner does not capture.
                    PrintStream err = new PrintStream(new FileOutputStream(FileDescriptor.err), true);
                    err.println("Mixin failed on " + name);
                    t.printStackTrace(err);
                    Runtime.getRuntime().halt(70);
                    return null;
                }
            }
        });
    }

    /** Calls every mod's "main" entrypoints, then its "client" ones. */
    public static void initializeMods() {
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    public static void main(String[] args) throws Exception {
        String mainClass = "net.minecraft.client.main.Main";
        if (args.length >= 2 && args[0].equals("--main")) {
            mainClass = args[1];
            args = Arrays.copyOfRange(args, 2, args.length);
        }
        initializeMods();
        Class.forName(mainClass).getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
