/*
 * Converts each archive named in the arguments with jetifier's default configuration, writing to a
 * sibling file with a ".jet" suffix and then moving that over the input. One processor is built
 * once and reused, so the arguments are handled one after another, in order.
 */
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/** Rewrites each AAR named on the command line from android.support to AndroidX, in place. */
public class Jet {
  public static void main(String[] args) throws Exception {
    Config config = ConfigParser.INSTANCE.loadDefaultConfig();
    Processor processor = Processor.Companion.createProcessor4(config, false, false, true, false, false,
        null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
    for (String name : args) {
      File in = new File(name), out = new File(name + ".jet");
      processor.transform2(Collections.singleton(new FileMapping(in, out)), true, false);
      // REPLACE_EXISTING is needed because the input still exists; without it the move throws and
      // the input keeps its old content.
      Files.move(out.toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }
}
