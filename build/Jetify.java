/*
 * Builds one processor from the default configuration and reuses it for every argument. Each file
 * is transformed into path + ".jetified" (app.aar → app.aar.jetified), which then replaces the
 * input.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

/** Rewrites the old Support Library references of the AARs named on the command line to AndroidX, in place. */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        for (String name : args) {
            File in = new File(name);
            File out = new File(name + ".jetified");
            processor.transform2(Set.of(new FileMapping(in, out)), true, false);
            // REPLACE_EXISTING is required because the input still exists at this point; without
            // it the move would throw.
            Files.move(out.toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
