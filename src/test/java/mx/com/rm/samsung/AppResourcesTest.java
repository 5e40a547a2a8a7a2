/*
 * Checks that the compiled resources agree with the numbers in the committed R class. Every
 * R.<type>.<name> written in the main sources is collected, together with the names the catalogue
 * builds from model prefixes at run time. The test then compares each R field with the number the
 * built table gives that name. Next it scans each type's id range for built entries that R names
 * differently or does not name at all. All mismatches are gathered and reported in a single
 * assertion.
 */
package mx.com.rm.samsung;

import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The built resources (aapt, pinned by res/values/public.xml) carry the committed R.java's numbers. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    /**
     * The catalogue's model prefixes, each joined with the suffix strings below to form resource
     * names.
     */
    private static final String[] MODELS = { "s9", "s7", "s5", "s300v", "s300e", "nc110", "n102" };

    @Test
    public void everyResourceTheCodeNamesResolvesToRJavasNumber() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        List<String> faults = new ArrayList<>();

        // Named in the code: R.<type>.<name>, and the catalogue's names built from a model prefix.
        Set<String> named = new TreeSet<>();
        // The lookbehind skips references such as android.R.id.x, and the lookahead skips
        // R.<type>.class, so "R.drawable.gms_fst_g_bg" becomes "drawable/gms_fst_g_bg".
        Pattern reference = Pattern.compile("(?<![\\w.])R\\.(\\w+)\\.(?!class\\b)(\\w+)");
        // The path is relative to the working directory, so the test must run from the module
        // folder.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                Matcher m = reference.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                while (m.find()) named.add(m.group(1) + "/" + m.group(2));
            }
        }
        // These names exist only as string concatenations in the code, so the scan above cannot
        // find them.
        for (String model : MODELS) {
            named.add("drawable/" + model + res.getString(R.string.SPECS_TITLE));
            for (int suffix : new int[] { R.string.SPECS_IMG, R.string.SPECS_VID_THUMBS, R.string.SPECS_SPECS,
                    R.string.SPECS_VIDEO })
                named.add("array/" + model + res.getString(suffix));
            named.add("string/" + model + res.getString(R.string.SPECS_PREV));
            named.add("string/" + model + res.getString(R.string.SPECS_NEXT));
        }
        // A low count means the source scan matched almost nothing, which would make the
        // comparison below pass vacuously.
        assertTrue(named.size() > 300);
        for (String name : named) {
            String[] typeName = name.split("/");
            // The nested R class is looked up by the type name. A name with no field throws here
            // and fails the test.
            int expected = Class.forName(R.class.getName() + "$" + typeName[0]).getField(typeName[1]).getInt(null);
            // Returns 0 when the built table has no such entry, which then differs from any R
            // number.
            int built = res.getIdentifier(typeName[1], typeName[0], pkg);
            if (built != expected) faults.add(name + ": built 0x" + Integer.toHexString(built) + ", R.java 0x"
                    + Integer.toHexString(expected));
            else if (typeName[0].equals("drawable")) {
                // Drawables are also loaded, to catch an entry whose file cannot be decoded.
                try {
                    res.getDrawable(expected, null);
                } catch (RuntimeException e) {
                    faults.add(name + ": " + e);
                }
            }
        }

        // Shipped: every built resource has the name R.java gives its number (none took a free slot).
        for (Class<?> type : R.class.getClasses()) {
            Map<Integer, String> names = new HashMap<>();
            int max = 0;
            for (Field field : type.getFields()) {
                if (field.getType() != int.class) continue;
                names.put(field.getInt(null), field.getName());
                max = Math.max(max, field.getInt(null));
            }
            if (names.isEmpty()) continue;
            // The scan runs from the type's base, keeping the package and type bytes, to 64 past
            // the largest R number. For example, a max of 0x7f020123 scans 0x7f020000 through
            // 0x7f020163, so extra built entries after the last field are seen too.
            for (int id = max & 0xffff0000; id <= max + 64; id++) {
                String entry;
                try {
                    entry = res.getResourceEntryName(id);
                } catch (Resources.NotFoundException e) {
                    continue;
                }
                // names.get returns null for a number R does not hold, so such an entry counts as
                // a fault.
                if (!entry.equals(names.get(id)))
                    faults.add(type.getSimpleName() + "/" + entry + ": built 0x" + Integer.toHexString(id)
                            + ", R.java " + (names.containsValue(entry) ? "has another number" : "has no field"));
            }
        }
        // Every fault is joined into the failure message, so one run reports them all.
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }
}
